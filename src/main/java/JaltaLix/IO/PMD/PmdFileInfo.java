/*
 * Holds a PMD model's parsed data (geometry, bones, IK chains, morphs, joints, rigid bodies) and
 * packs parts of it into float RGBA textures. genVT lays the first geometry's triangle vertices
 * into a vertex texture that is built only once, while genTMT writes every bone's offset matrix
 * into a texture one texel wide per bone, rewriting it on each call and reallocating only when the
 * bone count grows. CreateVT and CreateTMT run these and return the texture IDs; clearTextures
 * deletes both and resets the IDs to -1 so the next create call rebuilds them. The IK lookups
 * match bones by name.
 */
package JaltaLix.IO.PMD;

import JaltaLix.GLSL.ShaderProgram;
import JaltaLix.JNI.CS_Bullet;
import JaltaLix.Model.Bone;
import JaltaLix.Model.Constraint;
import JaltaLix.Model.Face;
import JaltaLix.Model.Geometry;
import JaltaLix.Model.IK;
import JaltaLix.Model.Joint;
import JaltaLix.Model.Material;
import JaltaLix.Model.RigidBody;
import JaltaLix.Model.TriangleFace;
import JaltaLix.Model.Vertex;
import com.jme3.math.Matrix4f;
import com.jme3.math.Quaternion;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import unnamed.bma;
import unnamed.of;

public class PmdFileInfo
{
	/**
	 * pmdファイル名
	 */
	public String name;
	/**
	 * ファイルパス
	 */
	public String path;
	/**
	 * 読み出された点と材質群
	 */
	public ArrayList<Geometry> Geometrys=new ArrayList<>();
	/**
	 * 読み出された剛体/剛体つなぎ情報などのジョイント
	 */
	public ArrayList<Joint> Joints=new ArrayList<>();
	/**
	 * 読み出されたボーン
	 */
	public ArrayList<Bone> Bones=new ArrayList<>();
	/**
	 * 読み出されたIK
	 */
	public ArrayList<IK> IKs=new ArrayList<>();
	/**
	 * 読み出されたモーフ
	 */
	public ArrayList<Face> Faces=new ArrayList<>();
	/**
	 * 拘束データ
	 */
	public ArrayList<Constraint> constraints;
	/**
	 * Bullet用の剛体群
	 */
	public ArrayList<RigidBody> rigidbodies;
	/**
	 * ボーンリスト内で指定されたボーン
	 */
	public Bone Item,Head,Camera,Back;
	/**
	 * Bulletとインターフェースとなる
	 */
	public CS_Bullet phys;
	public of elb;
	/**
	 * 最大IKボーンチェーン
	 */
	public int maxK=0;
	//テクスチャの保存部分
	//バーテックステクスチャ部分(VT)
	private int VTid=-1;
	//バーテックステクスチャのサイズ
	private int VTwidth,VTheight;
	//ボーンマトリクステクスチャ部分
	private int TMTid=-1;
	//ボーンテクスチャ幅と最大ボーン数
	private int TMTwidth=-1,maxBoneSize=-1;
	//ヘッドボーンと目の角度許容範囲
	public int headMaxPitch=75,headMinPitch=-25;
	public int headMaxYaw=0,headMinYaw=0;
	public int eyeMaxPitch=0,eyeMinPitch=0;
	public int eyeMaxYaw=0,eyeMinYaw=0;
	/**
	 * Starts as the identity rotation (x, y, z = 0, w = 1).
	 */
	public Quaternion headRot=new Quaternion(0,0,0,1);
	public Quaternion eyeRot=new Quaternion(0,0,0,1);
	
