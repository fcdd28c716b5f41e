/*
 * Holds no fields, so the class itself is the whole message.
 */
package event;

/**
 * 空事件通知
 */
public class EmptyEvent {

    public EmptyEvent() {
    }
}
