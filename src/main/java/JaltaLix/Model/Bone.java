/*
 * Holds one skeleton bone's hierarchy links and its pose at several stages: initial, local,
 * per-frame transform, world, bind inverse and physics. updateWorldVectors walks up to the root
 * first and composes each bone's transform onto its parent's world values. It records finished
 * bones in a shared ID list and captures the bind pose on its first run. getOffsetTransform then
 * combines the current world or physics pose with the stored bind inverse into a skinning matrix.
 * Bones refer to each other by index into the model's bone list, resolved with getParent and
 * getID.
 */
package JaltaLix.Model;

import JaltaLix.Config;
import JaltaLix.IO.PMD.PmdFileInfo;
import com.jme3.math.Matrix3f;
import com.jme3.math.Matrix4f;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Bone {
    public String name;				// 名前
    /**
     * Index into the model's bone list; any value outside that list makes getParent return null,
     * so the bone is treated as a root.
     */
    public int parent;				// 親のインデックス
    int child;				// 子のインデックス
    public int type;					// 種類
    int target;				// 影響を与えるボーンのインデックス

    public float x;
    public float y;
    public float z;							// 座標
    public ArrayList<KeyFrame> keyFrames;	// キーフレーム
    /**
     * Checked in getOffsetTransform: 1 or 2 makes the physics pose replace the world pose when
     * Config.phys is on; any other value keeps the animated pose.
     */
    public int isPhys = 0;
    /**
     * Child indices, appended by updateWorldVectors with no duplicates.
     */
    public ArrayList<Integer> childs;
    public Matrix4f inverse;		// 逆行列

    public Vector3f worldBindInversePos;		// バインド姿勢の逆位置
    public Quaternion worldBindInverseRot;			// バインド姿勢の逆回転
    public Vector3f worldBindInverseScale;    // バインド姿勢の逆スケール

    public Quaternion IKlastRot;
    public Quaternion IKinverseRot;

    public Vector3f transformPos = new Vector3f();    // 移動位置
    public Quaternion transformRot = new Quaternion();    // 移動回転
    public Vector3f transformScale = new Vector3f(1, 1, 1);    // 移動スケール

    public Vector3f worldPos = new Vector3f();    // ワールド座標
    public Quaternion worldRot = new Quaternion();    // ワールド回転
    /**
     * Stays zero for bones built by the eight-argument constructor until updateWorldVectors sets
     * it.
     */
    public Vector3f worldScale = new Vector3f();    // ワールドスケール

    public Vector3f localPos;    // ローカル座標
    public Quaternion localRot;    // ローカル回転
    public Vector3f localScale = new Vector3f(1, 1, 1);    // ローカルスケール

    public Vector3f initialPos;	// 初期位置
    public Quaternion initialRot;		// 初期回転
    public Vector3f initialScale = new Vector3f(1, 1, 1);    // 初期スケール オフセット変換用

    public Vector3f physPos;
    public Quaternion physRot;

    /**
     * The key frame list is a new list holding the same KeyFrame objects. The IK and physics
     * fields are not copied and stay null. b must have childs, localPos, localRot, initialPos and
     * initialRot set.
     */
    public Bone(Bone b) {
        name = new String(b.name);
        parent = b.parent;
        child = b.child;
        type = b.type;
        target = b.target;

        x = b.x;
        y = b.y;
        z = b.z;
        isPhys = b.isPhys;
        if (b.keyFrames != null) keyFrames = new ArrayList<KeyFrame>(b.keyFrames);
        childs = new ArrayList<Integer>(b.childs);


        inverse = new Matrix4f(b.inverse);

        if (b.worldBindInversePos != null) worldBindInversePos = new Vector3f(b.worldBindInversePos);
        if (b.worldBindInverseRot != null) worldBindInverseRot = new Quaternion(b.worldBindInverseRot);
        if (b.worldBindInverseScale != null) worldBindInverseScale = new Vector3f(b.worldBindInverseScale);

        transformPos = new Vector3f(b.transformPos);
        transformRot = new Quaternion(b.transformRot);
        transformScale = new Vector3f(b.transformScale);

        worldPos = new Vector3f(b.worldPos);
        worldRot = new Quaternion(b.worldRot);
        worldScale = new Vector3f(b.worldScale);

        localPos = new Vector3f(b.localPos);
        localRot = new Quaternion(b.localRot);
        localScale = new Vector3f(b.localScale);

        initialPos = new Vector3f(b.initialPos); // 初期位置
        initialRot = new Quaternion(b.initialRot);
        initialScale = new Vector3f(b.initialScale);
    }

    /**
     * @param name   名前
     * @param parent 親
     * @param child  子
     * @param type   種類
     * @param target 影響を与えるボーンのインデックス
     * @param x      x座標
     * @param y      y座標
     * @param z      z座標
     */
    public Bone(String name, int parent, int child, int type, int target, float x, float y, float z) {
        this.name = name;
        this.parent = parent;
        this.child = child;
        this.type = type;
        this.target = target;

        this.x = x;
        this.y = y;
        this.z = z;

        childs = new ArrayList<Integer>();

        // x, y, z seed the initial, local, transform and world positions, and every rotation
        // starts as identity.
        initialPos = new Vector3f(x, y, z); // 初期位置

        localPos = new Vector3f(initialPos);
        transformPos = new Vector3f(localPos);

        initialRot = new Quaternion();
        localRot = new Quaternion();

        transformRot = new Quaternion(localRot);

        worldPos = new Vector3f(transformPos);
        worldRot = new Quaternion(localRot);

        IKinverseRot = new Quaternion();
        IKlastRot = new Quaternion();
    }

    /**
     * Performs the same copy as the copy constructor, with two differences. Bind-inverse fields
     * that are null on b keep this bone's current values instead of becoming null. IK and physics
     * fields are left as they are.
     */
    public void set(Bone b) {
        name = new String(b.name);
        parent = b.parent;
        child = b.child;
        type = b.type;
        target = b.target;
        x = b.x;
        y = b.y;
        z = b.z;
        isPhys = b.isPhys;
        if (b.keyFrames != null) keyFrames = new ArrayList<KeyFrame>(b.keyFrames);
        childs = new ArrayList<Integer>(b.childs);
        inverse = new Matrix4f(b.inverse);
        if (b.worldBindInversePos != null) worldBindInversePos = new Vector3f(b.worldBindInversePos);
        if (b.worldBindInverseRot != null) worldBindInverseRot = new Quaternion(b.worldBindInverseRot);
        if (b.worldBindInverseScale != null) worldBindInverseScale = new Vector3f(b.worldBindInverseScale);
        transformPos = new Vector3f(b.transformPos);
        transformRot = new Quaternion(b.transformRot);
        transformScale = new Vector3f(b.transformScale);
        worldPos = new Vector3f(b.worldPos);
        worldRot = new Quaternion(b.worldRot);
        worldScale = new Vector3f(b.worldScale);
        localPos = new Vector3f(b.localPos);
        localRot = new Quaternion(b.localRot);
        localScale = new Vector3f(b.localScale);
        initialPos = new Vector3f(b.initialPos); // 初期位置
        initialRot = new Quaternion(b.initialRot);
        initialScale = new Vector3f(b.initialScale);
    }

    /**
     * Returns a new vector from the parent's transform position to this one, e.g. (0,3,0) minus
     * (0,1,0) gives (0,2,0); returns null for a root bone.
     */
    public Vector3f fixWorldLocalVectors(ArrayList<Bone> bs) {
        Bone par = getParent(bs);
        if (par != null) {
            return transformPos.subtract(par.transformPos);
        }
        return null;
    }

    /**
     * doneParent is shared across the recursion. An ID in it marks that bone's world values as
     * current, so the caller decides when the list starts empty.
     */
    public final void updateWorldVectors(PmdFileInfo pfi, ArrayList<Integer> doneParent) {
        ArrayList<Bone> bs = pfi.Bones;
        Bone par = getParent(bs);
        if (par != null) {
            // A parent already computed is reused; otherwise the else branch first computes the
            // parent by recursion, so world values flow from the root downward.
            if (doneParent.indexOf(par.getID(bs)) != -1) {
                // Rotation and scale compose the parent's world values with this bone's transform.
                // The position is rotated by the parent's world rotation, scaled by the parent's
                // transformScale, then offset by the parent's world position. Example: a parent at
                // (0,10,0) with identity rotation and unit scale, and a transformPos of (0,2,0),
                // give a worldPos of (0,12,0).
                par.worldRot.mult(transformRot, worldRot);
                par.worldScale.mult(transformScale, worldScale);

                par.worldRot.mult(transformPos, worldPos);
                worldPos.multLocal(par.transformScale);
                worldPos.addLocal(par.worldPos);

                doneParent.add(getID(bs));
                if (par.childs.indexOf(getID(bs)) == -1) par.childs.add(getID(bs));
            } else {
                par.updateWorldVectors(pfi, doneParent);
                doneParent.add(par.getID(bs));

                par.worldRot.mult(transformRot, worldRot);
                par.worldScale.mult(transformScale, worldScale);

                par.worldRot.mult(transformPos, worldPos);
                worldPos.multLocal(par.transformScale);
                worldPos.addLocal(par.worldPos);

                doneParent.add(getID(bs));
                if (par.childs.indexOf(getID(bs)) == -1) par.childs.add(getID(bs));
            }
        } else {
            // A root's world pose is simply its transform.
            worldRot.set(transformRot);
            worldPos.set(transformPos);
            worldScale.set(transformScale);

            doneParent.add(getID(bs));
        }
        // The bind inverse is captured only on the first pass, from the world pose just computed.
        if (worldBindInversePos == null) {
            setBindingPose();
        }
    }

    /**
     * Builds the skinning matrix as the world pose times the bind inverse, so setBindingPose must
     * have run. Example: bind worldPos (0,5,0) with no rotation, now at (0,6,0).
     * worldBindInversePos is (0,-5,0), so newPos is (0,1,0) and bound vertices move up by 1.
     */
    public void getOffsetTransform(Matrix4f outTransform, ArrayList<Bone> bs) {
        Quaternion tmp1 = new Quaternion(0, 0, 0, 1);
        Vector3f tmp2 = new Vector3f(0, 0, 0);
        Vector3f tmp3 = new Vector3f(0, 0, 0);
        Vector3f newScale = worldScale.mult(worldBindInverseScale, tmp3);
        Quaternion newRot = worldRot.mult(worldBindInverseRot, tmp1);
        Vector3f newPos = worldPos.add(newRot.mult(newScale.mult(worldBindInversePos, tmp2), tmp2), tmp2);
        // With physics on, bones marked 1 or 2 take rotation and position from physRot and
        // physPos. If physRot is not set yet, the method returns early and outTransform keeps its
        // previous contents.
        if (Config.phys) {
            if (isPhys == 1) {
                if (physRot == null) return;
                newRot = physRot.mult(worldBindInverseRot, tmp1);
                newPos = physPos.add(newRot.mult(newScale.mult(worldBindInversePos, tmp2), tmp2), tmp2);
            } else if (isPhys == 2) {
                if (physRot == null) return;
                newRot = physRot.mult(worldBindInverseRot, tmp1);
                newPos = physPos.add(newRot.mult(newScale.mult(worldBindInversePos, tmp2), tmp2), tmp2);
            }
        }
        outTransform.loadIdentity();
        outTransform.setTransform(newPos, newScale, newRot.toRotationMatrix(new Matrix3f()));
    }

    /**
     * Freezes the current transform as the local pose and stores the inverse of the current world
     * pose. The inverse position is only negated, not rotated; getOffsetTransform rotates it by
     * newRot when applying it. The scale inverse is reset to one, so worldScale alone sets the
     * final scale.
     */
    public void setBindingPose() {
        localPos.set(transformPos);
        localRot.set(transformRot);
        localScale.set(transformScale);

        // Allocated once, then overwritten in place on later calls.
        if (worldBindInversePos == null) {
            worldBindInversePos = new Vector3f();
            worldBindInverseRot = new Quaternion();
            worldBindInverseScale = new Vector3f();
        }

        worldBindInversePos.set(worldPos);
        worldBindInversePos.negateLocal();

        worldBindInverseRot.set(worldRot);
        worldBindInverseRot.inverseLocal();

        worldBindInverseScale.set(Vector3f.UNIT_XYZ);
    }

    /**
     * Linear search by name that returns the first matching index. It returns 0 when no bone has
     * this name, the same result as for the first bone.
     */
    public int getID(ArrayList<Bone> bs) {
        int id = 0;
        for (int i = 0; i < bs.size(); i++) {
            if (bs.get(i).name.equals(name)) {
                id = i;
                break;
            }
        }
        return (id);
    }

    /**
     * Returns the bone at index parent, or null when the index is outside the list or that slot is
     * null.
     */
    public Bone getParent(ArrayList<Bone> bs) {
        Bone parent = null;
        for (int i = 0; i < bs.size(); i++) {
            if (this.parent == i) if (bs.get(i) != null) {
                parent = bs.get(i);
                break;
            }
        }
        return (parent);
    }
}
