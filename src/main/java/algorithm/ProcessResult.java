package algorithm;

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

import java.util.ArrayList;
import java.util.List;

/**
 * What the algorithm tasks found in a frame, each kind null when none was found, and the texture
 * a task drew (-1 while none did).
 */
public class ProcessResult {
    public int texture = -1;
    public BefFaceInfo faceInfo;
    public BefHeadSegInfo headSegInfo;
    public BefHandInfo handInfo;
    public BefDistanceInfo distanceInfo;
    public BefSkeletonInfo skeletonInfo;
    public MattingMask mattingMask;
    public HairMask hairMask;
    public BefPetFaceInfo petFaceInfo;
    public BefGazeEstimationInfo gazeInfo;
    public BefCarDetectInfo carDetectInfo;
    public BefSkyInfo skyInfo;

    /** The kinds that were found, in the order of the fields. */
    public List<Object> getResultList() {
        List<Object> list = new ArrayList<>();
        for (Object found : new Object[]{faceInfo, headSegInfo, handInfo, distanceInfo, skeletonInfo,
                mattingMask, hairMask, petFaceInfo, gazeInfo, carDetectInfo, skyInfo}) {
            if (found != null) {
                list.add(found);
            }
        }
        return list;
    }
}
