package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's RenderGlobal (bfl), one of the classes the coremod patches:
 * renderEntities (a) renders each entity of the world through the RenderManager.
 */
public class bfl
{
	private final atv mc;

	public bfl(atv mc)
	{
		this.mc = mc;
	}

	/** renderEntities */
	public void a(atc camera, float partial)
	{
		bgl.a.h = mc.i;
		// No frustum or distance culling here, unlike Minecraft.
		for (nn entity : mc.f.e)
		{
			if (entity != mc.i || mc.u.aa != 0 || mc.i.bh())
			{
				bgl.a.a(entity, partial);
			}
		}
	}
}
