/*
 * Wraps an upstream source and stores a count, delayError and eager flags and a Scheduler, each
 * fixed once in the constructor; the class adds no behavior of its own.
 */
package app.reactive;

import io.reactivex.Scheduler;

import stream.ObservableSource;

public final class BufferedObservable<T> extends AbstractSourceObservable<T, T> {


    public final int count;
    public final boolean delayError;
    public final boolean eager;
    public final Scheduler scheduler;

    public BufferedObservable(ObservableSource<T> source, int count, boolean delayError, boolean eager,
                              Scheduler scheduler) {
        super(source);
        this.count = count;
        this.delayError = delayError;
        this.eager = eager;
        this.scheduler = scheduler;
    }


}
