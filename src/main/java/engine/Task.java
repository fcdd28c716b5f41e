package engine;

import app.task.registry.TaskKey;

/** A task of the effect engine, known in the registry (app.task.registry) by its key. */
public abstract class Task<T extends EffectEngineApi> {
    public abstract TaskKey getKey();
}
