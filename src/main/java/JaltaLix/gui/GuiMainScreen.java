/*
 * A_ builds buttons whose ids carry the action. Fixed ids sit below 100, MODEL plus an index for
 * each .pmx file, and PLAY and LOOP plus an index for each .vmd file. The button handler decodes
 * an id by range and reads the file name back by index from the lists kept in the fields.
 */
package JaltaLix.gui;

import JaltaLix.CSmanager;
import JaltaLix.Config;
import JaltaLix.Entitys.CSRplayer;
import JaltaLix.Entitys.CSplayer;
import JaltaLix.JNI.CS_Bullet;
import JaltaLix.ModContainer;

import java.util.ArrayList;

import unnamed.atv;
import unnamed.aut;
import unnamed.awe;

/**
 * The main screen: switches the model, plays a clip once or looped, toggles physics, auto reload
 * and hardCALC; each change is saved to CS.txt at once.
 */
public class GuiMainScreen extends awe
{
	/**
	 * The bases set the limits of each range. With more than 900 model files, MODEL + 900 reaches
	 * PLAY and would be taken for a play button. With more than 1000 clips, PLAY + 1000 reaches
	 * LOOP in the same way.
	 */
	private static final int CLOSE = 0, PHYSICS = 1, AUTORELOAD = 2, HARDCALC = 3, MODEL = 100, PLAY = 1000, LOOP = 2000;
	private awe parent;
	private ArrayList<String> models;
	private ArrayList<String> clips;

	public GuiMainScreen(awe parent)
	{
		this.parent = parent;
	}

	public awe initGuiBase()
	{
		return this;
	}

	@Override
	public void A_()
	{
		models = CSmanager.instance.getAllFiles(ModContainer.classPath + "/JaltaLix/models", ".pmx");
		clips = CSmanager.instance.getAllFiles(ModContainer.classPath + "/JaltaLix/Animations", ".vmd");
		i.add(new aut(CLOSE, g / 2 - 100, h - 24, 200, 20, "Done"));
		if (CS_Bullet.available)
		{
			i.add(new aut(PHYSICS, 10, 10, 150, 20, "Physics: " + (Config.phys ? "on" : "off")));
		}
		i.add(new aut(AUTORELOAD, 10, 32, 150, 20, "Auto reload: " + (Config.autoReload ? "on" : "off")));
		i.add(new aut(HARDCALC, 10, 54, 150, 20, "hardCALC: " + (!Config.hardCALC ? "on" : "off")));
		for (int n = 0; n < models.size(); n++)
		{
			i.add(new aut(MODEL + n, 170, 10 + 22 * n, 150, 20, models.get(n)));
		}
		for (int n = 0; n < clips.size(); n++)
		{
			i.add(new aut(PLAY + n, 330, 10 + 22 * n, 100, 20, "play " + clips.get(n)));
			i.add(new aut(LOOP + n, 432, 10 + 22 * n, 100, 20, "loop " + clips.get(n)));
		}
	}

	@Override
	protected void a(aut button)
	{
		CSRplayer rp = CSmanager.instance.getRenderPlayer(atv.w().H().a());
		CSplayer csp = CSmanager.instance.getPlayer(ModContainer.myConfig.name);
		int id = button.g;
		if (id == CLOSE)
		{
			f.a(parent);
			return;
		}
		if (id == PHYSICS)
		{
			Config.phys = !Config.phys;
			// When a player exists, its animation player is also told which way the flag now
			// points. When none exists, only the flag changes.
			if (csp != null)
			{
				if (Config.phys)
				{
					csp.ap.nextReloadPhys();
				}
				else
				{
					csp.ap.nextClearPhys();
				}
			}
		}
		else if (id == AUTORELOAD)
		{
			Config.autoReload = !Config.autoReload;
		}
		else if (id == HARDCALC)
		{
			Config.hardCALC = !Config.hardCALC;
		}
		else if (id >= LOOP)
		{
			// This branch comes before the PLAY and MODEL tests because an id such as 2003 also
			// passes those. 2003 - LOOP gives index 3, the fourth clip.
			rp.forcePlayLoopAnimation("JaltaLix/Animations/" + clips.get(id - LOOP));
		}
		else if (id >= PLAY)
		{
			rp.forcePlayAnimation("JaltaLix/Animations/" + clips.get(id - PLAY));
		}
		else if (id >= MODEL)
		{
			// the next frame creates the player again, with the new model
			ModContainer.myConfig.model = models.get(id - MODEL);
			CSmanager.instance.removePlayer(ModContainer.myConfig.name);
			if (rp != null)
			{
				rp.me = null;
			}
		}
		// Every branch but CLOSE reaches this line, so each toggle, clip or model choice is
		// written out.
		ModContainer.INSTANCE.saveMyConfig();
		a(f, g, h);
	}
}
