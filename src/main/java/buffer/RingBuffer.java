package buffer;

import java.util.ArrayDeque;

/**
 * A bounded queue: put drops the oldest element when full, get returns the oldest or null.
 */
public class RingBuffer<T> {
    private final ArrayDeque<T> items;
    private final int capacity;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        this.items = new ArrayDeque<>(capacity);
    }

    public synchronized void put(T item) {
        if (items.size() == capacity) {
            items.pollFirst();
        }
        items.addLast(item);
    }

    public synchronized T get() {
        return items.pollFirst();
    }
}
