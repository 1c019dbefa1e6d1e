package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's EnumSkyBlock (ach): a is Sky, b is Block.
 */
public enum ach
{
	a, b
}
