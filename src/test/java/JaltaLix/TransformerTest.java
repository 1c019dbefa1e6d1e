/*
 * Checks that ClassTransformer puts exactly one EventFactory hook call into each of four methods,
 * whether it receives a class's raw bytes under its short names or a copy remapped to plain names.
 * It also checks that a class outside the four is returned as the same array. The remapped copies
 * come from ASM's ClassRemapper with a name map built from Names164. hooks parses the transformed
 * bytes and counts the matching call instructions in the named method.
 */
package JaltaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import JaltaLix.ASM.ClassTransformer;
import JaltaLix.ASM.Names;
import JaltaLix.ASM.Names164;

import com.google.common.io.ByteStreams;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class TransformerTest {

	/** The stand-in classes, their deobfuscated names, the patched method and the hook it calls. */
	private static final String[][] PATCHED = { { "unnamed/bhj", Names.RenderPlayer, "renderPlayer", "onRenderPlayer" },
			{ "unnamed/uf", Names.EntityPlayer, "onUpdate", "onPlayerUpdate" },
			{ "unnamed/bfe", Names.EntityRenderer, "renderHand", "onRenderHand" },
			{ "unnamed/bfl", Names.RenderGlobal, "renderEntities", "updateCamera" } };

	@Test
	public void theFourClassesCallTheirHooksInBothNamings() throws Exception {
		Names n = new Names164();
		// the stand-ins under their deobfuscated names, as in a development environment
		Map<String, String> deobf = new HashMap<String, String>();
		// Each short class name maps to its full internal name, with dots replaced by slashes.
		for (String[] p : PATCHED) deobf.put(p[0], p[1].replace('.', '/'));
		// Types the patched code refers to are mapped from n.get(true, key) to n.get(false, key),
		// so their uses in signatures are renamed with the classes.
		for (String key : new String[] { "AbstractClientPlayer", "EntityPlayer", "Entity", "RenderManager" }) {
			deobf.put(n.get(true, key), n.get(false, key));
		}
		deobf.put("unnamed/atc", "net/minecraft/util/Vec3");
		for (String[] method : new String[][] { { "unnamed/bhj", "renderPlayer" }, { "unnamed/uf", "onUpdate" },
				{ "unnamed/bfe", "renderHand" }, { "unnamed/bfl", "renderEntities" }, { "unnamed/bgl", "renderEntity" } }) {
			// SimpleRemapper keys a method as owner.name followed by its descriptor; each key here
			// renames the short method to its plain name.
			deobf.put(method[0] + "." + n.get(true, method[1]) + n.get(true, method[1] + "Desc"), method[1]);
		}
		ClassTransformer transformer = new ClassTransformer();
		for (String[] p : PATCHED) {
			byte[] obfuscated = ByteStreams.toByteArray(getClass().getClassLoader().getResourceAsStream(p[0] + ".class"));
			ClassWriter cw = new ClassWriter(0);
			new ClassReader(obfuscated).accept(new ClassRemapper(cw, new SimpleRemapper(deobf)), 0);
			// The raw bytes must carry the hook in the short-named method, and the remapped bytes
			// in the plain-named one.
			assertEquals(p[1], 1, hooks(transformer.transform(p[0].replace('/', '.'), p[1], obfuscated), n.get(true, p[2]), p[3]));
			assertEquals(p[1], 1, hooks(transformer.transform(p[1], p[1], cw.toByteArray()), p[2], p[3]));
		}
		byte[] other = ByteStreams.toByteArray(getClass().getClassLoader().getResourceAsStream("unnamed/nn.class"));
		// assertSame requires the very same array back, not an equal copy.
		assertSame(other, transformer.transform("unnamed.nn", "unnamed.nn", other));
	}

	/** How many calls to the EventFactory hook the method makes. */
	private static int hooks(byte[] bytes, String method, String hook) {
		ClassNode cn = new ClassNode();
		new ClassReader(bytes).accept(cn, 0);
		int calls = 0;
		for (MethodNode mn : cn.methods) {
			for (AbstractInsnNode insn : mn.instructions.toArray()) {
				// A call counts only inside the named method, and only when both its name and its
				// owner, EventFactory, match.
				if (mn.name.equals(method) && insn instanceof MethodInsnNode && ((MethodInsnNode) insn).name.equals(hook)
						&& ((MethodInsnNode) insn).owner.equals("JaltaLix/Event/EventFactory")) {
					calls++;
				}
			}
		}
		return calls;
	}
}
