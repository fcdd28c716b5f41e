// Stand-in for the maker's live-push SDK (served by no registry): where one stream stands in a
// mixed picture, in pixels of the LayoutConfig.
package streamer;

public class LayoutItem {
    public String streamId;
    public int left;
    public int top;
    public int right;
    public int bottom;
}
