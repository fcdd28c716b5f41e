/*
 * Ascending PK clock: each run executes on the java.util.Timer thread, adds one to elapsed and
 * posts a PkUiTick to the activity's UI thread, where elapsed is read and formatted with
 * formatTime. elapsed starts at the value passed in, so the first shown value is one past it.
 */
package pk;

import java.util.TimerTask;

public class PkTimerTask extends TimerTask {

        public final MultiPkController controller;
        /**
         * Written on the Timer thread and read on the UI thread by PkUiTick. It starts at
         * totalCount and only grows.
         */
        public int elapsed;

        public PkTimerTask(MultiPkController controller, int totalCount) {
            this.controller = controller;
            this.elapsed = totalCount;
        }

        @Override
        public void run() {
            // Incremented before posting, so a start of 30 makes the first display, after one
            // second, read 00:31.
            elapsed++;
            controller.activity.runOnUiThread(new PkUiTick(this));
        }

        /**
         * Same seconds-to-mm:ss or hh:mm:ss formatting as MultiPkController.formatCountdown, but
         * without touching any view; a negative count gives null.
         */
        public String formatTime(String seconds) {
            Integer total = Integer.valueOf(seconds);
            String str;
            String str2;
            String str3;
            if (total < 60) {
                if (total >= 10) {
                    str3 = "00:" + seconds;
                } else {
                    str3 = "00:0" + seconds;
                }
                return str3;
            } else if (60 <= total && total < 3600) {
                Integer mins = (total / 60);
                if (mins >= 0 && mins < 10) {
                    str = "0" + mins;
                } else {
                    str = mins.toString();
                }
                Integer sec = (total % 60);
                if (sec >= 0 && sec < 10) {
                    str2 = "0" + sec;
                } else {
                    str2 = sec.toString();
                }
                return str + ":" + str2;
            } else if (total >= 3600) {
                Integer hour = (total / 3600);
                String shour = "";
                if (hour >= 0 && hour < 10) {
                    shour = "0" + hour;
                } else {
                    shour = hour.toString();
                }
                Integer mins = (total % 3600) / 60;
                String smins = "";
                if (mins >= 0 && mins < 10) {
                    smins = "0" + mins;
                } else {
                    smins = mins.toString();
                }
                Integer sec = (total % 3600) % 60;
                String ssec = "";
                if (sec >= 0 && sec < 10) {
                    ssec = "0" + sec;
                } else {
                    ssec = sec.toString();
                }

                return shour + ":" + smins + ":" + ssec;
            }
            return null;
        }
    }
