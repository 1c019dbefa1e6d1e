package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's EntityPlayer (uf), one of the classes the coremod patches: its
 * onUpdate (l_) gets the player-update hook.
 */
public class uf extends of
{
	/** inventory */
	public ud bn = new ud();
	protected String username;

	public uf(abw world, String username)
	{
		this.username = username;
	}

	@Override
	public String an()
	{
		return username;
	}

	/** getCurrentEquippedItem */
	public ye by()
	{
		return bn.h();
	}

	@Override
	public void l_()
	{
		super.l_();
	}
}
