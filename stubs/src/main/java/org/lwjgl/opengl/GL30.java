package org.lwjgl.opengl;

/**
 * Stand-in for LWJGL's GL30: its constant only.
 */
public class GL30
{
	public static final int GL_RGBA32F = 0x8814;
}
