package stream;

/**
 * The code's base for its observables (app.reactive): each subclass holds its upstream source
 * and settings; this base holds nothing itself.
 */
public abstract class ObservableSource<T> {
}
