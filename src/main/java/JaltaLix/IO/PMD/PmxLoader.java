/*
 * Reads a PMX model file from disk into a PmdFileInfo by walking its sections strictly in file
 * order: header, vertices, indices, textures, materials, bones with IK, morphs, display frames,
 * rigid bodies and joints. load() drives one pass over a little-endian stream, and every section
 * reader depends on state set by earlier ones, above all the text decoder and the per-kind index
 * readers chosen in loadHead. Arrays built along the way, such as vertexs, bones and textures, are
 * used to resolve indices in later sections. Only part of the data is kept (positions, normals,
 * one UV, two-bone weights, vertex morphs, some material, bone and physics values); the rest is
 * read and dropped to keep the stream aligned.
 */
package JaltaLix.IO.PMD;

import JaltaLix.IO.FormatException;
import JaltaLix.Model.Bone;
import JaltaLix.Model.Constraint;
import JaltaLix.Model.Face;
import JaltaLix.Model.Geometry;
import JaltaLix.Model.IK;
import JaltaLix.Model.Material;
import JaltaLix.Model.RigidBody;
import JaltaLix.Model.TextureCoordinate;
import JaltaLix.Model.TriangleFace;
import JaltaLix.Model.Vertex;

import com.google.common.io.ByteStreams;
import com.google.common.io.LittleEndianDataInputStream;
import com.jme3.math.Vector3f;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;

public class PmxLoader
{
	
	/**
	 * Bit masks tested against the 16-bit bone flag in loadBone; each set bit decides which
	 * optional fields follow in that bone's record, so a wrong mask misreads every later byte.
	 */
	public static final int BONEFLAG_TAILPOS_IS_BONE = 0x0001;
	public static final int BONEFLAG_CAN_ROTATE = 0x0002;
	public static final int BONEFLAG_CAN_TRANSLATE = 0x0004;
	public static final int BONEFLAG_IS_VISIBLE = 0x0008;
	public static final int BONEFLAG_CAN_MANIPULATE = 0x0010;
	public static final int BONEFLAG_IS_IK = 0x0020;
	public static final int BONEFLAG_IS_EXTERNAL_ROTATION = 0x0100;
	public static final int BONEFLAG_IS_EXTERNAL_TRANSLATION = 0x0200;
	public static final int BONEFLAG_HAS_FIXED_AXIS = 0x0400;
	public static final int BONEFLAG_HAS_LOCAL_COORDINATE = 0x0800;
	public static final int BONEFLAG_IS_AFTER_PHYSICS_DEFORM = 0x1000;
	public static final int BONEFLAG_IS_EXTERNAL_PARENT_DEFORM = 0x2000;

	/**
	 * Besides being the source, its byte length is the upper bound for every count and text length
	 * read from it.
	 */
	protected File file;
	/**
	 * Recreated at the start of each load() call and returned at the end.
	 */
	protected PmdFileInfo pmdFileInfo = null;

	/**
	 * 0 selects UTF-16LE and 1 UTF-8; loadHead rejects any other value.
	 */
	protected int text_encoding;
	/**
	 * Number of extra four-float UVs per vertex; loadVertex skips 16 bytes for each.
	 */
	protected int extended_uv;

	protected Vertex[] vertexs;
	/**
	 * Only alive during load(): loadIndex fills it and load() clears it once faceList holds the
	 * triangles.
	 */
	protected int[] indices;
	protected ArrayList<TriangleFace> faceList;
	protected String[] textures; // texture Id probably stands for index
									// array index.
	protected ArrayList<Material> materialList;
	protected Bone[] bones;
	protected Bone handL;
	protected Bone handR;
	/**
	 * Filled by loadBone with IK objects whose bones stay null until repairIk runs.
	 */
	protected IK[] iks;
	protected ArrayList<Face> morphList;

	/**
	 * Parallel to iks: entry k holds, as indices, the IK bone, target bone and link bones of
	 * iks[k]; repairIk consumes and then nulls all three.
	 */
	protected ArrayList<Integer> ikStarts;
	protected ArrayList<Integer> ikEnds;
	protected ArrayList<int[]> ikLinks;

	/**
	 * Created in loadHead and shared by every readText call, so no text can be read before the
	 * header.
	 */
	protected CharsetDecoder decoder;

