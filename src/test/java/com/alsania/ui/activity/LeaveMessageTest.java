package com.alsania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.util2.IntentRouter;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * A message left on a person's page of an activity: the page's leave-message button opens the
 * writing screen, whose send goes to the server; back on the page, the message count and the
 * list show it.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageTest {

    @Test
    public void aMessageLeftShowsOnThePersonsPage() throws Exception {
        int person = AppStart.server().store.addUser("singer172", "", "歌手", false).uid;
        AppStart.signIn("13800000172");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Intent intent = IntentRouter.resolveIntent("showself://actperson/1/" + person, home);
        ActivityController<ActvyPersonActivity> pageController = Robolectric.buildActivity(ActvyPersonActivity.class, intent).setup();
        ActvyPersonActivity page = pageController.get();
        waitFor(() -> page.voteNumView.getText().toString().equals("0人已投票"));
        assertEquals("(0)", page.voteCountView.getText().toString());

        page.findViewById(R.id.leave_message).performClick();
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(666, next.requestCode);
        pageController.pause().stop();
        LeaveMessageActivity write = Robolectric.buildActivity(LeaveMessageActivity.class, next.intent).setup().get();
        ((EditText) write.findViewById(R.id.edittext)).setText("加油！");
        write.findViewById(R.id.button_top_right).performClick();
        waitFor(write::isFinishing);
        assertEquals(888, shadowOf(write).getResultCode());

        shadowOf(page).receiveResult(next.intent, 888, null);
        pageController.restart().start().resume();
        waitFor(() -> page.voteCountView.getText().toString().equals("(1)"));
        assertEquals(1, page.messageAdapter.getCount());
        TextView content = page.messageAdapter.getView(0, null, null).findViewById(R.id.tv_content);
        assertEquals(true, content.getText().toString().endsWith("加油！"));
        pageController.pause().stop().destroy();
    }

    /** Refusals: an empty or over-long message gets the screen's own message and sends nothing; one the server refuses (no such person) shows the server's message. */
    @Test
    public void refusedMessagesShowWhy() throws Exception {
        AppStart.signIn("13800000175");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // the extras the person's page puts in, for a person the server does not hold
        Intent intent = new Intent(home, LeaveMessageActivity.class).putExtra("fuid", 999999).putExtra("aid", 1)
                .putExtra("title", "留言").putExtra("buid", 999999).putExtra("bnickname", "无人");
        LeaveMessageActivity write = Robolectric.buildActivity(LeaveMessageActivity.class, intent).setup().get();
        assertEquals(write.getString(R.string.add_activity_empty_comment), send(write, "   "));
        assertEquals(write.getString(R.string.add_activity_message_more), send(write, "很长".repeat(26)));
        assertEquals("没有这个活动或参赛者", send(write, "你好"));
        assertEquals(false, write.isFinishing());
        AppStart.settle();
    }

    /** Sends the text from the writing screen, a tap apart from the last (it drops a second tap within 400 ms); the toast it gets. */
    private static String send(LeaveMessageActivity write, String text) throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(450)); // the app's clock
        ((EditText) write.findViewById(R.id.edittext)).setText(text);
        org.robolectric.shadows.ShadowToast.reset();
        write.findViewById(R.id.button_top_right).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        return AppStart.toastText();
    }
}
