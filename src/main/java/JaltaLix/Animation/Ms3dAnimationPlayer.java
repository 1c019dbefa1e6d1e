/*
 * Plays a skeletal animation from an MS3D model on a background timer and turns the skinned first
 * geometry into a Forge GroupObject for drawing. Each NextFrame call poses every joint from its
 * key arrays at the shared counter now, recomputes world vectors for all joints, skins each vertex
 * of geometry 0 from its source copy through Ms3dHelper, rebuilds the faces and stores the result
 * in o for getObj. Start runs that step every 30 ms, and setFrame jumps to a frame and runs it at
 * once.
 */
package JaltaLix.Animation;

import JaltaLix.IO.MS3D.ms3dFileInfo;
import JaltaLix.IO.PMD.PmdFileInfo;
import JaltaLix.Model.TriangleFace;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraftforge.client.model.obj.Face;
import net.minecraftforge.client.model.obj.GroupObject;
import net.minecraftforge.client.model.obj.TextureCoordinate;
import net.minecraftforge.client.model.obj.Vertex;

import org.lwjgl.opengl.GL11;

public class Ms3dAnimationPlayer {

	ms3dFileInfo msfi;
	public PmdFileInfo pfi;

	ArrayList<Vertex> sourceV;
	ArrayList<Integer> doneFather;

	/**
	 * Built over the same Joints list that NextFrame poses, so skinning sees each frame's updated
	 * joints.
	 */
	Ms3dHelper jh;
	/**
	 * Frame counter shared by every joint. NextFrame reads it, then increments it once per call.
	 */
	int now = 0;

	Timer timer = null;

	GroupObject o = null;

	static float EULER_STEP = 2.35619449019234492884698253745362f;

	public Ms3dAnimationPlayer(ms3dFileInfo msfi,ArrayList<Integer> doneFather) {
		this.msfi = msfi;
		this.doneFather = doneFather;

		jh = new Ms3dHelper(msfi.Joints);
	}

	public Ms3dAnimationPlayer(PmdFileInfo pfi,ArrayList<Integer> doneFather) {
		this.pfi = pfi;
	    
	}

	private class FrameTask extends TimerTask {
		Ms3dAnimationPlayer ap;

		public FrameTask(Ms3dAnimationPlayer ap) {
			this.ap = ap;
		}

		@Override
		public void run() {
			ap.NextFrame();
		}
	}

