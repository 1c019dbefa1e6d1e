package org.lwjgl.opengl;

/**
 * Stand-in for LWJGL's GL20: draws nothing, traces calls (GLTrace); shaders compile and programs
 * link with ids from a counter, and each name looked up gets its own location.
 */
public class GL20
{
	public static final int GL_FRAGMENT_SHADER = 0x8B30, GL_VERTEX_SHADER = 0x8B31, GL_COMPILE_STATUS = 0x8B81,
			GL_CURRENT_PROGRAM = 0x8B8D, GL_MAX_TEXTURE_IMAGE_UNITS = 0x8872;
	private static int nextLocation = 0;

	public static int glCreateProgram() { return GLTrace.id("glCreateProgram"); }
	public static int glCreateShader(int type) { return GLTrace.id("glCreateShader", type); }
	public static void glShaderSource(int shader, CharSequence source) { GLTrace.call("glShaderSource", shader, source.length()); }
	public static void glCompileShader(int shader) { GLTrace.call("glCompileShader", shader); }
	/**
	 * Answers 1 for every query, so each compile reports success; real GL returns the asked
	 * parameter's value.
	 */
	public static int glGetShaderi(int shader, int name) { GLTrace.call("glGetShaderi", shader, name); return 1; }
	public static void glAttachShader(int program, int shader) { GLTrace.call("glAttachShader", program, shader); }
	public static void glLinkProgram(int program) { GLTrace.call("glLinkProgram", program); }
	public static void glUseProgram(int program) { GLTrace.call("glUseProgram", program); }

	public static int glGetUniformLocation(int program, CharSequence name)
	{
		GLTrace.call("glGetUniformLocation", program, name);
		// A new location on every call, even for a repeated name, and never -1 for a name the
		// program lacks, unlike real GL.
		return nextLocation++;
	}

	public static int glGetAttribLocation(int program, CharSequence name)
	{
		GLTrace.call("glGetAttribLocation", program, name);
		return nextLocation++;
	}

	public static void glUniform1i(int loc, int v) { GLTrace.call("glUniform1i", loc, v); }
	public static void glUniform1f(int loc, float v) { GLTrace.call("glUniform1f", loc, v); }
	public static void glUniform2f(int loc, float a, float b) { GLTrace.call("glUniform2f", loc, a, b); }
	public static void glUniform3f(int loc, float a, float b, float c) { GLTrace.call("glUniform3f", loc, a, b, c); }
	public static void glVertexAttrib1f(int index, float v) { GLTrace.call("glVertexAttrib1f", index, v); }
	public static void glVertexAttrib3f(int index, float a, float b, float c) { GLTrace.call("glVertexAttrib3f", index, a, b, c); }
}
