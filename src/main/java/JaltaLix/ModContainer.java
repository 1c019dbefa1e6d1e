/*
 * Mod entry object that ties startup together. The constructor records itself in INSTANCE and
 * copies LoadingPlugin.modPath into classPath, so injectData must have run first. preInit creates
 * the physics object and loads CS.txt, and postInit registers the key handler and the CSRplayer
 * renderer on the client side only. loadMyConfig and saveMyConfig share one key:value line format,
 * so values written by one are read back by the other.
 */
package JaltaLix;

import JaltaLix.Entitys.CSRplayer;
import JaltaLix.JNI.CS_Bullet;

import api.player.render.RenderPlayerAPI;

import cpw.mods.fml.client.registry.KeyBindingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import unnamed.atv;

@Mod(modid = "jaltalix", name = "JaltaLix", version = ModContainer.VERSION)
public class ModContainer
{
	public static final String VERSION = "1.0.0Beta";
	private static final String LaunchClassLoader = null;
	public HashMap pluginsInstance = new HashMap();
	public static boolean isBukkit = false;
	public static boolean deBug = true;
	public static MyConfig myConfig;
	public static String classPath;
	public static ModContainer INSTANCE;

	public ModContainer()
	{
		INSTANCE = this;
		classPath = LoadingPlugin.modPath;
	}

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event)
	{

		// phys is created before the config is read. Config.phys then copies the saved flag, so
		// the runtime switch starts at the stored value.
		CSmanager.instance.phys = new CS_Bullet();

		loadMyConfig();
		Config.phys = Config.savePhys;

	}

	@Mod.EventHandler
	public void postInit(FMLPostInitializationEvent event)
	{
		if (FMLCommonHandler.instance().getSide() == Side.CLIENT)
		{
			KeyBindingRegistry.registerKeyBinding(new KeyInputHandler());
			RenderPlayerAPI.register("jaltalix", CSRplayer.class);
		}
	}

	public class MyConfig
	{
		// A line missing from CS.txt leaves its value empty.
		public String textures = "";
		public String model = "";
		public String name = "";
		public boolean hasCustomName = true;
	}

	public void loadMyConfig()
	{
		// Both folders are created even when CS.txt is missing, so later lookups under classPath
		// have their directories.
		File path = new File(classPath + "/" + "JaltaLix/models");
		if (!path.exists())
		{
			path.mkdirs();
		}
		path = new File(classPath + "/" + "JaltaLix/Animations");
		if (!path.exists())
		{
			path.mkdirs();
		}
		try
		{
			// myConfig is assigned before the file is opened, so a missing or unreadable CS.txt
			// still leaves a MyConfig with its default values.
			myConfig = new MyConfig();
			File file = new File(classPath + "/" + "JaltaLix/CS.txt");
			InputStreamReader read = new InputStreamReader(new FileInputStream(file));
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			while ((lineTxt = bufferedReader.readLine()) != null)
			{
				// Each line goes to the first key it contains, tried in this order, and replace
				// strips that key wherever it appears: "textures:skin.png" yields "skin.png", with
				// any spaces kept.
				if (lineTxt.indexOf("textures:") != -1)
				{
					myConfig.textures = lineTxt.replace("textures:", "");
				}
				else if (lineTxt.indexOf("model:") != -1)
				{
					myConfig.model = lineTxt.replace("model:", "");
				}
				else if (lineTxt.indexOf("name:") != -1)
				{
					myConfig.name = lineTxt.replace("name:", "");
					if (myConfig.name == null || myConfig.name.isEmpty())
					{
						myConfig.name = atv.w().H().a();
						myConfig.hasCustomName = false;
					}
				}
				else if (lineTxt.indexOf("physics:") != -1)
				{
					String status = lineTxt.replace("physics:", "");
					// Physics is saved as on only when the physics library is available.
					if (status.equals("on") && CS_Bullet.available == true)
					{
						Config.savePhys = true;
					}
					else
					{
						Config.savePhys = false;
					}
				}
				else if (lineTxt.indexOf("autoreload:") != -1)
				{
					String status = lineTxt.replace("autoreload:", "");
					// This reads savePhys as it stands at this point, so the line only takes
					// effect when the physics line comes earlier in the file, which is the order
					// saveMyConfig writes.
					if (status.equals("on") && Config.savePhys == true)
					{
						Config.autoReload = true;
					}
					else
					{
						Config.autoReload = false;
					}
				}
				else if (lineTxt.indexOf("hardCALC:") != -1)
				{
					String status = lineTxt.replace("hardCALC:", "");
					if (status.equals("on") && Config.savePhys == true)
					{
						// The sense is inverted: hardCALC:on stores false, and saveMyConfig writes
						// on when the field is false, so the value survives a round trip.
						Config.hardCALC = false;
					}
					else
					{
						Config.hardCALC = true;
					}
				}
			}
			read.close();

		}
		catch (Exception e)
		{
			System.out.println("[JaltaLix]载入初始配置文件出错!!!");
			e.printStackTrace();
		}

	}

	public void saveMyConfig()
	{
		try
		{
			File file = new File(classPath + "/" + "JaltaLix/CS.txt");
			// An existing file is replaced. A missing one is created by FileOutputStream in the
			// folder that loadMyConfig made.
			if (file.exists())
			{
				file.delete();
				if (!file.createNewFile())
				{
					throw new IOException("[JaltaLix]Failed to re-create config file.");
				}
			}
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
			BufferedWriter bufferedWriter = new BufferedWriter(writer);
			bufferedWriter.write("textures:");
			bufferedWriter.write(myConfig.textures);
			bufferedWriter.newLine();
			bufferedWriter.write("model:");
			bufferedWriter.write(myConfig.model);
			bufferedWriter.newLine();
			bufferedWriter.write("name:");
			// Without a custom name the line is written empty, so the next load falls back to the
			// atv.w().H().a() value again.
			if (myConfig.hasCustomName)
			{
				bufferedWriter.write(myConfig.name);
			}
			bufferedWriter.newLine();
			bufferedWriter.write("physics:");
			// The live Config.phys is written rather than savePhys, so any change made to it after
			// loading is what gets stored.
			bufferedWriter.write(Config.phys ? "on" : "off");
			bufferedWriter.newLine();
			bufferedWriter.write("autoreload:");
			bufferedWriter.write(Config.autoReload ? "on" : "off");
			bufferedWriter.newLine();
			bufferedWriter.write("hardCALC:");
			bufferedWriter.write(!Config.hardCALC ? "on" : "off");
			bufferedWriter.flush();
			bufferedWriter.close();
			writer.close();
		}
		catch (Exception e)
		{
			System.out.println("[JaltaLix]写入初始配置文件出错!!!");
			e.printStackTrace();
		}
	}

	@Mod.EventHandler
	public void onServerStarting(FMLServerStartingEvent ev)
	{

	}

	public void p(Object s)
	{
	}
}
