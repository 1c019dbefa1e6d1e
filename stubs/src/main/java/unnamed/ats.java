package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft 1.6.4's KeyBinding (ats): the launcher's key command sets pressed.
 */
public class ats
{
	/** keybindArray */
	public static List<ats> a = new ArrayList<ats>();
	/** keyDescription, keyCode, pressed */
	public String c;
	public int d;
	public boolean e;

	public ats(String description, int keyCode)
	{
		c = description;
		d = keyCode;
		a.add(this);
	}
}
