package params;

import java.util.ArrayList;

import e4.PkListener;
import f4.LayoutConfig;

/**
 * What a PK mix needs: the room to log in to (roomId), the other anchors' streams (streamId), the
 * seed of this anchor's stream name (userId), the mix layout (pushUrl, null for the default) and
 * who hears of the mix (mixStreamId).
 */
public class PkParams {
    public String roomId;
    public ArrayList<String> streamId;
    public String userId;
    public LayoutConfig pushUrl;
    public PkListener mixStreamId;
}
