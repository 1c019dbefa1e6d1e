package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's ItemBlock (zh).
 */
public class zh extends yc
{
}
