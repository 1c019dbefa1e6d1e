/*
 * Keeps the client's CSplayer and CSRplayer objects by username and caches loaded VMD animations
 * by path, all reached through the shared static instance. ModContainer.preInit must assign phys
 * before updatePhysWorld or clearPhysWorld runs, because both call it for every registered player.
 * Players are created and model-initialised on first lookup, and removal releases their textures
 * and calls Dump before dropping the entry.
 */
package JaltaLix;

import JaltaLix.Entitys.CSRplayer;
import JaltaLix.Entitys.CSplayer;
import JaltaLix.IO.PMD.VmdFileInfo;
import JaltaLix.IO.PMD.VmdLoader;
import JaltaLix.JNI.CS_Bullet;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CSmanager
{
	public final Map mapTextureObjects = Maps.newHashMap();
	/**
	 * Created eagerly when the class loads; other classes reach the maps only through this object.
	 */
	public static CSmanager instance = new CSmanager();
	private HashMap<String, CSplayer> players = new HashMap<String, CSplayer>();
	private HashMap<String, CSRplayer> renderPlayers = new HashMap<String, CSRplayer>();
	private HashMap<String, VmdFileInfo> animations = new HashMap<String, VmdFileInfo>();


	public CS_Bullet phys;
	public boolean Init = false;

	/**
	 * Stepping is skipped when Config.phys is off, but updateVertex still runs for each player, so
	 * vertices are refreshed either way.
	 */
	public void updatePhysWorld()
	{
		for (Map.Entry<String, CSplayer> e : players.entrySet())
		{
			CSplayer csp = e.getValue();
			if (Config.phys)
			{
				instance.phys.stepSet(csp.ap.pfi, csp.ap.loc);
			}
			csp.updateVertex();
		}

	}

	public void clearPhysWorld()
	{
		for (Map.Entry<String, CSplayer> e : players.entrySet())
		{
			instance.phys.clearWorld(e.getValue().ap.pfi);
		}

	}

	/**
	 * Returns null for a null or empty path. A failed load stores INVALID_VMD under that path, so
	 * later calls return it without retrying the load.
	 */
	public VmdFileInfo getOrLoadVMD(String path)
	{
		if (path != null && !path.isEmpty())
		{
			VmdFileInfo ani = getAnimation(path);
			if (ani == null)
			{
				VmdFileInfo rvfi = null;
				try
				{
					rvfi = loadAnimation(path);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					rvfi = VmdFileInfo.INVALID_VMD;
				}
				addAnimation(path, rvfi);
				return rvfi;
			}
			else
			{
				return ani;
			}
		}
		return null;
	}

	/**
	 * Returns bare file names, not paths, and an empty list when basePath is missing or is not a
	 * directory. Names are lowercased before the check, so suffix must be lowercase: ".vmd"
	 * matches "Walk.VMD", but ".VMD" matches nothing. A call with exactly one suffix string binds
	 * to this method rather than to the varargs overload.
	 */
	public ArrayList<String> getAllFiles(String basePath, String suffix)
	{
		ArrayList<String> arrayList = new ArrayList<String>();
		File dir = new File(basePath);
		if (dir.exists() && dir.isDirectory())
		{
			for (File file : dir.listFiles())
			{
				if (file.getName().toLowerCase().endsWith(suffix))
				{
					arrayList.add(file.getName());
				}
			}
			return arrayList;
		}
		else
		{
			return arrayList;
		}
	}

	public ArrayList<String> getAllFiles(String basePath, String... suffix)
	{
		ArrayList<String> arrayList = new ArrayList<String>();
		File dir = new File(basePath);
		if (dir.exists() && dir.isDirectory())
		{
			for (File file : dir.listFiles())
			{
				String name = file.getName().toLowerCase();
				for (String s : suffix)
				{
					if (name.endsWith(s))
					{
						arrayList.add(file.getName());
						// Stops at the first matching suffix, so a name that matches several
						// suffixes is added once.
						break;
					}
				}
			}
			return arrayList;
		}
		else
		{
			return arrayList;
		}
	}

	public void addAnimation(String path, VmdFileInfo vfi)
	{
		animations.put(path, vfi);
	}

	public CSplayer getOrCreatePlayer(String username)
	{
		if (username != null && !username.isEmpty())
		{
			CSplayer rcsp = getPlayer(username);
			if (rcsp == null)
			{
				CSplayer csp = new CSplayer(username);
				csp.initModel();
				addPlayer(csp);
				return csp;
			}
			return rcsp;
		}
		return null;

	}
	public void addRenderPlayer(CSRplayer rp){
		renderPlayers.put(rp.username, rp);
	}
	public CSRplayer getRenderPlayer(String name){
		return renderPlayers.get(name);
	}

	public void addPlayer(CSplayer p)
	{
		players.put(p.username, p);
	}

	public boolean removePlayer(CSplayer p)
	{
		if (p.pfi != null)
		{
			p.pfi.clearTextures();
		}
		p.Dump();
		players.remove(p.username);
		return true;
	}

	public boolean removePlayer(String name)
	{
		CSplayer csplayer = players.get(name);
		if (csplayer == null)
		{

			return false;
		}
		return removePlayer(csplayer);
	}

	private VmdFileInfo getAnimation(String path)
	{

		for (Map.Entry<String, VmdFileInfo> e : animations.entrySet())
		{
			if (e.getKey().equals(path))
			{

				return e.getValue();
			}
		}
		return null;
	}

	public CSplayer getPlayer(String name)
	{
		for (Map.Entry<String, CSplayer> e : players.entrySet())
		{
			if (e.getKey().equals(name))
			{
				return e.getValue();
			}

		}
		return null;
	}

	private VmdFileInfo loadAnimation(String path) throws Exception
	{
		// The path is resolved against ModContainer.classPath, which is empty until ModContainer
		// has been constructed.
		return VmdLoader.loadFile(new File(ModContainer.classPath + "/" + path));

	}
}
