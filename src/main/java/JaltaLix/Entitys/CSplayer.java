package JaltaLix.Entitys;

import JaltaLix.Animation.VmdAnimationPlayer;
import JaltaLix.CSmanager;
import JaltaLix.Config;
import JaltaLix.IO.PMD.PmdFileInfo;
import JaltaLix.IO.PMD.PmxLoader;
import JaltaLix.IO.PMD.VmdFileInfo;
import JaltaLix.ModContainer;
import JaltaLix.Model.Bone;
import JaltaLix.Model.Geometry;

import java.util.ArrayList;

import unnamed.atv;
import unnamed.beu;
import unnamed.uf;

/**
 * A player drawn as the configured model: its loaded model, and the animation that plays on it.
 */
public class CSplayer
{
	public String username;
	public PmdFileInfo pfi;
	public VmdAnimationPlayer ap;
	public VmdFileInfo lastAnimation;

	public CSplayer(String username)
	{
		this.username = username;
	}

	/**
	 * Loads JaltaLix/models/<model:> and starts its animation. A model that fails to load leaves
	 * an empty one, which draws nothing.
	 */
	public void initModel()
	{
		try
		{
			pfi = new PmxLoader(ModContainer.classPath + "/JaltaLix/models/" + ModContainer.myConfig.model).load();
		}
		catch (Exception e)
		{
			System.out.println("[JaltaLix]Failed to load model " + ModContainer.myConfig.model + ": " + e);
			pfi = new PmdFileInfo();
		}
		// These are the MMD bone names head, both eyes, right wrist and upper body; a model
		// without one of them leaves that field null.
		pfi.Head = findBone("頭");
		pfi.Camera = findBone("両目");
		pfi.Item = findBone("右手首");
		pfi.Back = findBone("上半身");
		pfi.phys = CSmanager.instance.phys;
		// the bind pose is the rest pose, taken before any clip can be bound
		ArrayList<Integer> done = new ArrayList<Integer>();
		for (Bone b : pfi.Bones)
		{
			b.updateWorldVectors(pfi, done);
		}
		ap = new VmdAnimationPlayer(pfi);
		// Queued only when physics is on at load; later toggles go through GuiMainScreen.
		if (Config.phys)
		{
			ap.nextReloadPhys();
		}
		ap.Start();
	}

	private Bone findBone(String name)
	{
		for (Bone b : pfi.Bones)
		{
			if (b.name.equals(name))
			{
				return b;
			}
		}
		return null;
	}

	/**
	 * Skins geometry 0: each vertex from its rest copy, through the bones' current pose.
	 */
	public void updateVertex()
	{
		// Only geometry 0 is skinned, and an empty model returns here.
		if (pfi.Geometrys.isEmpty())
		{
			return;
		}
		Geometry g = pfi.Geometrys.get(0);
		for (int i = 0; i < g.Vertices.length; i++)
		{
			// Always reads from the rest copy, so repeated calls never compound a pose.
			ap.vh.UpdateVertex(g.Vertices_s[i], g.Vertices[i]);
		}
	}

	/**
	 * Keeps the model on the player: its entity, and its place in model units (ten to a block).
	 */
	public void update(uf player)
	{
		pfi.elb = player;
		// Example: a player at x 12.5 sits at 125 in model units.
		ap.loc.set((float) player.u * 10, (float) player.v * 10, (float) player.w * 10);
	}

	/**
	 * The angle between prev and cur at partial, turning the short way round.
	 */
	public float interpolateRotation(float prev, float cur, float partial)
	{
		// d is brought into [-180, 180). Example: prev 350 and cur 10 give d −340, which becomes
		// 20, so partial 0.5 returns 360; the result is not wrapped back into [0, 360).
		float d = cur - prev;
		while (d < -180.0F)
		{
			d += 360.0F;
		}
		while (d >= 180.0F)
		{
			d -= 360.0F;
		}
		return prev + partial * d;
	}

	public void Dump()
	{
		// ap stays null until initModel has run.
		if (ap != null)
		{
			ap.Stop();
		}
	}

	/**
	 * Runs the player through the renderer that RenderPlayerAPI made for this client.
	 */
	public void drawSelf(beu player, double x, double y, double z, float yaw, float partial)
	{
		CSRplayer rp = CSmanager.instance.getRenderPlayer(atv.w().H().a());
		// With no renderer yet, nothing is drawn this frame.
		if (rp == null)
		{
			return;
		}
		rp.beforeRenderPlayer(player, x, y, z, yaw, partial);
		rp.renderModel(player, 0.0F, 0.0F, 0.0F, player.aP - player.aN, player.B, 0.0625F);
		rp.renderSpecials(player, partial);
	}
}
