/*
 * Fills the map inherited from Names172 with this version's entries, each key holding a pair of
 * names for one class, method or descriptor. Every method key has a matching key ending in Desc,
 * and MethodPatch matches a method on that pair. The class keys give the internal names that the
 * hooks' descriptors are built from.
 */
package JaltaLix.ASM;

/**
 * Minecraft 1.6.4's names: each class, method and descriptor the transformers ask for.
 */
public class Names164 extends Names172 {

	public Names164() {
		m.put("AbstractClientPlayer", new Call("net/minecraft/client/entity/AbstractClientPlayer", "unnamed/beu"));
		m.put("EntityPlayer", new Call("net/minecraft/entity/player/EntityPlayer", "unnamed/uf"));
		m.put("Entity", new Call("net/minecraft/entity/Entity", "unnamed/nn"));
		m.put("RenderManager", new Call("net/minecraft/client/renderer/entity/RenderManager", "unnamed/bgl"));
		// Both names of the pair are the same, so the hook class resolves the same way whichever
		// name is chosen.
		m.put("EventFactory", new Call("JaltaLix/Event/EventFactory", "JaltaLix/Event/EventFactory"));
		m.put("renderPlayer", new Call("renderPlayer", "a"));
		m.put("renderPlayerDesc", new Call("(Lnet/minecraft/client/entity/AbstractClientPlayer;DDDFF)V", "(Lunnamed/beu;DDDFF)V"));
		m.put("onUpdate", new Call("onUpdate", "l_"));
		m.put("onUpdateDesc", new Call("()V", "()V"));
		m.put("renderHand", new Call("renderHand", "b"));
		m.put("renderHandDesc", new Call("(FI)V", "(FI)V"));
		m.put("renderEntities", new Call("renderEntities", "a"));
		m.put("renderEntitiesDesc", new Call("(Lnet/minecraft/util/Vec3;F)V", "(Lunnamed/atc;F)V"));
		m.put("renderEntity", new Call("renderEntity", "a"));
		m.put("renderEntityDesc", new Call("(Lnet/minecraft/entity/Entity;F)V", "(Lunnamed/nn;F)V"));
	}
}
