package algorithm;

import task.registry.TaskKey;

/**
 * A step of the algorithm task manager (algorithm.TaskManager), P being its resource provider's
 * type: known by its key, set up by init, it fills in what it finds in a frame, and is let go by
 * destroy.
 */
public interface AlgorithmTask<P> {
    TaskKey getKey();

    int init();

    void process(ProcessInput input, ProcessResult result);

    int destroy();
}
