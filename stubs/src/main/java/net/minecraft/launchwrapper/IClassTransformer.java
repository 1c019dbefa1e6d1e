package net.minecraft.launchwrapper;

/**
 * Stand-in for launchwrapper's IClassTransformer.
 */
public interface IClassTransformer
{
	byte[] transform(String name, String transformedName, byte[] basicClass);
}
