/*
 * Backs the Names lookups with a map filled in the constructor.
 */
package JaltaLix.ASM;

import java.util.HashMap;
import java.util.Map;

public class Names172 implements Names {

	Map<String, Call> m = new HashMap<String, Call>();
	
	public Names172() {
		m.put("AbstractClientPlayer", new Call("net/minecraft/client/entity/AbstractClientPlayer", ""));
	}

	@Override
	public Call get(String key) {
		return m.get(key);
	}

	@Override
	public String get(boolean c, String key) {
		Call call = m.get(key);
		// Unknown keys give null.
		if (call == null) {
			return null;
		}
		// When c is true this selects the cn form, otherwise the fn form.
		return c ? call.getCn() : call.getFn();
	}

}
