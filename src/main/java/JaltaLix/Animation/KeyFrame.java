package JaltaLix.Animation;

/**
 * A MilkShape3D joint key: its time and a rotation or translation.
 */
public class KeyFrame {
	/**
	 * Values are stored as given; nothing here orders keys by time.
	 */
	public float time;
	public float x;
	public float y;
	public float z;

	public KeyFrame(float time, float x, float y, float z) {
		this.time = time;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
