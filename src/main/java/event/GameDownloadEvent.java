package event;

/**
 * A game's download finished: CodeArgsRequest's code 0 with the game code, its name, whether it
 * succeeded and its position in the list, so the subscribers of CodeArgsRequest get it too.
 */
public class GameDownloadEvent extends DownloadResultEvent {

    public GameDownloadEvent(int code, Object... args) {
        super(code, args);
    }
}
