package countdown;

/**
 * Receives TelraFenTimer's updates for the PK panel. The timer calls the show and enter methods;
 * each hands on to the panel's callback of the same meaning.
 */
public interface CountdownView {
    void onCountdownTick(int remainingSeconds);

    void onCountdownFinish();

    void onProgressChanged(float progress);

    void onPkFinished();

    void onTitleUpdate(String title);

    void onSubtitleUpdate(String subtitle);

    default void showCountdown(int seconds) {
        onCountdownTick(seconds);
    }

    default void showRemainingTime(String time) {
        onTitleUpdate(time);
    }

    default void showElapsedTime(String time) {
        onSubtitleUpdate(time);
    }

    /** State 1 ends: show time begins. */
    default void enterEndState() {
        onPkFinished();
    }

    /** Show time ends: back to idle. */
    default void enterIdleState() {
        onCountdownFinish();
    }

    default void onWarn(int level) {
        onProgressChanged(level);
    }
}
