package mixstream;

import java.util.ArrayList;

/**
 * Told by the mix publisher which streams are in the anchor's mix: its own stream first, then the
 * other anchors' in the order they are laid out.
 */
public interface MixStreamListener {
    void update(ArrayList<String> streamIds);
}
