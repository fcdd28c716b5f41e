package event;

/**
 * A game resource's download ended: args[0] is the game code as a String, args[1] its name,
 * args[2] whether it succeeded and args[3] the room it was started from. The box panels
 * subscribe to it; GameResourceDownloader posts it as a GameDownloadEvent.
 */
public class DownloadResultEvent extends CodeArgsRequest {

    public DownloadResultEvent(int code, Object... args) {
        super(code, args);
    }
}
