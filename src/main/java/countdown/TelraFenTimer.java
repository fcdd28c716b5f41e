/*
 * Drives three independent timers for one activity's CountdownView: a whole-second countdown on
 * tickTimer (through CountdownTask and TickRunnable), a count-up clock on elapsedTimer, and an
 * Android CountDownTimer whose ticks show mm:ss and whose finish moves the state field. The
 * java.util.Timer tasks post their drawing onto the activity's UI thread with runOnUiThread. Each
 * start method first stops its own previous timer, so calling it again restarts it instead of
 * stacking timers. state, warned and mode are shared with CountDownTicker, which reads and writes
 * them through the static accessors.
 */
package countdown;

import android.os.CountDownTimer;

import com.alsania.ui.show.TelraFenActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TelraFenTimer {
    public CountdownView view;
    public TelraFenActivity activity;
    public int state = 0;// 0, 1 or 2
    /**
     * Set once the five-second warning fires, so onTick raises it a single time per run; onFinish
     * clears it for the next run.
     */
    public boolean warned;
    public Timer tickTimer;
    public Timer elapsedTimer;
    /**
     * Stored by startTimer and read in onFinish to pick the state change.
     */
    public int     mode;
    public CountDownTimer countDownTimer;

    public int getState() {
        return state;
    }

    public void setWarned(boolean warned) {
        this.warned = warned;
    }

    public void setState(int state) {
        this.state = state;
    }

    public TelraFenTimer(TelraFenActivity activity, CountdownView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Example: seconds = 3 shows 3 at once, then 2, 1 and 0 a second apart; the tick that reaches
     * 0 cancels the timer.
     */
    public void startCountdown(int seconds) {
        stopTickTimer(); // Kill previous ticker, if it was running.

        tickTimer = new Timer();
        view.showCountdown(seconds);

        TimerTask countdownTask = new CountdownTask(this, seconds);
        // The first run comes one second after scheduling, so the value shown just above stays up
        // for a full second.
        tickTimer.schedule(countdownTask, 1000L, 1000L);
    }

    /**
     *正计时
     */
    public void startCountUp(final int start) {
        stopCountUp();
        elapsedTimer = new Timer();
        TimerTask elapsedTimerTask  = new TimerTask() {
            // Starts at the given value and is raised before the first display, so start = 0 first
            // shows 00:01.
            public int elapsed = start;
            @Override
            public void run() {
                elapsed++;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showElapsedTime(formatElapsed("" + elapsed));
                    }
                });
            }

            // Pads each part to two digits: 42 gives 00:42, 75 gives 01:15, and 3725 gives
            // 01:02:05, with hours shown only from 3600 on.
            public String formatElapsed(String seconds) {
                Integer elapsed = Integer.valueOf(seconds);
                // 小于 1 分钟，只显示秒
                if (elapsed < 60) {
                    if (elapsed >= 10) {
                        return "00:" + seconds;
                    } else {
                        return "00:0" + seconds;
                    }
                } else if (60 <= elapsed && elapsed < 3600) {
                    // 分钟
                    int elapsedMinute = elapsed / 60;
                    String elapsedMinuteString;
                    if (elapsedMinute >= 0 && elapsedMinute < 10) {
                        elapsedMinuteString = "0" + elapsedMinute;
                    } else {
                        elapsedMinuteString = elapsedMinute + "";
                    }

                    // 秒
                    int elapsedSecond = elapsed % 60;
                    String elapsedSecondString;
                    if (elapsedSecond >= 0 && elapsedSecond < 10) {
                        elapsedSecondString = "0" + elapsedSecond;
                    } else {
                        elapsedSecondString = elapsedSecond + "";
                    }

                    return elapsedMinuteString + ":" + elapsedSecondString;
                } else if (elapsed >= 3600) {
                    // 小时
                    int elapsedHour = elapsed / 3600;
                    String elapsedHourString;
                    if (elapsedHour >= 0 && elapsedHour < 10) {
                        elapsedHourString = "0" + elapsedHour;
                    } else {
                        elapsedHourString = elapsedHour + "";
                    }

                    // 分钟
                    int elapsedMinute = (elapsed % 3600) / 60;
                    String elapsedMinuteString;
                    if (elapsedMinute >= 0 && elapsedMinute < 10) {
                        elapsedMinuteString = "0" + elapsedMinute;
                    } else {
                        elapsedMinuteString = elapsedMinute + "";
                    }

                    // 秒
                    int elapsedSecond = (elapsed % 3600) % 60;
                    String elapsedSecondString;
                    if (elapsedSecond >= 0 && elapsedSecond < 10) {
                        elapsedSecondString = "0" + elapsedSecond;
                    } else {
                        elapsedSecondString = elapsedSecond + "";
                    }

                    return elapsedHourString + ":" + elapsedMinuteString + ":" + elapsedSecondString;
                } else {
                    return null;
                }
            }

        };
        elapsedTimer.schedule(elapsedTimerTask, 1000, 1000);
    }

    /**
     * 倒计时时间（创建并启动倒计时）
     *
     * @param time 倒计时的总的时间，总的毫秒数 3600000 毫秒为1小时
     * @param countdownMode  倒计时类型：
     *                   0 = 当时间结束时，按当前状态切换（1 -> 2，2 -> 0）
     *                   其他 = 当时间结束时，切换到状态 2
     */
    public void startTimer(int time, int countdownMode) {
        // Saved before the time check, so mode changes even when no new countdown starts.
        mode = countdownMode;
        // 创建并启动倒计时
        stopCountDownTimer();
        // A zero or negative time only stops the running countdown.
        if (time > 0) {
            // time is in milliseconds, with a one-second tick interval.
            countDownTimer = new CountDownTicker(time, 1000);
            countDownTimer.start();
        }
    }

    public class CountDownTicker extends CountDownTimer {
        public CountDownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Minutes are not capped: 125 seconds give 02:05 and 700 give 11:40.
         */
        public final String formatTime(int seconds) {
            StringBuffer buf = new StringBuffer();
            int min = seconds / 60;
            if (min >= 10) {
                buf.append(min + ":");
            } else if (min < 10 && min > 0) {
                buf.append("0" + min + ":");
            } else {
                buf.append("00:");
            }
            int sec = seconds % 60;
            if (sec >= 10) {
                buf.append(sec);
            } else if (sec < 10 && sec > 0) {
                buf.append("0" + sec);
            } else {
                buf.append("00");
            }
            return buf.toString();
        }


        @Override
        public void onFinish() {
            view.showRemainingTime("00:00");
            // Cleared so that the next countdown can warn again.
            writeWarned(TelraFenTimer.this, false);
            // Mode 0 moves state 1 to 2 and state 2 to 0; from state 0 only the text and the
            // warned flag change.
            if (readMode(TelraFenTimer.this) == 0)  {
                if (readState(TelraFenTimer.this) == 1) {
                    view.enterEndState();
                    writeState(TelraFenTimer.this, 2);
                } else if (readState(TelraFenTimer.this) == 2) {
                    view.enterIdleState();
                    writeState(TelraFenTimer.this, 0);
                }

            } else {
                view.enterEndState();
                writeState(TelraFenTimer.this, 2);
            }


        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are truncated, so 4999 milliseconds show as 00:04.
            int sec = (int) (millisUntilFinished / 1000);
            String formatTime = formatTime(sec);
            view.showRemainingTime(formatTime);

            // Warns only in state 1 during the last five whole seconds. view.onWarn gets 0 when
            // the first qualifying tick has sec = 5 and 1 when it has 1 to 4, since 5 / 5 = 1 but
            // 4 / 5 = 0.
            if (readState(TelraFenTimer.this) == 1 && sec < 6 && sec > 0  && !isWarned(TelraFenTimer.this)) {
                writeWarned(TelraFenTimer.this, true);
                view.onWarn(1 - sec / 5);
            }
        }
    }

    /**
     * Static accessors used by the inner ticker, CountdownTask and TickRunnable to reach this
     * timer's fields.
     */
    public static CountdownView getView(TelraFenTimer telraFenTimer) {
        return telraFenTimer.view;
    }

    public static TelraFenActivity getActivity(TelraFenTimer telraFenTimer) {
        return telraFenTimer.activity;
    }

    public static int readState(TelraFenTimer telraFenTimer) {
        return telraFenTimer.state;
    }

    public static int writeState(TelraFenTimer telraFenTimer, int state) {
        return telraFenTimer.state = state ;
    }

    public static boolean isWarned(TelraFenTimer telraFenTimer) {

        return telraFenTimer.warned;
    }

    public static boolean writeWarned(TelraFenTimer telraFenTimer, boolean warned) {
        return telraFenTimer.warned = warned;
    }

    public static int readMode(TelraFenTimer telraFenTimer) {
        return telraFenTimer.mode;
    }

    public void stopTickTimer() {
        if (tickTimer != null) {
            // cancel stops future runs; the field is nulled so a second stop does nothing.
            tickTimer.cancel();
            tickTimer = null;
        }
    }

    public void stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void stopCountUp() {
        // Interrupt and dispose of current timer
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer = null;
        }
    }
}
