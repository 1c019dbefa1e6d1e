package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's MathHelper (ls).
 */
public class ls
{
	/** wrapAngleTo180_float */
	public static float g(float a)
	{
		a %= 360.0F;
		if (a >= 180.0F)
		{
			a -= 360.0F;
		}
		if (a < -180.0F)
		{
			a += 360.0F;
		}
		return a;
	}

	/** floor_double */
	public static int c(double d)
	{
		return (int) Math.floor(d);
	}

	/** clamp_float */
	public static float a(float v, float min, float max)
	{
		return v < min ? min : v > max ? max : v;
	}
}
