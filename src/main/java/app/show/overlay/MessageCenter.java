package app.show.overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's panels that hold per-room state register here. clear() resets them when the room
 * changes (PanelCallback.release); release() ends them with the room fragment (onDestroy) and
 * forgets them.
 */
public class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();

    private final List<PanelCallback> observers = new ArrayList<>();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void registerObserver(PanelCallback observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void clear() {
        for (PanelCallback observer : new ArrayList<>(observers)) {
            observer.release();
        }
    }

    public void release() {
        List<PanelCallback> ended = new ArrayList<>(observers);
        observers.clear();
        for (PanelCallback observer : ended) {
            observer.onDestroy();
        }
    }
}
