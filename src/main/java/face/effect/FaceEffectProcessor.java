/*
 * Runs camera texture frames through a sticker processor and an EffectManager, and keeps the
 * latest face landmark points. The constructor builds both of these, plus a VideoQualityEnhancer,
 * around one shared RenderContext and one EffectEngineConfig. initialize then registers the two
 * processors, turns beauty on and turns the effect off. Most setters forward to EffectManager, and
 * processTexture packs raw frame parameters into an EffectRequest for processFrame.
 */
package face.effect;

import pipeline.EffectBase;
import pipeline.EffectRequest;
import pipeline.EffectResult;

import android.content.Context;

import app.task.registry.TaskKey;

import com.bytedance.labcv.effectsdk.BefFaceInfo;
import com.bytedance.labcv.effectsdk.BytedEffectConstants;

import beauty.EffectManager;

import effect.VideoQualityEnhancer;

import effect3.TimerLogger;

import java.util.Arrays;

import effect.EffectItem;

import sticker.RenderContext;
import sticker.StickerProcessor;

public class FaceEffectProcessor extends EffectBase {

    public EffectManager effectManager;
    public VideoQualityEnhancer resourceLoader;
    public StickerProcessor stickerProcessor;


    @Override
    public TaskKey getRenderer() {
        return null;
    }

    public boolean checkModelFiles(String[] files) {
        return effectManager.checkModelFiles(files);
    }

    public BefFaceInfo getFaceInfo() {
        return effectManager.getFaceInfo();
    }

    public void setPreviewSize(int w, int h) {
        effectManager.setPreviewSize(w, h);
    }

    /**
     * Returns the texture id of the EffectResult. w and h become the request's Size, and the other
     * arguments are copied over unchanged.
     */
    public int processTexture(int textureId, BytedEffectConstants.TextureFormat textureFormat, int w, int h, int stride, boolean flipY, BytedEffectConstants.Rotation rotation, long timeStamp) {
        EffectRequest effectRequest = new EffectRequest();
        effectRequest.textureId = textureId;
        effectRequest.size = new EffectRequest.Size(w, h);
        effectRequest.stride = stride;
        effectRequest.textureFormat = textureFormat;
        effectRequest.rotation = rotation;
        effectRequest.flipY = flipY;
        effectRequest.timeStamp = timeStamp;
        EffectResult effectResult = processFrame(effectRequest);
        return effectResult.textureId;
    }

    /**
     * Releases the three components built by the constructor, starting with EffectManager.
     */
    public void release() {
        effectManager.release();
        stickerProcessor.release();
        resourceLoader.release();
    }

    public boolean initModels(String[] modelPaths) {
        return effectManager.initModels(modelPaths);
    }




    public boolean setEffectEnabled(boolean enabled) {
        return effectManager.setEffectEnabled(enabled);
    }

    public boolean setComposerNodes(String[] nodePaths, String[] tags) {
        return effectManager.setComposerNodes(nodePaths, tags);
    }


    public boolean setStyle(String style) {
        return effectManager.setStyle(style);
    }

    /**
     * The sticker processor is told about the change only when EffectManager accepts it, so the
     * two stay in step when the call fails.
     */
    public boolean setBeautyEnabled(boolean enabled) {
        boolean result = effectManager.setBeautyEnabled(enabled);
        if (result) {
            stickerProcessor.setBeautyEnabled(enabled);
        }
        return result;
    }

    public boolean setFilterPath(String filterPath) {
        return effectManager.setFilterPath(filterPath);
    }


    public boolean setMaterial(EffectItem item, boolean enable) {
        return effectManager.setMaterial(item, enable);
    }

    public boolean setParamValue(String node, String key, float value) {
        return effectManager.setParamValue(node, key, value);
    }

    public boolean setIntensity(float intensity) {
        return effectManager.setIntensity(intensity);
    }

    @Override
    public int getOutputTextureCount() {
        return super.getOutputTextureCount();
    }

    @Override
    public int initialize() {
        // The list passes the sticker processor before EffectManager, in that order, to the base
        // class. The method always returns 0.
        setProcessors(Arrays.asList(stickerProcessor, effectManager));
        setBeautyEnabled(true);
        setEffectEnabled(false);
        return 0;
    }


    public FaceEffectProcessor(Context context, EffectManager.PreviewMode mode) {
        // Uses a fresh EffectEngineConfig built from the same Context.
        this(context, new EffectEngineConfig(context), mode);
    }

    public FaceEffectProcessor(Context context, EffectEngineConfig resourceFinder, EffectManager.PreviewMode registryHelper) {
        super(context, resourceFinder);
        // The sticker processor and EffectManager share this one RenderContext.
        RenderContext renderContext = new RenderContext(context);
        this.stickerProcessor = new StickerProcessor(context, resourceFinder, renderContext);
        this.effectManager = new EffectManager(context, resourceFinder, registryHelper, renderContext);
        this.resourceLoader = new VideoQualityEnhancer(context, resourceFinder);
        // The enhancer reads its model files from the app's external files directory named assets.
        String modelPath = context.getExternalFilesDir("assets").getAbsolutePath();
        this.resourceLoader.setModelPath(modelPath);
    }


    @Override
    public EffectResult processFrame(EffectRequest effectRequest) {
        TimerLogger.begin("totalProcess");
        EffectResult effectResult = super.processFrame(effectRequest);
        TimerLogger.end("totalProcess");
        // After the timed base processing, the points of the first detected face are copied into
        // facePoints. When there is no face info or no first face, facePoints keeps the value from
        // an earlier frame.
        BefFaceInfo faceInfo = getFaceInfo();
        if (faceInfo != null) {
            BefFaceInfo.Face106[] face106Array = faceInfo.getFace106s();
            if (face106Array != null && face106Array.length > 0 && face106Array[0] != null) {
                facePoints= face106Array[0].getPoints_array();
            }
        }
        return effectResult;
    }
    /**
     * Null until a frame with a detected face has been processed.
     */
    public BefFaceInfo.FacePoint[] facePoints;
}