	/**
	 * 頂点テクスチャの幅を取得する
	 * @return float テクスチャ幅
	 */
	public float getVTwidth(){return this.VTwidth;}
	/**
	 * 頂点テクスチャの高さを取得する
	 * @return float テクスチャ高さ
	 */
	public float getVTheight(){return this.VTheight;}
	/**
	 * ボーンマトリクステクスチャの幅を取得する
	 * @return int テクスチャ幅
	 */
	public int getTMTwidth(){return this.TMTwidth;}
	/**
	 * 頂点テクスチャのOpenGL内IDを取得する
	 * @return int 頂点テクスチャのID
	 */
	public int getVTid(){return this.VTid;}
	/**
	 * ボーンマトリクステクスチャのOpenGL内IDを取得する
	 * @return	int	ボーンマトリクステクスチャのID
	 */
	public int getTMTid(){return this.TMTid;}
	/**
	 * ボーンマトリクステクスチャを生成してIDを返す
	 * @return int ボーンマトリクステクスチャのID
	 */
	public int CreateTMT()
	{
		// genTMT refreshes the matrix data on every call, so this always returns an up-to-date
		// texture ID.
		genTMT();
		return this.TMTid;
	}
	/**
	 * 頂点テクスチャを生成してIDを返す
	 * @return int 頂点テクスチャのID
	 */
	public int CreateVT()
	{
		// genVT does nothing once a vertex texture exists, so repeated calls return the same ID
		// until clearTextures runs.
		genVT();
		return this.VTid;
	}
	/**
	 * テクスチャを破棄し、IDを-1に戻す
	 */
	public void clearTextures()
	{
		
		bma.a(bma.a + ShaderProgram.VERTEX_TEXTURE_OBJECT);
		if (this.VTid != -1)
		{
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
			GL11.glDeleteTextures(this.VTid);
			this.VTid = -1;
		}
		bma.a(bma.a + ShaderProgram.BONE_TEXTURE_OBJECT);
		if (this.TMTid != -1)
		{
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
			GL11.glDeleteTextures(this.TMTid);
			this.TMTid = -1;
			// Resetting the width makes the next genTMT take its allocation branch instead of
			// calling glTexSubImage2D on a deleted texture.
			this.TMTwidth = -1;
		}
		bma.a(bma.a);
	}
	/**
	 * テクスチャTMT(Bone matrix Texture)を作成します。
	 */
	private void genTMT()
	{
		int maxBone = this.Bones.size();

		// One heap buffer per texture row, each holding 4 floats per bone.
		FloatBuffer Matrix0 = FloatBuffer.allocate(maxBone * 4);
		FloatBuffer Matrix1 = FloatBuffer.allocate(maxBone * 4);
		FloatBuffer Matrix2 = FloatBuffer.allocate(maxBone * 4);
		FloatBuffer Matrix3 = FloatBuffer.allocate(maxBone * 4);
		// Bones × 4 rows × 4 floats × 4 bytes, so 10 bones need 640 bytes; LWJGL returns a direct
		// buffer in native byte order, as GL upload requires.
		ByteBuffer tempBuffer = BufferUtils.createByteBuffer(maxBone * 4 * 4 * 4);

		this.maxBoneSize = maxBone;
		//ボーンマトリクステクスチャの展開
		Matrix0.rewind();
		Matrix1.rewind();
		Matrix2.rewind();
		Matrix3.rewind();

		Matrix4f boneTr = new Matrix4f();
		for (Bone bone : this.Bones)
		{

			// The single boneTr is reused for every bone, and getOffsetTransform fills it from the
			// bone list.
			bone.getOffsetTransform(boneTr,this.Bones);
			// Matrix0 collects column 0 of every bone (m00, m10, m20, m30), Matrix1 collects
			// column 1 and so on, so texel x of a row belongs to bone x.
			Matrix0.put(boneTr.m00).put(boneTr.m10).put(boneTr.m20).put(boneTr.m30);
			Matrix1.put(boneTr.m01).put(boneTr.m11).put(boneTr.m21).put(boneTr.m31);
			Matrix2.put(boneTr.m02).put(boneTr.m12).put(boneTr.m22).put(boneTr.m32);
			Matrix3.put(boneTr.m03).put(boneTr.m13).put(boneTr.m23).put(boneTr.m33);
		}

		FloatBuffer floatBuffer = tempBuffer.asFloatBuffer();
		Matrix0.rewind();
		Matrix1.rewind();
		Matrix2.rewind();
		Matrix3.rewind();
		// Rows are stored in reverse: texture row 0 receives column 3 and row 3 receives column 0.
		floatBuffer.put(Matrix3);
		floatBuffer.put(Matrix2);
		floatBuffer.put(Matrix1);
		floatBuffer.put(Matrix0);

		floatBuffer.rewind();

		Matrix0.clear();
		Matrix1.clear();
		Matrix2.clear();
		Matrix3.clear();

		bma.a(bma.a + ShaderProgram.BONE_TEXTURE_OBJECT);

		// TMTwidth starts at -1, so the first call allocates. Later calls reallocate only when the
		// bone count exceeds the current width; otherwise they overwrite the first maxBone texels
		// in place, for example 50 bones into a texture 60 wide.
		if (this.TMTwidth < maxBone)
		{

			if (this.TMTid != -1)
			{
				GL11.glDeleteTextures(this.TMTid);
			}

			this.TMTid = GL11.glGenTextures();
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.TMTid);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);

