package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's EntityLivingBase (of): body and head yaw, the swing counter and
 * the held item's icon.
 */
public class of extends nn
{
	/** swingProgressInt */
	public int aE;
	/** renderYawOffset, prevRenderYawOffset, rotationYawHead, prevRotationYawHead */
	public float aN, aO, aP, aQ;
	public boolean swinging;

	/** isAirBorne: off the ground */
	public boolean e()
	{
		return !F;
	}

	/** isPlayerSleeping */
	public boolean bh()
	{
		return false;
	}

	/** getItemIcon */
	public ms b(ye stack, int pass)
	{
		return stack.b().icon;
	}

	/** swingItem */
	public void swingItem()
	{
		swinging = true;
		aE = 0;
	}

	@Override
	public void l_()
	{
		super.l_();
		aO = aN;
		aQ = aP;
		aP = A;
		// Body yaw copies the rotation each tick; Minecraft turns the body gradually.
		aN = A;
		if (swinging && ++aE >= 6)
		{
			swinging = false;
			aE = 0;
		}
	}
}
