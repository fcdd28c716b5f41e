/*
 * Runs on the UI thread for each PkTimerTask tick: it switches the time background once elapsed
 * reaches 3600 and writes the formatted elapsed seconds to timeText.
 */
package pk;

public class PkUiTick implements Runnable {

        private final PkTimerTask timerTask;

        public PkUiTick(PkTimerTask timerTask) {
            this.timerTask = timerTask;
        }

        @Override
        public void run() {
            if (timerTask.elapsed >= 3600) {
                timerTask.controller.binding.timeLayout.setBackgroundResource(2131232492);
            } else {
                timerTask.controller.binding.timeLayout.setBackgroundResource(2131232491);
            }

            timerTask.controller.binding.timeText.setText(timerTask.formatTime("" + timerTask.elapsed));
        }
    }
