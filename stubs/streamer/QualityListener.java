// Stand-in for the maker's live-push SDK (served by no registry): the push-quality listener the
// pusher view hands on to its mixer. The app sets none, so it has no callbacks here.
package streamer;

public interface QualityListener {
}
