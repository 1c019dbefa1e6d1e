package org.lwjgl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Stand-in for LWJGL's BufferUtils: direct buffers in native order.
 */
public class BufferUtils
{
	public static ByteBuffer createByteBuffer(int size)
	{
		return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
	}

	public static FloatBuffer createFloatBuffer(int size)
	{
		return createByteBuffer(size * 4).asFloatBuffer();
	}
}
