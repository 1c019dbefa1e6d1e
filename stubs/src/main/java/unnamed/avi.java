package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's FontRenderer (avi): six pixels a character, nothing drawn.
 */
public class avi
{
	/** getStringWidth */
	public int a(String s)
	{
		return s.length() * 6;
	}

	/** drawString */
	public int b(String s, int x, int y, int color)
	{
		return x + a(s);
	}
}
