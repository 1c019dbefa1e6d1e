/*
 * Parses a MilkShape 3D binary file into an ms3dFileInfo holding geometry groups and joints.
 * loadFile checks the name, header and version, then reads sections in file order: vertices,
 * triangles, groups, materials, joints. Every reader consumes bytes from one static
 * ByteInputhelper and leaves results in static fields, so the order matters: triangles index into
 * Vertices and groups index into Faces. Because all state is static, overlapping loads would
 * overwrite each other. Material file names are parsed but not attached to the result.
 */
package JaltaLix.IO.MS3D;

import JaltaLix.Animation.KeyFrame;
import JaltaLix.IO.ByteInputhelper;
import JaltaLix.IO.FormatException;
import JaltaLix.Model.Geometry;
import JaltaLix.Model.Joint;
import JaltaLix.Model.TextureCoordinate;
import JaltaLix.Model.TriangleFace;
import JaltaLix.Model.Vertex;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class Ms3dLoader {
	
	/**
	 * Shared reader, replaced on each loadFile call; each read advances it.
	 */
	private static ByteInputhelper bih;
	
	
		/**
		 * Parsed arrays kept so later sections can resolve stored indices into them.
		 */
		private static Vertex[] Vertices;
		private static TriangleFace[] Faces;
		private static String[] Materials;
		
		/**
		 * Result of the current load, created afresh at the start of loadFile.
		 */
		private static ms3dFileInfo msfi;
		
		/**
		 * Each vertex record is a skipped byte, three position floats, a bone-id byte and a
		 * trailing skipped byte.
		 */
		private static void readVertex() throws Exception{
	    	int VerNum = bih.readUnsignedShort();
	    	Vertices = new Vertex[VerNum];
	    	for(int i = 0; i < VerNum; i++){
	    		bih.readByte();
	    		Vertices[i] = new Vertex(bih.readFloat(), bih.readFloat(), bih.readFloat());
	    		Vertices[i].BoneID = bih.readByte();
	    		bih.readByte();
	    	}
	    }
		
		/**
		 * Each triangle record is a skipped unsigned short, three vertex indices resolved against
		 * Vertices, three normals, three u then three v values, a skipped byte and a group-id
		 * byte.
		 */
		private static void readFace() throws Exception{
			int faceNum =  bih.readUnsignedShort();
			Faces = new TriangleFace[faceNum];
			for(int i = 0; i < faceNum; i++){
				Faces[i] = new TriangleFace();
				bih.readUnsignedShort();
				Faces[i].index = new ArrayList<>();
				Faces[i].vertices = new ArrayList<>();
				Faces[i].vertexNormals = new ArrayList<>();
				Faces[i].textureCoordinates = new ArrayList<>();
				for(int j = 0; j < 3; j ++){
					Faces[i].index.add(bih.readUnsignedShort());
					// An index at or beyond the vertex count throws
					// ArrayIndexOutOfBoundsException.
					Faces[i].vertices.add(Vertices[Faces[i].index.get(j)]);
				}
				for(int j = 0; j < 3; j ++){
					Faces[i].vertexNormals.add(new Vertex(bih.readFloat(), bih.readFloat(), bih.readFloat()));
				}
				for(int j = 0; j < 3; j ++){
					// All three u values precede the v values, so each coordinate starts with v 0
					// and the next loop fills v in.
					Faces[i].textureCoordinates.add(new TextureCoordinate(bih.readFloat(),0));
				}
				for(int j = 0; j < 3; j ++){
					Faces[i].textureCoordinates.get(j).v = bih.readFloat();
				}
				bih.readByte();
				Faces[i].ID = bih.readByte();
			}
		}

		/**
		 * Each group is a skipped byte, a 32-byte zero-padded name, a triangle count with indices
		 * into Faces, and a trailing byte. Every Geometry shares the full Vertices array.
		 */
		private static void readGroups() throws Exception{
			int GroupsNum = bih.readUnsignedShort();
			int[] mI = new int[GroupsNum];
			for (int i = 0; i < GroupsNum; i++) {
				bih.readByte();  
				byte[] name = new byte[32]; bih.readFully(name, 0, 32);
		        int TriNum = bih.readUnsignedShort();
		        ArrayList<TriangleFace> faces = new ArrayList<>();
		        for (int j = 0; j < TriNum; j++) {
		        int faceIndex = bih.readUnsignedShort();
		        faces.add(Faces[faceIndex]);
				}
		        // The final readByte is evaluated after the index loop, so it takes the byte that
		        // follows the indices.
		        msfi.Geometrys.add(new Geometry(cutNull(name), null, Vertices, faces, bih.readByte()));
			}
		}

		/**
		 * Each material record is 361 bytes: 32-byte name skipped, four colours of 16 bytes, two
		 * floats, one byte, a 128-byte texture name kept, and a second 128-byte block discarded.
		 */
		private static void readMaterial() throws Exception{
			int MaterialsNum = bih.readUnsignedShort();
			Materials = new String[MaterialsNum];
			for (int i = 0; i < MaterialsNum; i++) {
				bih.skipBytes(32);
	            getColor();getColor();getColor();getColor();
	            bih.readFloat();
	            bih.readFloat();
	            bih.readByte();
	            byte[] filename = new byte[128];
	            bih.readFully(filename, 0, 128);
	            Materials[i] = cutNull(filename);
	            // Reusing the buffer is harmless because cutNull has already built the String.
	            bih.readFully(filename, 0, 128);
			}
		}
		
		/**
		 * Per-joint parse results indexed by file position, used to build Joint objects and link
		 * children.
		 */
		private static String[] jointNames;
		private static String[] jointParents;
		private static float[][] jointStates_Rot;
		private static float[][] jointStates_Trans;
		private static KeyFrame[][] jointRotKeyFrames;
		private static KeyFrame[][] jointTransKeyFrames;
		
		private static void readJoints() throws Exception{
			// Two floats and an int precede the joint count and are skipped.
			bih.readFloat();bih.readFloat();bih.readInt();
			
			int JointsNum = bih.readUnsignedShort();
			jointNames = new String[JointsNum];jointParents = new String[JointsNum];
			jointStates_Rot = new float[JointsNum][3];
			jointStates_Trans = new float[JointsNum][3];
			jointRotKeyFrames = new KeyFrame[JointsNum][];
			jointTransKeyFrames = new KeyFrame[JointsNum][];

			for (int i = 0; i < JointsNum; i++) {
				bih.readByte();
				jointNames[i] = cutNull(bih.ReadFully(0, 32));
				jointParents[i] = cutNull(bih.ReadFully(0, 32));
				jointStates_Rot[i] = new float[]{bih.readFloat(),bih.readFloat(),bih.readFloat()};
				jointStates_Trans[i] = new float[]{bih.readFloat(),bih.readFloat(),bih.readFloat()};
				
				// Both counts come before any keyframe data; each keyframe is four floats.
				int KeyFramesRotNum = bih.readUnsignedShort();
				int KeyFramesTransNum = bih.readUnsignedShort();
				jointRotKeyFrames[i] = new KeyFrame[KeyFramesRotNum];
				jointTransKeyFrames[i] = new KeyFrame[KeyFramesTransNum];
				
				for (int j = 0; j < KeyFramesRotNum; j++) {
					jointRotKeyFrames[i][j] = new KeyFrame(bih.readFloat(),bih.readFloat(),bih.readFloat(),bih.readFloat());
				}
				for (int j = 0; j < KeyFramesTransNum; j++) {
					jointTransKeyFrames[i][j] = new KeyFrame(bih.readFloat(),bih.readFloat(),bih.readFloat(),bih.readFloat());
				}
				
				
			}
				
				
				
				// Joints are added in file order, so a joint's index in msfi.Joints equals i,
				// which the child links rely on.
				for (int i = 0; i < JointsNum; i++) {
					msfi.Joints.add(new Joint( jointNames[i],jointParents[i],jointStates_Rot[i],jointStates_Trans[i],jointRotKeyFrames[i],jointTransKeyFrames[i]));
				}
				
				
				//set childs
				for (int i = 0; i < msfi.Joints.size(); i++) {
					// Joints whose parent name is empty after cutNull are roots and get no link.
					if(jointParents[i].isEmpty()) continue;
					for (int j = 0; j < msfi.Joints.size(); j++) {
						Joint g = msfi.Joints.get(j);
						// Every joint with a matching name receives index i, so duplicate names
						// each get the child, and a parent name with no match leaves the joint
						// unlinked.
						if(g.name.equals(jointParents[i]))
							g.childs.add(i);
					}
				}
			
		}
		
		
		
		/**
		 * readMaterial discards the result and calls this only to advance past 16 bytes.
		 */
		private static float[] getColor()	throws Exception{
			return new float[]{bih.readFloat(),bih.readFloat(),bih.readFloat(),bih.readFloat()};
		}
			
		
		/**
		 * Decodes bytes up to the first zero with the platform default charset; for bytes
		 * 'A','B',0,'x' it returns "AB", and without a zero the whole array is decoded.
		 */
		private static String cutNull(byte[] s){
			
			for (int i = 0; i < s.length; i++) {
				if(s[i] == 0x00)
					return new String(s, 0, i);
			}
			return new String(s);
			
		}
		
		public static ms3dFileInfo loadFile(File f) throws Exception{
			// Replaced before the checks, so even a failing call drops the previous result.
			msfi = new ms3dFileInfo();
			if(f == null || !f.exists()) throw new FormatException("file not exists!");
			// Accepts any name containing ".ms3d", not only names ending with it.
			if(f.getName().indexOf(".ms3d") == -1) throw new FormatException("not milkshape3D format");
			bih = new ByteInputhelper(new FileInputStream(f.getAbsolutePath()));
			if(!new String(bih.ReadFully(0, 10), 0, 10).equals("MS3D000000")) throw new FormatException("Not milkshape3D format");
			if(bih.readInt()!=4) throw new FormatException("Wrong file version");
			
			readVertex();
			readFace();
			readGroups();
			readMaterial();
			readJoints();
			
			
			return msfi;
		}
		
		
	
	
	
	
}
