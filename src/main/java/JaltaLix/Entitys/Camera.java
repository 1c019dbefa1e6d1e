/*
 * Builds the OpenGL projection and modelview matrices for a frame, with each rotation blended
 * between its previous and current values by partialTicks. setupCameraTransform resets both matrix
 * stacks and then calls orientCamera, which adds roll and turn onto the modelview. If CSmanager
 * has a CSplayer with a Camera bone and mc.u.aa is zero, the view is aimed from that bone's
 * rotation and position. Its yaw is also held near the bone's facing.
 */
package JaltaLix.Entitys;

import JaltaLix.CSmanager;
import JaltaLix.Model.Bone;
import com.jme3.math.Matrix3f;
import com.jme3.math.Matrix4f;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.nio.FloatBuffer;

import net.minecraftforge.client.ForgeHooksClient;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Project;

import unnamed.atv;
import unnamed.of;

public class Camera
{
	/**
	 * Single shared instance, created when the class loads.
	 */
	public static Camera instance = new Camera();
	
    /** Reference to the Minecraft object. */
    private atv mc = atv.w();
    
    private float thirdPersonDistanceTemp = 4.0F;
    private float debugCamYaw;
    private float prevDebugCamYaw;
    private float debugCamPitch;
    private float prevDebugCamPitch;
    private float smoothCamYaw;
    private float smoothCamPitch;
    private float smoothCamFilterX;
    private float smoothCamFilterY;
    private float smoothCamPartialTicks;
    private float debugCamFOV;
    private float prevDebugCamFOV;
    private float camRoll;
    private float prevCamRoll;

    /**
     * Sets up the projection and view matrix. Args: partialTickTime, pass
     */
    public void setupCameraTransform(float partialTicks, int pass)
    {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		// Reset so each call starts from a clean projection and repeated calls do not stack.
		GL11.glLoadIdentity();
        
        float eyeOffset = 0.07F;

        if (this.mc.u.g)
        {
            // pass * 2 - 1 maps pass 0 to -1 and pass 1 to +1, so this shifts by +0.07 for pass 0
            // and -0.07 for pass 1.
            GL11.glTranslatef(-(pass * 2 - 1) * eyeOffset, 0.0F, 0.0F);
        }

        //set FOV
        Project.gluPerspective(70.0F, (float)this.mc.d / this.mc.e, 0.05F, (256 >> this.mc.u.e) * 2.0F);

        if (this.mc.c.a())
        {
            float scaleY = 0.6666667F;
            GL11.glScalef(1.0F, scaleY, 1.0F);
        }

        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        // All of orientCamera's rotations and translations multiply onto this fresh modelview.
        GL11.glLoadIdentity();

        if (this.mc.u.g)
        {
            // Opposite sign to the projection shift: -0.1 for pass 0, +0.1 for pass 1.
            GL11.glTranslatef((pass * 2 - 1) * 0.1F, 0.0F, 0.0F);
        }

        this.orientCamera(partialTicks);
    }

