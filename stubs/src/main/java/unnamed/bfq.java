package unnamed;

import java.util.Locale;

import org.lwjgl.opengl.GLTrace;

/**
 * Stand-in for Minecraft 1.6.4's Tessellator (bfq): keeps the count and bounds of the vertices
 * added in the current frame instead of drawing them.
 */
public class bfq
{
	public static bfq a = new bfq();
	private boolean drawing;
	private int vertices;
	private double minX, minY, minZ, maxX, maxY, maxZ;

	/** startDrawingQuads */
	public void b()
	{
		b(7);
	}

	/** startDrawing */
	public synchronized void b(int mode)
	{
		if (drawing)
		{
			throw new IllegalStateException("Already tesselating!");
		}
		drawing = true;
	}

	/** draw */
	public synchronized int a()
	{
		if (!drawing)
		{
			throw new IllegalStateException("Not tesselating!");
		}
		drawing = false;
		// Always 0; Minecraft's draw returns the size of the data it sent to OpenGL.
		return 0;
	}

	/** setNormal */
	public void b(float x, float y, float z)
	{
	}

	/** setColorRGBA_F */
	public void a(float r, float g, float b, float a)
	{
	}

	/** addVertexWithUV */
	public void a(double x, double y, double z, double u, double v)
	{
		a(x, y, z);
	}

	/** addVertex */
	public synchronized void a(double x, double y, double z)
	{
		if (vertices++ == 0)
		{
			minX = maxX = x;
			minY = maxY = y;
			minZ = maxZ = z;
		}
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		minZ = Math.min(minZ, z);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
		maxZ = Math.max(maxZ, z);
		GLTrace.call("vertex", x, y, z);
	}

	/** The launcher's frame line: what the frame drew, then a fresh count for the next. */
	public synchronized String endFrame()
	{
		String s = String.format(Locale.ROOT, "%d vertices, x[%.3f,%.3f] y[%.3f,%.3f] z[%.3f,%.3f]", vertices, minX, maxX, minY,
				maxY, minZ, maxZ);
		vertices = 0;
		minX = minY = minZ = maxX = maxY = maxZ = 0;
		drawing = false;
		return s;
	}
}
