package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's RenderBlocks (bfr).
 */
public class bfr
{
	/** renderItemIn3d */
	public static boolean a(int renderType)
	{
		// Only type 0 counts as 3D; Minecraft also accepts several other block render types.
		return renderType == 0;
	}
}
