package stream;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * The code's short name for a sequential stream over the items of a list.
 */
public final class RxStream {
    private RxStream() {
    }

    public static <T> Stream<T> of(Iterable<T> items) {
        return StreamSupport.stream(items.spliterator(), false);
    }
}
