package keys;

import task.registry.TaskKey;
import task.registry.TaskKeyFactory;

/** The keys of the algorithm tasks (algorithm.TaskManager). */
public class AlgorithmTaskKeys {
    /** The effect engine, drawing the effects and what was found (effect.EffectProcessor). */
    public static final TaskKey EFFECT = TaskKeyFactory.createEnabledKey("effect", true);
}
