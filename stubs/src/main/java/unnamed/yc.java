package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's Item (yc): every id is a plain item with a 16x16 icon.
 */
public class yc
{
	/** itemsList */
	public static yc[] g = new yc[32000];
	public ms icon = new ms()
	{
		public int a() { return 16; }
		public int b() { return 16; }
		public float c() { return 0F; }
		public float d() { return 0.0625F; }
		public float e() { return 0F; }
		public float f() { return 0.0625F; }
	};
}
