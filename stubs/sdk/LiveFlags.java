// Stand-in for the maker's live-push SDK (served by no registry): the pusher's global switches.
// pendingStart: the next successful push status reports a stream start; listening: the pusher
// follows the app going to the background and back; textureEnabled: a remote preview texture runs
// (none does in this stand-in).
package sdk;

public class LiveFlags {
    public static boolean pendingStart;
    public static boolean listening = true;
    public static boolean textureEnabled;
}
