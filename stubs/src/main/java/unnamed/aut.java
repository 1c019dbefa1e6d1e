package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's GuiButton (aut): id, label and place.
 */
public class aut
{
	/** width, height, xPosition, yPosition */
	public int a, b, c, d;
	/** displayString */
	public String f;
	/** id */
	public int g;
	/** enabled */
	public boolean h = true;

	public aut(int id, int x, int y, int width, int height, String label)
	{
		g = id;
		c = x;
		d = y;
		a = width;
		b = height;
		f = label;
	}
}
