/*
 * Computes one skinned vertex. It adds the active morph offsets to the source position, then
 * transforms the result by one bone or a weighted blend of two, writing only into resV. Morph
 * strengths come from each Face's nowFrame, which the VMD frame task sets, and bone matrices come
 * from getOffsetTransform over the shared bone list.
 */
package JaltaLix.Animation;

import JaltaLix.Model.Bone;
import JaltaLix.Model.Face;
import JaltaLix.Model.Vertex;
import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

import java.util.ArrayList;

public class VmdHelper {
	ArrayList<Bone> bs = new ArrayList<Bone>();
	ArrayList<Face> fs = new ArrayList<Face>();

	public VmdHelper(ArrayList<Bone> j, ArrayList<Face> f) {
		bs = j;
		fs = f;
	}

	private class BoneLink {
	}

	public void UpdateVertex(Vertex souV, Vertex resV) {
		float vtx = souV.x;
		float vty = souV.y;
		float vtz = souV.z;

		// resV.Faces and resV.Maxs are parallel, and entry i names a morph and its full offset.
		// The offset is scaled by that morph's key value, so offset (0, 1, 0) at value 0.5 adds
		// 0.5 to y. A nowFrame of -1, a missing key or a null key adds nothing.
		if (resV.isFaceV) {
			ArrayList<Integer> vfs = resV.Faces;
			ArrayList<Vector3f> vms = resV.Maxs;
			for (int i = 0; i < vfs.size(); i++) {
				Face f = fs.get(vfs.get(i));
				// Copied so that multLocal leaves the stored offset unchanged.
				Vector3f max = new Vector3f(vms.get(i));

				if (max == null)
					continue;

				if (f.nowFrame == -1L|| f.keyFrame.size() <= f.nowFrame || f.keyFrame.get((int) f.nowFrame) == null)
					continue;
				float s = f.keyFrame.get((int) f.nowFrame);

				max.multLocal(s);
				vtx += max.x;
				vty += max.y;
				vtz += max.z;
			}
		}


		// Exact comparison: only a weight of exactly 1.0f uses b0 alone.
		if (souV.bw == 1.0f) {

			Bone fb = bs.get(resV.b0);
			if (fb != null) {

				float rx = 0.0f;
				float ry = 0.0f;
				float rz = 0.0f;

				float weight = 1.0f;

				Matrix4f mat = new Matrix4f();
				fb.getOffsetTransform(mat, bs);

				// position
				rx = (mat.m00 * vtx + mat.m01 * vty + mat.m02 * vtz + mat.m03)
						* weight;
				ry = (mat.m10 * vtx + mat.m11 * vty + mat.m12 * vtz + mat.m13)
						* weight;
				rz = (mat.m20 * vtx + mat.m21 * vty + mat.m22 * vtz + mat.m23)
						* weight;

				resV.x = rx;
				resV.y = ry;
				resV.z = rz;

			}

		} else {

			float rx = 0.0f;
			float ry = 0.0f;
			float rz = 0.0f;
			float rrtx = 0.0f;
			float rrty = 0.0f;
			float rrtz = 0.0f;
			// blend the two bone transforms by their weights
			for (int i = 0; i < 2; i++) {
				Bone fb = null;
				if (i == 0) {
					fb = bs.get(resV.b0);
				} else {
					fb = bs.get(resV.b1);
				}
				float weight = 0f;
				if (i == 0) {
					weight = souV.bw;
				} else {
					weight = souV.bw1;
				}

				rx = 0.0f;
				ry = 0.0f;
				rz = 0.0f;
				Matrix4f mat = new Matrix4f();
				fb.getOffsetTransform(mat, bs);

				rx += (mat.m00 * vtx + mat.m01 * vty + mat.m02 * vtz + mat.m03) * weight;
				ry += (mat.m10 * vtx + mat.m11 * vty + mat.m12 * vtz + mat.m13) * weight;
				rz += (mat.m20 * vtx + mat.m21 * vty + mat.m22 * vtz + mat.m23) * weight;

				// The first pass keeps its share in rrtx, rrty and rrtz, and the second adds it,
				// so after both passes rx, ry and rz hold the sum.
				if (i == 0) {
					rrtx = rx;
					rrty = ry;
					rrtz = rz;
				} else {
					rx += rrtx;
					ry += rrty;
					rz += rrtz;
				}

			}
			resV.x = rx;
			resV.y = ry;
			resV.z = rz;

		}

	}

	

}
