/*
 * Plain data holder for a physics body: a name, a world pose with its inverse, and numeric
 * parameters kept as public fields.
 */
package JaltaLix.Model;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

public class RigidBody {
	public String name;

	public RigidBody(String n) {
		// Copies the name; a null n throws NullPointerException.
		this.name = new String(n);
	}

	public Vector3f worldPos = new Vector3f();
	public Quaternion worldRot = new Quaternion();

	public Vector3f invPos = new Vector3f();
	public Quaternion invRot = new Quaternion();

	public int id;
	public byte CG;
	public short CGM;
	public int shape;
	public float width;
	public float height;
	public float depth;
	public float x;
	public float y;
	public float z;
	public float rx;
	public float ry;
	public float rz;
	public float mass;
	public float LDC;
	public float ADC;
	public float RC;
	public float FC;
	public int type;
	public int btrb;
}
