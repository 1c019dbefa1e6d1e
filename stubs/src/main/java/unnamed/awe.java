package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft 1.6.4's GuiScreen (awe): its buttons; the launcher clicks them by id.
 */
public class awe
{
	/** mc, width, height, buttonList */
	public atv f;
	public int g, h;
	public List<aut> i = new ArrayList<aut>();

	/** setWorldAndResolution */
	public void a(atv mc, int width, int height)
	{
		f = mc;
		g = width;
		h = height;
		i.clear();
		A_();
	}

	/** initGui */
	public void A_()
	{
	}

	/** actionPerformed */
	protected void a(aut button)
	{
	}

	/** A click on the button with that id, as mouseClicked does. */
	public boolean click(int id)
	{
		for (aut b : new ArrayList<aut>(i))
		{
			if (b.g == id && b.h)
			{
				a(b);
				return true;
			}
		}
		return false;
	}
}
