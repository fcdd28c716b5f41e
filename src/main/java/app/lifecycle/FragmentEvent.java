package app.lifecycle;

/**
 * Declared in fragment lifecycle order, from attach to detach, so ordinal() follows it.
 */
public enum FragmentEvent {
    /**
     * is attached.
     */
    ATTACH,
    /**
     * is created.
     */
    CREATE,
    /**
     * is view created.
     */
    CREATE_VIEW,
    /**
     * is started.
     */
    START,
    /**
     * is resumed.
     */
    RESUME,
    /**
     * is paused.
     */
    PAUSE,
    /**
     * is stopped.
     */
    STOP,
    /**
     * is view destroyed.
     */
    DESTROY_VIEW,
    /**
     * is destroyed.
     */
    DESTROY,
    /**
     * is detached.
     */
    DETACH
}
