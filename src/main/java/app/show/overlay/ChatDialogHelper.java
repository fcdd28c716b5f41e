/*
 * Keeps at most one chat dialog and one chat menu dialog showing on the given activity through its
 * fragment manager. It also passes activity results and hide requests to whatever fragment and
 * menu view callers have stored in the public fields.
 */
package app.show.overlay;

import android.content.Intent;

import com.alsania.im.ui.IMChatDialog;
import com.alsania.im.ui.IMChatMenuDialog;
import com.alsania.show.view.ChatMenuView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.view.ChatView;

import callback2.ActivityCallback;

import java.util.Objects;

public class ChatDialogHelper {
    public TelraFenActivity activity;
    public ChatMenuView chatMenuView;
    public ActivityCallback activeFragment;
    public IMChatDialog chatDialog;
    public IMChatMenuDialog chatMenuDialog;

    public ChatDialogHelper(TelraFenActivity activity) {
        this.activity = activity;
    }

    public void showChatDialog(int userId, String nickname, String avatar, String gender) {
        // While a dialog is still on screen a new one is not created, so repeated taps open only
        // one conversation.
        if (chatDialog != null && chatDialog.isShowing()) return;
        // Gender "1" becomes true for the dialog's boolean argument. Any other value, including
        // null, gives false.
        chatDialog = IMChatDialog.newInstance(userId, avatar, nickname,
                Objects.equals(gender, "1"), 0, 0, 0, "");
        chatDialog.show(activity.getSupportFragmentManager(), "");
    }

    public void showChatMenu() {
        if (chatMenuDialog != null && chatMenuDialog.isShowing()) return;
        chatMenuDialog = new IMChatMenuDialog();
        chatMenuDialog.show(activity.getSupportFragmentManager(), "");
    }

    public void dismissChatMenu() {
        // Any failure in dismissing is swallowed, so callers can close the menu without checking
        // its state first.
        try {
            if (chatMenuDialog != null) chatMenuDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public boolean isChatMenuShowing() {
        return chatMenuDialog != null && chatMenuDialog.isShowing();
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Callers must assign activeFragment before calling this.
        activeFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void hideViews() {
        // Only a ChatView reloads its messages here. Other fragment callbacks are left alone.
        if (activeFragment != null && (activeFragment instanceof ChatView)) {
            ((ChatView) activeFragment).reloadMessages();
        }
        if (chatMenuView != null && chatMenuView.isShown()) {
            chatMenuView.reset();
        }
    }
}
