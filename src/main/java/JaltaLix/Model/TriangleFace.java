/*
 * A triangle with vertex indexes, positions and texture coordinates, drawn in two ways.
 * addFaceForRender sends each vertex to a tessellator with its UV nudged toward the face's mean
 * UV, computing and caching the face normal first. drawQuickly instead sets shader vertex
 * attributes: a summed morph offset plus a position counter held in baseXY, which it changes in
 * place so successive faces continue the count.
 */
package JaltaLix.Model;

import JaltaLix.GLSL.ShaderProgram;
import JaltaLix.IO.PMD.PmdFileInfo;
import com.jme3.math.Vector3f;

import java.util.ArrayList;

import org.lwjgl.opengl.GL20;

import unnamed.atc;
import unnamed.bfq;

public class TriangleFace {

	/**
	 * The face normal. It is calculated based on the vertex positions.
	 */
	public Vertex faceNormal;

	/**
	 * The texture coordinates.
	 */
	public ArrayList<TextureCoordinate> textureCoordinates;

	/**
	 * The vertex index.
	 */
	public ArrayList<Integer> index;

	/**
	 * The vertex normals.
	 */
	public ArrayList<Vertex> vertexNormals;

	/**
	 * The vertex positions.
	 */
	public ArrayList<Vertex> vertices;

	/**
	 * The identity of the face.
	 */
	public int ID = -1;

	/**
	 * Whether this face is marked as hidden.
	 */
	public boolean hide = false;


	/**
	 * Needs at least three vertices; edges run from vertex 0, so the winding order sets the
	 * normal's side, e.g. (0,0,0),(1,0,0),(0,1,0) gives (0,0,1).
	 */
	public Vertex calculateFaceNormal() {
		final atc v1 = atc.a(this.vertices.get(1).x
				- this.vertices.get(0).x, this.vertices.get(1).y
				- this.vertices.get(0).y, this.vertices.get(1).z
				- this.vertices.get(0).z);
		final atc v2 = atc.a(this.vertices.get(2).x
				- this.vertices.get(0).x, this.vertices.get(2).y
				- this.vertices.get(0).y, this.vertices.get(2).z
				- this.vertices.get(0).z);

		atc normalVector = v1.c(v2); // cross product
		normalVector = normalVector.a(); // normalize

		return new Vertex((float) normalVector.c, (float) normalVector.d,
				(float) normalVector.e);
	}

	public void drawQuickly(final PmdFileInfo pfi,final atc baseXY) {
		this.drawQuickly(pfi,0.0005F, baseXY);
	}

	public void drawQuickly(final PmdFileInfo pfi,final float textureOffset, final atc baseXY) {
		final ShaderProgram sp = ShaderProgram.instance;

		// Attributes are only sent when texture coordinates exist, so faces without them leave
		// baseXY unchanged.
		for (int i = 0; i < this.vertices.size(); i++)
		{
			if (this.textureCoordinates != null && this.textureCoordinates.size() > 0)
			{
				float vtx=0.0f,vty=0.0f,vtz=0.0f;
				if(vertices.get(i).isFaceV)
				{
					// Sum the morph offsets of every face that moves this vertex
					ArrayList<Integer> vfs=vertices.get(i).Faces;
					ArrayList<Vector3f> vms=vertices.get(i).Maxs;
					for(int j=0;j<vfs.size();j++)
					{
						Face f=pfi.Faces.get(vfs.get(j));
						// Copies the offset so multLocal does not alter the vector shared through
						// Maxs.
						Vector3f max=new Vector3f(vms.get(j));
						// Faces with nowFrame -1, out of range or a null weight add nothing.
						if(max!=null&&f.nowFrame!=-1&&f.keyFrame.size()>f.nowFrame&&f.keyFrame.get((int)f.nowFrame)!=null)
						{
							float s=f.keyFrame.get((int)f.nowFrame);
							max.multLocal(s);
							vtx+=max.x;
							vty+=max.y;
							vtz+=max.z;
						}
					}

				}
				// Sent for every vertex, zero for those no morph moves.
				GL20.glVertexAttrib3f(sp.faceVector, vtx, vty, vtz);
				GL20.glVertexAttrib1f(sp.vertexIdY, (float) baseXY.d);  //PixelPos in Faces
				GL20.glVertexAttrib1f(sp.vertexIdX, (float) baseXY.c);
				// Advances one slot per vertex; once c reaches e it wraps to 0 and d grows by 4,
				// e.g. e=3 gives c 0,1,2 then the next row.
				baseXY.c+= 1;
				if ((baseXY.e-baseXY.c) < 0.1D)
				{
					baseXY.c = 0;
					baseXY.d += 4;
				}
			}

		}

	}

	public void addFaceForRender(final bfq tessellator,Vector3f viewTrans) {
	   this.addFaceForRender(tessellator,0.0005F, viewTrans);
	}

	public void addFaceForRender(final bfq tessellator,final float textureOffset,Vector3f viewTrans) {
		if (this.faceNormal == null) {
			this.faceNormal = this.calculateFaceNormal();
		}

		float averageU = 0;
		float averageV = 0;

		// Texture coordinates must line up with vertices by index; a shorter list throws when
		// indexed in the vertex loop.
		if (this.textureCoordinates != null && this.textureCoordinates.size() > 0) {
			for (int i = 0; i < this.textureCoordinates.size(); i++) {
				averageU += this.textureCoordinates.get(i).u;
				averageV += this.textureCoordinates.get(i).v;
			}

			averageU /= this.textureCoordinates.size();
			averageV /= this.textureCoordinates.size();
		}

		for (int i = 0; i < this.vertices.size(); i++) {
			{
				if (this.textureCoordinates != null && this.textureCoordinates.size() > 0) {
					/**
					 * Shift the texture coordinates slightly toward the face's average UV.
					 */
					float offsetU = textureOffset;
					float offsetV = textureOffset;

					// Coordinates above the mean get a negative offset, others positive; e.g. u
					// values 0,1,0 average 0.333, so 1 becomes 0.9995 and 0 becomes 0.0005.
					if (this.textureCoordinates.get(i).u > averageU) {
						offsetU = -offsetU;
					}

					if (this.textureCoordinates.get(i).v > averageV) {
						offsetV = -offsetV;
					}
					tessellator.a(this.vertices.get(i).x, this.vertices.get(i).y,
							this.vertices.get(i).z,
							this.textureCoordinates.get(i).u + offsetU,
							this.textureCoordinates.get(i).v + offsetV);
				} else {
					tessellator.a(this.vertices.get(i).x, this.vertices.get(i).y, this.vertices.get(i).z);
				}
			}
		}

	}
}
