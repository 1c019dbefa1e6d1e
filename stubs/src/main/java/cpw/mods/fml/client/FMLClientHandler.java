package cpw.mods.fml.client;

import unnamed.atv;
import unnamed.awe;
import unnamed.uf;

/**
 * Stand-in for FML's FMLClientHandler.
 */
public class FMLClientHandler
{
	private static final FMLClientHandler INSTANCE = new FMLClientHandler();

	public static FMLClientHandler instance()
	{
		return INSTANCE;
	}

	public atv getClient()
	{
		return atv.w();
	}

	/**
	 * Ignores the player and shows any screen, even null, unlike FML, which shows only a non-null
	 * screen for the client's own player.
	 */
	public void displayGuiScreen(uf player, awe screen)
	{
		atv.w().a(screen);
	}
}
