/*
 * Runs on the UI thread for each CountdownTask tick: it stops the tick timer once remaining
 * reaches zero and then draws the value.
 */
package countdown;

public class TickRunnable implements Runnable {
    public final CountdownTask task;

    public TickRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.remaining <= 0) {
            task.timer.stopTickTimer();
        }
        task.timer.getView(task.timer).showCountdown(task.remaining);
    }
}
