/*
 * Holds one u, v texture coordinate pair.
 */
package JaltaLix.Model;

public class TextureCoordinate {
	public float u;
	public float v;

	public TextureCoordinate(float u, float v) {
		this.u = u;
		this.v = v;
	}
}
