package cpw.mods.fml.common;

import cpw.mods.fml.relauncher.Side;

/**
 * Stand-in for FML's FMLCommonHandler: the launcher is a client.
 */
public class FMLCommonHandler
{
	private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

	public static FMLCommonHandler instance()
	{
		return INSTANCE;
	}

	public Side getSide()
	{
		// Always CLIENT here; FML reports the side actually running.
		return Side.CLIENT;
	}
}