    /**
     * Rotates and translates the view to the player's camera. Args: partialTickTime
     */
    private void orientCamera(float partialTicks)
    {
        of entitylivingbase = this.mc.i;
        float f1 = entitylivingbase.N - 1.62F;
        double d0 = entitylivingbase.r + (entitylivingbase.u - entitylivingbase.r) * partialTicks;
        double d1 = entitylivingbase.s + (entitylivingbase.v - entitylivingbase.s) * partialTicks - f1;
        double d2 = entitylivingbase.t + (entitylivingbase.w - entitylivingbase.t) * partialTicks;

        // Linear blend, e.g. prevCamRoll 0, camRoll 10, partialTicks 0.5 gives 5 degrees.
        float roll = this.prevCamRoll + (this.camRoll - this.prevCamRoll) * partialTicks;
        GL11.glRotatef(roll, 0.0F, 0.0F, 1.0F);

        // When bh() holds, the view rises by 0.3 and is turned by the Forge bed hook plus the
        // blended angles about negative axes.
        if (entitylivingbase.bh())
        {
            f1 += 1.0F;
            GL11.glTranslatef(0.0F, 0.3F, 0.0F);

            if (!this.mc.u.ag)
            {
                ForgeHooksClient.orientBedCamera(mc, entitylivingbase);

                GL11.glRotatef(entitylivingbase.C + (entitylivingbase.A - entitylivingbase.C) * partialTicks + 180.0F, 0.0F, -1.0F, 0.0F);
                GL11.glRotatef(entitylivingbase.D + (entitylivingbase.B - entitylivingbase.D) * partialTicks, -1.0F, 0.0F, 0.0F);
            }
        }

        if (!this.mc.u.ag)
        {
            // A null result is handled below by falling back to the plain look rotation.
            CSplayer cp = CSmanager.instance.getPlayer(atv.w().H().a());
            // The camera bone takes the view only in first person; otherwise the look turns it.
            if (this.mc.u.aa > 0 || cp == null || cp.pfi.Camera == null)
            {
                // Blended D-to-B angle about X, then blended C-to-A angle plus 180 about Y.
                GL11.glRotatef(entitylivingbase.D + (entitylivingbase.B - entitylivingbase.D) * partialTicks, 1.0F, 0.0F, 0.0F);
                GL11.glRotatef(entitylivingbase.C + (entitylivingbase.A - entitylivingbase.C) * partialTicks + 180.0F, 0.0F, 1.0F, 0.0F);
            }

            if (cp != null)
            {        	
            	Bone head = cp.pfi.Camera;
            	
            	// The bone view applies only in first person (aa == 0); otherwise the look turned
            	// the view just above.
            	if (head != null && this.mc.u.aa == 0)
            	{            		
        	    	Matrix4f modelMatrix = new Matrix4f();
                	modelMatrix.loadIdentity();
            		float[] ang = new float[3];
            		head.worldRot.toAngles(ang);
            		// Yaw term converts aN from degrees to radians after adding 180, e.g. aN 0
            		// gives pi, then adds the bone's ang[1].
            		Quaternion q = new Quaternion().fromAngles(-ang[0], 0, 0).multLocal(new Quaternion().fromAngles(0, (entitylivingbase.aN + 180) / 360 * (float) Math.PI * 2 + ang[1], 0)).multLocal(new Quaternion().fromAngles(0, 0, ang[2]));
                	modelMatrix.setTransform(new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), q.toRotationMatrix(new Matrix3f()));
                    	
        	    	float[] matrixValues = new float[16];
        	    	// false asks for column-major order, the layout OpenGL matrices use.
        	    	modelMatrix.get(matrixValues, false);        	    	
        	    	FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
        	    	for (int i = 0; i < matrixValues.length; i++) { matrix.put(matrixValues[i]); }
        	    	// Rewind after the 16 puts so reads start at index 0.
        	    	matrix.rewind();
        	    	// keep the view yaw within maxAngle degrees of the camera bone's facing
        	    	float max = (entitylivingbase.C + (entitylivingbase.A - entitylivingbase.C) * partialTicks) - (entitylivingbase.aN + (ang[1] / (float) Math.PI / 2) * 360);
        	    	float yaw = entitylivingbase.C + (entitylivingbase.A - entitylivingbase.C) * partialTicks;
        	    	int maxAngle = 20;
        	    	if (max > maxAngle) { yaw = (entitylivingbase.aN + (ang[1] / (float) Math.PI / 2) * 360) + maxAngle; }
        	    	else if (max < -maxAngle) { yaw = (entitylivingbase.aN + (ang[1] / (float) Math.PI / 2) * 360) - maxAngle; }
        	    	
        	    	GL11.glRotatef(entitylivingbase.D + (entitylivingbase.B - entitylivingbase.D) * partialTicks, 1.0F, 0.0F, 0.0F);
                    // Same pitch as the plain branch, but with the clamped yaw.
                    GL11.glRotatef(yaw + 180.0F, 0.0F, 1.0F, 0.0F);
        	    	
                	// move the view to the camera bone's position, model units scaled down by 10
                	Vector3f headPos = new Vector3f(head.worldPos);
                	// Turns the bone position about Y by the same aN-based angle so it follows the
                	// body's facing.
                	headPos = new Quaternion().fromAngles(0, (entitylivingbase.aN + 180) / 360 * (float) Math.PI * 2, 0).mult(headPos);
                	// E.g. a bone at (0, 16.2, 0) gives a translation of (0, 0, 0), since 1.62 -
                	// 16.2 / 10 is zero.
                	GL11.glTranslatef(headPos.x / 10, 1.62f - headPos.y / 10, 0 - headPos.z / 10);
            	}
            }
        }

        d0 = entitylivingbase.r + (entitylivingbase.u - entitylivingbase.r) * partialTicks;
        d1 = entitylivingbase.s + (entitylivingbase.v - entitylivingbase.s) * partialTicks - f1;
        d2 = entitylivingbase.t + (entitylivingbase.w - entitylivingbase.t) * partialTicks;
    }
}
