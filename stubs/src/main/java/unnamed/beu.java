package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's AbstractClientPlayer (beu).
 */
public class beu extends uf
{
	public beu(abw world, String username)
	{
		super(world, username);
	}
}
