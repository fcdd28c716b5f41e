package component;

import android.widget.TextView;

import app.util2.LoginPrefs;

/** The viewer's level in the room: shows the level stored with the log-in, read again on refresh,
 * after the room's handling of the message that asked for it. */
public class StatusComponent {
    private final TextView levelText;

    public StatusComponent(TextView levelText) {
        this.levelText = levelText;
    }

    public void refresh() {
        // read once the message that asked for it is handled: the room stores a level-up after it
        levelText.post(() -> levelText.setText(String.valueOf(LoginPrefs.getLoginInfo().getCredit_level())));
    }
}
