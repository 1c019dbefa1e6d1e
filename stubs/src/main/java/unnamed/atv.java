package unnamed;

import cpw.mods.fml.client.registry.KeyBindingRegistry;
import cpw.mods.fml.common.TickType;

/**
 * Stand-in for Minecraft 1.6.4's Minecraft (atv): the client with one world and the local player;
 * the launcher runs its ticks and frames.
 */
public class atv
{
	private static atv theMinecraft;
	/** displayWidth, displayHeight */
	public int d = 854, e = 480;
	/** playerController */
	public bcw c = new bcw();
	/** theWorld */
	public abw f = new abw();
	/** renderGlobal */
	public bfl g;
	/** thePlayer */
	public beu h;
	/** renderViewEntity */
	public of i;
	/** currentScreen */
	public awe n;
	/** entityRenderer */
	public bfe p;
	/** gameSettings */
	public aul u = new aul();
	/** renderEngine */
	public bim N = new bim();
	private final aup session;

	public atv(aup session)
	{
		theMinecraft = this;
		this.session = session;
		g = new bfl(this);
		p = new bfe(this);
		h = new beu(f, session.a());
		i = h;
		f.e.add(h);
	}

	/** getMinecraft */
	public static atv w()
	{
		return theMinecraft;
	}

	/** getSession */
	public aup H()
	{
		return session;
	}

	/** getTextureManager */
	public bim J()
	{
		return N;
	}

	/** getSystemTime */
	public static long F()
	{
		return System.nanoTime() / 1000000L;
	}

	/** displayGuiScreen */
	public void a(awe screen)
	{
		n = screen;
		if (screen != null)
		{
			// A fixed GUI scale of half the display; Minecraft works the scale out from the
			// settings.
			screen.a(this, d / 2, e / 2);
		}
	}

	/** runTick: the entities of the world, with the player tick around them */
	public void k()
	{
		KeyBindingRegistry.tick(TickType.PLAYER, false);
		for (nn entity : f.e)
		{
			entity.U = entity.u;
			entity.V = entity.v;
			entity.W = entity.w;
			entity.l_();
		}
		KeyBindingRegistry.tick(TickType.PLAYER, true);
	}
}
