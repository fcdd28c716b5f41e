/*
 * Registers a Lifecycle2 observer with the shared RoomStateStore instance.
 */
package app.telrafen;

public final class ObserverRegistry {

    public static void register(Lifecycle2 lifecycle2) {
        RoomStateStore.getInstance().registerObserver(lifecycle2);
    }
}
