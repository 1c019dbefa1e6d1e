package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's ItemStack (ye).
 */
public class ye
{
	/** itemID */
	public int d;

	public ye(int id)
	{
		d = id;
	}

	/** getItem */
	public yc b()
	{
		// An unregistered id gets a new plain item here, where Minecraft returns the null entry.
		if (yc.g[d] == null)
		{
			yc.g[d] = new yc();
		}
		return yc.g[d];
	}

	/** getItemSpriteNumber: 1, the item atlas */
	public int d()
	{
		return 1;
	}

	/** hasEffect */
	public boolean y()
	{
		return false;
	}
}
