/*
 * Mesh vertex with position, normal, UV, edge flag, bone fields and optional morph data: when
 * isFaceV is set, Faces holds indexes into PmdFileInfo.Faces and Maxs the matching offsets that
 * TriangleFace.drawQuickly sums per frame.
 */
package JaltaLix.Model;

import com.jme3.math.Vector3f;

import java.util.ArrayList;

import unnamed.bfq;

/**
 * 「頂点」
 */

public class Vertex {

	public float x;

	public float y;

	public float z;

	public float nx;

	public float ny;

	public float nz;

	public float U;

	public float V;

	public int b0;

	public int b1;

	public float bw;

	public float bw1;

	public boolean edgeFlag;

	public byte BoneID;

	public boolean isFaceV = false;
	public ArrayList<Integer> Faces;
	public ArrayList<Vector3f> Maxs;

	/**
	 * Leaves z at 0 and every other field at its default.
	 */
	public Vertex(final float X, final float Y) {
		this(X, Y, 0);

	}

	/**
	 * The lists are copied, but the Vector3f elements in Maxs are shared. BoneID is not copied.
	 */
	public Vertex(final Vertex v){
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
		this.nx = v.nx;
		this.ny = v.ny;
		this.nz = v.nz;
		this.U = v.U;
		this.V = v.V;
		this.b0 = v.b0;
		this.b1 = v.b1;
		this.bw = v.bw;
		this.bw1 = v.bw1;
		this.edgeFlag = v.edgeFlag;
		this.isFaceV = v.isFaceV;
		if(v.Faces!=null)this.Faces=new ArrayList<Integer>(v.Faces);
		if(v.Maxs!=null)this.Maxs=new ArrayList<Vector3f>(v.Maxs);
	}

	public Vertex(final float x, final float y, final float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vertex(final float x, final float y, final float z, final float nx, final float ny, final float nz,
			final float u, final float v, final int b0, final int b1, final float bw, final boolean edgeFlag) {
		this.x = x;
		this.y = y;
		this.z = z;

		this.nx = nx;
		this.ny = ny;
		this.nz = nz;

		this.U = u;
		this.V = v;

		this.b0 = b0;
		this.b1 = b1;

		// The argument is divided by 100 and bw1 takes the rest up to 1, e.g. 75 gives 0.75 and
		// 0.25.
		this.bw = bw / 100f;
		this.bw1 = 1 - this.bw;

		this.edgeFlag = edgeFlag;
	}

	/**
	 * Both U and V get the same positive shift, unlike the averaged shift in TriangleFace.
	 */
	public void addFaceForRender(final bfq tessellator, float textureOffset) {
		// The passed offset is ignored; a fixed offset is always used
		textureOffset = 0.005f;
		tessellator.b(this.nx, this.ny, this.nz);
		float offsetU = textureOffset;
		float offsetV = textureOffset;
		tessellator.a(this.x, this.y, this.z, this.U + offsetU, this.V + offsetV);
	}

	/**
	 * Only the position is carried over; normal, UV and bone data are dropped.
	 */
	public net.minecraftforge.client.model.obj.Vertex toForgeVertex() {
		return new net.minecraftforge.client.model.obj.Vertex(this.x,this.y,this.z);
	}
}
