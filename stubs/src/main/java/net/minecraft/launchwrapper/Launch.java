package net.minecraft.launchwrapper;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for launchwrapper's Launch: takes --gameDir and --username, builds the class loader
 * from the mod jar in gameDir/mods and the class path, and hands on to the game's main class
 * through it.
 */
public class Launch
{
	public static LaunchClassLoader classLoader;

	public static void main(String[] args) throws Exception
	{
		File gameDir = new File(".");
		for (int i = 0; i + 1 < args.length; i++)
		{
			if (args[i].equals("--gameDir"))
			{
				gameDir = new File(args[i + 1]);
			}
		}
		// Uses only the last jar listed, in no set order; FML loads all mods.
		File[] jars = new File(gameDir, "mods").listFiles();
		File mod = null;
		for (int i = 0; jars != null && i < jars.length; i++)
		{
			if (jars[i].getName().endsWith(".jar"))
			{
				mod = jars[i].getAbsoluteFile();
			}
		}
		if (mod == null)
		{
			throw new IllegalStateException("No mod jar in " + new File(gameDir, "mods"));
		}
		List<URL> urls = new ArrayList<URL>();
		urls.add(mod.toURI().toURL());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
		{
			urls.add(new File(entry).toURI().toURL());
		}
		classLoader = new LaunchClassLoader(urls.toArray(new URL[0]));
		Thread.currentThread().setContextClassLoader(classLoader);
		classLoader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class, File.class, File.class)
				.invoke(null, args, gameDir, mod);
	}
}
