/*
 * Carries one ViewOperation value with no arguments, set by the constructor and read back through
 * getType.
 */
package event;

public class ViewEvent {
    public enum ViewOperation{
        REFRESH_CARD_DATA, REPLACE_ANCHOR_AUTHENTICATION, UPDATE_MALL_MSG, START_PUSH_STREAM_AFTER_AUTHENTICATION
    }

    public ViewOperation getType() {
        return type;
    }

    public ViewOperation type;

    public ViewEvent(ViewOperation type){
        this.type = type;
    }
}
