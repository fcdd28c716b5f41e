/*
 * Runs one frame through a Processor that arrives in the task parameters. setParams takes the
 * Processor stored under EFFECT_KEY. process asks it for an output texture at the request size and
 * calls processFrame. It calls beginPass only when processFrame returns false, and times that span
 * as effectProcess. The base result is then returned with its outputId replaced by that texture.
 * setParams must supply a processor before the first process call, or process throws
 * NullPointerException.
 */
package app.effect;

import app.task.registry.TaskKey;
import app.task.registry.TaskKeyGenerator;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

import effect3.TimerLogger;

import engine.EffectBase;
import engine.EffectRequest;
import engine.EffectResult;

import java.util.Map;

import state.EffectState;

/**
 * 效果基类
 *
 */
public abstract class AbstractEffect extends EffectBase<EffectState> {

    public static final TaskKey EFFECT_KEY = TaskKeyGenerator.createKey("effectInterface");

    @SuppressWarnings("unused")
    public interface Processor {
        /**
         * 查询输出纹理 id
         */
        int queryOutput(int width, int height);

        boolean processFrame(
                int inputId, int outputId, int width, int height,
                BytedEffectConstants.Rotation rotation, long timestamp
        );

        void beginPass(int inputId, int outputId, int width, int height);
    }

    public Processor processor;

    @Override
    public int getInputCount() {
        return 0;
    }

    @Override
    public int getOutputCount() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public EffectResult process(EffectRequest request) {

        TimerLogger.begin("effectProcess");

        // For a 1280x720 request, queryOutput(1280, 720) gives the texture id that both processor
        // calls write into and that becomes the result's output.
        int pipe = processor.queryOutput(request.size.getWidth(), request.size.getHeight());
        if (!processor.processFrame(request.inputId, pipe, request.size.getWidth(), request.size.getHeight(),
                request.rotation,
                request.timestamp)) {
            processor.beginPass(request.inputId, pipe, request.size.getWidth(), request.size.getHeight());
        }

        TimerLogger.end("effectProcess");

        EffectResult result = super.process(request);


        // 传递美颜结果输出
        result.outputId = pipe;
        return result;
    }

    @Override
    public void setParams(Map<TaskKey, Object> params) {
        super.setParams(params);

        // 提取效果实体接口
        if (hasParam(EFFECT_KEY)) {
            // A value of any other type under this key throws ClassCastException here.
            processor = (Processor) params.get(EFFECT_KEY);
        }
    }
}
