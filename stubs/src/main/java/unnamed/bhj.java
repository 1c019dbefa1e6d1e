package unnamed;

import api.player.render.RenderPlayerAPI;

/**
 * Stand-in for Minecraft 1.6.4's RenderPlayer (bhj), one of the classes the coremod patches:
 * renderPlayer (a) runs the RenderPlayerAPI hooks; the vanilla model is a box of 24 vertices.
 */
public class bhj
{
	public RenderPlayerAPI renderPlayerAPI = RenderPlayerAPI.create(this);

	/** renderPlayer */
	public void a(beu player, double x, double y, double z, float yaw, float partial)
	{
		renderPlayerAPI.beforeRenderPlayer(player, x, y, z, yaw, partial);
		// Limb swing, swing amount and age stay 0; Minecraft computes them from movement and
		// ticks.
		renderPlayerAPI.renderModel(player, 0.0F, 0.0F, 0.0F, player.aP - player.aN, player.B, 0.0625F);
		renderPlayerAPI.renderSpecials(player, partial);
	}

	/** The vanilla model: the player's bounding box. */
	public void localRenderModel(of entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
			float headPitch, float scale)
	{
		bfq t = bfq.a;
		t.b();
		for (int face = 0; face < 6; face++)
		{
			for (int corner = 0; corner < 4; corner++)
			{
				int axis = face / 2, a = corner & 1, b = corner >> 1;
				double[] p = { a - 0.5, b - 0.5, b - 0.5 };
				p[axis] = (face & 1) - 0.5;
				t.a(p[0] * 0.6, (p[1] + 0.5) * entity.P, p[2] * 0.6);
			}
		}
		t.a();
	}

	/** The vanilla specials: nothing in this stand-in. */
	public void localRenderSpecials(beu player, float partial)
	{
	}

	/** renderFirstPersonArm */
	public void b(uf player)
	{
		renderPlayerAPI.renderFirstPersonArm(player);
	}

	/** The vanilla arm: one quad. */
	public void localRenderFirstPersonArm(uf player)
	{
		bfq t = bfq.a;
		t.b();
		t.a(0, 0, 0);
		t.a(0.25, 0, 0);
		t.a(0.25, 0.75, 0);
		t.a(0, 0.75, 0);
		t.a();
	}
}
