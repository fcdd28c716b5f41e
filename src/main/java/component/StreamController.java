package component;

/** Plays the room's stream for the pull-stream overlay. */
public class StreamController {

    public void play(boolean video, Runnable onStarted) {
    }

    public void playAudio(Runnable onStarted) {
    }

    public void refresh() {
    }
}
