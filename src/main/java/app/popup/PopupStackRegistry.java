/*
 * Keeps stack dump info per popup, keyed by String.valueOf of the popup. consumeDumpInfo removes
 * the dismissing popup's entry and publishes it, or null when absent, as StackDumpInfo.instance.
 */
package app.popup;

import java.util.HashMap;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

/**
 * Maintains a registry of stack dump information for popups.
 */
public class PopupStackRegistry {
    public static final Map<String, StackDumpInfo> stackDumpMap = new HashMap<>();

    public static String keyOf(BasePopupWindow popup) {
        return String.valueOf(popup);
    }

    public static void consumeDumpInfo(BasePopupWindow dismissingPopup) {
        String key = PopupStackRegistry.keyOf(dismissingPopup);
        StackDumpInfo.instance = PopupStackRegistry.stackDumpMap.remove(key);
    }
}
