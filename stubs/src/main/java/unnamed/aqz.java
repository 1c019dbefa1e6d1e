package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's Block (aqz): no blocks are registered.
 */
public class aqz
{
	/** blocksList */
	public static aqz[] s = new aqz[4096];

	/** getRenderType */
	public int d()
	{
		return 0;
	}
}
