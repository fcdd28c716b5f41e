package e4;

/**
 * Told by the PK mixer and the CDN relay when the mix started and when other anchors' streams
 * came (0) or went (1).
 */
public interface PkListener {
    void onMixStarted();

    void onStreamUpdate(int type, String[] streamIds);
}
