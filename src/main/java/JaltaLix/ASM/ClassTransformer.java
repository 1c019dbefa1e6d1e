/*
 * Routes launcher class loading through per-class byte rewriters: the constructor registers one
 * rewriter per target class name, and transform hands each matching class to it along with the
 * shared name table.
 */
package JaltaLix.ASM;

import java.util.HashMap;
import java.util.Map;

public class ClassTransformer implements net.minecraft.launchwrapper.IClassTransformer {

	private Map<String, IClassTransformer> m = new HashMap<String, IClassTransformer>();
	private static Names n = new Names164();

	public ClassTransformer() {
		// The keys are static constants of the Names interface, so they resolve the same whatever
		// implementation n holds.
		m.put(n.RenderPlayer, new RenderPlayer());
		m.put(n.EntityPlayer, new EntityPlayer());
		m.put(n.EntityRenderer, new EntityRenderer());
		m.put(n.RenderGlobal, new RenderGlobal());
	}

	@Override
	public byte[] transform(String cname, String name, byte[] bytes) {
		for (Map.Entry<String, IClassTransformer> e : m.entrySet()) {
			if (e.getKey().equals(name)) {
				// differing names mean the environment is obfuscated
				return e.getValue().transform(!cname.equals(name), cname, n, bytes);
			}
		}
		return bytes;
	}
}
