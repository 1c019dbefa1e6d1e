package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's InventoryPlayer (ud): only the held stack.
 */
public class ud
{
	public ye held;

	/** getCurrentItem */
	public ye h()
	{
		return held;
	}
}
