package stream;

/**
 * The code's name for what a created observable (app.reactive.CreateObservable) is given to
 * subscribe with.
 */
public interface Observable<T> {
}