			// A float RGBA texture of maxBone by 4 texels, nearest filtering and clamped edges.
			// The width is the bone count, not the texture size limit.
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA32F, maxBone, 4, 0, GL11.GL_RGBA, GL11.GL_FLOAT, tempBuffer);

			this.TMTwidth = maxBone;
		}
		else
		{
			GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, maxBone, 4, GL11.GL_RGBA, GL11.GL_FLOAT, tempBuffer);
		}

		bma.a(bma.a);

		tempBuffer.clear();

		Matrix0 = null;
		Matrix1 = null;
		Matrix2 = null;
		Matrix3 = null;

		tempBuffer = null;
	}
	/**
	 * テクスチャVT(VertexTexture)を作成します。
	 */
	private void genVT()
	{
		int maxTextureWidth = ShaderProgram.maxTextureWidth;
		bma.a(bma.a + ShaderProgram.VERTEX_TEXTURE_OBJECT);
		// Builds the texture only while none exists, so a changed mesh needs clearTextures first.
		if(VTid == -1)
		{
			// One texel column per triangle corner, so 1000 faces give 3000 columns.
			int width = this.Geometrys.get(0).Faces.size() * 3;
			// Each band of 4 rows holds up to maxTextureWidth vertices: 3000 vertices with a limit
			// of 2048 give (3000/2048+1)*4 = 8 rows, and the width is clamped to 2048. An exact
			// multiple of the limit still adds one empty band.
			int height = (width / maxTextureWidth + 1) * 4;
			width = width > maxTextureWidth ? maxTextureWidth : width;

			// Floats per row, four per RGBA texel.
			int maxX = width * 4;
			float[][] tempFloats = new float[height][maxX];
			ArrayList<Material> ms = this.Geometrys.get(0).Materials;
			// p is the index of the current material's first face; pX and pY are the float column
			// and band start where the next vertex is written.
			int p = 0;
			int pX = 0;
			int pY = 0;
			for (int i = 0; i < ms.size(); i++)
			{

				Material m = ms.get(i);

				// Each material owns indices/3 consecutive faces, in list order.
				for (int j = p; j < p + m.indices / 3; j++)
				{
					TriangleFace f = this.Geometrys.get(0).Faces.get(j);
					// Hidden faces are skipped without advancing pX, so later vertices shift left
					// and the unused slots at the end stay zero.
					if (!f.hide)
					{
						for (Vertex vertex : f.vertices)
						{
							// Row pY+0 holds the position and face-vertex flag, pY+1 the normal
							// and bw, pY+2 the UV and b0/b1, and pY+3 the material's diffuse
							// color.
							tempFloats[(pY + 0)][(pX + 0)] = vertex.x;
							tempFloats[(pY + 0)][(pX + 1)] = vertex.y;
							tempFloats[(pY + 0)][(pX + 2)] = vertex.z;
							tempFloats[(pY + 0)][(pX + 3)] = (vertex.isFaceV ? 1.0F : 0.0F);

							tempFloats[(pY + 1)][(pX + 0)] = vertex.nx;
							tempFloats[(pY + 1)][(pX + 1)] = vertex.ny;
							tempFloats[(pY + 1)][(pX + 2)] = vertex.nz;
							tempFloats[(pY + 1)][(pX + 3)] = vertex.bw;

							tempFloats[(pY + 2)][(pX + 0)] = vertex.U;
							tempFloats[(pY + 2)][(pX + 1)] = vertex.V;
							tempFloats[(pY + 2)][(pX + 2)] = vertex.b0;
							tempFloats[(pY + 2)][(pX + 3)] = vertex.b1;

							tempFloats[(pY + 3)][(pX + 0)] = m.dR;
							tempFloats[(pY + 3)][(pX + 1)] = m.dG;
							tempFloats[(pY + 3)][(pX + 2)] = m.dB;
							tempFloats[(pY + 3)][(pX + 3)] = m.dA;

							pX += 4;

							// When a row fills, writing moves to the start of the next band of 4
							// rows.
							if (pX < maxX) continue;
							pX = 0;
							pY += 4;
						}
					}
				}
				p += m.indices / 3;
			}

			// maxX × height floats at 4 bytes each, matching the width × height RGBA texels passed
			// to glTexImage2D.
			ByteBuffer tempBuffer = BufferUtils.createByteBuffer(maxX * height * 4);
			FloatBuffer tempBuffer2 = tempBuffer.asFloatBuffer();

			for (int i = 0; i < height; i++)
			{
				tempBuffer2.put(tempFloats[i]);
			}
			// Writes through the float view leave tempBuffer's own position alone; the rewind
			// guarantees GL reads from the start.
			tempBuffer.rewind();

			int VertexTextureId = GL11.glGenTextures();
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, VertexTextureId);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);

			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA32F, width, height, 0, GL11.GL_RGBA, GL11.GL_FLOAT, tempBuffer);

			tempBuffer.clear();

			this.VTid = VertexTextureId;
			this.VTwidth = width;
			this.VTheight = height;
		}
		bma.a(bma.a);
	}
	/**
	 * ボーンを渡すとIKのリストにあればIKを，なければNullを返す
	 * @param b
	 * @return
	 */
	public IK getIKlist(Bone b){
		// Compares by name rather than identity and returns the first IK in list order whose child
		// list contains the bone.
		for(int i=0;i<this.IKs.size();i++){
			for(int j=0;j<this.IKs.get(i).childs.size();j++){
				if(this.IKs.get(i).childs.get(j).name.equals(b.name)){
					return this.IKs.get(i);
				}
			}
		}
		return null;
	}
	/**
	 * IKエンドboneならtrueを返す
	 * @param b
	 * @return
	 */
	public boolean isIKend(Bone b){
		for(int i=0;i<this.IKs.size();i++){
			for(int j=0;j<this.IKs.get(i).childs.size();j++){
				if(this.IKs.get(i).end.name.equals(b.name)){
					return true;
				}
			}
		}
		return false;
	}
	public boolean isIK(Bone b){
		for(int i=0;i<this.IKs.size();i++){
			for(int j=0;j<this.IKs.get(i).childs.size();j++){
				if(this.IKs.get(i).childs.get(j).name.equals(b.name)){
					return true;
				}
				// Unlike getIKlist, this also matches the IK's root bone.
				if(this.IKs.get(i).root.name.equals(b.name)){
					return true;
				}
			}
		}
		return false;
	}
}
