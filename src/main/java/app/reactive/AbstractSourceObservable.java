/*
 * Base for sources that wrap an upstream ObservableSource; the constructor rejects a null source
 * with a NullPointerException.
 */
package app.reactive;

import io.reactivex.internal.functions.ObjectHelper;

import stream.ObservableSource;

public abstract class AbstractSourceObservable<T, R> extends ObservableSource<R> {


    public final ObservableSource<T> source;

    public AbstractSourceObservable(ObservableSource<T> source) {
        this.source = ObjectHelper.requireNonNull(source, "source is null");
    }

}
