/*
 * Holds one bone key as VmdLoader reads it: the frame number, the translation, the rotation
 * quaternion and the raw interpolation bytes.
 */
package JaltaLix.Model;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

public class KeyFrame {
    public String boneName;		// ボーン名
    public Long frameNum;		// フレーム番号
    public float x, y, z;		// 移動量
    public Quaternion rot;		// 回転
    public Vector3f trans;		// 移動
    public byte[] interpolation;	// 補間パラメータ

    public KeyFrame(String boneName, Long frameNum, float x, float y, float z, float qx, float qy, float qz, float qw,
            byte[] interpolation) {
        this.boneName = boneName;
        this.frameNum = frameNum;
        this.x = x;
        this.y = y;
        this.z = z;
        this.rot = new Quaternion(qx, qy, qz, qw);
        this.trans = new Vector3f(x, y, z);
        this.interpolation = interpolation;
    }

    /**
     * Builds new rot and trans objects from k's values, but the interpolation array is the same
     * one k holds.
     */
    public KeyFrame(KeyFrame k) {
        this(k.boneName, k.frameNum, k.x, k.y, k.z, k.rot.getX(), k.rot.getY(), k.rot.getZ(), k.rot.getW(), k.interpolation);
    }
}
