package org.lwjgl.input;

/**
 * Stand-in for LWJGL's Keyboard: the key codes the mod binds.
 */
public class Keyboard
{
	public static final int KEY_R = 19, KEY_K = 37;
}
