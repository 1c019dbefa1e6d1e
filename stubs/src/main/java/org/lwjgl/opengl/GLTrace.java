package org.lwjgl.opengl;

import java.util.Arrays;

/**
 * Stand-in helper for the OpenGL stand-ins: nothing is drawn; while tracing is on each call is
 * printed with its arguments.
 */
public class GLTrace
{
	public static boolean on = false;
	private static int nextId = 1;

	public static void call(String name, Object... args)
	{
		if (on)
		{
			System.out.println("gl " + name + Arrays.deepToString(args));
		}
	}

	public static int id(String name, Object... args)
	{
		call(name, args);
		return nextId++;
	}
}
