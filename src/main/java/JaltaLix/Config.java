/*
 * Process-wide static flags; phys gates physics stepping, while savePhys holds the setting read
 * from CS.txt.
 */
package JaltaLix;

public class Config
{
	public static boolean DeBug = true;
	public static boolean phys = false;
	public static boolean savePhys = false;
	public static boolean autoReload = false;
	public static boolean hardCALC = true;
}
