package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's Session: the user name.
 */
public class aup
{
	private final String username;

	public aup(String username)
	{
		this.username = username;
	}

	/** getUsername */
	public String a()
	{
		return username;
	}
}
