package unnamed;

/**
 * Stand-in for Minecraft 1.6.4's GameSettings (aul).
 */
public class aul
{
	/** renderDistance */
	public int e = 0;
	/** anaglyph */
	public boolean g = false;
	/** thirdPersonView; the launcher starts in third person */
	public int aa = 1;
	/** debugCamEnable */
	public boolean ag = false;
}
