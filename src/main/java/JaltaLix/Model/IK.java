package JaltaLix.Model;

import JaltaLix.IO.PMD.PmdFileInfo;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.ArrayList;

/**
 * IKボーン: turns the link bones (childs, from the end upward) so that the end bone reaches the
 * IK bone (root), by cyclic coordinate descent.
 */
public class IK {
    public Bone root;				// IKボーン(目標位置)
    public Bone end;				// 到達させるボーン
    public int loop;				// 繰り返し回数
    public float limitRadius;		// 一回の回転の上限(ラジアン)
    public ArrayList<Bone> childs;	// 回転させるボーン

    public IK(Bone root, Bone end, int loop, float limitRadius, ArrayList<Bone> childs) {
        this.root = root;
        this.end = end;
        this.loop = loop;
        this.limitRadius = limitRadius;
        this.childs = childs;
    }

    public void IKgo(PmdFileInfo pfi) {
        for (int i = 0; i < loop; i++) {
            for (Bone link : childs) {
                Vector3f toEnd = end.worldPos.subtract(link.worldPos).normalizeLocal();
                Vector3f toTarget = root.worldPos.subtract(link.worldPos).normalizeLocal();
                // Clamped because rounding can push the dot past ±1, where acos gives NaN.
                float angle = FastMath.acos(FastMath.clamp(toEnd.dot(toTarget), -1f, 1f));
                Vector3f axis = toEnd.cross(toTarget);
                // When end and target are already aligned or directly opposite, the axis is
                // undefined, so the link is skipped.
                if (angle < 1e-5f || axis.lengthSquared() < 1e-10f) continue;
                // the turn about the world axis, taken into the link's own frame
                Vector3f localAxis = link.worldRot.inverse().mult(axis.normalizeLocal());
                // Each turn is capped. Example: an angle of 0.8 with limitRadius 0.5 turns 0.5,
                // leaving the rest to later loops.
                link.transformRot.multLocal(new Quaternion().fromAngleNormalAxis(Math.min(angle, limitRadius), localAxis));
                // Updated at once, so the next link sees the moved end.
                updateChain(pfi, link);
            }
        }
    }

    /**
     * Recomputes the world vectors from the link down to the end bone, each from its parent.
     */
    private void updateChain(PmdFileInfo pfi, Bone link) {
        ArrayList<Bone> path = new ArrayList<Bone>();
        // Parents come first, so each bone is updated after the one above it; if link is not above
        // end, the walk runs to the top.
        for (Bone b = end; b != null && b != link; b = b.getParent(pfi.Bones)) path.add(0, b);
        path.add(0, link);
        for (Bone b : path) {
            ArrayList<Integer> done = new ArrayList<Integer>();
            done.add(b.parent);
            b.updateWorldVectors(pfi, done);
        }
    }
}
