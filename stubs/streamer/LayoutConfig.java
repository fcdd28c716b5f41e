// Stand-in for the maker's live-push SDK (served by no registry): a mixed picture width by height,
// one LayoutItem a stream.
package streamer;

import java.util.ArrayList;

public class LayoutConfig {
    public int width;
    public int height;
    public ArrayList<LayoutItem> items;
}
