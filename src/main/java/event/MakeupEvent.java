/*
 * Carries one beauty, makeup or layout change as a type plus untyped arguments. The poster and the
 * reader must agree on which arguments go with each type, because the class checks neither their
 * count nor their classes.
 */
package event;

/**
 * Beauty and makeup changes sent over the event bus to the pushing camera.
 */
public class MakeupEvent {

    public enum MakeupEventType {
        ADD_BEAUTY_MAKEUP, REMOVE_BEAUTY_MAKEUP, BEAUTY_MAKEUP, BEAUTY_FILTER_NAME, BEAUTY_FILTER_VALUE,
        BEAUTY_CHANGE, BEAUTY_RESET, RESET_BEAUTY, SHOW_RESET_DIALOG, BEAUTY_DIALOG_DISMISS, IF_H5_DIALOG_RESUME,
        CHANGE_LAYOUT_TO_PK_MODE, CHANGE_LAYOUT_TO_FULL_SCREEN, CHANGE_LAYOUT_TO_MULTI_PK_MODE
    }

    private final MakeupEventType type;
    private final Object[] args;

    public MakeupEvent(MakeupEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public MakeupEventType getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }
}
