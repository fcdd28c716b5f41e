package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.ui.activity.AskForVoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util2.IntentRouter;
import app.util2.LoginPrefs;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * Showing off one's own activity entry on QQ, from the ask-for-votes page: without a QQ log-in the
 * log-in (no QQ client here) fails with the app's message; with a saved one the exposure page opens
 * with the entry's text, and sharing it through QQ (not installed) fails with the app's message and
 * closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExposureSelfTest {

    @Test
    public void theOwnEntryIsSharedThroughASavedQqLogIn() throws Exception {
        AppStart.signIn("13900000521");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Store.User me = AppStart.server().store.findPhone(86, "13900000521", false);
        Activity page = Robolectric.buildActivity(ActvyPersonActivity.class, IntentRouter.resolveIntent("showself://actperson/1/" + me.uid, home)).setup().get();
        // A new user has no votes, so this text appears only once the page's data has come from
        // the server and replaced the layout's default.
        waitFor(() -> ((TextView) page.findViewById(R.id.voteNumView)).getText().toString().equals("0人已投票"));
        page.findViewById(R.id.owner_bar).performClick();
        Activity ask = Robolectric.buildActivity(AskForVoteActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        // Resetting clears earlier toasts, so the count waited on below counts only what this
        // click shows.
        ShadowToast.reset();
        ask.findViewById(R.id.ask_for_vote_share_button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(ask.getString(R.string.exposure_self_failed), AppStart.toastText());

        // The expiry is a millisecond timestamp one hour ahead (3,600,000 ms), so the saved
        // credentials are still valid when the button reads them.
        LoginPrefs.getInstance().saveThirdPartyCredentials(2, "openid521", "token521", String.valueOf(System.currentTimeMillis() + 3600_000L));
        ask.findViewById(R.id.ask_for_vote_share_button).performClick();
        // The exposure page is now started straight from the ask page, with no log-in step first.
        Intent intent = shadowOf(ask).getNextStartedActivity();
        assertEquals(6, intent.getIntExtra("type", 0));
        ExposureSelfActivity exposure = Robolectric.buildActivity(ExposureSelfActivity.class, intent).setup().get();
        assertEquals(exposure.getString(R.string.contribution_to_qzone), exposure.titleView.getText().toString());
        assertTrue(((EditText) exposure.findViewById(R.id.et_share_content)).getText().toString().contains("#星光#"));
        // Resetting again keeps the first press's failure toast from matching the share failure
        // checked next.
        ShadowToast.reset();
        exposure.findViewById(R.id.btn_finish).performClick();
        // The page finishes after the share attempt fails, so the test polls for that before it
        // reads the toast.
        waitFor(exposure::isFinishing);
        assertEquals(exposure.getString(R.string.share_qq_fail), AppStart.toastText());
        AppStart.settle();
    }
}
