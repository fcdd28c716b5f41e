/*
 * Registers a PanelCallback as an observer of the MessageCenter singleton.
 */
package app.show.overlay;

public final class MessageObserverRegistry {
    public static void register(PanelCallback panelCallback){
        MessageCenter.getInstance().registerObserver(panelCallback);
    }
}
