/*
 * Engine configuration whose resource path comes from its AlgorithmConfig while EffectConfig is in
 * ALGORITHM mode, and from the base engine otherwise. The constructor creates the AlgorithmConfig
 * from the same Context.
 */
package face.effect;

import pipeline.EffectEngineApi;

import android.content.Context;

import beauty.BaseEffectEngine;

import effect3.EffectConfig;

import sticker.AlgorithmConfig;

public class EffectEngineConfig extends BaseEffectEngine implements EffectEngineApi {

    @Override
    public String getResourcePath() {
        if (EffectConfig.getMode() == EffectConfig.EffectMode.ALGORITHM) {
            return algorithmConfig.getResourcePath();
        }
        return super.getResourcePath();
    }

    public AlgorithmConfig algorithmConfig;

    public EffectEngineConfig(Context context) {
        super(context);
        algorithmConfig = new AlgorithmConfig(context);
    }
}
