/*
 * Source that only stores its onSubscribe object; unlike the wrapping sources, it does not reject
 * null.
 */
package app.reactive;

import stream.Observable;
import stream.ObservableSource;

public final class CreateObservable<T> extends ObservableSource<T> {

    public final Observable<T> onSubscribe;

    public CreateObservable(Observable<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }
}
