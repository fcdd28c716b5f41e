// Stand-in for the maker's live-push SDK (served by no registry): told when the app comes to the
// foreground or goes to the background.
package lifecycle;

public interface AppStateListener {
    void onForegroundChanged(boolean foreground);
}
