package JaltaLix.Model;

public class FaceKeyFrame {
    public String name;			// 表情の名前
    public Long frameNum;		// 開始フレーム数
    public float scale;			// 表情スケール

    /**
     * @param name     表情の名前
     * @param frameNum 開始フレーム数
     * @param scale    表情スケール
     */
    public FaceKeyFrame(String name, long frameNum, float scale) {
        this.name = name;
        // Boxed Long: compare with equals or unbox, since == on two Long objects compares
        // identity.
        this.frameNum = new Long(frameNum);
        this.scale = scale;
    }
}
