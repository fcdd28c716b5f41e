package effect;

import algorithm.AlgorithmTask;
import algorithm.ResourceProvider;

import com.bytedance.labcv.effectsdk.BefCarDetectInfo;
import com.bytedance.labcv.effectsdk.BefDistanceInfo;
import com.bytedance.labcv.effectsdk.BefFaceInfo;
import com.bytedance.labcv.effectsdk.BefGazeEstimationInfo;
import com.bytedance.labcv.effectsdk.BefHandInfo;
import com.bytedance.labcv.effectsdk.BefHeadSegInfo;
import com.bytedance.labcv.effectsdk.BefPetFaceInfo;
import com.bytedance.labcv.effectsdk.BefSkeletonInfo;
import com.bytedance.labcv.effectsdk.BefSkyInfo;
import com.bytedance.labcv.effectsdk.HairMask;
import com.bytedance.labcv.effectsdk.MattingMask;

/**
 * The effect engine that effect.EffectProcessor is handed and registers as its EFFECT task: it
 * draws the effects into an output texture and draws what the detections found over a texture.
 */
public interface EffectEngine extends AlgorithmTask<ResourceProvider> {
    void init(int width, int height);

    void release();

    /** An output texture of this size, to process into. */
    int prepareOutputTexture(int width, int height);

    void processTexture(int inputTexture, int outputTexture, int width, int height);

    void drawFace(BefFaceInfo faceInfo, int texture);

    void drawFaceExtra(BefFaceInfo faceInfo, int texture);

    void drawHeadSeg(BefHeadSegInfo headSegInfo, int texture);

    void drawHands(BefHandInfo handInfo, int texture);

    void drawDistance(BefDistanceInfo distanceInfo, int texture);

    void drawSkeleton(BefSkeletonInfo skeletonInfo, int texture);

    void drawPortraitMatting(MattingMask mask, int texture);

    void drawHairMask(HairMask mask, int texture);

    void drawPetFace(BefPetFaceInfo petFaceInfo, int texture);

    void drawGaze(BefGazeEstimationInfo gazeInfo, int texture);

    void drawCarDetect(BefCarDetectInfo carDetectInfo, int texture);

    void drawSky(BefSkyInfo skyInfo, int texture);
}
