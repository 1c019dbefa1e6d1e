/*
 * Adds a hook call ahead of every void return in the method that MethodPatch selects by the keys
 * onUpdate and onUpdateDesc, passing the player itself as the only argument.
 */
package JaltaLix.ASM;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * EntityPlayer.onUpdate calls EventFactory.onPlayerUpdate(this) before it returns.
 */
public class EntityPlayer extends MethodPatch {

	public EntityPlayer() {
		super("onUpdate");
	}

	@Override
	protected void patch(MethodNode mn, boolean b, Names n) {
		// Walks a snapshot array, so the inserted instructions are never revisited, and a method
		// with several RETURNs gets one call before each.
		for (AbstractInsnNode insn : mn.instructions.toArray()) {
			if (insn.getOpcode() == Opcodes.RETURN) {
				InsnList hook = new InsnList();
				hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
				hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, hook(b, n), "onPlayerUpdate",
						"(L" + n.get(b, "EntityPlayer") + ";)V", false));
				mn.instructions.insertBefore(insn, hook);
			}
		}
	}
}
