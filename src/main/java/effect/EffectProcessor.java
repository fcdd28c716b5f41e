/*
 * Runs each camera frame through the registered algorithm tasks and the effect engine, draws
 * detection results onto the output texture and hands each result object to typed callbacks. init
 * registers the engine as the EFFECT task, process calls the TaskManager pipeline and fills in the
 * output texture when no task produced one, and destroy releases the engine. lastResult links
 * consecutive frames, so with reuse enabled the overlays and callbacks use the previous frame's
 * detections.
 */
package effect;

import android.content.Context;

import com.bytedance.labcv.effectsdk.RenderManager;

import java.util.List;

import algorithm.AlgorithmTask;
import algorithm.ProcessInput;
import algorithm.ProcessResult;
import algorithm.ResourceProvider;
import algorithm.TaskManager;
import keys.AlgorithmTaskKeys;
import logging.LogUtils;
import task.registry.TaskKey;
import task.registry.TaskKeyFactory;

public class EffectProcessor extends TaskManager<ResourceProvider, AlgorithmTask<ResourceProvider>> {

    public static final TaskKey ALGORITHM_MANAGER = TaskKeyFactory.createEnabledKey("algorithmManager", true);

    private boolean passThrough = true ;
    private boolean reuseLastResult = false ;
    private boolean drawInfo = true ;
    private ProcessResult lastResult ;
    
    private EffectEngine engine ;
    private int width, height ;
    private int frameCount ;
    private List<TypedCallback<?>> callbacks ;

    public EffectProcessor(Context context, ResourceProvider resourcePathGetter, EffectEngine effectAdapter) {
        super(context, resourcePathGetter);
        this.engine = effectAdapter ;
    }

    /**
     * frameCount is the current frame's id, already incremented by process.
     */
    private void dispatchAll(List<Object> keys) {
        for (Object key: keys) {
            dispatch(key.getClass(), key, frameCount);
        }
    }

    /**
     * Matches by class name, so a callback receives value only when its declared type argument is
     * exactly the value's runtime class; a supertype or interface does not match.
     */
    public <T> void dispatch(Class<T> tClass, Object value, int frameId) {
        if(this.callbacks != null) {
            for (TypedCallback<?> callback : this.callbacks) {
                Class<?> type = callback.resolveTypeArgument();
                if (type != null && type.getName().equals(tClass.getName()))
                    ((TypedCallback<Object>) callback).onValue(value, frameId);
            }
        }
    }

    public void resetPipeline() {
        reset(true);
    }

    /**
     * Takes effect from the next process call.
     */
    public boolean setReuseLastResult(boolean enabled) {
        reuseLastResult = enabled ;
        return true ;
    }

    /**
     * Releases the engine before the TaskManager teardown and clears lastResult, so a later frame
     * starts with no reused result.
     */
    @Override
    public int destroy() {
        engine.release();
        lastResult = null ;
        return super.destroy();
    }

    @Override
    public TaskKey getKey() {
        return ALGORITHM_MANAGER;
    }

    @Override
    public int init() {
        engine.init(width, height);
        LogUtils.log("Effect SDK version = " + new RenderManager().getSDKVersion());
        registerTask(AlgorithmTaskKeys.EFFECT, engine);
        return 0;
    }


    @Override
    public ProcessResult process(ProcessInput data) {
        // 未开启美颜滤镜特效等功能时直接返回
        if (!hasEnabledTasks()) {
            // With no task enabled, the frame count does not advance and nothing is drawn or
            // dispatched, but lastResult is still updated so later reuse has a result.
            lastResult = super.process(data);
            return lastResult ;
        }
        // Wraps the frame id so it never grows without bound; for example, the millionth enabled
        // frame gets id 0.
        if (++frameCount == 1000 * 1000) {
            frameCount = 0 ;
        }
        // 调用其它任务，各种检测
        ProcessResult result = super.process(data);
        // 使用之前的检测结果来处理当前帧
        ProcessResult prevResult = reuseLastResult ? lastResult : result ;
        // 贴纸、对图像的特效（美颜）等处理
        if (result.texture == -1) {
            // A texture of -1 means no task wrote one. passThrough defaults to true, so by default
            // the input texture is returned unchanged; otherwise the engine renders into a new
            // texture of the input size.
            if (passThrough) {
                result.texture = data.texture ;
            } else {
                result.texture = engine.prepareOutputTexture(data.size.getWidth(), data.size.getHeight());
                engine.processTexture(data.texture, result.texture, data.size.getWidth(), data.size.getHeight());
            }
        }
        // 画检测结果
        if (prevResult != null && drawInfo) {
            // Each non-null detection is drawn onto this frame's texture. With reuse on,
            // prevResult is the previous frame's result, so overlays lag one frame, and nothing is
            // drawn while lastResult is null.
            if (prevResult.faceInfo != null) {
                engine.drawFace(prevResult.faceInfo, result.texture);
                engine.drawFaceExtra(prevResult.faceInfo, result.texture);
            }
            if (prevResult.headSegInfo != null) {
                engine.drawHeadSeg(prevResult.headSegInfo, result.texture);
            }
            if (prevResult.handInfo != null) {
                engine.drawHands(prevResult.handInfo, result.texture);
            }
            if (prevResult.distanceInfo != null) {
                engine.drawDistance(prevResult.distanceInfo, result.texture);
            }
            if (prevResult.skeletonInfo != null) {
                engine.drawSkeleton(prevResult.skeletonInfo, result.texture);
            }
            if (prevResult.mattingMask != null) {
                engine.drawPortraitMatting(prevResult.mattingMask, result.texture);
            }
            if (prevResult.hairMask != null) {
                engine.drawHairMask(prevResult.hairMask, result.texture);
            }
            if (prevResult.petFaceInfo != null) {
                engine.drawPetFace(prevResult.petFaceInfo, result.texture);
            }
            if (prevResult.gazeInfo != null) {
                engine.drawGaze(prevResult.gazeInfo, result.texture);
            }
            if (prevResult.carDetectInfo != null) {
                engine.drawCarDetect(prevResult.carDetectInfo, result.texture);
            }
            if (prevResult.skyInfo != null) {
                engine.drawSky(prevResult.skyInfo, result.texture);
            }
        }
        // 回调通知各种检测返回数据
        if (prevResult != null) {
            // Each object in the result list is dispatched under its runtime class to the
            // callbacks declared for that class.
            dispatchAll(prevResult.getResultList());
        }
        // Stored after drawing so the next frame can reuse these detections.
        lastResult = result ;
        return result;
    }
}
