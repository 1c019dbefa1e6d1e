package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's Vec3 (atc).
 */
public class atc
{
	public double c, d, e;

	private atc(double x, double y, double z)
	{
		c = x;
		d = y;
		e = z;
	}

	/** createVectorHelper */
	public static atc a(double x, double y, double z)
	{
		return new atc(x, y, z);
	}

	/** crossProduct */
	public atc c(atc o)
	{
		return a(d * o.e - e * o.d, e * o.c - c * o.e, c * o.d - d * o.c);
	}

	/** normalize */
	public atc a()
	{
		double len = Math.sqrt(c * c + d * d + e * e);
		return len < 1.0E-4D ? a(0, 0, 0) : a(c / len, d / len, e / len);
	}
}
