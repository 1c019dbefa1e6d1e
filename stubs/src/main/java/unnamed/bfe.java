package unnamed;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLTrace;
import org.lwjgl.util.glu.Project;

/**
 * Stand-in for Minecraft 1.6.4's EntityRenderer (bfe), one of the classes the coremod patches:
 * renderWorld sets up the camera, renders the entities, then the hand (b).
 */
public class bfe
{
	private final atv mc;

	public bfe(atv mc)
	{
		this.mc = mc;
	}

	/** enableLightmap */
	public void a(double d)
	{
		GLTrace.call("enableLightmap");
	}

	/** disableLightmap */
	public void b(double d)
	{
		GLTrace.call("disableLightmap");
	}

	/** renderWorld */
	public void a(float partial)
	{
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		// A fixed 70-degree field of view; Minecraft takes it from the settings and player state.
		Project.gluPerspective(70.0F, (float) mc.d / (float) mc.e, 0.05F, 512.0F);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		of view = mc.i;
		mc.g.a(atc.a(view.u, view.v, view.w), partial);
		b(partial, 0);
	}

	/** renderHand: the first-person arm */
	public void b(float partial, int pass)
	{
		if (mc.u.aa == 0 && !mc.i.bh())
		{
			bgl.a.playerRenderer.b(mc.h);
		}
	}
}
