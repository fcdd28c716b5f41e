/*
 * Counts down in whole seconds on a java.util.Timer thread: each run lowers remaining by one and
 * hands a TickRunnable to the owning activity's UI thread, which draws the value.
 */
package countdown;

import com.alsania.ui.show.TelraFenActivity;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {
    public final TelraFenTimer timer;
    public final int initial;
    public int remaining;

    public CountdownTask(TelraFenTimer timer, int initial) {
        this.timer = timer;
        this.initial = initial;
        remaining = initial;
    }


    @Override
    public void run() {
        remaining--;
        TelraFenActivity activity = timer.getActivity(timer);
        activity.runOnUiThread(new TickRunnable(this));
    }
}
