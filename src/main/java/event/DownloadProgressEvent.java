package event;

/**
 * A game resource's download progress, as ResourceFiles posts it while it copies: args[0] is the
 * game code as a String, args[1] the percent as an Integer. The box panels subscribe to it.
 */
public class DownloadProgressEvent extends IndexedArgsEventE {

    public DownloadProgressEvent(int index, Object... args) {
        super(index, args);
    }
}
