package app.gift2;

/**
 * ChatTemplateLoader and ChatGuideLoader call only onTemplatesLoaded on this listener.
 */
public interface ChatTemplateListener {
    void onReset();
    void onTemplatesLoaded();
    void onTextChanged(String field, String path);
    void onOptionChanged(String field, boolean flag);
    void onCountChanged(String field, long cnt);
    void onCleared();
}
