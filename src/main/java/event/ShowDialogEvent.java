/*
 * Pairs a ShowDialogOperation with untyped varargs arguments, an empty array when none are passed.
 */
package event;

/**
 * 弹出对话框的事件通知
 */
public class ShowDialogEvent {
    public enum ShowDialogOperation{
        SHOW_DIALOG
    }

    public ShowDialogOperation type;

    public Object[] args;

    public ShowDialogEvent(ShowDialogOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }

}
