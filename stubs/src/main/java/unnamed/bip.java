package unnamed;

import java.awt.image.BufferedImage;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLTrace;

/**
 * Stand-in for Minecraft 1.6.4's TextureUtil (bip).
 */
public class bip
{
	/** glGenTextures */
	public static int a()
	{
		return GL11.glGenTextures();
	}

	/** uploadTextureImageAllocate */
	public static int a(int id, BufferedImage image, boolean blur, boolean clamp)
	{
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		// Only traces the upload; Minecraft uploads the pixels.
		GLTrace.call("uploadTextureImage", id, image.getWidth(), image.getHeight());
		return id;
	}
}
