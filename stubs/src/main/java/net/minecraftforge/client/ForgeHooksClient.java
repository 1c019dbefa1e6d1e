package net.minecraftforge.client;

import unnamed.atv;
import unnamed.of;

/**
 * Stand-in for Forge's ForgeHooksClient: a bed has no extra camera turn here.
 */
public class ForgeHooksClient
{
	public static void orientBedCamera(atv mc, of entity)
	{
	}
}
