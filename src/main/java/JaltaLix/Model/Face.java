/*
 * Holds a facial morph: the vertices it moves, one offset per vertex, and the per-frame weights
 * that FrameStackHelper.initFace builds.
 */
package JaltaLix.Model;

import com.jme3.math.Vector3f;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Face {
    public String name;					// 表情の名前
    public int type;					// 表情の種類

    public ArrayList<Vertex> vs;		// 参照する頂点
    public ArrayList<Vector3f> max;	// 増分量
    /**
     * One weight per frame index, replaced by initFace.
     */
    public ArrayList<Float> keyFrame;

    public long nowFrame = -1L;

    /**
     * @param name 名前
     * @param type 種類
     */
    public Face(String name, int type, ArrayList<Vertex> vs, ArrayList<Vector3f> max) {
        this.name = name;
        this.type = type;

        this.vs = vs;
        this.max = max;
    }

    // その頂点を参照しているか
    public Vector3f hasVertex(Vertex v) {
        int index = -1;
        if (index != -1) return (max.get(index));

        return (null);
    }
}
