/*
 * Moves model vertices by the transform of the single joint each vertex is bound to, always at
 * full weight. UpdateVertex writes into a separate result vertex, so the caller keeps an untouched
 * source, while UpdateFace and the move/findChildAndMove pair overwrite the vertices they are
 * given in place. move picks joints by name and walks their descendants depth-first, moving every
 * vertex bound to each joint it visits. All paths read the joint list given to the constructor, so
 * they follow whatever pose those joints hold when called.
 */
package JaltaLix.Animation;

import JaltaLix.Model.Joint;
import JaltaLix.Model.TriangleFace;
import JaltaLix.Model.Vertex;
import com.jme3.math.Matrix4f;
import com.jme3.math.Quaternion;

import java.util.ArrayList;

public class Ms3dHelper {
	/**
	 * Holds the caller's list itself, so pose changes made elsewhere to these joints show up here.
	 */
	ArrayList<Joint> js = new ArrayList<Joint>();

	public Ms3dHelper(ArrayList<Joint> j) {
		js = j;
	}

	private class JointLink {
		public int parent;
		public ArrayList<Integer> childs;

		public JointLink(int parent, ArrayList<Integer> childs) {
			this.parent = parent;
			this.childs = childs;
		}
	}

	/**
	 * Writes souV transformed by the joint at resV.BoneID into resV; souV is read only, so
	 * repeated calls give the same result.
	 */
	public void UpdateVertex(Vertex souV, Vertex resV) {
		Joint fj = js.get(resV.BoneID);
		// A BoneID outside the list throws before this null check is reached.
		if (fj != null) {
			
			float vtx = souV.x;
			float vty = souV.y;
			float vtz = souV.z;



			float rx = 0.0f;
			float ry = 0.0f;
			float rz = 0.0f;

			// With weight 1 the sums below are one full affine transform, rx = m00*x + m01*y +
			// m02*z + m03. A matrix that is identity except m03 = 2 maps (1, 0, 0) to (3, 0, 0).
			float weight = 1.0f;

			Matrix4f mat = new Matrix4f();		
			fj.getOffsetTransform(mat,false);
            

			// position
			rx += (mat.m00 * vtx + mat.m01 * vty + mat.m02 * vtz + mat.m03)
					* weight;
			ry += (mat.m10 * vtx + mat.m11 * vty + mat.m12 * vtz + mat.m13)
					* weight;
			rz += (mat.m20 * vtx + mat.m21 * vty + mat.m22 * vtz + mat.m23)
					* weight;
			resV.x=rx;
			resV.y=ry;
			resV.z=rz;

		}

	}

	/**
	 * Transforms in place, so each call applies the joint transform again to already moved data.
	 * Normals use only the 3x3 part, with no translation and no renormalizing.
	 */
	public void UpdateFace(TriangleFace face) {

		for (int j = 0; j <  face.vertices.size(); j++) {

			Vertex V = face.vertices.get(j);

			Joint fj = js.get(V.BoneID);
			if (fj != null) {
				Vertex VN = face.vertexNormals.get(j);
				float nmx = VN.x;
				float vtx = V.x;
				float nmy = VN.y;
				float vty = V.y;
				float nmz = VN.z;
				float vtz = V.z;


                

				float rx = 0.0f;
				float ry = 0.0f;
				float rz = 0.0f;
				float rnx = 0.0f;
				float rny = 0.0f;
				float rnz = 0.0f;

				float weight = 1.0f;
				
				Matrix4f mat = new Matrix4f();
				fj.getOffsetTransform(mat,false);
				
				// Prints the matrix and the vertex before and after, once per vertex.
				System.out.println(mat);
				System.out.println(vtx+"  "+vty+"  "+vtz);
				// position
				rx += (mat.m00 * vtx + mat.m01 * vty + mat.m02 * vtz + mat.m03)
						* weight;
				ry += (mat.m10 * vtx + mat.m11 * vty + mat.m12 * vtz + mat.m13)
						* weight;
				rz += (mat.m20 * vtx + mat.m21 * vty + mat.m22 * vtz + mat.m23)
						* weight;
				V.x=rx;
				V.y=ry;
				V.z=rz;
				System.out.println(V.x+","+V.y+","+V.z);

				// normal
				rnx += (nmx * mat.m00 + nmy * mat.m01 + nmz * mat.m02)
						* weight;
				rny += (nmx * mat.m10 + nmy * mat.m11 + nmz * mat.m12)
						* weight;
				rnz += (nmx * mat.m20 + nmy * mat.m21 + nmz * mat.m22)
						* weight;

				VN.x=rnx;
				VN.y=rny;
				VN.z=rnz;

				// V and VN are the list's own elements, already changed above, so these sets store
				// the same references back.
				face.vertexNormals.set(j,VN);
				face.vertices.set(j,V);

			}

		}

	}

