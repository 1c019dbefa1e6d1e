package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's PlayerControllerMP (bcw).
 */
public class bcw
{
	/** enableEverythingIsScrewedUpMode */
	public boolean a()
	{
		return false;
	}
}
