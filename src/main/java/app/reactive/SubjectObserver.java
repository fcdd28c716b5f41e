/*
 * Wraps an upstream source and is itself a Consumer whose accept ignores every value.
 */
package app.reactive;

import io.reactivex.functions.Consumer;

import stream.ObservableSource;

public final class SubjectObserver<T>
        extends AbstractSourceObservable<T, T> implements Consumer<T> {

    @Override
    public void accept(T t) {

    }

    /**
     * Holds this instance, typed as a Consumer.
     */
    public final Consumer<? super T> selfConsumer = this;

    public SubjectObserver(ObservableSource<T> source) {
        super(source);
    }

}
