package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for launchwrapper's LaunchClassLoader: loads the game and the mod itself and passes
 * each class's bytes through the registered transformers, with the obfuscated name first and the
 * deobfuscated one second.
 */
public class LaunchClassLoader extends URLClassLoader
{
	/**
	 * Fixed prefixes handed to the parent loader; launchwrapper keeps this list open to
	 * addClassLoaderExclusion, which has no counterpart here.
	 */
	private static final String[] PARENT = { "java.", "javax.", "sun.", "jdk.", "org.lwjgl.", "net.minecraft.launchwrapper.",
			"org.objectweb.asm.", "com.google.common." };
	/** The obfuscated stand-in classes that the coremod patches, by their deobfuscated names. */
	private static final Map<String, String> DEOBF = new HashMap<String, String>();
	/**
	 * A fixed four-entry map stands in for launchwrapper's rename transformer, so every other
	 * class passes its own name as both arguments.
	 */
	static
	{
		DEOBF.put("unnamed.bhj", "net.minecraft.client.renderer.entity.RenderPlayer");
		DEOBF.put("unnamed.uf", "net.minecraft.entity.player.EntityPlayer");
		DEOBF.put("unnamed.bfe", "net.minecraft.client.renderer.EntityRenderer");
		DEOBF.put("unnamed.bfl", "net.minecraft.client.renderer.RenderGlobal");
	}

	private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();
	private final List<String> transformerExceptions = new ArrayList<String>();

	public LaunchClassLoader(URL[] sources)
	{
		super(sources, LaunchClassLoader.class.getClassLoader());
	}

	public void registerTransformer(String transformerClassName)
	{
		try
		{
			transformers.add((IClassTransformer) loadClass(transformerClassName).newInstance());
		}
		catch (Exception e)
		{
			throw new RuntimeException("Cannot register transformer " + transformerClassName, e);
		}
	}

	public void addTransformerExclusion(String prefix)
	{
		transformerExceptions.add(prefix);
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		for (String p : PARENT)
		{
			if (name.startsWith(p))
			{
				return super.loadClass(name, resolve);
			}
		}
		Class<?> c = findLoadedClass(name);
		if (c == null)
		{
			c = findClass(name);
		}
		if (resolve)
		{
			resolveClass(c);
		}
		return c;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException
	{
		URL url = findResource(name.replace('.', '/') + ".class");
		if (url == null)
		{
			throw new ClassNotFoundException(name);
		}
		try
		{
			InputStream in = url.openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
			{
				out.write(buf, 0, n);
			}
			in.close();
			byte[] bytes = out.toByteArray();
			boolean excluded = false;
			for (String p : transformerExceptions)
			{
				excluded |= name.startsWith(p);
			}
			if (!excluded)
			{
				String transformedName = DEOBF.containsKey(name) ? DEOBF.get(name) : name;
				for (IClassTransformer t : transformers)
				{
					bytes = t.transform(name, transformedName, bytes);
				}
			}
			return defineClass(name, bytes, 0, bytes.length);
		}
		catch (IOException e)
		{
			throw new ClassNotFoundException(name, e);
		}
	}
}
