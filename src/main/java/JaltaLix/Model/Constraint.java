package JaltaLix.Model;

@SuppressWarnings("unused")
public class Constraint {
    public String name;		// 名前
    public long rb1;			// 剛体1
    public long rb2;			// 剛体2

    public float x, y, z;		// 座標オフセット
    public float rx, ry, rz;	// 回転オフセット
    public float lx, ly, lz;	// 移動制限(下部)
    public float ux, uy, uz;	// 移動制限(上部)

    public float rlx, rly, rlz;	// 回転制限(下部)
    public float rux, ruy, ruz;	// 回転制限(上部)

    public float sx, sy, sz;	// ばね移動量
    public float rsx, rsy, rsz;// ばね回転量

    /**
     * @param name コンストレイント名
     */
    public Constraint(String name) {
        this.name = new String(name);
    }
}