	/**
	 * The readers hold no state, so one shared instance of each serves every loader.
	 */
	protected static final IntReader INT8READER = new Int8Reader();
	protected static final IntReader INT16READER = new Int16Reader();
	protected static final IntReader INT32READER = new Int32Reader();
	protected static final IntReader UINT8READER = new UInt8Reader();
	protected static final IntReader UINT16READER = new UInt16Reader();

	/**
	 * The header declares the byte width of each index kind; these hold the matching reader so
	 * each index read consumes exactly 1, 2 or 4 bytes.
	 */
	protected IntReader vertexReader;
	protected IntReader textureReader;
	protected IntReader materialReader;
	protected IntReader morphReader;
	protected IntReader rigidbodyReader;
	protected IntReader boneReader;

	/**
	 * Only records the path; existence and format are checked when load() runs.
	 */
	public PmxLoader(String filePath)
	{
		this.file = new File(filePath);
	}

	/**
	 * Checks that the file exists and ends in .pmx (case-insensitive) before opening it, then runs
	 * the section readers in file order; swapping any two would misread everything after them. Any
	 * FormatException or IOException ends the load, and the stream is closed either way.
	 */
	public PmdFileInfo load() throws FileNotFoundException, FormatException, IOException
	{
		if (!file.exists())
		{
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		if (!file.getName().toLowerCase().endsWith(".pmx"))
		{
			throw new FormatException("Wrong format, not a .pmx file.");
		}
		pmdFileInfo = new PmdFileInfo();
		BufferedInputStream bis = null;
		LittleEndianDataInputStream dis = null;
		String name = this.file.getName();
		try
		{
			bis = new BufferedInputStream(new FileInputStream(this.file));
			dis = new LittleEndianDataInputStream(bis);

			loadAndCheckFormat(name, dis);
			loadHead(name, dis);
			loadVertex(name, dis);
			loadIndex(name, dis);
			this.indices = null;
			loadTexture(name, dis);
			loadMaterial(name, dis);
			// The geometry is built once vertices, triangles and materials are all complete.
			pmdFileInfo.Geometrys.add(new Geometry(name, null, vertexs, faceList, materialList));
			loadBone(name, dis);
			// Must follow loadBone, because IK target and link indices may point to bones that
			// come later in the list.
			repairIk();
			loadMorph(name, dis);
			// Bones, IKs and morphs are published only after repairIk has filled every IK's bones.
			pmdFileInfo.Bones.addAll(Arrays.asList(bones));
			pmdFileInfo.IKs.addAll(Arrays.asList(iks));
			pmdFileInfo.Faces.addAll(morphList);
			skipDisplayFrames(name, dis);
			loadRigidBody(name, dis);
			loadJoint(name, dis);
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			// A failure while closing is only printed, so it never replaces an exception already
			// thrown from the try block.
			try
			{
				if (dis != null)
				{
					dis.close();
				}
				if (bis != null)
				{
					bis.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return pmdFileInfo;
	}

	/**
	 * The && chain stops at the first mismatching byte, so a bad file may have consumed fewer than
	 * four bytes when the exception is thrown.
	 */
	protected void loadAndCheckFormat(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		// Check if it is PMX.
		if (in.readByte() == 0x50 && in.readByte() == 0x4d && in.readByte() == 0x58 && in.readByte() == 0x20)
		{
			return;
		}
		throw new FormatException("Failed to load pmx model:" + resourceName + ". Because of the wrong format.");
	}

	protected void loadHead(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		// Now we are at the 5th byte
		float modelVersion = in.readFloat();
		// Version check
		if (Math.abs(modelVersion - 2.0F) > 0.01F)
		{
			// Warning, maybe not work properly, continue.
		}
		// Check if the flag is valid.
		int flags = in.readUnsignedByte();
		// The flag byte is the count of header bytes that follow; exactly eight are expected,
		// matching the eight unsigned bytes read next (encoding, extra UV count and six index
		// widths).
		if (flags != 8/* 0x08 */)
		{
			throw new FormatException("Failed to load pmx model:" + resourceName
					+ ". Because of the wrong flags.");
		}

		this.text_encoding = in.readUnsignedByte();
		this.extended_uv = in.readUnsignedByte();
		// Vertex indices get the unsigned readers for widths 1 and 2; every other index kind is
		// signed so that -1 can mean none.
		this.vertexReader = getVertexReader(in.readUnsignedByte());
		this.textureReader = getIntReader(in.readUnsignedByte());
		this.materialReader = getIntReader(in.readUnsignedByte());
		this.boneReader = getIntReader(in.readUnsignedByte());
		this.morphReader = getIntReader(in.readUnsignedByte());
		this.rigidbodyReader = getIntReader(in.readUnsignedByte());
		switch (this.text_encoding)
		{
		case 0:// Unicode
			this.decoder = Charset.forName("utf-16le").newDecoder();
			break;
		case 1:// UTF8
			this.decoder = Charset.forName("UTF8").newDecoder();
			break;
		default:
			throw new FormatException("Failed to load pmx model:" + resourceName
					+ ". Because of the wrong endcoding.");
		}
		// Ignore un-decode-ale character
		this.decoder.onUnmappableCharacter(CodingErrorAction.IGNORE);
		this.decoder.onMalformedInput(CodingErrorAction.IGNORE);
		if (this.extended_uv > 0)
		{
			// Additional UVs are skipped in loadVertex.
		}

		// The four header strings are read only to move the stream past them; their values are not
		// kept.
		readText(in, this.decoder);
		readText(in, this.decoder);
		readText(in, this.decoder);
		readText(in, this.decoder);
	}

	/**
	 * Loads all vertexs with their position, normal, texture coordinate and
	 * bone weights.
	 * 
	 * @param resourceName
	 * @param in
	 * @throws IOException
	 */
	protected void loadVertex(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		long count = in.readInt();
		// A count larger than the file's byte length cannot fit in the file, so it is rejected
		// before the array is allocated; the other sections use the same bound.
		if (count < 0 || count > Integer.MAX_VALUE || count > this.file.length())
		{
			throw new FormatException("Failed to load pmx model:" + resourceName
					+ ". Because of too many vertexs (>2^31-1).");
		}
		int vertexCount = (int) count;
		this.vertexs = new Vertex[vertexCount];
		for (int i = 0; i < vertexCount; i++)
		{
			float vertexPosX = in.readFloat();
			float vertexPosY = in.readFloat();
			// The z of position and normal is negated, mirroring the model along z; rigid bodies
			// and joints apply the same flip.
			float vertexPosZ = -(in.readFloat());
			float vertexNormalX = in.readFloat();
			float vertexNormalY = in.readFloat();
			float vertexNormalZ = -(in.readFloat());
			float vertexTextureU = in.readFloat();
			float vertexTextureV = in.readFloat();
			// Additional UVs, four floats each, are not used.
			ByteStreams.skipFully(in, 16 * this.extended_uv);
			// readByte is signed, so a byte such as 0xFF becomes -1 and falls to the default
			// branch.
			int type = in.readByte();
			int bone0, bone1;
			float weight;
			switch (type)
			{
			case 0: // BDEF1
				bone0 = this.boneReader.readInt(in);
				// BDEF1 gives the whole weight to bone0; bone1 is set to 0 only to fill the slot.
				bone1 = 0;
				weight = 1;
				break;
			case 1: // BDEF2
				bone0 = this.boneReader.readInt(in);
				bone1 = this.boneReader.readInt(in);
				weight = in.readFloat();
				break;
			// A single BDEF4 vertex aborts the whole load.
			case 2: // BDEF4
				throw new FormatException("Failed to load pmx model:" + resourceName
						+ ". Because of a fucking bone type:" + type);
			case 3: // SDEF
				bone0 = this.boneReader.readInt(in);
				bone1 = this.boneReader.readInt(in);
				weight = in.readFloat();
				// Don't care about SDEF now.
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
				in.readFloat();
				break;
			default:
				throw new FormatException("Failed to load pmx model:" + resourceName
						+ ". Because of unknown bone type:" + type);
			}
			float edge = in.readFloat();
			// The weight is scaled to 0..100 (0.25 becomes 25), and the edge float becomes a flag
			// that is true only when it is positive.
			this.vertexs[i] = new Vertex(vertexPosX, vertexPosY, vertexPosZ, vertexNormalX, vertexNormalY, vertexNormalZ,
					vertexTextureU, vertexTextureV, bone0, bone1, weight * 100, edge > 0);
		}
	}

	/**
	 * Load Index of vertexs and build the triangle faces from them.
	 * 
	 * @param resourceName
	 * @param in
	 * @throws IOException
	 */
	protected void loadIndex(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		long count = in.readInt();
		if (count < 0 || count > Integer.MAX_VALUE || count > this.file.length())
		{
			throw new FormatException("Failed to load pmx model:" + resourceName
					+ ". Because of too many indices (>2^31-1).");
		}
		int indicesCount = (int) count;

		this.indices = new int[indicesCount];

		for (int i = 0; i < indicesCount; i++)
		{
			this.indices[i] = this.vertexReader.readInt(in);
			// Each index is checked against the vertex count, which is why loadVertex must run
			// first.
			checkIndex(this.indices[i], this.vertexs.length, resourceName);
		}
		
		// Integer division drops a trailing partial triangle: 7 indices give 2 faces and the last
		// index is unused.
		int faceCount = indicesCount / 3;
		
		this.faceList = new ArrayList<TriangleFace>();
		for (int i = 0; i < faceCount; i++)
		{
			TriangleFace triangleFace = new TriangleFace();
			triangleFace.index = new ArrayList<Integer>();
			triangleFace.vertices = new ArrayList<Vertex>();
			triangleFace.vertexNormals = new ArrayList<Vertex>();
			triangleFace.textureCoordinates = new ArrayList<TextureCoordinate>();
			for(int j=0; j<3; j++)
			{
				triangleFace.index.add(this.indices[i * 3 + j]);
				// Faces share the Vertex objects themselves, while the normals and texture
				// coordinates below are fresh objects copied from those vertices.
				triangleFace.vertices.add(this.vertexs[this.indices[i * 3 + j]]);
			}
			for(int j=0; j<3; j++)
			{
				triangleFace.vertexNormals.add(new Vertex(vertexs[this.indices[i * 3 + j]].nx, vertexs[this.indices[i * 3 + j]].ny, vertexs[this.indices[i * 3 + j]].nz));
			}
			for(int j=0; j<3; j++)
			{
				triangleFace.textureCoordinates.add(new TextureCoordinate(vertexs[this.indices[i * 3 + j]].U, vertexs[this.indices[i * 3 + j]].V));
			}
			faceList.add(triangleFace);
		}
	}

	protected void loadTexture(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		long count = in.readInt();
		if (count < 0 || count > Integer.MAX_VALUE || count > this.file.length())
		{
			throw new FormatException("Failed to load pmx model:" + resourceName
					+ ". Because of too many textures (>2^31-1).");
		}
		int textureCount = (int) count;
		this.textures = new String[textureCount];
		for (int i = 0; i < textureCount; i++)
		{
			this.textures[i] = readText(in, this.decoder);
		}
	}

	protected void loadMaterial(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		long count = in.readInt();
		if (count < 0 || count > Integer.MAX_VALUE || count > this.file.length())
		{
			throw new FormatException("Failed to load pmx model:" + resourceName
					+ ". Because of too many materials (>2^31-1).");
		}
		int materialCount = (int) count;
		this.materialList = new ArrayList<Material>();
		for (int i = 0; i < materialCount; i++)
		{
			// Two leading strings of each material are skipped.
			readText(in, this.decoder);
			readText(in, this.decoder);
			// Here should be Float[4]diffuse, float[3]specular, float
			// specularPower, float[3] ambient
			float materialDiffuseR = in.readFloat();
			float materialDiffuseG = in.readFloat();
			float materialDiffuseB = in.readFloat();
			float materialDiffuseA = in.readFloat();
			float materialSpecularR = in.readFloat();
			float materialSpecularG = in.readFloat();
			float materialSpecularB = in.readFloat();
			float materialShininess = in.readFloat();
			float materialAmbientR = in.readFloat();
			float materialAmbientG = in.readFloat();
			float materialAmbientB = in.readFloat();
			// Bit flag, unsigned char, Bit flag 0x01:Double-sided 0x02:Ground
			// shadow 0x04:Draw shadow 0x08:Receive shadow 0x10:Has edge
			// 0x20:Vertex color 0x40:Draw point 0x80:Draw line
			boolean flag = in.readBoolean();
			// float[4] edge color
			in.readFloat();
			in.readFloat();
			in.readFloat();
			in.readFloat();
			// float edge_size
			in.readFloat();
			// A texture index.
			int textureId = this.textureReader.readInt(in);
			// Sphere texture index, skipped.
			this.textureReader.readInt(in);
			// Sphere mode
			in.readByte();
			boolean toonShare = in.readBoolean();
			int toonId = 0;
			// The width of the toon field depends on toonShare: a texture index when false, a
			// single byte when true.
			if (!toonShare)
			{
				toonId = this.textureReader.readInt(in);
			}
			else
			{
				toonId = in.readByte();
			}
			readText(in, this.decoder);

			// Passed to Material unchanged; it is not compared with the index count.
			int vertexCount = in.readInt();
			// -1 is a material without a texture.
			if (textureId != -1)
			{
				// Other negative ids such as -2 still reach checkIndex and fail.
				checkIndex(textureId, this.textures.length, resourceName);
			}
			this.materialList.add(new Material(materialDiffuseR, materialDiffuseG, materialDiffuseB, materialDiffuseA,
					materialShininess, materialSpecularR, materialSpecularG, materialSpecularB, materialAmbientR,
					materialAmbientG, materialAmbientB, toonId, flag, vertexCount, textureId == -1 ? null : textures[textureId]));
		}

	}

	protected void loadBone(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		long count = in.readInt();
		if (count < 0 || count > Integer.MAX_VALUE || count > this.file.length())
		{
			throw new FormatException("Failed to load pmx model:" + resourceName + ". Because of too many bones (>2^31-1).");
		}
		int boneCount = (int) count;
		// The array gets its full length before any bone is read, so readIk can check forward
		// references against bones.length.
		this.bones = new Bone[boneCount];
		ArrayList<IK> ikTempList = new ArrayList<IK>();
		this.ikStarts = new ArrayList<Integer>();
		this.ikEnds = new ArrayList<Integer>();
		this.ikLinks = new ArrayList<int[]>();
		for (int i = 0; i < boneCount; i++)
		{
			String name = readText(in, this.decoder);
			// English name
			readText(in, this.decoder);
			// Bone position
			float posX = in.readFloat();
			float posY = in.readFloat();
			float posZ = -(in.readFloat());
			// Parent node bone id.
			int parent = this.boneReader.readInt(in);
			// TransOrder
			in.readInt();
			// Bit Flag.
			int flag = in.readShort();
			int tailId = -1;
			// This branch changes the record length: one bone index when set, three floats
			// otherwise.
			if ((flag & BONEFLAG_TAILPOS_IS_BONE) != 0)
			{
				// Tail position is the specified bone position.
				tailId = this.boneReader.readInt(in);
			}
			else
			{
				in.readFloat();
				in.readFloat();
				in.readFloat();
			}
			// Either external flag brings the same index-and-rate pair, read once even if both are
			// set.
			if ((flag & BONEFLAG_IS_EXTERNAL_ROTATION) != 0
					|| (flag & BONEFLAG_IS_EXTERNAL_TRANSLATION) != 0)
			{
				// Affected bone index.
				this.boneReader.readInt(in);
				// Affection rate.
				in.readFloat();
			}
			if ((flag & BONEFLAG_HAS_FIXED_AXIS) != 0)
			{
				// Axis direction vector.
				in.readFloat();
				in.readFloat();
				in.readFloat();

			}
			if ((flag & BONEFLAG_HAS_LOCAL_COORDINATE) != 0)
			{
				// Local axis X.
				in.readFloat();
				in.readFloat();
				in.readFloat();
				// Local Axis Z.
				in.readFloat();
				in.readFloat();
				in.readFloat();
			}
			if ((flag & BONEFLAG_IS_EXTERNAL_PARENT_DEFORM) != 0)
			{
				// Key value.
				in.readInt();
			}
			if ((flag & BONEFLAG_IS_IK) != 0)
			{
				// readIk reads from the middle of this bone's record, so it has to run here,
				// before the record ends.
				ikTempList.add(readIk(i, resourceName, in));
			}
			// IK bones pass 4 and all others 9 as the fourth argument; tailId stays -1 unless the
			// tail is given as a bone.
			this.bones[i] = new Bone(name, parent, tailId, ((flag & BONEFLAG_IS_IK)!=0)?4:9, 0, posX, posY, posZ);
		}
		// The pose chain takes each bone's place from its parent; initialPos keeps the model's.
		ArrayList<Bone> boneList = new ArrayList<Bone>(Arrays.asList(this.bones));
		// All offsets are computed before any is applied, so setting one bone's positions cannot
		// change the result computed for another.
		Vector3f[] offsets = new Vector3f[boneCount];
		for (int i = 0; i < boneCount; i++)
		{
			offsets[i] = this.bones[i].fixWorldLocalVectors(boneList);
		}
		for (int i = 0; i < boneCount; i++)
		{
			// A null offset leaves that bone's positions as constructed.
			if (offsets[i] != null)
			{
				this.bones[i].localPos.set(offsets[i]);
				this.bones[i].transformPos.set(offsets[i]);
			}
		}
		// ikTempList was appended in step with ikStarts, ikEnds and ikLinks, so iks[k] lines up
		// with entry k of each.
		this.iks = new IK[ikTempList.size()];
		ikTempList.toArray(this.iks);
	}

	/**
	 * Returns an IK whose bones are still null and records their indices in the parallel lists for
	 * repairIk. boneStart is the index of the bone whose record holds this IK block.
	 */
	protected IK readIk(int boneStart, String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		int targetId = this.boneReader.readInt(in);
		checkIndex(targetId, this.bones.length, resourceName);
		int loop = in.readInt();
		float limitRadius = in.readFloat();
		int count = in.readInt();
		if (count < 0 || count > this.file.length())
		{
			throw new FormatException("Failed to load pmx model:" + resourceName + ". Because of too many ik links.");
		}
		int[] linkArray = new int[count];

		for (int i = 0; i < count; i++)
		{
			int linkedId = this.boneReader.readInt(in);
			checkIndex(linkedId, this.bones.length, resourceName);
			linkArray[i] = linkedId;
			boolean limit = in.readBoolean();
			// The angle limits are read only to stay aligned; they are not kept.
			if (limit)
			{
				// Lower limit.
				in.readFloat();
				in.readFloat();
				in.readFloat();
				// Upper limit.
				in.readFloat();
				in.readFloat();
				in.readFloat();
			}
		}
		// These three appends run once per IK, together with the caller's ikTempList.add, which
		// keeps all four lists aligned.
		this.ikStarts.add(boneStart);
		this.ikEnds.add(targetId);
		this.ikLinks.add(linkArray);
		return new IK(null, null, loop, limitRadius, null);
	}

	/**
	 * Connects the IKs to their bones after all bones are loaded, because the
	 * link and target bones of an IK may not exist yet when the IK is read.
	 */
	protected void repairIk()
	{
		for (int i = 0; i < this.iks.length; i++)
		{
			// The IK bone's own index becomes root and its target becomes end.
			this.iks[i].root = this.bones[this.ikStarts.get(i)];
			this.iks[i].end = this.bones[this.ikEnds.get(i)];
			int[] links = this.ikLinks.get(i);
			ArrayList<Bone> childs = new ArrayList<Bone>(links.length);
			for (int j = 0; j < links.length; j++)
			{
				childs.add(bones[links[j]]);
			}
			this.iks[i].childs = childs;
		}
		// The lists are dropped once used, so calling repairIk again needs a fresh loadBone first.
		this.ikStarts = null;
		this.ikEnds = null;
		this.ikLinks = null;
	}

	protected void loadMorph(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		long count = in.readInt();
		if (count < 0 || count > Integer.MAX_VALUE || count > this.file.length())
		{
			throw new FormatException("Failed to load pmx model:" + resourceName + ". Because of too many morphs (>2^31-1).");
		}
		int morphCount = (int) count;
		this.morphList = new ArrayList<Face>(morphCount);
		for (int i = 0; i < morphCount; i++)
		{
			String name = readText(in, this.decoder);
			// English name;
			readText(in, this.decoder);
			// Control panel, unsigned char
			in.readByte();
			// The type decides the size of each offset record; a wrong size would throw off every
			// later read.
			int type = in.readByte();
			int offsetSize = in.readInt();
			ArrayList<Vertex> vs = new ArrayList<Vertex>();
			ArrayList<Vector3f> max = new ArrayList<Vector3f>();
			for (int j = 0; j < offsetSize; j++)
			{
				switch (type)
				{
				case 0: // Group: morph index, weight.
				case 9: // Flip.
					// Group and flip records are an index plus a four-byte weight, both discarded.
					this.morphReader.readInt(in);
					ByteStreams.skipFully(in, 4);
					break;
				case 1: // Vertex: index, offset.
					int index = this.vertexReader.readInt(in);
					checkIndex(index, this.vertexs.length, resourceName);
					vs.add(this.vertexs[index]);
					max.add(new Vector3f(in.readFloat(), in.readFloat(), -(in.readFloat())));
					break;
				case 2: // Bone: index, translation, rotation.
					this.boneReader.readInt(in);
					// Each non-vertex type has a fixed payload after its index, so the bytes are
					// skipped without parsing.
					ByteStreams.skipFully(in, 28);
					break;
				case 8: // Material: index, operation and its colours.
					this.materialReader.readInt(in);
					ByteStreams.skipFully(in, 113);
					break;
				case 10: // Impulse: rigid body, local flag, velocity, torque.
					this.rigidbodyReader.readInt(in);
					ByteStreams.skipFully(in, 25);
					break;
				// Every type not listed, including the UV ones, is read as a vertex index plus 16
				// bytes.
				default: // UV and additional UV: vertex index, float4.
					this.vertexReader.readInt(in);
					ByteStreams.skipFully(in, 16);
				}
			}
			// Only vertex morphs become Face objects; all other types are consumed and dropped.
			if (type == 1)
			{
				// Each vertex keeps the morphs that move it and their offsets, for the skinning.
				for (int j = 0; j < vs.size(); j++)
				{
					Vertex v = vs.get(j);
					// The lists are created only on a vertex's first morph, so a vertex moved by
					// several morphs gathers all of them.
					if (!v.isFaceV)
					{
						v.isFaceV = true;
						v.Faces = new ArrayList<Integer>();
						v.Maxs = new ArrayList<Vector3f>();
					}
					// morphList.size() before the add equals the index the new Face will get, e.g.
					// 0 for the first vertex morph.
					v.Faces.add(this.morphList.size());
					v.Maxs.add(max.get(j));
				}
				this.morphList.add(new Face(name, type, vs, max));
			}
		}
	}

	/**
	 * Walks the display frame section and keeps nothing: each frame is two strings, a byte and a
	 * counted element list.
	 */
	protected void skipDisplayFrames(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		int count = readCount(in, resourceName);
		for (int i = 0; i < count; i++)
		{
			readText(in, this.decoder);
			readText(in, this.decoder);
			in.readByte();
			int elements = readCount(in, resourceName);
			for (int j = 0; j < elements; j++)
			{
				(in.readByte() == 0 ? this.boneReader : this.morphReader).readInt(in);
			}
		}
	}

	/**
	 * Rigid bodies, z mirrored as the vertices are. Each keeps its bone's index in id, and that
	 * bone is flagged with the body's physics type.
	 */
	protected void loadRigidBody(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		int count = readCount(in, resourceName);
		pmdFileInfo.rigidbodies = new ArrayList<RigidBody>(count);
		for (int i = 0; i < count; i++)
		{
			RigidBody rb = new RigidBody(readText(in, this.decoder));
			readText(in, this.decoder);
			// A negative or out-of-range bone index stays in id but marks no bone.
			rb.id = this.boneReader.readInt(in);
			rb.CG = in.readByte();
			rb.CGM = in.readShort();
			rb.shape = in.readByte();
			rb.width = in.readFloat();
			rb.height = in.readFloat();
			rb.depth = in.readFloat();
			rb.x = in.readFloat();
			rb.y = in.readFloat();
			rb.z = -(in.readFloat());
			rb.worldPos.set(rb.x, rb.y, rb.z);
			// The x and y rotations are negated and z kept, matching the z mirror of positions.
			rb.rx = -(in.readFloat());
			rb.ry = -(in.readFloat());
			rb.rz = in.readFloat();
			rb.mass = in.readFloat();
			rb.LDC = in.readFloat();
			rb.ADC = in.readFloat();
			rb.RC = in.readFloat();
			rb.FC = in.readFloat();
			rb.type = in.readByte();
			if (rb.id >= 0 && rb.id < this.bones.length)
			{
				this.bones[rb.id].isPhys = rb.type;
			}
			pmdFileInfo.rigidbodies.add(rb);
		}
	}

	/**
	 * Joints, z mirrored: the z offset and the x and y turns change sign, so their limits swap.
	 */
	protected void loadJoint(String resourceName, LittleEndianDataInputStream in) throws IOException
	{
		int count = readCount(in, resourceName);
		pmdFileInfo.constraints = new ArrayList<Constraint>(count);
		for (int i = 0; i < count; i++)
		{
			Constraint c = new Constraint(readText(in, this.decoder));
			readText(in, this.decoder);
			// A byte before the two body indices is skipped.
			in.readByte();
			c.rb1 = this.rigidbodyReader.readInt(in);
			c.rb2 = this.rigidbodyReader.readInt(in);
			c.x = in.readFloat();
			c.y = in.readFloat();
			c.z = -(in.readFloat());
			c.rx = -(in.readFloat());
			c.ry = -(in.readFloat());
			c.rz = in.readFloat();
			c.lx = in.readFloat();
			c.ly = in.readFloat();
			// Example: a lower z of -1 and an upper z of 2 in the file become lz -2 and uz 1.
			c.uz = -(in.readFloat());
			c.ux = in.readFloat();
			c.uy = in.readFloat();
			c.lz = -(in.readFloat());
			// The rotation limits follow the same pattern: x and y swap lower and upper with a
			// sign change, z keeps both.
			c.rux = -(in.readFloat());
			c.ruy = -(in.readFloat());
			c.rlz = in.readFloat();
			c.rlx = -(in.readFloat());
			c.rly = -(in.readFloat());
			c.ruz = in.readFloat();
			// Spring values are stored as read, without mirroring.
			c.sx = in.readFloat();
			c.sy = in.readFloat();
			c.sz = in.readFloat();
			c.rsx = in.readFloat();
			c.rsy = in.readFloat();
			c.rsz = in.readFloat();
			pmdFileInfo.constraints.add(c);
		}
	}

	/**
	 * Reads a plain int count; a negative value or one larger than the file's length throws.
	 */
	private int readCount(LittleEndianDataInputStream in, String resourceName) throws IOException
	{
		int count = in.readInt();
		if (count < 0 || count > this.file.length())
		{
			throw new FormatException("Failed to load pmx model:" + resourceName + ". Because of a wrong count:" + count);
		}
		return count;
	}

	/**
	 * The length prefix counts bytes, not characters: "AB" in UTF-16LE has length 4. The loadHead
	 * decoder settings drop invalid byte sequences instead of throwing.
	 */
	protected String readText(LittleEndianDataInputStream in, CharsetDecoder decoder) throws FormatException, IOException
	{
		long length = in.readInt();
		if (length >= 0 && length <= Integer.MAX_VALUE && length <= this.file.length())
		{
			byte[] tempBytes = new byte[(int) length];
			in.readFully(tempBytes);
			return decoder.decode(ByteBuffer.wrap(tempBytes)).toString();
		}
		throw new FormatException("Failed to load pmx model. A text is too long.");
	}

	/**
	 * Valid range is 0 to size-1: with size 10, index 9 passes while 10 or -1 throws.
	 */
	private void checkIndex(int index, int size, String resourceName) throws FormatException
	{
		if (index < 0 || index >= size)
		{
			throw new FormatException("Failed to load pmx model:" + resourceName + ". Because of an index out of range:" + index);
		}
	}

	/**
	 * Signed readers for widths 1, 2 and 4; any other width throws FormatException, which loadHead
	 * passes on.
	 */
	protected IntReader getIntReader(int size) throws FormatException
	{
		switch (size)
		{
		case 1:
			return INT8READER;
		case 2:
			return INT16READER;
		case 4:
			return INT32READER;
		default:
			throw new FormatException("Wrong size:" + size);
		}
	}

	/**
	 * Vertex indices of one and two bytes are unsigned; the other indices are signed, -1 for none.
	 */
	protected IntReader getVertexReader(int size) throws FormatException
	{
		// Example: the byte 0xFF reads as 255 through UINT8READER but as -1 through INT8READER.
		return size == 1 ? UINT8READER : size == 2 ? UINT16READER : getIntReader(size);
	}

	/**
	 * Reads one index of a fixed byte width from the stream and widens it to int.
	 */
	protected abstract static class IntReader
	{
		abstract int readInt(LittleEndianDataInputStream in) throws IOException;
	}

	protected static class Int8Reader extends IntReader
	{
		@Override
		int readInt(LittleEndianDataInputStream in) throws IOException
		{
			return in.readByte();
		}
	}

	protected static class Int16Reader extends IntReader
	{
		@Override
		int readInt(LittleEndianDataInputStream in) throws IOException
		{
			return in.readShort();
		}
	}

	protected static class UInt8Reader extends IntReader
	{
		@Override
		int readInt(LittleEndianDataInputStream in) throws IOException
		{
			return in.readUnsignedByte();
		}
	}

	protected static class UInt16Reader extends IntReader
	{
		@Override
		int readInt(LittleEndianDataInputStream in) throws IOException
		{
			return in.readUnsignedShort();
		}
	}

	protected static class Int32Reader extends IntReader
	{
		@Override
		int readInt(LittleEndianDataInputStream in) throws IOException
		{
			return in.readInt();
		}
	}

}
