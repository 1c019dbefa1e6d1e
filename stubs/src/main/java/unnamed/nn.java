package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's Entity (nn): position, rotation and the movement flags that the
 * launcher drives.
 */
public class nn
{
	/** prevPos */
	public double r, s, t;
	/** pos */
	public double u, v, w;
	/** motion, applied each tick */
	public double x, y, z;
	/** rotationYaw, rotationPitch, prevRotationYaw, prevRotationPitch */
	public float A, B, C, D;
	/** onGround */
	public boolean F = true;
	/** yOffset */
	public float N = 1.62F;
	/** height */
	public float P = 1.8F;
	/** fallDistance */
	public float T;
	/** lastTickPos */
	public double U, V, W;
	/** ridingEntity */
	public nn o;
	public boolean inWater, sprinting, sneaking;

	/** getEntityName */
	public String an()
	{
		return "entity";
	}

	/** isRiding */
	public boolean ag()
	{
		return o != null;
	}

	/** isInWater */
	public boolean H()
	{
		return inWater;
	}

	/** isSneaking */
	public boolean ah()
	{
		return sneaking;
	}

	/** isSprinting */
	public boolean ai()
	{
		return sprinting;
	}

	/** getDistanceSqToEntity */
	public double e(nn other)
	{
		double dx = u - other.u, dy = v - other.v, dz = w - other.w;
		return dx * dx + dy * dy + dz * dz;
	}

	/** onUpdate: keeps the previous position and rotation, then moves by the motion. */
	public void l_()
	{
		r = u;
		s = v;
		t = w;
		C = A;
		D = B;
		// Motion is added with no collision, gravity or drag; in Minecraft these come from
		// moveEntity and the living update.
		u += x;
		v += y;
		w += z;
		T = F ? 0 : T + (float) Math.max(0, -y);
	}
}
