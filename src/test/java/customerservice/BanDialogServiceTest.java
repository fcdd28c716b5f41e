package customerservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alsania.ui.R;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.login.LoginListFragment;
import com.sobot.chat.conversation.SobotChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A banned account at the app's start: the stored log-in is answered with the ban (-1122), which
 * the start hands to the log-in list (that list shows it only after a third-party log-in). The
 * older log-in list (nothing opens it; shown with the list's arguments) shows it in the ban dialog,
 * with the account's number and the reason, and the dialog's service button opens the
 * customer-service chat for that account.
 */
@RunWith(RobolectricTestRunner.class)
public class BanDialogServiceTest {

    @Test
    public void theBanDialogsServiceButtonOpensTheServiceChat() throws Exception {
        AppStart.signIn("13813000020");
        Store.User me = AppStart.server().store.findPhone(86, "13813000020", false);
        me.banReason = "发布违规内容";
        me.bannedUntil = System.currentTimeMillis() + 3_600_000L;
        try {
            Activity list = new AppStart().launch(LoginListActivity.class.getName());
            assertEquals(LoginListActivity.class, list.getClass());
            assertEquals(-1122, list.getIntent().getIntExtra("errorCode", 0));

            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            host.getFragmentManager().beginTransaction()
                    .add(android.R.id.content, LoginListFragment.newInstance(list.getIntent().getExtras(), false)).commit();
            Dialog[] shown = new Dialog[1];
            AppStart.waitFor(() -> (shown[0] = banDialog()) != null);
            assertEquals(list.getString(R.string.ban_dialog_room_id, String.valueOf(me.uid)),
                    ((TextView) shown[0].findViewById(R.id.tv_dialog_ban_roomid)).getText().toString());
            assertEquals(list.getString(R.string.ban_dialog_reason, "发布违规内容"),
                    ((TextView) shown[0].findViewById(R.id.tv_dialog_ban_reason)).getText().toString());
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;

            shown[0].findViewById(R.id.tv_dialog_ban_kefu).performClick();
            assertFalse(shown[0].isShowing());
            Intent[] chat = new Intent[1];
            AppStart.waitFor(() -> chat[0] != null || (chat[0] = shadowOf(host).getNextStartedActivity()) != null);
            assertEquals(SobotChatActivity.class.getName(), chat[0].getComponent().getClassName());
            assertEquals(me.nickname, chat[0].getStringExtra(SobotChatActivity.EXTRA_USER_NICK));
            AppStart.settle();
        } finally {
            me.bannedUntil = 0;
        }
    }

    private static Dialog banDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_dialog_ban_kefu) != null) return dialog;
        }
        return null;
    }
}