	/**
	 * Schedules only while timer is null. NextFrame then runs on the Timer's own thread every 30
	 * ms, starting immediately.
	 */
	public void Start() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new FrameTask(this), 0, 30);
		}
	}

	/**
	 * Shows frame i right away and leaves now at i + 1 (or 1 after a wrap). For example,
	 * setFrame(5) renders frame 5 and leaves now at 6.
	 */
	public void setFrame(int i) {
		now = i;
		NextFrame();
	}

	public void NextFrame() {
		for (int i = 0; i < msfi.Joints.size(); i++) {
			// Wraps to frame 0 once the counter reaches or passes this joint's key count, so joints
			// with fewer keys restart the whole counter.
			if (now >= msfi.Joints.get(i).rotF.length)
				now = 0;

            float rotx = msfi.Joints.get(i).rotF[now].x;
            float roty = msfi.Joints.get(i).rotF[now].y;
            float rotz = msfi.Joints.get(i).rotF[now].z;

            // delta ends as the largest per-axis change from the previous key, or from the rest
            // rotation rot at frame 0. Keys (0.1, 0.5, 0.2) after (0.3, 0.4, 0.2) give 0.2.
            float delta = 0;
            
            if (now == 0) {
                    float prevRotx = msfi.Joints.get(i).rot[0];
                    float prevRoty = msfi.Joints.get(i).rot[1];
                    float prevRotz = msfi.Joints.get(i).rot[2];
                    delta = Math.max(Math.abs(rotx - prevRotx), Math.abs(roty - prevRoty));
                    delta = Math.max(delta,   Math.abs(rotz - prevRotz));
            } else {
                    float prevRotx = msfi.Joints.get(i).rotF[now-1].x;
                    float prevRoty = msfi.Joints.get(i).rotF[now-1].y;
                    float prevRotz = msfi.Joints.get(i).rotF[now-1].z;
                    delta = Math.max(Math.abs(rotx - prevRotx), Math.abs(roty - prevRoty));
                    delta = Math.max(delta,   Math.abs(rotz - prevRotz));
            }

                    // Pitch beyond about 1.36 rad takes a separate path, which sets the same
                    // rotation.
                    if (roty > 1.36 || roty < -1.36) {
                            Quaternion doub = new Quaternion(new float[]{rotx, roty, rotz});

                            msfi.Joints.get(i).worldRot.mult(doub);

                            Quaternion newrot = new Quaternion(new Quaternion(new float[]{rotx, roty, rotz}),doub,2.0f);
                            msfi.Joints.get(i).localRot.set(newrot);
                    } else {
                            msfi.Joints.get(i).localRot.set(new Quaternion(new float[]{rotx, roty, rotz}));
                    }

            // jME's add with a result argument writes initialPos plus the first translation key
            // into localPos and leaves initialPos unchanged. Every frame uses transF[0].
            msfi.Joints.get(i).initialPos.add(new Vector3f(
                    msfi.Joints.get(i).transF[0].x,
                    msfi.Joints.get(i).transF[0].y,
                    msfi.Joints.get(i).transF[0].z), msfi.Joints.get(i).localPos);

	     }

       // A fresh list each frame, shared by every updateWorldVectors call of this pass.
       doneFather = new ArrayList<Integer>();
       for (int i = 0; i < msfi.Joints.size(); i++) {
       	     msfi.Joints.get(i).updateWorldVectors(msfi.Joints,doneFather);
       }
       // Vertices_s holds the source positions and Vertices the skinned ones. UpdateVertex only
       // reads its first argument, so each frame skins from the same source instead of compounding
       // earlier frames.
       for (int i = 0; i < msfi.Geometrys.get(0).Vertices.length; i++) {
             jh.UpdateVertex(msfi.Geometrys.get(0).Vertices_s[i],msfi.Geometrys.get(0).Vertices[i]);
       }
	     msfi.Geometrys.get(0).reloadFace();

	     
	     // The returned group isn't kept here; FaceToObj already stores it in o for getObj.
	     ms3dToObj(msfi);

	     now++;

	}

	public GroupObject getObj() {
		return o;
	}

	public GroupObject pmdToObj(PmdFileInfo pmi) {
		return FaceToObj(pmi.Geometrys.get(0).Faces);
	}

	public GroupObject ms3dToObj(ms3dFileInfo msfi) {
		return FaceToObj(msfi.Geometrys.get(0).Faces);
	}

	/**
	 * Each TriangleFace needs at least three vertices, normals and texture coordinates, and only
	 * the first three are copied into new Forge objects. An empty list yields a group with no
	 * faces.
	 */
	public GroupObject FaceToObj(ArrayList<TriangleFace> Faces) {
		GroupObject go = new GroupObject();
		for (int i = 0; i < Faces.size(); i++) {

			Face f = new Face();
			f.vertices = new Vertex[3];
			f.vertexNormals = new Vertex[3];
			f.textureCoordinates = new TextureCoordinate[3];
			for (int j = 0; j < 3; j++) {
				JaltaLix.Model.Vertex V = Faces.get(i).vertices.get(j);
				f.vertices[j] = new Vertex(V.x, V.y, V.z);
			}
			for (int j = 0; j < 3; j++) {
				JaltaLix.Model.Vertex VN = Faces.get(i).vertexNormals.get(j);
				f.vertexNormals[j] = new Vertex(VN.x, VN.y, VN.z);
			}
			for (int j = 0; j < 3; j++) {
				JaltaLix.Model.TextureCoordinate tc = Faces.get(i).textureCoordinates.get(j);
				f.textureCoordinates[j] = new TextureCoordinate(tc.u, tc.v);
			}

			f.faceNormal = f.calculateFaceNormal();

			go.faces.add(f);
		}
		go.name = "cirno";
		go.glDrawingMode = GL11.GL_TRIANGLES;
		o = go;
		return go;
	}
}
