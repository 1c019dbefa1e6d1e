package net.minecraft.client.main;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.lwjgl.opengl.GLTrace;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import unnamed.atv;
import unnamed.aup;
import unnamed.aut;
import unnamed.ats;
import unnamed.bfq;
import unnamed.ye;

/**
 * Stand-in for the game's main class with FML's part: loads the coremod, creates the client,
 * constructs the @Mod class and sends preInit and postInit, then runs the commands read from
 * standard input, one a line.
 */
public class Main
{
	private static int frame = 0;

	/**
	 * Takes the game directory and mod jar as extra arguments and loads the coremod itself,
	 * whereas the game's own main takes only the argument array.
	 */
	public static void main(String[] args, File gameDir, File modJar) throws Exception
	{
		String username = "Player";
		for (int i = 0; i + 1 < args.length; i++)
		{
			if (args[i].equals("--username"))
			{
				username = args[i + 1];
			}
		}
		LaunchClassLoader loader = Launch.classLoader;
		JarFile jar = new JarFile(modJar);
		String pluginName = jar.getManifest().getMainAttributes().getValue("FMLCorePlugin");
		Class<?> pluginClass = loader.loadClass(pluginName);
		IFMLLoadingPlugin.TransformerExclusions exclusions = pluginClass.getAnnotation(IFMLLoadingPlugin.TransformerExclusions.class);
		for (int i = 0; exclusions != null && i < exclusions.value().length; i++)
		{
			loader.addTransformerExclusion(exclusions.value()[i]);
		}
		IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) pluginClass.newInstance();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("coremodLocation", modJar);
		data.put("coremodList", Arrays.asList(pluginName));
		plugin.injectData(data);
		// getSetupClass and getModContainerClass are never called here, whereas FML runs the setup
		// class and registers the mod container.
		for (String transformer : plugin.getASMTransformerClass())
		{
			loader.registerTransformer(transformer);
		}
		System.out.println("coremod " + pluginName + " from " + modJar + ", transformers " + Arrays.toString(plugin.getASMTransformerClass()));
		run(username, jar);
	}

	private static void run(String username, JarFile jar) throws Exception
	{
		atv mc = new atv(new aup(username));
		Object mod = findMod(jar).newInstance();
		System.out.println("mod " + mod.getClass().getName());
		// Only preInit and postInit reach the mod; FML also sends an init event between them.
		send(mod, new FMLPreInitializationEvent());
		send(mod, new FMLPostInitializationEvent());
		System.out.println("ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
		{
			String[] c = line.trim().split("\\s+");
			if (c[0].isEmpty())
			{
				continue;
			}
			if (c[0].equals("quit"))
			{
				break;
			}
			try
			{
				command(mc, c);
			}
			catch (Exception e)
			{
				System.out.println("error: " + e);
			}
		}
		System.out.println("bye");
		System.exit(0);
	}

	private static void command(atv mc, String[] c) throws Exception
	{
		String cmd = c[0];
		boolean on = c.length > 1 && c[1].equals("on");
		if (cmd.equals("tick"))
		{
			tick(mc, c.length > 1 ? Integer.parseInt(c[1]) : 1);
		}
		else if (cmd.equals("key"))
		{
			int code = Integer.parseInt(c[1]);
			press(code, true);
			tick(mc, 1);
			press(code, false);
			tick(mc, 1);
		}
		else if (cmd.equals("screen"))
		{
			if (mc.n == null)
			{
				System.out.println("no screen");
				return;
			}
			System.out.println("screen " + mc.n);
			for (aut b : mc.n.i)
			{
				System.out.println("[" + b.g + "] " + b.f);
			}
		}
		else if (cmd.equals("click"))
		{
			System.out.println(mc.n != null && mc.n.click(Integer.parseInt(c[1])) ? "clicked " + c[1] : "no button " + c[1]);
		}
		else if (cmd.equals("move"))
		{
			mc.h.x = Double.parseDouble(c[1]);
			mc.h.y = Double.parseDouble(c[2]);
			mc.h.z = Double.parseDouble(c[3]);
		}
		else if (cmd.equals("ground"))
		{
			mc.h.F = on;
		}
		else if (cmd.equals("water"))
		{
			mc.h.inWater = on;
		}
		else if (cmd.equals("sprint"))
		{
			mc.h.sprinting = on;
		}
		else if (cmd.equals("swing"))
		{
			mc.h.swingItem();
		}
		else if (cmd.equals("hold"))
		{
			mc.h.bn.held = c[1].equals("none") ? null : new ye(Integer.parseInt(c[1]));
		}
		else if (cmd.equals("view"))
		{
			mc.u.aa = Integer.parseInt(c[1]);
		}
		else if (cmd.equals("look"))
		{
			mc.h.A = Float.parseFloat(c[1]);
			mc.h.B = Float.parseFloat(c[2]);
		}
		else if (cmd.equals("trace"))
		{
			GLTrace.on = on;
		}
		else
		{
			System.out.println("unknown command " + cmd);
			return;
		}
		if (!cmd.equals("tick") && !cmd.equals("key"))
		{
			System.out.println("ok " + cmd);
		}
	}

	private static void press(int code, boolean down)
	{
		for (ats kb : ats.a)
		{
			if (kb.d == code)
			{
				kb.e = down;
			}
		}
	}

	/** Client ticks at the game's 20 a second, each with one rendered frame. */
	private static void tick(atv mc, int n) throws InterruptedException
	{
		for (int i = 0; i < n; i++)
		{
			long start = System.currentTimeMillis();
			mc.k();
			mc.p.a(1.0F);
			System.out.println("frame " + (++frame) + ": " + bfq.a.endFrame());
			long rest = start + 50 - System.currentTimeMillis();
			if (rest > 0)
			{
				Thread.sleep(rest);
			}
		}
	}

	private static void send(Object mod, Object event) throws Exception
	{
		for (Method m : mod.getClass().getMethods())
		{
			if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes().length == 1
					&& m.getParameterTypes()[0] == event.getClass())
			{
				m.invoke(mod, event);
			}
		}
	}

	/** The class of the jar that carries @Mod, found by reading the class files as FML does. */
	private static Class<?> findMod(JarFile jar) throws Exception
	{
		final String[] found = new String[1];
		for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements() && found[0] == null;)
		{
			final JarEntry entry = e.nextElement();
			if (!entry.getName().endsWith(".class"))
			{
				continue;
			}
			new ClassReader(jar.getInputStream(entry)).accept(new ClassVisitor(Opcodes.ASM9)
			{
				@Override
				public AnnotationVisitor visitAnnotation(String desc, boolean visible)
				{
					if (desc.equals("Lcpw/mods/fml/common/Mod;"))
					{
						found[0] = entry.getName().replace(".class", "").replace('/', '.');
					}
					return null;
				}
			}, ClassReader.SKIP_CODE);
		}
		// Only the first @Mod class in entry order is loaded, whereas FML loads each one in the
		// jar.
		if (found[0] == null)
		{
			throw new IllegalStateException("No @Mod class in " + jar.getName());
		}
		return Launch.classLoader.loadClass(found[0]);
	}
}
