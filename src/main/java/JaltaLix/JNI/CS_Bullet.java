package JaltaLix.JNI;

import JaltaLix.IO.PMD.PmdFileInfo;
import JaltaLix.Model.Bone;
import JaltaLix.Model.Constraint;
import JaltaLix.Model.RigidBody;

import com.bulletphysics.collision.broadphase.DbvtBroadphase;
import com.bulletphysics.collision.dispatch.CollisionDispatcher;
import com.bulletphysics.collision.dispatch.CollisionFlags;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration;
import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.collision.shapes.CapsuleShape;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.RigidBodyConstructionInfo;
import com.bulletphysics.dynamics.constraintsolver.Generic6DofConstraint;
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver;
import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.Transform;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.HashMap;

import javax.vecmath.Quat4f;

/**
 * The rigid-body physics of a model, handed on to JBullet. Lengths are model units; a body's
 * bone is the index kept in its id.
 */
public class CS_Bullet
{
	/**
	 * Static, and set by any instance; GuiMainScreen offers the physics button only when it is
	 * true.
	 */
	public static boolean available = false;
	private DiscreteDynamicsWorld world;
	private ArrayList<com.bulletphysics.dynamics.RigidBody> bodies = new ArrayList<com.bulletphysics.dynamics.RigidBody>();
	private HashMap<PmdFileInfo, ArrayList<TypedConstraint>> joints = new HashMap<PmdFileInfo, ArrayList<TypedConstraint>>();
	private HashMap<PmdFileInfo, Vector3f> placed = new HashMap<PmdFileInfo, Vector3f>();

	public CS_Bullet()
	{
		try
		{
			// Loading this class checks that JBullet is on the classpath.
			Class.forName(DiscreteDynamicsWorld.class.getName());
			available = true;
		}
		catch (Throwable e)
		{
			System.out.println("[JaltaLix]physics library not loaded: " + e);
		}
	}

	/**
	 * A new world; gravity is MMD's 9.8 m/s², 98 units/s².
	 */
	public void initWorld()
	{
		DefaultCollisionConfiguration cc = new DefaultCollisionConfiguration();
		world = new DiscreteDynamicsWorld(new CollisionDispatcher(cc), new DbvtBroadphase(), new SequentialImpulseConstraintSolver(), cc);
		world.setGravity(new javax.vecmath.Vector3f(0, -98f, 0));
		// Dropping the old bodies also restarts the indices kept in btrb.
		bodies.clear();
		joints.clear();
		placed.clear();
	}

	/**
	 * One body per rigid body at its bone's pose plus loc, one 6-DOF joint per constraint.
	 */
	public void loadModel(PmdFileInfo pfi, Vector3f loc)
	{
		if (pfi.rigidbodies == null) return;
		for (RigidBody rb : pfi.rigidbodies)
		{
			Bone bone = bone(pfi, rb);
			Quaternion rot = new Quaternion().fromAngles(rb.rx, rb.ry, rb.rz);
			// the body's place in its bone's frame, taken in the bind pose
			rb.invPos.set(rb.worldPos);
			rb.invRot.set(rot);
			// A body without a bone keeps its world position as its offset.
			if (bone != null) rb.invPos.addLocal(bone.worldBindInversePos);
			// Shape 0 is a sphere, 1 a box, and any other value a capsule.
			CollisionShape shape = rb.shape == 0 ? new SphereShape(rb.width)
					: rb.shape == 1 ? new BoxShape(new javax.vecmath.Vector3f(rb.width, rb.height, rb.depth))
							: new CapsuleShape(rb.width, rb.height);
			// Type 0 gets zero mass, so forces and gravity never move it; only a positive mass
			// gets an inertia.
			float mass = rb.type == 0 ? 0 : rb.mass;
			javax.vecmath.Vector3f inertia = new javax.vecmath.Vector3f();
			if (mass > 0) shape.calculateLocalInertia(mass, inertia);
			Transform t = bonePose(rb, bone, loc);
			com.bulletphysics.dynamics.RigidBody body = new com.bulletphysics.dynamics.RigidBody(
					new RigidBodyConstructionInfo(mass, new DefaultMotionState(t), shape, inertia));
			body.setDamping(rb.LDC, rb.ADC);
			body.setRestitution(rb.RC);
			body.setFriction(rb.FC);
			if (rb.type == 0)
			{
				// Kinematic, so on each step Bullet reads its pose from the motion state that
				// stepSet writes.
				body.setCollisionFlags(body.getCollisionFlags() | CollisionFlags.KINEMATIC_OBJECT);
			}
			// No body ever sleeps, so a still model keeps responding when the player moves.
			body.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
			// The group is bit 1 << CG; CG must be 0–15 to fit a short, and 15 sets the sign bit.
			world.addRigidBody(body, (short) (1 << rb.CG), rb.CGM);
			// btrb is the body's index in bodies, which stepSet and clearWorld use to find it.
			rb.btrb = bodies.size();
			bodies.add(body);
		}
		ArrayList<TypedConstraint> list = new ArrayList<TypedConstraint>();
		for (Constraint c : pfi.constraints)
		{
			// rb1 and rb2 index pfi.rigidbodies; both of their bodies were added above.
			RigidBody ra = pfi.rigidbodies.get((int) c.rb1);
			RigidBody rb = pfi.rigidbodies.get((int) c.rb2);
			Transform jt = transform(new Vector3f(c.x, c.y, c.z), new Quaternion().fromAngles(c.rx, c.ry, c.rz));
			// Both frames come from the rest pose, so the joint holds the bodies as they rest,
			// whatever pose t gave them.
			Generic6DofConstraint joint = new Generic6DofConstraint(bodies.get(ra.btrb), bodies.get(rb.btrb), local(ra, jt), local(rb, jt), true);
			joint.setLinearLowerLimit(new javax.vecmath.Vector3f(c.lx, c.ly, c.lz));
			joint.setLinearUpperLimit(new javax.vecmath.Vector3f(c.ux, c.uy, c.uz));
			joint.setAngularLowerLimit(new javax.vecmath.Vector3f(c.rlx, c.rly, c.rlz));
			joint.setAngularUpperLimit(new javax.vecmath.Vector3f(c.rux, c.ruy, c.ruz));
			world.addConstraint(joint, true);
			list.add(joint);
		}
		// A model without rigid bodies never gets here, so stepSet and clearWorld skip it.
		joints.put(pfi, list);
		placed.put(pfi, new Vector3f(loc));
	}

