/*
 * Applies one timer tick on the UI thread: from 3600 seconds on it switches to the wider hour
 * background, then writes the formatted elapsed time into the panel's time text.
 */
package app.pk;

import com.alsania.ui.R;

class PkCountdownTick implements Runnable {
    final PkCountdownTask owner;

    PkCountdownTick(PkCountdownTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.elapsedSeconds >= 3600) { // 大于等于60分钟
            owner.panel.binding.pkTimeLayout.setBackgroundResource(R.drawable.pk_ms_hh);
        } else {
            owner.panel.binding.pkTimeLayout.setBackgroundResource(R.drawable.pk_ms);
        }
        owner.panel.binding.pkTimeText.setText(owner.formatTime(owner.elapsedSeconds + ""));
    }
}
