package org.lwjgl.opengl;

import java.nio.ByteBuffer;

/**
 * Stand-in for LWJGL's GL11: draws nothing, traces calls (GLTrace), returns plausible values.
 */
public class GL11
{
	public static final int GL_FALSE = 0, GL_TRIANGLES = 4, GL_QUADS = 7, GL_ONE = 1, GL_SRC_COLOR = 0x300,
			GL_SRC_ALPHA = 0x302, GL_ONE_MINUS_SRC_ALPHA = 0x303, GL_EQUAL = 0x202, GL_LEQUAL = 0x203,
			GL_LIGHTING = 0xB50, GL_DEPTH_TEST = 0xB71, GL_BLEND = 0xBE2, GL_CULL_FACE = 0xB44,
			GL_TEXTURE_2D = 0xDE1, GL_MAX_TEXTURE_SIZE = 0xD33, GL_MODELVIEW = 0x1700, GL_PROJECTION = 0x1701,
			GL_TEXTURE = 0x1702, GL_NEAREST = 0x2600, GL_REPEAT = 0x2901, GL_TEXTURE_MAG_FILTER = 0x2800,
			GL_TEXTURE_MIN_FILTER = 0x2801, GL_TEXTURE_WRAP_S = 0x2802, GL_TEXTURE_WRAP_T = 0x2803, GL_CLAMP = 0x2900,
			GL_RGBA = 0x1908, GL_FLOAT = 0x1406;

	public static void glEnable(int cap) { GLTrace.call("glEnable", cap); }
	public static void glDisable(int cap) { GLTrace.call("glDisable", cap); }
	public static void glBegin(int mode) { GLTrace.call("glBegin", mode); }
	public static void glEnd() { GLTrace.call("glEnd"); }
	public static void glPushMatrix() { GLTrace.call("glPushMatrix"); }
	public static void glPopMatrix() { GLTrace.call("glPopMatrix"); }
	public static void glMatrixMode(int mode) { GLTrace.call("glMatrixMode", mode); }
	public static void glLoadIdentity() { GLTrace.call("glLoadIdentity"); }
	public static void glTranslatef(float x, float y, float z) { GLTrace.call("glTranslatef", x, y, z); }
	public static void glRotatef(float a, float x, float y, float z) { GLTrace.call("glRotatef", a, x, y, z); }
	public static void glScalef(float x, float y, float z) { GLTrace.call("glScalef", x, y, z); }
	public static void glNormal3f(float x, float y, float z) { GLTrace.call("glNormal3f", x, y, z); }
	public static void glColor4f(float r, float g, float b, float a) { GLTrace.call("glColor4f", r, g, b, a); }
	public static void glDepthMask(boolean flag) { GLTrace.call("glDepthMask", flag); }
	public static void glDepthFunc(int func) { GLTrace.call("glDepthFunc", func); }
	public static void glBlendFunc(int s, int d) { GLTrace.call("glBlendFunc", s, d); }
	public static void glBindTexture(int target, int id) { GLTrace.call("glBindTexture", target, id); }
	public static void glDeleteTextures(int id) { GLTrace.call("glDeleteTextures", id); }
	/**
	 * Texture names come from the one counter GLTrace also uses for shaders and programs, unlike
	 * real GL, which numbers each kind of object separately.
	 */
	public static int glGenTextures() { return GLTrace.id("glGenTextures"); }
	public static void glTexParameteri(int target, int name, int value) { GLTrace.call("glTexParameteri", target, name, value); }

	public static void glTexImage2D(int target, int level, int internal, int w, int h, int border, int format, int type, ByteBuffer data)
	{
		// Records only the buffer's capacity, 0 for null; no pixels are kept.
		GLTrace.call("glTexImage2D", target, level, internal, w, h, border, format, type, data == null ? 0 : data.capacity());
	}

	public static void glTexSubImage2D(int target, int level, int x, int y, int w, int h, int format, int type, ByteBuffer data)
	{
		GLTrace.call("glTexSubImage2D", target, level, x, y, w, h, format, type, data == null ? 0 : data.capacity());
	}

	public static int glGetInteger(int name)
	{
		GLTrace.call("glGetInteger", name);
		// Fixed answers of 2048 for the maximum texture size, 16 for texture image units and 0 for
		// any other query, where real GL reports the driver's values.
		return name == GL_MAX_TEXTURE_SIZE ? 2048 : name == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0;
	}
}
