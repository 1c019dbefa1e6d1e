/*
 * Holds one skeleton joint's local pose, its composed world pose and a cached inverse of its world
 * pose at bind time. Joints refer to each other by name inside a shared list, and
 * updateWorldVectors walks up that list recursively so a parent's world values are set before its
 * child uses them. The doneParent list of indexes records which joints are already resolved, and
 * parent.childs collects child indexes along the way. getOffsetTransform needs the bind inverse,
 * which only exists after updateWorldVectors has run once.
 */
package JaltaLix.Model;

import JaltaLix.Animation.KeyFrame;
import com.jme3.math.Matrix3f;
import com.jme3.math.Matrix4f;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.ArrayList;

public class Joint {
	public Matrix4f inverse;

	/**
	 * Null until setBindingPose runs, which is also the test updateWorldVectors uses to capture
	 * the bind pose just once.
	 */
	private Vector3f worldBindInversePos;

	private Quaternion worldBindInverseRot;

	private Vector3f worldBindInverseScale;
	public String name;

	public String parent;

	public float[] rot;
	public float[] trans;

	public Vector3f localPos = new Vector3f();
	public Quaternion localRot = new Quaternion();
	public Vector3f localScale = new Vector3f(1f, 1f, 1f);

	public ArrayList<Integer> childs;

	public Vector3f worldPos = new Vector3f();
	public Quaternion worldRot = new Quaternion();
	public Vector3f worldScale = new Vector3f();

	public Vector3f initialPos;
	public Quaternion initialRot;
	private Vector3f initialScale = new Vector3f(1f, 1f, 1f);

	public Quaternion lastRot = new Quaternion();

	private int currentWeightSum = 1;

	public KeyFrame[] rotF;
	public KeyFrame[] transF;

	public Joint(final String n, final String p, final float[] r, final float[] t, final KeyFrame[] rf,
			final KeyFrame[] tf) {
		this.rotF = rf;
		this.transF = tf;
		this.childs = new ArrayList<Integer>();

		// t needs at least three elements; r goes to jME's float-array Quaternion constructor,
		// which reads it as three Euler angles.
		this.initialPos = new Vector3f(t[0], t[1], t[2]);
		this.localPos = new Vector3f(this.initialPos);

		this.initialRot = new Quaternion(r);
		this.localRot = new Quaternion(this.initialRot);

		// Copying the local values is only right for a root until updateWorldVectors composes the
		// real world pose.
		this.worldPos = new Vector3f(this.localPos);
		this.worldRot = new Quaternion(this.initialRot);

		this.name = n;
		this.parent = p;
		this.rot = r;
		this.trans = t;
	}

	/**
	 * Stores the current local pose as the initial pose and the negated world position and
	 * inverted world rotation as the bind inverse; the scale inverse is left at one.
	 */
	void setBindingPose() {
		this.initialPos.set(this.localPos);
		this.initialRot.set(this.localRot);
		this.initialScale.set(this.localScale);

		// The bind pose will stay the same so the bind pose transform can be
		// cached
		if (this.worldBindInversePos == null) {
			this.worldBindInversePos = new Vector3f();
			this.worldBindInverseRot = new Quaternion();
			this.worldBindInverseScale = new Vector3f();
		}

		this.worldBindInversePos.set(this.worldPos);
		this.worldBindInversePos.negateLocal();
		this.worldBindInverseRot.set(this.worldRot);
		this.worldBindInverseRot.inverseLocal();
		this.worldBindInverseScale.set(Vector3f.UNIT_XYZ);
	}

	/**
	 * Combines the current world pose with the bind inverse; e.g. bind position (0,1,0), current
	 * (0,2,0), no rotation: translate = (0,2,0) + (0,-1,0) = (0,1,0), so bound vertices move up by
	 * one.
	 */
	public void getOffsetTransform(final Matrix4f outTransform, final boolean wtf) {
		final Quaternion tmp1 = new Quaternion(0f, 0f, 0f, 0f);
		final Vector3f tmp2 = new Vector3f(0f, 0f, 0f);
		final Vector3f tmp3 = new Vector3f(0f, 0f, 0f);

		final Vector3f scale = this.worldScale.mult(this.worldBindInverseScale, tmp3);
		final Quaternion rotate = this.worldRot.mult(this.worldBindInverseRot, tmp1);
		final Vector3f translate = this.worldPos.add(rotate.mult(scale.mult(this.worldBindInversePos, tmp2), tmp2),
				tmp2);
		outTransform.loadIdentity();
		outTransform.setTransform(translate, scale, rotate.toRotationMatrix(new Matrix3f()));
	}

	/**
	 * A joint whose parent index is not yet in doneParent makes that parent resolve itself first,
	 * so any call order over the list gives consistent world values.
	 */
	public final void updateWorldVectors(final ArrayList<Joint> js, final ArrayList<Integer> doneParent) {
		final Joint parent = this.getParent(js);

		if (parent != null) {
			if (doneParent.indexOf(parent.getID(js)) != -1) {
				parent.worldRot.mult(this.localRot, this.worldRot);

				parent.worldScale.mult(this.localScale, this.worldScale);
				// The offset is rotated by the parent's world rotation, scaled by its local scale,
				// then added to its world position; e.g. parent at (0,1,0) turned 90° about Y with
				// local (1,0,0) gives about (0,1,-1).
				parent.worldRot.mult(this.localPos, this.worldPos);
				this.worldPos.multLocal(parent.localScale);
				this.worldPos.addLocal(parent.worldPos);

				doneParent.add(this.getID(js));
				if (parent.childs.indexOf(this.getID(js)) == -1) {
					parent.childs.add(this.getID(js));
				}

			} else {
				// Resolve the parent's world transform first
				parent.updateWorldVectors(js, doneParent);
				doneParent.add(parent.getID(js));

				parent.worldRot.mult(this.localRot, this.worldRot);

				parent.worldScale.mult(this.localScale, this.worldScale);
				parent.worldRot.mult(this.localPos, this.worldPos);
				this.worldPos.multLocal(parent.localScale);
				this.worldPos.addLocal(parent.worldPos);

				doneParent.add(this.getID(js));
				if (parent.childs.indexOf(this.getID(js)) == -1) {
					parent.childs.add(this.getID(js));
				}
			}
		} else {
			this.worldRot.set(this.localRot);
			this.worldPos.set(this.localPos);
			this.worldScale.set(this.localScale);
			doneParent.add(this.getID(js));
		}

		// Only the first pass captures the bind pose, so whatever pose is current then becomes the
		// reference for getOffsetTransform.
		if (this.worldBindInversePos == null) {
			this.setBindingPose();
		}
	}

	/**
	 * Linear search by name; an unknown name returns 0, the same as the first joint, and duplicate
	 * names resolve to the first match.
	 */
	public int getID(final ArrayList<Joint> js) {
		int id = 0;
		for (int i = 0; i < js.size(); i++) {
			if (js.get(i).name.equals(this.name)) {
				id = i;
				break;
			}
		}
		return id;
	}

	/**
	 * Returns null when no joint has the parent name, which makes updateWorldVectors treat this
	 * joint as a root.
	 */
	public Joint getParent(final ArrayList<Joint> js) {
		Joint parent = null;

		for (int i = 0; i < js.size(); i++) {
			if (js.get(i).name.equals(this.parent)) {
				parent = js.get(i);
				break;
			}
		}

		return parent;
	}
}
