package org.lwjgl.opengl;

/**
 * Stand-in for LWJGL's GL12: its constant only.
 */
public class GL12
{
	public static final int GL_RESCALE_NORMAL = 0x803A;
}
