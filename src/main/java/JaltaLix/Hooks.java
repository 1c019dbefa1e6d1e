package JaltaLix;

import JaltaLix.Entitys.CSplayer;
import JaltaLix.GLSL.ShaderProgram;
import JaltaLix.IO.PMD.PmdFileInfo;
import JaltaLix.Model.Geometry;
import JaltaLix.Model.Material;
import JaltaLix.Model.SimpleTexture;
import JaltaLix.Model.TriangleFace;

import org.lwjgl.opengl.GL11;

import unnamed.atc;
import unnamed.bfq;
import unnamed.bjo;
import unnamed.of;

/**
 * Draws a player's model at its render position: softCALC sends the CPU-skinned faces to the
 * Tessellator, hardCALC skins them in the shader.
 */
public class Hooks
{
	public static void softCALC(of entity, double x, double y, double z, float partial)
	{
		CSplayer csp = CSmanager.instance.getPlayer(entity.an());
		if (csp == null || csp.pfi.Geometrys.isEmpty())
		{
			return;
		}
		// begin pushes a matrix, and the glPopMatrix at the end matches it, so no return may come
		// between them.
		Geometry g = begin(csp, entity, x, y, z, partial);
		bfq tessellator = bfq.a;
		int p = 0;
		// Faces are stored in material order, and each material draws its indices / 3 faces from p
		// on. Example: materials of 300 and 60 indices draw faces 0–99, then 100–119.
		for (Material m : g.Materials)
		{
			bindTexture(m);
			tessellator.b(GL11.GL_TRIANGLES);
			for (int j = p; j < p + m.indices / 3; j++)
			{
				g.Faces.get(j).addFaceForRender(tessellator, null);
			}
			tessellator.a();
			p += m.indices / 3;
		}
		GL11.glPopMatrix();
	}

	public static void hardCALC(of entity, double x, double y, double z, float partial)
	{
		CSplayer csp = CSmanager.instance.getPlayer(entity.an());
		if (csp == null || csp.pfi.Geometrys.isEmpty())
		{
			return;
		}
		// Created on the first draw, inside a render call.
		if (ShaderProgram.instance == null)
		{
			ShaderProgram.instance = new ShaderProgram();
		}
		ShaderProgram sp = ShaderProgram.instance;
		PmdFileInfo pfi = csp.pfi;
		Geometry g = begin(csp, entity, x, y, z, partial);
		// Rebuilt every frame since bone poses change each frame; the vertex texture is built
		// once, -1 meaning not yet.
		pfi.CreateTMT();
		if (pfi.getVTid() == -1)
		{
			pfi.CreateVT();
		}
		sp.use(entity.u, entity.v, entity.w);
		sp.bindTMT(pfi.getTMTid(), pfi.getTMTwidth());
		sp.bindVT(pfi.getVTid(), pfi.getVTwidth(), pfi.getVTheight());
		// the place of each vertex in the vertex texture, in the order genVT wrote them
		atc baseXY = atc.a(0, 0, pfi.getVTwidth());
		int p = 0;
		for (Material m : g.Materials)
		{
			bindTexture(m);
			sp.bindToon(m.toon);
			GL11.glBegin(GL11.GL_TRIANGLES);
			for (int j = p; j < p + m.indices / 3; j++)
			{
				TriangleFace f = g.Faces.get(j);
				// Hidden faces are skipped only here; softCALC draws them all.
				if (!f.hide)
				{
					f.drawQuickly(pfi, baseXY);
				}
			}
			GL11.glEnd();
			p += m.indices / 3;
		}
		sp.stop();
		GL11.glPopMatrix();
	}

	/**
	 * Pushes the model's matrix: at the render position, turned by the body's yaw, model units
	 * scaled to blocks.
	 */
	private static Geometry begin(CSplayer csp, of entity, double x, double y, double z, float partial)
	{
		GL11.glPushMatrix();
		// These apply to vertices in reverse order: the 0.1 scale first (ten model units to a
		// block), then the turn, then the move.
		GL11.glTranslatef((float) x, (float) y, (float) z);
		GL11.glRotatef(-csp.interpolateRotation(entity.aO, entity.aN, partial), 0.0F, 1.0F, 0.0F);
		GL11.glScalef(0.1F, 0.1F, 0.1F);
		return csp.pfi.Geometrys.get(0);
	}

	/**
	 * Binds the material's texture from the folder that textures: names, loading it once.
	 */
	private static void bindTexture(Material m)
	{
		// Cached by file name alone.
		SimpleTexture texture = (SimpleTexture) CSmanager.instance.mapTextureObjects.get(m.texture);
		if (texture == null)
		{
			texture = new SimpleTexture(new bjo("JaltaLix/" + ModContainer.myConfig.textures + "/" + m.texture));
			try
			{
				texture.loadTexture();
			}
			catch (Exception e)
			{
				System.out.println("[JaltaLix]Failed to load texture " + m.texture + ": " + e);
			}
			// Stored even when loading failed, so a missing file is not retried every frame.
			CSmanager.instance.mapTextureObjects.put(m.texture, texture);
		}
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getGlTextureId());
	}
}
