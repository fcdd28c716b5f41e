/*
 * Counts elapsed seconds upward on a java.util.Timer thread and turns them into mm:ss or hh:mm:ss
 * text. Each run() adds one to the count and hands a PkCountdownTick to the panel's activity UI
 * thread, which reads the count back and formats it with formatTime.
 */
package app.pk;

import java.util.TimerTask;

class PkCountdownTask extends TimerTask {
    /**
     * Starts equal to startSeconds and is raised before each UI post, so the first value shown is
     * startSeconds + 1.
     */
    int elapsedSeconds;
    final int startSeconds;
    final PkInvitePanel panel;

    PkCountdownTask(PkInvitePanel panel, int startSeconds) {
        this.panel = panel;
        this.startSeconds = startSeconds;
        this.elapsedSeconds = startSeconds;
    }

    /**
     * Parses a decimal string and zero-pads each field, e.g. 7 gives 00:07, 125 gives 02:05, and
     * 3725 gives 01:02:05 (1 hour, 125 / 60 = 2 minutes, 5 seconds); a non-numeric string throws
     * NumberFormatException.
     */
    public String formatTime(String totalSecondsStr) {
        Integer totalSeconds = Integer.valueOf(totalSecondsStr);
        if (totalSeconds < 60) {
            if (totalSeconds >= 10) {
                totalSecondsStr = "00:" + totalSecondsStr;
            } else {
                totalSecondsStr = "00:0" + totalSecondsStr;
            }
            return totalSecondsStr;
        } else if (60 <= totalSeconds && totalSeconds < 3600) { // 大于等于60秒，小于60分钟
            Integer minutes = totalSeconds / 60;
            String minutesStr = (minutes >= 0 && minutes < 10) ? ("0" + minutes) : minutes.toString();
            Integer secondsRemaining = totalSeconds % 60;
            String secondsRemainingStr = (secondsRemaining >= 0 && secondsRemaining < 10) ? ("0" + secondsRemaining) : secondsRemaining.toString();
            return minutesStr + ":" + secondsRemainingStr;
        } else if (totalSeconds >= 3600) { // 大于等于60分钟
            Integer hours = totalSeconds / 3600;
            String hoursStr = (hours >= 0 && hours < 10) ? ("0" + hours) : hours.toString();
            Integer minutes = (totalSeconds % 3600) / 60;
            String minutesStr = (minutes >= 0 && minutes < 10) ? ("0" + minutes) : minutes.toString();
            Integer secondsRemaining = (totalSeconds % 3600) % 60;
            String secondsRemainingStr = (secondsRemaining >= 0 && secondsRemaining < 10) ? ("0" + secondsRemaining) : secondsRemaining.toString();
            return hoursStr + ":" + minutesStr + ":" + secondsRemainingStr;
        }
        return null;
    }

    @Override
    public void run() {
        // The increment happens on the timer thread, and the UI runnable reads the field later, so
        // it shows whatever the count is when it runs.
        elapsedSeconds++;
        panel.activity.runOnUiThread(new PkCountdownTick(this));
    }
}