	/**
	 * Every joint whose name matches starts its own walk, so duplicate names are each processed.
	 * With no match, nothing changes.
	 */
	public void move(String name, ArrayList<TriangleFace> faces) {
		
       for(int i=0	;i<js.size();i++) {
    	   Joint g_j = js.get(i);
    	   
    	   
    	   if(g_j.name.equals(name)) {
    	       findChildAndMove(i,faces,null);
    	   }
    	
    	   
       }
		

	}
	
	/**
	 * Children are handled before this joint's own vertices. Callers here pass null, so in both
	 * branches mat ends as this joint's offset transform. childs must form a tree; a cycle would
	 * recurse without end.
	 */
	public void findChildAndMove(int index,ArrayList<TriangleFace> faces,Matrix4f mat) {
		
		

		Joint g_j = js.get(index);
		if(g_j.childs.isEmpty() ) {
			
		}else {
			
			g_j.worldRot.addLocal(new Quaternion(0.0f,0.0f,0.0f,0.0f));
			Matrix4f offsetMatrix = new Matrix4f();	
			g_j.getOffsetTransform(offsetMatrix,false);
			
			
	  
	    	mat = offsetMatrix;
	    	for(int i=0;i<g_j.childs.size();i++) {
	    		findChildAndMove(g_j.childs.get(i),faces,null);
	    		
	    	}
		}
		

		
		if(mat==null) {
			g_j.worldRot.addLocal(new Quaternion(0.0f,0.0f,0.0f,0.0f));

			Matrix4f offsetMatrix = new Matrix4f();	
			g_j.getOffsetTransform(offsetMatrix,false);

			mat = offsetMatrix;
		}
		
		for(int g=0;g<faces.size();g++) {
			for(int w=0;w<faces.get(g).vertices.size();w++) {
				Vertex V = faces.get(g).vertices.get(w);
				
		
				Vertex VN = faces.get(g).vertexNormals.get(w);
		        
				// Only vertices bound to this joint move, each overwritten in place. The whole
				// face list is scanned once per visited joint.
				if(V.BoneID < js.size() && V.BoneID==index ) {

					float nmx = VN.x;
					float vtx = V.x;
					float nmy = VN.y;
					float vty = V.y;
					float nmz = VN.z;
					float vtz = V.z;
	
	
					float rx = 0.0f;
					float ry = 0.0f;
					float rz = 0.0f;
					float rnx = 0.0f;
					float rny = 0.0f;
					float rnz = 0.0f;
	
					float weight = 1.0f;
	
					// position
					rx += (mat.m00 * vtx + mat.m01 * vty + mat.m02 * vtz + mat.m03)
							* weight;
					ry += (mat.m10 * vtx + mat.m11 * vty + mat.m12 * vtz + mat.m13)
							* weight;
					rz += (mat.m20 * vtx + mat.m21 * vty + mat.m22 * vtz + mat.m23)
							* weight;
					V.x=rx;
					V.y=ry;
					V.z=rz;
	
					// normal (computed but not written back)
					rnx += (nmx * mat.m00 + nmy * mat.m01 + nmz * mat.m02)
							* weight;
					rny += (nmx * mat.m10 + nmy * mat.m11 + nmz * mat.m12)
							* weight;
					rnz += (nmx * mat.m20 + nmy * mat.m21 + nmz * mat.m22)
							* weight;
	
					
				}
	
			}
		}

		

		
	}
	
	

}
