package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's ResourceLocation (bjo).
 */
public class bjo
{
	private final String domain;
	private final String path;

	public bjo(String domain, String path)
	{
		this.domain = domain;
		this.path = path;
	}

	public bjo(String path)
	{
		// Minecraft splits a domain:path string here; this stub does not.
		this("minecraft", path);
	}

	/** getResourcePath */
	public String a()
	{
		return path;
	}

	/** getResourceDomain */
	public String b()
	{
		return domain;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof bjo && toString().equals(o.toString());
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		return domain + ":" + path;
	}
}
