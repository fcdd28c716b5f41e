package event;

/**
 * Asks the live room screen to change its video layout (single, PK, multi-PK) or its beauty
 * settings. Publishers post it on the EventBus; the room fragment reads the type and args.
 */
public class LayoutChangeEvent {

    public enum LayoutChangeType {
        CHANGE_LAYOUT_TO_FULL_SCREEN, CHANGE_LAYOUT_TO_PK_MODE, CHANGE_LAYOUT_TO_MULTI_PK_MODE,
        IF_H5_DIALOG_RESUME, RESET_BEAUTY, BEAUTY_CHANGE, BEAUTY_RESET, BEAUTY_FILTER_NAME,
        BEAUTY_FILTER_VALUE, SHOW_RESET_DIALOG, BEAUTY_DIALOG_DISMISS
    }

    public LayoutChangeType type;

    public Object[] args;

    public LayoutChangeEvent(LayoutChangeType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public LayoutChangeType getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }
}
