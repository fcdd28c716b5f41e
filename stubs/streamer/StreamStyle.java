// Stand-in for the maker's live-push SDK (served by no registry): the colour and text the app
// gives the pusher's own panels.
package streamer;

public class StreamStyle {
    public String color;
    public String text;
}
