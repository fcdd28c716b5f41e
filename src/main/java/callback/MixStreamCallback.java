package callback;

/**
 * Told by the live engine of a PK danmu game's mixing: other anchors' streams went (0) or came (1),
 * and the mixed stream was set.
 */
public interface MixStreamCallback {
    void onStreamUpdate(int res, String[] streamIds);

    void onMixStreamSet();
}
