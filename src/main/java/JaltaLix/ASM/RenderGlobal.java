/*
 * Puts a hook call before each RenderManager.renderEntity call in the method keyed renderEntities.
 * A call is matched on owner, name and descriptor, and the hook receives copies of the same two
 * arguments.
 */
package JaltaLix.ASM;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * RenderGlobal.renderEntities calls EventFactory.updateCamera(entity, partial) before each
 * RenderManager.renderEntity(entity, partial), with the same two arguments.
 */
public class RenderGlobal extends MethodPatch {

	public RenderGlobal() {
		super("renderEntities");
	}

	@Override
	protected void patch(MethodNode mn, boolean b, Names n) {
		for (AbstractInsnNode insn : mn.instructions.toArray()) {
			if (insn instanceof MethodInsnNode && ((MethodInsnNode) insn).owner.equals(n.get(b, "RenderManager"))
					&& ((MethodInsnNode) insn).name.equals(n.get(b, "renderEntity"))
					&& ((MethodInsnNode) insn).desc.equals(n.get(b, "renderEntityDesc"))) {
				InsnList hook = new InsnList();
				// DUP2 copies the top two one-slot values, the entity and the float. The hook
				// consumes the copies, and renderEntity still gets its own.
				hook.add(new InsnNode(Opcodes.DUP2));
				hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, hook(b, n), "updateCamera",
						"(L" + n.get(b, "Entity") + ";F)V", false));
				mn.instructions.insertBefore(insn, hook);
			}
		}
	}
}
