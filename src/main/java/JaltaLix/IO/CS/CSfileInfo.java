/*
 * Holds one loaded model's geometry, joint, bone, IK-chain and face lists, plus keyframe arrays,
 * constraints, rigid bodies and a physics handle, and answers which IK chain a bone belongs to.
 * The lookups match bones by name string, not by object identity.
 */
package JaltaLix.IO.CS;

import JaltaLix.JNI.CS_Bullet;
import JaltaLix.Model.Bone;
import JaltaLix.Model.Constraint;
import JaltaLix.Model.Face;
import JaltaLix.Model.FaceKeyFrame;
import JaltaLix.Model.Geometry;
import JaltaLix.Model.IK;
import JaltaLix.Model.Joint;
import JaltaLix.Model.KeyFrame;
import JaltaLix.Model.RigidBody;

import java.util.ArrayList;

public class CSfileInfo {
	
	public ArrayList<Geometry> Geometrys = new ArrayList<>();
	public ArrayList<Joint> Joints = new ArrayList<>();
	public ArrayList<Bone> Bones = new ArrayList<>();
	public ArrayList<IK> IKs = new ArrayList<>();
	public ArrayList<Face> Faces = new ArrayList<>();
	/**
	 * Unlike the lists above, this and rigidbodies start null and must be assigned before use.
	 */
	public ArrayList<Constraint> constraints;
	public ArrayList<RigidBody> rigidbodies;
	
	public CS_Bullet phys;
	
	
	public KeyFrame[] KeyFrames;
	public FaceKeyFrame[] FaceKeyFrames;
	
	
	/**
	 * Returns the first chain with a child whose name equals the bone's name, or null when no
	 * chain lists it.
	 */
	public IK getIKlist(Bone b){
		for (int i = 0; i < IKs.size(); i++) {
			for (int j = 0; j < IKs.get(i).childs.size(); j++) {
				if(IKs.get(i).childs.get(j).name.equals(b.name))
					return IKs.get(i);
			}	
		}
		return null;
	}
	
	public boolean isIKend(Bone b){
		for (int i = 0; i < IKs.size(); i++) {
			for (int j = 0; j < IKs.get(i).childs.size(); j++) {
				if(IKs.get(i).end.name.equals(b.name))
					return true;
					
			}	
		}
		return false;
	}
	/**
	 * True when the bone's name matches a child or the root of a chain; the root test sits inside
	 * the child loop, so a chain with no children never matches.
	 */
	public boolean isIK(Bone b){
		for (int i = 0; i < IKs.size(); i++) {
			for (int j = 0; j < IKs.get(i).childs.size(); j++) {
				if(IKs.get(i).childs.get(j).name.equals(b.name)
						||IKs.get(i).root.name.equals(b.name))
					return true;
					
			}	
		}
		return false;
	}
	
	
	
	
	
	
	
	
}
