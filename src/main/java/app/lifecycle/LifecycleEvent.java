/*
 * Six lifecycle stages in declaration order from CREATE to DESTROY, with no fragment view stages.
 */
package app.lifecycle;

public enum LifecycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
