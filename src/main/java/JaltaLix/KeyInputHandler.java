/*
 * Client-only key handler, run on PLAYER ticks, for two bindings. Pressing the first binding opens
 * GuiMainScreen, but only while the client's n field is null. Pressing the second binding while
 * Config.phys is on finds the CSplayer keyed by atv.w().H().a() and calls nextReloadPhys.
 * autoreloadAvailable is cleared after that call and set again in keyUp, so holding the key
 * reloads once per press.
 */
package JaltaLix;

import JaltaLix.Entitys.CSplayer;
import JaltaLix.gui.GuiMainScreen;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.client.registry.KeyBindingRegistry;
import cpw.mods.fml.common.TickType;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.EnumSet;

import org.lwjgl.input.Keyboard;

import unnamed.ats;
import unnamed.atv;
import unnamed.awe;

@SideOnly(Side.CLIENT)
public class KeyInputHandler extends KeyBindingRegistry.KeyHandler
{
	/**
	 * K and R are the initial keys passed to the bindings.
	 */
	public static final ats showmsKeyBinding = new ats("key.ShowMainScreen", Keyboard.KEY_K);
	public static final ats autoreloadKeyBinding = new ats("key.ToggleAutoReload", Keyboard.KEY_R);
	public static boolean showmsAvailable = true;
	public static boolean autoreloadAvailable = true;

	public KeyInputHandler()
	{
		super(new ats[] { showmsKeyBinding, autoreloadKeyBinding }, new boolean[] { true, true });
	}

	@Override
	public String getLabel()
	{
		return "JaltaLixKeyHandler";
	}

	@Override
	public void keyDown(EnumSet<TickType> types, ats kb, boolean tickEnd, boolean isRepeat)
	{
		// The !tickEnd test makes each press act once per tick instead of at both the start and
		// the end of the tick.
		if (showmsAvailable && kb == showmsKeyBinding && !tickEnd)
		{
			awe currentScreen = FMLClientHandler.instance().getClient().n;
			if (currentScreen == null)
			{
				FMLClientHandler.instance().displayGuiScreen(FMLClientHandler.instance().getClient().h, new GuiMainScreen(null).initGuiBase());
			}
		}
		else if (autoreloadAvailable && kb == autoreloadKeyBinding && Config.phys && !tickEnd)
		{
			if (Config.phys)
			{
				CSplayer csp = CSmanager.instance.getPlayer(atv.w().H().a());
				if (csp != null)
				{
					csp.ap.nextReloadPhys();
				}
			}
			autoreloadAvailable = false;
		}

	}

	@Override
	public void keyUp(EnumSet<TickType> types, ats kb, boolean tickEnd)
	{
		if (kb == showmsKeyBinding)
		{
			showmsAvailable = true;
		}
		if (kb == autoreloadKeyBinding)
		{
			autoreloadAvailable = true;
		}

	}

	@Override
	public EnumSet<TickType> ticks()
	{
		EnumSet<TickType> enums = EnumSet.noneOf(TickType.class);
		enums.add(TickType.PLAYER);
		return enums;
	}

}
