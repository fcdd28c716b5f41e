package app.telrafen;

import app.show.overlay.MessageCenter;
import app.show.overlay.PanelCallback;

/**
 * Where this package's room panels (Lifecycle2) register: they join the room's MessageCenter, so a
 * room change (clear) refreshes them and the room fragment's end (release) ends them.
 */
public final class RoomStateStore {
    private static final RoomStateStore INSTANCE = new RoomStateStore();

    public static RoomStateStore getInstance() {
        return INSTANCE;
    }

    public void registerObserver(final Lifecycle2 observer) {
        MessageCenter.getInstance().registerObserver(new PanelCallback() {
            @Override
            public void release() {
                observer.refresh();
            }

            @Override
            public void onDestroy() {
                observer.onDestroy();
            }
        });
    }
}
