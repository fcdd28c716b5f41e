/*
 * Each test signs in two phones, friend first, and reads both records from the test server's
 * store. It then opens IMChatActivity directly with the friend's uid, an empty avatar and the
 * nickname as extras. In the send test, the friend is then signed in on a fresh home screen. The
 * test opens IMChatMenuActivity, finds the conversation by its text and builds the Intent that the
 * tap starts into the friend's chat. The menu tests tap the more button and act on the latest
 * dialog: the blacklist path confirms an alert and waits for the friend's uid in the user's
 * blocked set, and the report path checks the URL carried by the started HtmlDisplayActivity
 * Intent.
 */
package com.alsania.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IM chat: a signed-in user opens the IM chat from a friend's card and sends a message; the friend,
 * signed in on the app, finds the conversation in the message list unread, opens it and sees the
 * message, which is then read.
 * A blank message gets the app's message and is not sent.
 * The top-right menu's blacklist item, once confirmed, puts the friend on the user's blacklist;
 * its report item opens the report page that the server's constants name.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatTest {

    @Test
    public void sentMessageShowsInTheFriendsChat() throws Exception {
        // The friend signs in first only so its record exists. The second sign-in makes the user
        // the sender.
        AppStart.signIn("13800000501");
        Store.User friend = user("13800000501");
        AppStart.signIn("13800000502");
        Store.User me = user("13800000502");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        // the Intent the friend's card builds for its chat button
        Intent open = new Intent(home, IMChatActivity.class)
                .putExtra("fuid", friend.uid).putExtra("favatar", "").putExtra("fnickname", friend.nickname);
        Activity chat = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();
        EditText input = chat.findViewById(com.alsania.R.id.message_input);
        input.setText("hi over IM");
        chat.findViewById(com.alsania.R.id.btn_chat_send).performClick();
        idle();
        // "#tv_chat_me_context" is how the view tree labels the user's own line.
        assertTrue(AppStart.viewTree(chat), AppStart.viewTree(chat).contains("#tv_chat_me_context \"hi over IM\""));

        // the friend's side: the app signs the friend in to IM at its start
        AppStart.signIn("13800000501");
        // A new home launch follows the switch of signed-in phone. The earlier home activity
        // belongs to the user.
        home = new AppStart().launch(HomeActivity.class.getName());
        Activity menu = Robolectric.buildActivity(IMChatMenuActivity.class, new Intent(home, IMChatMenuActivity.class)).setup().get();
        idle();
        View row = AppStart.findText(menu.getWindow().getDecorView(), "hi over IM");
        assertNotNull(AppStart.viewTree(menu), row);
        // Exactly one unread message before the conversation is opened.
        assertEquals(1, com.alsania.im.IMManager.getUnreadNums());
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Earlier started Intents were drained just above, so the next one read is the one this
        // tap starts.
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chat is built from the recorded Intent, since Robolectric only records a started
        // activity.
        Activity friendChat = Robolectric.buildActivity(IMChatActivity.class, next).setup().get();
        idle();
        String tree = AppStart.viewTree(friendChat);
        assertTrue(tree, tree.contains("#tv_chat_you_context \"hi over IM\""));
        // The subtitle carries the sender's nickname, which shows the chat is the one with the
        // user.
        assertTrue(tree, tree.contains("#subtitle_text \"" + me.nickname + "\""));
        // opening the chat reads it
        assertEquals(0, com.alsania.im.IMManager.getUnreadNums());
    }

    @Test
    public void blankMessageIsNotSent() throws Exception {
        AppStart.signIn("13800000503");
        Store.User friend = user("13800000503");
        AppStart.signIn("13800000504");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Intent open = new Intent(home, IMChatActivity.class)
                .putExtra("fuid", friend.uid).putExtra("favatar", "").putExtra("fnickname", friend.nickname);
        Activity chat = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();
        EditText input = chat.findViewById(com.alsania.R.id.message_input);
        // Only spaces, which the app counts as blank.
        input.setText("   ");
        chat.findViewById(com.alsania.R.id.btn_chat_send).performClick();
        idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertNotNull(AppStart.findText(ShadowToast.getLatestToast().getView(), "不能发送空白消息"));
        // The text stays in the input, unlike a send.
        assertEquals("   ", input.getText().toString());
        String tree = AppStart.viewTree(chat);
        // No own-message line was added to the chat.
        assertTrue(tree, !tree.contains("#tv_chat_me_context"));
    }

    @Test
    public void moreMenuBlacklistsTheFriend() throws Exception {
        AppStart.signIn("13835000011");
        Store.User friend = user("13835000011");
        AppStart.signIn("13835000012");
        Store.User me = user("13835000012");
        Activity chat = openChat(friend);
        chat.findViewById(com.alsania.R.id.btn_nav_right_more).performClick();
        // The more menu is the latest dialog shown.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(com.alsania.R.id.tvAddBlackList).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Only the positive button of the confirm dialog sends the blacklist request.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server records the block in the user's blocked set. Waiting on it shows the request
        // reached the server.
        AppStart.waitFor(() -> me.blocked.contains(friend.uid));
        AppStart.waitFor(() -> AppStart.toastShown("已加入黑名单"));
        AppStart.settle();
    }

    @Test
    public void moreMenuReportOpensTheReportPage() throws Exception {
        AppStart.signIn("13835000013");
        Store.User friend = user("13835000013");
        AppStart.signIn("13835000014");
        Activity chat = openChat(friend);
        chat.findViewById(com.alsania.R.id.btn_nav_right_more).performClick();
        // Drains Intents recorded so far, so the next one read is the report screen's. The loop
        // body is empty on purpose.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        ShadowDialog.getLatestDialog().findViewById(com.alsania.R.id.tvReport).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(report);
        assertEquals(com.alsania.ui.HtmlDisplayActivity.class.getName(), report.getComponent().getClassName());
        // The whole URL must match exactly: the server's report page with the friend's uid,
        // roomId=0 and isAnchor=-1, in that order.
        assertEquals(AppStart.server.url() + "/h5/report.html?uid=" + friend.uid + "&roomId=0&isAnchor=-1", report.getStringExtra("url"));
        AppStart.settle();
    }

    /** The IM chat with the friend, opened with the Intent the friend's card builds. */
    private static Activity openChat(Store.User friend) throws Exception {
        // Home is launched first so the Intent is built with an activity context and the app has
        // started.
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Intent open = new Intent(home, IMChatActivity.class)
                .putExtra("fuid", friend.uid).putExtra("favatar", "").putExtra("fnickname", friend.nickname);
        Activity chat = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();
        idle();
        return chat;
    }

    private static Store.User user(String phone) {
        return AppStart.server.store.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().get();
    }

    private static void idle() {
        // Runs main-thread tasks due within one simulated second. It does not wait on other
        // threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
