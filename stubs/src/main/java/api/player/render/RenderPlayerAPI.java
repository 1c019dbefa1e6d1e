package api.player.render;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.beu;
import unnamed.bgl;
import unnamed.bhj;
import unnamed.of;
import unnamed.uf;

/**
 * Stand-in for RenderPlayerAPI: one instance of each registered RenderPlayerBase per RenderPlayer,
 * whose hooks RenderPlayer's render methods call; the local methods are the vanilla paths.
 */
public class RenderPlayerAPI
{
	private static final Map<String, Class<?>> registered = new LinkedHashMap<String, Class<?>>();
	private static final List<RenderPlayerAPI> all = new ArrayList<RenderPlayerAPI>();
	private final bhj renderPlayer;
	private final List<RenderPlayerBase> bases = new ArrayList<RenderPlayerBase>();

	private RenderPlayerAPI(bhj renderPlayer)
	{
		this.renderPlayer = renderPlayer;
	}

	public static RenderPlayerAPI create(bhj renderPlayer)
	{
		RenderPlayerAPI api = new RenderPlayerAPI(renderPlayer);
		all.add(api);
		for (Class<?> c : registered.values())
		{
			api.attach(c);
		}
		return api;
	}

	public static void register(String id, Class<?> baseClass)
	{
		registered.put(id, baseClass);
		for (RenderPlayerAPI api : all)
		{
			api.attach(baseClass);
		}
	}

	private void attach(Class<?> baseClass)
	{
		try
		{
			bases.add((RenderPlayerBase) baseClass.getConstructor(RenderPlayerAPI.class).newInstance(this));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public void beforeRenderPlayer(beu player, double x, double y, double z, float yaw, float partial)
	{
		for (RenderPlayerBase b : bases)
		{
			b.beforeRenderPlayer(player, x, y, z, yaw, partial);
		}
	}

	public void renderModel(of entity, float a, float b, float c, float d, float e, float f)
	{
		if (bases.isEmpty())
		{
			localRenderModel(entity, a, b, c, d, e, f);
		}
		for (RenderPlayerBase base : bases)
		{
			base.renderModel(entity, a, b, c, d, e, f);
		}
	}

	public void renderSpecials(beu player, float partial)
	{
		if (bases.isEmpty())
		{
			localRenderSpecials(player, partial);
		}
		for (RenderPlayerBase base : bases)
		{
			base.renderSpecials(player, partial);
		}
	}

	public void renderFirstPersonArm(uf player)
	{
		if (bases.isEmpty())
		{
			localRenderFirstPersonArm(player);
		}
		for (RenderPlayerBase base : bases)
		{
			base.renderFirstPersonArm(player);
		}
	}

	public void localRenderModel(of entity, float a, float b, float c, float d, float e, float f)
	{
		renderPlayer.localRenderModel(entity, a, b, c, d, e, f);
	}

	public void localRenderSpecials(beu player, float partial)
	{
		renderPlayer.localRenderSpecials(player, partial);
	}

	public void localRenderFirstPersonArm(uf player)
	{
		renderPlayer.localRenderFirstPersonArm(player);
	}

	public bgl getRenderManagerField()
	{
		return bgl.a;
	}
}
