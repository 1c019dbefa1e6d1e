/*
 * Expands a motion's sparse key frames into dense per-frame lists on each bone and face of a
 * model. Rotations between keys are slerped, while translations and face weights are blended
 * linearly. The longest bone list is tracked in pfi.maxK. bind runs both expansions and then
 * rewinds the player to frame 0.
 */
package JaltaLix.Model;

import JaltaLix.Animation.VmdAnimationPlayer;
import JaltaLix.IO.PMD.PmdFileInfo;
import JaltaLix.IO.PMD.VmdFileInfo;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.ArrayList;

public class FrameStackHelper {

    public static boolean bind(VmdAnimationPlayer vp, VmdFileInfo vfi) {
        // Returns false without touching the model when there is no usable motion.
        if (vfi == null || vfi == VmdFileInfo.INVALID_VMD) return false;
        init(vp.pfi, vfi.KeyFrames);
        initFace(vp.pfi, vfi.FaceKeyFrames);
        vp.setPtr(0);
        return true;
    }

    /**
     * Keys are read in array order, so each face's keys are expected sorted by frame with a
     * frame-0 key first.
     */
    public static void initFace(PmdFileInfo pfi, FaceKeyFrame[] fkf) {
        // 表情データを作成
        ArrayList<Face> fs = pfi.Faces;
        for (int i = 0; i < fs.size(); i++) {
            Face f = fs.get(i);
            if (f != null) {
                ArrayList<Float> add = new ArrayList<Float>();
                ArrayList<Long> times = new ArrayList<Long>();
                for (int j = 0; j < fkf.length; j++) {
                    FaceKeyFrame fk = fkf[j];
                    if (fk.name.equals(f.name)) {
                        // A nonzero key interpolates from the last stored weight, so an earlier
                        // key for this face must already be in add.
                        if (fk != null && fk.frameNum != 0) {
                            float begin = add.get(add.size() - 1);
                            float end = fk.scale;
                            long last = times.get(times.size() - 1);
                            float delta = fk.frameNum - last;
                            // Fills frames last+1 through frameNum. Example: weight 0 at frame 0
                            // and key weight 1 at frame 4 give delta 4 and amnt 0.25, 0.5, 0.75
                            // and 1. That appends 0.25, 0.5, 0.75 and 1.0, so list index matches
                            // frame number.
                            for (long l = last; l < fk.frameNum; l++) {
                                float amnt = (l - last + 1) / delta;
                                add.add((1 - amnt) * begin + amnt * end);
                                // Each filled step records the key's frame, so the next segment
                                // starts from frameNum.
                                times.add(fk.frameNum);
                            }
                        } else {
                            add.add(fk.scale);
                            times.add(fk.frameNum);
                        }
                    }
                }
                f.keyFrame = new ArrayList<Float>(add);
            }
        }
    }

    /**
     * For each bone, collects the keys whose boneName matches. A frame-0 key is copied, and each
     * later key is expanded into one KeyFrame per frame since the previous stored key.
     */
    public static void init(PmdFileInfo pfi, KeyFrame[] kf) {
        ArrayList<Bone> bs = pfi.Bones;
        for (int i = 0; i < bs.size(); i++) {
            Bone b = bs.get(i);
            if (b != null) {
                ArrayList<KeyFrame> add = new ArrayList<KeyFrame>();
                for (int j = 0; j < kf.length; j++) {
                    KeyFrame k = kf[j];
                    if (k.boneName.equals(b.name)) {
                        if (k != null && k.frameNum != 0) {
                            KeyFrame last = add.get(add.size() - 1);
                            Quaternion begin = new Quaternion(last.rot);
                            Quaternion end = new Quaternion(k.rot);
                            float delta = k.frameNum - last.frameNum;
                            int s = last.frameNum.intValue();
                            // Each generated frame carries the key's frameNum and position plus
                            // the slerped rotation; the position is replaced in the next loop.
                            for (int l = s; l < k.frameNum; l++) {
                                float amnt = (l - s + 1) / delta;
                                // each step slerps from the previous key, so the turn is even
                                Quaternion step = new Quaternion().slerp(begin, end, amnt);
                                step.normalizeLocal();
                                add.add(new KeyFrame(k.boneName, k.frameNum, k.x, k.y, k.z, step.getX(),
                                        step.getY(), step.getZ(), step.getW(), null));
                            }

                            Vector3f begin2 = new Vector3f(last.trans);
                            Vector3f end2 = new Vector3f(k.trans);
                            delta = k.frameNum - last.frameNum;
                            // Replaces the copied positions with a linear blend, e.g. last.trans
                            // (0,0,0) to (4,0,0) over 4 frames gives x = 1, 2, 3, 4.
                            for (int l = s; l < k.frameNum; l++) {
                                float amnt = (l - s + 1) / delta;
                                // Indexing by frame number assumes the bone's list already holds
                                // one entry per frame from 0; step l fills frame l + 1.
                                KeyFrame nk = add.get(l + 1);
                                nk.x = (1 - amnt) * last.trans.x + amnt * k.trans.x;
                                nk.y = (1 - amnt) * last.trans.y + amnt * k.trans.y;
                                nk.z = (1 - amnt) * last.trans.z + amnt * k.trans.z;
                                nk.trans = new Vector3f(nk.x, nk.y, nk.z);
                            }
                        } else {
                            add.add(new KeyFrame(k));
                        }
                    }
                }
                b.keyFrames = new ArrayList<KeyFrame>(add);
                // maxK only grows, so it holds the longest bone list seen across calls.
                if (b.keyFrames.size() > pfi.maxK) pfi.maxK = b.keyFrames.size();
            }
        }
    }
}
