/*
 * Drives a PMD model from VMD key frames on a background timer. Each tick applies the keys at
 * frame pointer startP to bone rotations, bone positions and morph frames, then advances the
 * pointer. It then recomputes bone world vectors, runs every IK chain and recomputes them again.
 * Finally it handles pending physics requests and steps the physics world through CSmanager. The
 * task sleeps rate milliseconds itself, so pacing comes from that sleep more than from the timer
 * period.
 */
package JaltaLix.Animation;

import JaltaLix.CSmanager;
import JaltaLix.Config;
import JaltaLix.IO.PMD.PmdFileInfo;
import JaltaLix.Model.Bone;
import JaltaLix.Model.TriangleFace;
import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraftforge.client.model.obj.Face;
import net.minecraftforge.client.model.obj.GroupObject;
import net.minecraftforge.client.model.obj.TextureCoordinate;
import net.minecraftforge.client.model.obj.Vertex;

import org.lwjgl.opengl.GL11;

import unnamed.atv;

public class VmdAnimationPlayer {

	public PmdFileInfo pfi;
	public Vector3f loc = new Vector3f(0, 0, 0);

	ArrayList<Vertex> sourceV;

	ArrayList<Integer> doneFather;
	public VmdHelper vh;
	int now = 0;

	Timer timer = null;

	GroupObject o = null;

	boolean first = true;
	/**
	 * Key frame index; the frame task reads it through getPtr and adds 1 each tick.
	 */
	public int startP = 0;

	/**
	 * Milliseconds the frame task sleeps after each tick. setRate keeps it at 10 or more, so
	 * setRate(5) stores 10.
	 */
	private long rate = 32;
	public float allrot = 0f;

	private boolean reloadPhys = false;
	private boolean clearPhys = false;

	public boolean freemode = true;
	public boolean loop = false;

	/**
	 * The next tick consumes the request and clears the flag after acting on it.
	 */
	public void nextClearPhys() {
		clearPhys = true;
	}

	public void nextReloadPhys() {
		reloadPhys = true;
	}

	public long getRate() {
		return rate;
	}

	public void setRate(long v) {
		if (v < 10)
			v = 10;
		rate = v;
	}

	public int getPtr() {
		return startP;
	}

	public int addPtr(int v) {
		return startP += v;
	}

	public int setPtr(int v) {
		return startP = v;
	}

	static float EULER_STEP = 2.35619449019234492884698253745362f;

	public VmdAnimationPlayer(PmdFileInfo pfi) {
		this.pfi = pfi;

		vh = new VmdHelper(pfi.Bones, pfi.Faces);
	}

	private class FrameTask extends TimerTask {
		VmdAnimationPlayer ap;

		public FrameTask(VmdAnimationPlayer ap) {
			this.ap = ap;
		}

		@Override
		public void run() {
			try {
				for (int i = 0; i < ap.pfi.Bones.size(); i++) {
					Bone b = ap.pfi.Bones.get(i);
					if (b == null)
						continue;
					JaltaLix.Model.KeyFrame f;

					// A bone with no key at the pointer keeps the transforms it already holds;
					// both branches do nothing.
					if (b.keyFrames == null || b.keyFrames.size() <= ap.getPtr())
						if (b.parent == -1) {

						} else {

						}
					else {
						f = b.keyFrames.get(ap.getPtr());

						// Type 4 bones keep their rotation but still take the key's translation
						// below.
						if (b.type != 4)
							b.transformRot.set(f.rot);

						if (freemode) {
							// In freemode the bones named 左目 and 右目 (left and right eye) take
							// pfi.eyeRot instead of the key rotation. Head likewise takes headRot
							// after the loop.
							if (b.name.equals("左目") || b.name.equals("右目")) {
								b.transformRot.set(pfi.eyeRot);
							}
						}

						// add returns a new vector, so localPos stays the rest offset. For
						// example, localPos (0, 10, 0) with trans (0, 1, 0) gives transformPos (0,
						// 11, 0) on every tick, never accumulating.
						b.transformPos.set(b.localPos.add(f.trans));
					}
				}
				if (pfi.Head != null && freemode) {
					pfi.Head.transformRot.set(pfi.headRot);

				}
				for (int i = 0; i < pfi.Faces.size(); i++) {
					JaltaLix.Model.Face f = pfi.Faces.get(i);
					if (f == null || f.keyFrame == null || f.keyFrame.size() <= ap.getPtr())
						continue;

					// Morphs without a key at the pointer keep their previous nowFrame, which
					// VmdHelper uses to scale morph offsets.
					f.nowFrame = ap.getPtr();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			ap.addPtr(1);

			// doneFather, pfi and freemode here are the enclosing player's fields, and Start
			// passes that same player as ap, so both names reach one model. World vectors are
			// computed before IK so it works from this frame's pose, and again afterwards so the
			// IK result is reflected.
			doneFather = new ArrayList<Integer>();
			for (int i = 0; i < ap.pfi.Bones.size(); i++) {
				ap.pfi.Bones.get(i).updateWorldVectors(ap.pfi, doneFather);
			}

			for (int i = 0; i < ap.pfi.IKs.size(); i++) {
				try {
					// Each chain has its own catch, so one failing chain doesn't stop the rest.
					ap.pfi.IKs.get(i).IKgo(pfi);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			doneFather = new ArrayList<Integer>();
			for (int i = 0; i < pfi.Bones.size(); i++) {
				pfi.Bones.get(i).updateWorldVectors(pfi, doneFather);
			}

			if (first) {
				first = false;

			}

			CSmanager.instance.Init = true;

			if (clearPhys) {
				CSmanager.instance.clearPhysWorld();
				clearPhys = false;

			}

			// Without Config.phys the reload request stays pending until physics is on. The model
			// loaded is the pfi of the player CSmanager returns for that lookup.
			if (Config.phys && reloadPhys) {
				CSmanager.instance.clearPhysWorld();
				CSmanager.instance.phys.initWorld();
				CSmanager.instance.phys.loadModel(
						CSmanager.instance.getOrCreatePlayer(atv.w().H().a()).ap.pfi,
						new Vector3f(0, 0, 0));

				reloadPhys = false;

			}
			// Checked after the increment, so it fires on the first tick from pointer 0 (now 1)
			// and whenever the pointer is set back to 0 or lower.
			if (Config.autoReload && Config.phys && ap.getPtr() <= 1) {
				CSmanager.instance.clearPhysWorld();
				CSmanager.instance.phys.initWorld();
				CSmanager.instance.phys.loadModel(
						CSmanager.instance.getOrCreatePlayer(atv.w().H().a()).ap.pfi,
						new Vector3f(0, 0, 0));

			}

			CSmanager.instance.updatePhysWorld();

			// Timer.schedule with a period uses fixed delay, so the next tick starts about 1 ms
			// after this one returns. With the default rate of 32, a frame takes the tick's work
			// plus roughly 33 ms.
			try {
				Thread.sleep(ap.getRate());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	public void Start() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new FrameTask(this), 0, 1);
		}
	}

	/**
	 * cancel lets a tick that is already running finish; purge then drops cancelled tasks from the
	 * queue.
	 */
	public void Stop() {
		if (timer == null)
			return;
		timer.cancel();
		timer.purge();
	}

	public void setFrame(int i) {
		now = i;

	}

	public GroupObject getObj() {
		return o;
	}

	public GroupObject pmdToObj(PmdFileInfo pmi) {
		return FaceToObj(pmi.Geometrys.get(0).Faces);
	}

	/**
	 * Copies the first three vertices, normals and texture coordinates of each face into new Forge
	 * objects and keeps the group in o.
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
