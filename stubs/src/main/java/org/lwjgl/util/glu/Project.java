package org.lwjgl.util.glu;

import org.lwjgl.opengl.GLTrace;

/**
 * Stand-in for LWJGL's GLU Project: traces the call.
 */
public class Project
{
	public static void gluPerspective(float fovy, float aspect, float zNear, float zFar)
	{
		// Only traces the call; LWJGL's version multiplies a perspective matrix onto the current
		// one.
		GLTrace.call("gluPerspective", fovy, aspect, zNear, zFar);
	}
}
