package JaltaLix.ASM;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Patches the one method of a class named by two keys of Names (its name and descriptor), in the
 * obfuscated names when b is true.
 */
public abstract class MethodPatch implements IClassTransformer {

	private String method;

	protected MethodPatch(String method) {
		this.method = method;
	}

	@Override
	public byte[] transform(boolean b, String cname, Names n, byte[] bytes) {
		ClassNode cn = new ClassNode();
		// Flags 0 keep the class's existing stack map frames, which the written class carries
		// over.
		new ClassReader(bytes).accept(cn, 0);
		for (MethodNode mn : cn.methods) {
			// Every method matching both name and descriptor is patched; with no match the class
			// is still rewritten, unchanged.
			if (mn.name.equals(n.get(b, method)) && mn.desc.equals(n.get(b, method + "Desc"))) {
				patch(mn, b, n);
			}
		}
		// COMPUTE_MAXS recomputes only stack and local sizes, not frames, so each patch must keep
		// frames valid itself, as returnAtHead does.
		ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		cn.accept(cw);
		return cw.toByteArray();
	}

	protected abstract void patch(MethodNode mn, boolean b, Names n);

	/**
	 * At the head of the method: return when the hook's answer, already on the stack, is the
	 * given opcode's (IFNE returns on true, IFEQ on false).
	 */
	protected static void returnAtHead(MethodNode mn, InsnList hook, int jumpOver) {
		LabelNode go = new LabelNode();
		hook.add(new JumpInsnNode(jumpOver, go));
		// A RETURN with no value, so returnAtHead only fits void methods.
		hook.add(new InsnNode(Opcodes.RETURN));
		hook.add(go);
		// After the jump the stack is empty and the locals are still the arguments, the same as at
		// entry.
		hook.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
		mn.instructions.insert(hook);
	}

	protected static String hook(boolean b, Names n) {
		return n.get(b, "EventFactory");
	}
}
