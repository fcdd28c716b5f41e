/*
 * Static notify helpers taking a ChatTemplateListener plus a path and value; every method body is
 * empty, so calling any of them does not reach the listener.
 */
package app.gift2;

public final class ListenerNotifier {

    public static void notifyStart(ChatTemplateListener listener) {
    }

    public static void notifyText(ChatTemplateListener listener, String path, String val) {
    }

    public static void notifyFlag(ChatTemplateListener listener, String path, boolean val) {
    }

    public static void notifyCount(ChatTemplateListener listener, String path, long val) {
    }

    public static void notifyEnd(ChatTemplateListener listener) {
    }

    public static void notifyStop(ChatTemplateListener listener) {
    }

}
