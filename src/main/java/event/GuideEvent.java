/*
 * Pairs a GuideOperation with untyped varargs arguments; passing none yields an empty array.
 */
package event;

public class GuideEvent {

    public enum GuideOperation{
        ON_GUIDE_MORE_BUTTON_CLICK, ON_SEND_GUIDE_MESSAGE
    }

    public GuideOperation type;

    public Object[] args;

    public GuideEvent(GuideOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }

}
