/*
 * Opens a chat menu dialog on the activity's fragment manager and, when an entry in it is picked,
 * a user info dialog for that entry. Each dialog is built anew only when no earlier one is
 * visible, so repeated taps do not stack copies. The controller also passes activity results to a
 * stored result handler and, on pause, reloads messages and resets the menu view when those are
 * set.
 */
package app.telrafen;

import android.content.Intent;

import com.alsania.domain.MessageUserInfo;
import com.alsania.show.view.ChatMenuView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.view.ChatView;
import com.alsania.view.ChatMenuDialog;
import com.alsania.view.UserInfoDialogFragment;

import callback2.ActivityCallback;

public class ChatMenuController {
    private ChatMenuDialog chatMenuDialog;
    private UserInfoDialogFragment userInfoDialog;

    private ChatMenuView chatMenu;
    private TelraFenActivity activity;
    private ActivityCallback resultHandler;

    public ChatMenuController(TelraFenActivity activity) {
        this.activity = activity;
    }


    /**
     * Returns early while an earlier user info dialog is still showing, so a second tap on a user
     * is ignored rather than opening another dialog.
     */
    private void showUserInfoDialog(MessageUserInfo userInfo) {
        if (userInfoDialog != null && userInfoDialog.isDialogShowing()) return;
        userInfoDialog = new UserInfoDialogFragment(userInfo);
        userInfoDialog.show(activity.getSupportFragmentManager(), "");
    }

    public void dismissMenuDialog() {
        // Any exception from dismiss is swallowed, so calling this after the dialog has gone does
        // nothing.
        try {
            if (chatMenuDialog != null) {
                chatMenuDialog.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    public boolean isMenuShowing() {
        // False when the menu dialog has never been created.
        return chatMenuDialog == null ? false : chatMenuDialog.isDialogVisible();
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void pauseViews() {
        // Messages are reloaded only when the result handler is a ChatView; other handler types
        // are left alone.
        if (resultHandler != null && resultHandler instanceof ChatView) {
            ((ChatView) resultHandler).reloadMessages();
        }
        if (chatMenu != null && chatMenu.isShown()) {
            chatMenu.reset();
        }
    }

    public void showChatMenu() {
        if (chatMenuDialog == null || !chatMenuDialog.isDialogVisible()) {
            chatMenuDialog = new ChatMenuDialog();
            chatMenuDialog.setOnItemSelectedListener(new ChatMenuView.OnChatItemSelectedListener() {
                @Override
                public void onItemSelected(MessageUserInfo userInfo) {
                    // The selection is rebuilt through showUserInfo, so only id, nickname, avatar
                    // and official flag reach the user info dialog.
                    showUserInfo(userInfo.getFuid(), userInfo.getNickname(), userInfo.getAvatar(), userInfo.getIsOfficial());
                }
            });
            chatMenuDialog.show(activity.getSupportFragmentManager(), "");
        }
    }

    public void showUserInfo(int fuid, String nickname, String avatar, String isofficial) {
        MessageUserInfo userInfo = new MessageUserInfo();
        userInfo.setFuid(fuid);
        userInfo.setAvatar(avatar);
        userInfo.setNickname(nickname);
        // Gender is fixed at 1 for every dialog opened this way, whatever the selected user had.
        userInfo.setGender(1);
        userInfo.setIsOfficial(isofficial);
        showUserInfoDialog(userInfo);
    }
}
