/*
 * Inserts at the head of renderPlayer a static onRenderPlayer call fed with the method's
 * arguments, and passes it to returnAtHead with IFEQ, the branch taken when the returned boolean
 * is zero.
 */
package JaltaLix.ASM;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * RenderPlayer.renderPlayer starts with: if (EventFactory.onRenderPlayer(...)) return;
 */
public class RenderPlayer extends MethodPatch {

	public RenderPlayer() {
		super("renderPlayer");
	}

	@Override
	protected void patch(MethodNode mn, boolean b, Names n) {
		InsnList hook = new InsnList();
		// Slot 1 holds the player; each double fills two slots, so they sit at 2, 4 and 6, and the
		// two floats sit at 8 and 9.
		hook.add(new VarInsnNode(Opcodes.ALOAD, 1));
		hook.add(new VarInsnNode(Opcodes.DLOAD, 2));
		hook.add(new VarInsnNode(Opcodes.DLOAD, 4));
		hook.add(new VarInsnNode(Opcodes.DLOAD, 6));
		hook.add(new VarInsnNode(Opcodes.FLOAD, 8));
		hook.add(new VarInsnNode(Opcodes.FLOAD, 9));
		hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, hook(b, n), "onRenderPlayer",
				"(L" + n.get(b, "AbstractClientPlayer") + ";DDDFF)Z", false));
		returnAtHead(mn, hook, Opcodes.IFEQ);
	}
}
