package cpw.mods.fml.client.registry;

import cpw.mods.fml.common.TickType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import unnamed.ats;

/**
 * Stand-in for FML's KeyBindingRegistry: the launcher ticks the registered handlers, which read
 * the pressed state of their bindings.
 */
public class KeyBindingRegistry
{
	private static final List<KeyHandler> handlers = new ArrayList<KeyHandler>();

	public static void registerKeyBinding(KeyHandler handler)
	{
		handlers.add(handler);
	}

	/**
	 * Called by the launcher at the start and the end of each tick of the given type.
	 */
	public static void tick(TickType type, boolean tickEnd)
	{
		for (KeyHandler h : handlers)
		{
			if (h.ticks().contains(type))
			{
				h.keyTick(EnumSet.of(type), tickEnd);
			}
		}
	}

	public abstract static class KeyHandler
	{
		protected ats[] keyBindings;
		protected boolean[] keyDown;
		protected boolean[] repeatings;

		public KeyHandler(ats[] keyBindings, boolean[] repeatings)
		{
			this.keyBindings = keyBindings;
			this.repeatings = repeatings;
			this.keyDown = new boolean[keyBindings.length];
		}

		public void keyTick(EnumSet<TickType> type, boolean tickEnd)
		{
			for (int i = 0; i < keyBindings.length; i++)
			{
				// Reads the binding's pressed flag; FML instead polls Keyboard or Mouse for the
				// key code.
				boolean state = keyBindings[i].e;
				if (state != keyDown[i] || (state && repeatings[i]))
				{
					if (state)
					{
						keyDown(type, keyBindings[i], tickEnd, state == keyDown[i]);
					}
					else
					{
						keyUp(type, keyBindings[i], tickEnd);
					}
					if (tickEnd)
					{
						keyDown[i] = state;
					}
				}
			}
		}

		public abstract String getLabel();

		public abstract void keyDown(EnumSet<TickType> types, ats kb, boolean tickEnd, boolean isRepeat);

		public abstract void keyUp(EnumSet<TickType> types, ats kb, boolean tickEnd);

		public abstract EnumSet<TickType> ticks();
	}
}
