/*
 * Holds the fully qualified target class names, plus a lookup from short keys to Call objects,
 * each pairing two name forms for one symbol.
 */
package JaltaLix.ASM;

public interface Names {
	public static final String RenderPlayer = "net.minecraft.client.renderer.entity.RenderPlayer";
	public static final String EntityPlayer = "net.minecraft.entity.player.EntityPlayer";
	public static final String EntityRenderer = "net.minecraft.client.renderer.EntityRenderer";
	public static final String RenderGlobal = "net.minecraft.client.renderer.RenderGlobal";
	
	public Call get(String key);
	public String get(boolean c, String key);
	
	static class Call {
		String fn;
		String cn;
		
		public Call(String fn, String cn) {
			this.fn = fn;
			this.cn = cn;
		}
		
		/**
		 * Overloads, not overrides, Object.equals: true when n matches either stored name.
		 */
		public boolean equals(String n) {
			return fn.equals(n) || cn.equals(n);
		}

		public String getFn() {
			return fn;
		}

		public String getCn() {
			return cn;
		}
	}
}
