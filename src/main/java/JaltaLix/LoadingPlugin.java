/*
 * Coremod entry point that registers JaltaLix.ASM.ClassTransformer and keeps the JaltaLix.ASM
 * package out of transformation. It returns null for the library, container and setup hooks.
 */
package JaltaLix;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.io.File;
import java.util.List;
import java.util.Map;

@IFMLLoadingPlugin.TransformerExclusions(value = "JaltaLix.ASM")
@IFMLLoadingPlugin.Name(value = "jaltalix")
public class LoadingPlugin implements IFMLLoadingPlugin
{
	public static String modPath;
	public static boolean hasShadersMod = false;

	@Override
	public String[] getLibraryRequestClass()
	{
		return null;
	}

	@Override
	public String[] getASMTransformerClass()
	{
		return new String[] { "JaltaLix.ASM.ClassTransformer" };
	}

	@Override
	public String getModContainerClass()
	{
		return null;
	}

	@Override
	public String getSetupClass()
	{
		return null;
	}

	@Override
	public void injectData(Map<String, Object> data)
	{
		// modPath becomes the directory holding the coremod file and later seeds
		// ModContainer.classPath. hasShadersMod becomes true if the text of any coremod list entry
		// contains "shadersmod" in any letter case.
		File file = (File) data.get("coremodLocation");
		List list = (List) data.get("coremodList");
		modPath = file.getParent();
		for (Object o : list)
		{
			if (o.toString().toLowerCase().contains("shadersmod"))
			{
				hasShadersMod = true;
				break;
			}
		}

	}
}
