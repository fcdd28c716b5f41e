package component;

import android.widget.TextView;

import app.util2.LoginPrefs;

/** The viewer's level in the room: shows the level stored with the log-in, read again on refresh. */
public class StatusComponent {
    private final TextView levelText;

    public StatusComponent(TextView levelText) {
        this.levelText = levelText;
    }

    public void refresh() {
        levelText.setText(String.valueOf(LoginPrefs.getLoginInfo().getCredit_level()));
    }
}
