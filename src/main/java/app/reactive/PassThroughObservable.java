/*
 * Wraps an upstream source of the same element type and adds nothing else.
 */
package app.reactive;

import stream.ObservableSource;

public final class PassThroughObservable<T> extends AbstractSourceObservable<T, T> {


    public PassThroughObservable(ObservableSource<T> source) {
        super(source);
    }

}
