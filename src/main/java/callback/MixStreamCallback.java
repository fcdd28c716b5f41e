package callback;

/**
 * Told by the live engine of a PK danmu game's mixing: other anchors' streams came (0) or went,
 * and the mixed stream was set.
 */
public interface MixStreamCallback {
    void onStreamUpdate(int res, String[] streamIds);

    void onMixStreamSet();
}
