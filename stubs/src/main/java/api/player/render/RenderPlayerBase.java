package api.player.render;

import unnamed.avi;
import unnamed.beu;
import unnamed.of;
import unnamed.uf;

/**
 * Stand-in for RenderPlayerAPI's base class: each hook defaults to the vanilla path.
 */
public class RenderPlayerBase
{
	protected final RenderPlayerAPI renderPlayerAPI;
	private static final avi fontRenderer = new avi();

	public RenderPlayerBase(RenderPlayerAPI renderPlayerAPI)
	{
		this.renderPlayerAPI = renderPlayerAPI;
	}

	public void beforeRenderPlayer(beu player, double x, double y, double z, float yaw, float partial)
	{
	}

	public void renderModel(of entity, float a, float b, float c, float d, float e, float f)
	{
		renderPlayerAPI.localRenderModel(entity, a, b, c, d, e, f);
	}

	public void renderSpecials(beu player, float partial)
	{
		renderPlayerAPI.localRenderSpecials(player, partial);
	}

	public void renderFirstPersonArm(uf player)
	{
		renderPlayerAPI.localRenderFirstPersonArm(player);
	}

	public void upperBodyAnimation(beu player, boolean interpolation)
	{
	}

	protected avi getFontRendererFromRenderManager()
	{
		return fontRenderer;
	}
}
