/*
 * Puts a boolean hook call at the head of the method keyed renderHand. returnAtHead's IFNE skips
 * the early return only when the hook answers true, so a false answer ends the method at once.
 */
package JaltaLix.ASM;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * EntityRenderer.renderHand starts with: if (!EventFactory.onRenderHand()) return;
 */
public class EntityRenderer extends MethodPatch {

	public EntityRenderer() {
		super("renderHand");
	}

	@Override
	protected void patch(MethodNode mn, boolean b, Names n) {
		InsnList hook = new InsnList();
		hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, hook(b, n), "onRenderHand", "()Z", false));
		returnAtHead(mn, hook, Opcodes.IFNE);
	}
}