	/**
	 * Bodies of type 0 follow their bones; one animation frame (1/30 s) is stepped; the bones of
	 * type 1 and 2 bodies take their bodies' poses, less loc.
	 */
	public void stepSet(PmdFileInfo pfi, Vector3f loc)
	{
		if (world == null || !joints.containsKey(pfi)) return;
		// Removed here, so the move to the player's place happens on the first step only.
		Vector3f from = placed.remove(pfi);
		Transform t = new Transform();
		for (RigidBody rb : pfi.rigidbodies)
		{
			com.bulletphysics.dynamics.RigidBody body = bodies.get(rb.btrb);
			if (rb.type == 0)
			{
				body.getMotionState().setWorldTransform(bonePose(rb, bone(pfi, rb), loc));
			}
			else if (from != null)
			{
				// the first step after loading takes the whole model to where the player is
				body.getWorldTransform(t);
				// Example: loaded at (0,0,0) with the player at (125,640,-50), every dynamic body
				// moves by (125,640,-50).
				t.origin.add(new javax.vecmath.Vector3f(loc.x - from.x, loc.y - from.y, loc.z - from.z));
				body.setWorldTransform(t);
				body.getMotionState().setWorldTransform(t);
			}
		}
		// Up to 4 substeps of 1/120 s, exactly enough for one 1/30 s frame.
		world.stepSimulation(1f / 30f, 4, 1f / 120f);
		Quat4f q = new Quat4f();
		for (RigidBody rb : pfi.rigidbodies)
		{
			Bone bone = bone(pfi, rb);
			if (rb.type == 0 || bone == null) continue;
			bodies.get(rb.btrb).getMotionState().getWorldTransform(t);
			t.getRotation(q);
			// This reverses bonePose: bodyRot = boneRot·invRot, so boneRot = bodyRot·invRot⁻¹.
			Quaternion boneRot = new Quaternion(q.x, q.y, q.z, q.w).multLocal(rb.invRot.inverse());
			bone.physRot = boneRot;
			// Likewise bodyPos = bonePos + boneRot·invPos + loc, so the bone's place leaves loc
			// out and stays in the model's own space.
			bone.physPos = new Vector3f(t.origin.x, t.origin.y, t.origin.z).subtractLocal(boneRot.mult(rb.invPos)).subtractLocal(loc);
		}
	}

	/**
	 * Takes the model's joints and bodies out of the world; its bones follow their key frames
	 * again.
	 */
	public void clearWorld(PmdFileInfo pfi)
	{
		ArrayList<TypedConstraint> list = joints.remove(pfi);
		if (world != null && list != null)
		{
			for (TypedConstraint c : list) world.removeConstraint(c);
			// Bodies stay in the list, so the btrb indices of other models stay valid.
			for (RigidBody rb : pfi.rigidbodies) world.removeRigidBody(bodies.get(rb.btrb));
		}
		for (Bone b : pfi.Bones)
		{
			b.physPos = null;
			b.physRot = null;
		}
	}

	private static Bone bone(PmdFileInfo pfi, RigidBody rb)
	{
		// An id out of range gives no bone.
		return rb.id >= 0 && rb.id < pfi.Bones.size() ? pfi.Bones.get(rb.id) : null;
	}

	/**
	 * The body's pose: its offset carried by its bone's current pose, plus loc.
	 */
	private static Transform bonePose(RigidBody rb, Bone bone, Vector3f loc)
	{
		// Without a bone, the body stays at its rest place plus loc.
		if (bone == null) return transform(rb.worldPos.add(loc), rb.invRot);
		return transform(bone.worldPos.add(bone.worldRot.mult(rb.invPos)).addLocal(loc), bone.worldRot.mult(rb.invRot));
	}

	private static Transform transform(Vector3f pos, Quaternion rot)
	{
		Transform t = new Transform();
		t.setIdentity();
		t.setRotation(new Quat4f(rot.getX(), rot.getY(), rot.getZ(), rot.getW()));
		t.origin.set(pos.x, pos.y, pos.z);
		return t;
	}

	/**
	 * The joint's frame in the body's own frame, both at rest, whatever the pose the world is
	 * built in.
	 */
	private static Transform local(RigidBody rb, Transform joint)
	{
		Transform t = transform(rb.worldPos, rb.invRot);
		// The inverse of the body's rest frame times the joint's frame gives the joint as seen
		// from the body.
		t.inverse();
		t.mul(joint);
		return t;
	}
}
