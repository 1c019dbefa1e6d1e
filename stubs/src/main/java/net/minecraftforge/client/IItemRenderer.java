package net.minecraftforge.client;

/**
 * Stand-in for Forge's IItemRenderer: its render types.
 */
public interface IItemRenderer
{
	public enum ItemRenderType
	{
		ENTITY, EQUIPPED, EQUIPPED_FIRST_PERSON, INVENTORY
	}
}
