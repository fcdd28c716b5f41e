/*
 * Wraps an upstream source of the same element type, adding no behavior.
 */
package app.reactive;

import stream.ObservableSource;

public final class MapObservable<T> extends AbstractSourceObservable<T, T> {


    public MapObservable(ObservableSource<T> source) {
        super(source);
    }

}
