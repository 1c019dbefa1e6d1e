package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's RenderManager (bgl): renders players through RenderPlayer.
 */
public class bgl
{
	public static bgl a = new bgl();
	/** livingPlayer, playerViewY, playerViewX */
	public of h;
	public float j, k;
	public bhj playerRenderer = new bhj();

	/** renderEntity */
	public void a(nn e, float partial)
	{
		if (e instanceof beu)
		{
			double x = e.r + (e.u - e.r) * partial - (h.r + (h.u - h.r) * partial);
			double y = e.s + (e.v - e.s) * partial - (h.s + (h.v - h.s) * partial);
			double z = e.t + (e.w - e.t) * partial - (h.t + (h.w - h.t) * partial);
			playerRenderer.a((beu) e, x, y - e.N, z, e.C + (e.A - e.C) * partial, partial);
		}
	}
}
