package unnamed;

import org.lwjgl.opengl.GLTrace;

/**
 * Stand-in for Minecraft 1.6.4's OpenGlHelper (bma).
 */
public class bma
{
	/** defaultTexUnit, lightmapTexUnit */
	public static int a = 33984, b = 33985;

	/** setActiveTexture */
	public static void a(int unit)
	{
		// Only traced; Minecraft switches the active OpenGL texture unit.
		GLTrace.call("glActiveTexture", unit);
	}

	/** setLightmapTextureCoords */
	public static void a(int unit, float x, float y)
	{
		GLTrace.call("glMultiTexCoord2f", unit, x, y);
	}
}
