package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's Chunk (adr): open sky and no block light everywhere.
 */
public class adr
{
	/** isEmpty */
	public boolean g()
	{
		return false;
	}

	/** getSavedLightValue */
	public int a(ach type, int x, int y, int z)
	{
		// Fixed full sky light and no block light everywhere; Minecraft reads the chunk's stored
		// light.
		return type == ach.a ? 15 : 0;
	}
}
