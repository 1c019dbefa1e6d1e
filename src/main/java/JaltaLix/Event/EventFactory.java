/*
 * Static hooks called from patched game code that hand the player named in
 * ModContainer.myConfig.name over to a CSplayer kept by CSmanager. onRenderPlayer draws that
 * player itself and returns true, and onPlayerUpdate forwards its updates. updateCamera turns the
 * interpolated look angles into head and eye quaternions on player.pfi, which onRenderHand's head
 * check also reads.
 */
package JaltaLix.Event;

import JaltaLix.CSmanager;
import JaltaLix.Config;
import JaltaLix.Entitys.CSplayer;
import JaltaLix.Entitys.Camera;
import JaltaLix.Hooks;
import JaltaLix.ModContainer;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import unnamed.ach;
import unnamed.adr;
import unnamed.atv;
import unnamed.beu;
import unnamed.bma;
import unnamed.ls;
import unnamed.nn;
import unnamed.of;
import unnamed.uf;

public class EventFactory {
	
	/**
	 * Returns true unless mc.u.aa is 0 and the looked-up CSplayer has a head; in that case it
	 * draws through Hooks.hardCALC or Hooks.softCALC, chosen by Config.hardCALC, and returns
	 * false.
	 */
	public static boolean onRenderHand()
	{
		
		atv mc = atv.w();
		CSplayer player = CSmanager.instance.getPlayer(mc.i.an());
		
		if (mc.u.aa == 0 && player != null)
		{
			if (player.pfi.Head != null)
			{
				Camera.instance.setupCameraTransform(0, 0);
				if(!Config.hardCALC){
					Hooks.hardCALC(mc.i,0.0D,0.0D,0.0D,0.0F);
				}else{
					
					atv.w().p.b(1.0D);
					of entity = mc.i;
					
					int artificialLight = 0;
					int environmentalLight = 15;
					
					int x = ls.c(entity.u);
					int y = ls.c(entity.v);
					int z = ls.c(entity.w);
					
					// sample block light and sky light at the player's position
					if (atv.w().f != null)
				    {
				      adr chunk = atv.w().f.d(x, z);
				      if (!chunk.g())
				      {
				        // x & 0xF keeps the position inside the 16-wide chunk, so x = -3 gives 13;
				        // the shift by 4 scales a level of 15 to 240.
				        artificialLight = chunk.a(ach.b, x & 0xF, y, z & 0xF);
				        artificialLight <<= 4;
				        environmentalLight = chunk.a(ach.a, x & 0xF, y, z & 0xF);
				        environmentalLight <<= 4;
				      }
				    }
					
					bma.a(bma.b, artificialLight, environmentalLight);
					Hooks.softCALC(entity,0.0D,0.0D,0.0D,0.0F);
					atv.w().p.a(1.0D);
				}
				return false;
			}
			return true;
		}
		return true;
	}
	
	public static void updateCamera(nn entity, float partialTicks){
		CSplayer player=null;
		if(entity.an()!=null){
			player = CSmanager.instance.getPlayer(entity.an());
		}
		
		if (player!=null&&player.pfi.Head != null&&entity.an().equals(ModContainer.myConfig.name))
		{
			of living = (of)entity;
			float bodyYaw = player.interpolateRotation(living.aO, living.aN, partialTicks);
			float yawHead = player.interpolateRotation(living.aQ, living.aP, partialTicks);
			// When riding a living mount, the body follows the mount: the head offset from ls.g is
			// clamped to ±85, and past 50 either way the body turns a fifth of it back, so an
			// offset of 100 gives body 15 + 17 = 32 for yawHead 100.
			if (living.ag() && living.o instanceof of)
			{
				of mount = (of)living.o;
				bodyYaw = player.interpolateRotation(mount.aO, mount.aN, partialTicks);
				float yawDiff = ls.g(yawHead - bodyYaw);

				if (yawDiff < -85.0F)
				{
					yawDiff = -85.0F;
				}

				if (yawDiff >= 85.0F)
				{
					yawDiff = 85.0F;
				}

				bodyYaw = yawHead - yawDiff;

				if (yawDiff * yawDiff > 2500.0F)
				{
					bodyYaw += yawDiff * 0.2F;
				}
			}
			float interpolatedPitch = living.D + (living.B - living.D) * partialTicks;
			float headYaw = yawHead - bodyYaw;
			float pitch = interpolatedPitch;
			float eyeYaw = 0.0f;
			float eyePitch = 0.0f;
			// pitch beyond the head's limit is passed on to the eyes
			if (pitch > -player.pfi.headMinPitch)
			{
				eyePitch = pitch + player.pfi.headMinPitch;
				if(eyePitch > 25){
					eyePitch = 25;
				}
				pitch = -player.pfi.headMinPitch; 
			}
			
			// Dividing by 360 here and multiplying by 2π below converts degrees to radians, so 90
			// becomes π/2.
			pitch = pitch / 360;
			headYaw = headYaw / 360;
			eyePitch = eyePitch / 360;
			
			player.pfi.eyeRot.fromAngleAxis(-((float)(Math.PI * 2) * eyePitch), new Vector3f(1.0f, 0.0f, 0.0f));
			// multLocal multiplies in place, giving the yaw about Y followed by the pitch about X.
			player.pfi.headRot.fromAngleAxis((float)(Math.PI * 2) * headYaw, new Vector3f(0.0f, 1.0f, 0.0f)).multLocal(new Quaternion().fromAngleAxis(-((float)(Math.PI * 2) * pitch), new Vector3f(1.0f, 0.0f, 0.0f)));
		}
	}
	
	public static boolean onRenderPlayer(beu player, double x, double y, double z, float yaw, float partialTicks)
	{
		if (player.an()!=null&&player.an().equals(ModContainer.myConfig.name))
		{
			// Creates the CSplayer if absent, whereas updateCamera, onRenderHand and
			// onPlayerUpdate only look it up and skip when it is null.
			CSplayer thisPlayer = CSmanager.instance.getOrCreatePlayer(player.an());
			thisPlayer.drawSelf(player, x, y, z, yaw, partialTicks);
			
			return true;
		}else{
			return false;
		}
	}
	
	public static void onPlayerUpdate(uf entityPlayer){
		if (entityPlayer.an()!=null&&entityPlayer.an().equals(ModContainer.myConfig.name))
		{
			
			CSplayer player = CSmanager.instance.getPlayer(entityPlayer.an());
			if(player!=null)
			{
				player.update(entityPlayer);
			}
		}
	}

}
