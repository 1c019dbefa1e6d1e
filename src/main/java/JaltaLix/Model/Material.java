package JaltaLix.Model;

/**
 * 材質: its colours, toon index, and the number of face indices it draws.
 */
public class Material {
	public float dR, dG, dB, dA;		// 拡散色
	public float shininess;
	public float sR, sG, sB;			// 反射色
	public float aR, aG, aB;			// 環境色
	public int toon;					// トゥーン番号
	public boolean flag;
	/**
	 * Three per triangle: 300 indices draw 100 faces, taken in order after the earlier materials'
	 * faces.
	 */
	public int indices;					// 面頂点数
	public String texture;				// テクスチャファイル名

	public Material(float dR, float dG, float dB, float dA, float shininess, float sR, float sG, float sB, float aR,
			float aG, float aB, int toon, boolean flag, int indices, String texture) {
		this.dR = dR;
		this.dG = dG;
		this.dB = dB;
		this.dA = dA;
		this.shininess = shininess;
		this.sR = sR;
		this.sG = sG;
		this.sB = sB;
		this.aR = aR;
		this.aG = aG;
		this.aB = aB;
		this.toon = toon;
		this.flag = flag;
		this.indices = indices;
		this.texture = texture;
	}
}
