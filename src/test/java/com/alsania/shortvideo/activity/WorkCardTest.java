/*
 * Drives the card flow in Robolectric against the test server that AppStart.server() returns.
 * openEditor signs a user in, posts a photo work, sets that work's review status on the server
 * through VideoEndpoints, then follows the works page's card button to the WorkCardActivity it
 * starts and lays out the grid so a first row exists. The first test picks that row, saves, and
 * builds the final card screen from the next started intent. It then checks the server's
 * talkToYouStatus, read through candidates(), before and after the menu's delete. The second test
 * only reads the row's status label.
 */
package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valsatia.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import apiserver.VideoEndpoints;
import app.util2.AppPrefs;
import http.HttpClient2;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My works' card button opens the "talk to you" card editor; a chosen work saved makes the card,
 * which the final screen shows; its menu's delete closes the card on the server. A work that the
 * server's review refused shows the refused label in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkCardTest {

    @Test
    public void cardIsMadeShownAndClosed() throws Exception {
        // The server's review gives this work status 2; the refused case below uses 3.
        WorkCardActivity editor = openEditor("13800000811", 2);
        // Clicking txt_index on row 0 picks the only listed work before save is pressed.
        editor.binding.recyclerView.getChildAt(0).findViewById(R.id.txt_index).performClick();
        editor.binding.saveButton.performClick();

        // The one-slot array lets the lambda keep the intent. The || short-circuits, so once an
        // intent is caught, getNextStartedActivity, which removes each intent it returns, is not
        // called again.
        Intent[] next = new Intent[1];
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The final screen is built from the exact intent the editor started, so it gets the
        // editor's extras.
        WorkCardFinalActivity card = Robolectric.buildActivity(WorkCardFinalActivity.class, next[0]).setup().get();
        // No text was entered, so the card shows the default content string.
        assertEquals(editor.getString(R.string.default_work_card_content), card.binding.singleCardContentView.getText().toString());
        // After saving, the server reports status 1 for the card.
        assertEquals(1, candidates().getInt("talkToYouStatus"));

        card.binding.menuButton.performClick();
        // The menu opened by the click is the latest dialog.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.unFollowButton).performClick();
        // The status read below only runs once the screen has finished, so it comes after the
        // delete flow.
        AppStart.waitFor(card::isFinishing);
        assertEquals(0, candidates().getInt("talkToYouStatus"));
        assertTrue(card.isFinishing());
        AppStart.settle();
    }

    @Test
    public void aRefusedWorkIsLabelledRefused() throws Exception {
        WorkCardActivity editor = openEditor("13800000814", 3);
        TextView status = editor.binding.recyclerView.getChildAt(0).findViewById(R.id.txt_status);
        assertEquals("审核不通过", status.getText().toString());
    }

    /** Posts a photo work, which the server's review gives reviewStatus, and opens the card editor from my works' card button. */
    private static WorkCardActivity openEditor(String phone, int reviewStatus) throws Exception {
        // Each test signs in with its own phone number, so the works it posts are listed under its
        // own uid.
        AppStart.signIn(phone);
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/c.jpg");
        work.put("text", "card work");
        work.put("resourceType", 2);
        // The rid in the answer's data names the new work for the review call on the next line.
        int rid = new JSONObject(VideoWorkPlayTest.call(HttpClient2.post("v2/users/video/operate", work)).getData()).getInt("rid");
        VideoEndpoints.of(AppStart.server()).review(rid, reviewStatus);

        WorksActivity works = Robolectric.buildActivity(WorksActivity.class,
                new Intent(home, WorksActivity.class).putExtra("uid", uid)).setup().get();
        // cancelButton is the works page's card button; it starts the editor.
        works.binding.cancelButton.performClick();
        Intent[] next = new Intent[1];
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        WorkCardActivity editor = Robolectric.buildActivity(WorkCardActivity.class, next[0]).setup().get();
        // The adapter fills asynchronously; row 0 exists only once it holds the one posted work.
        AppStart.waitFor(() -> editor.gridAdapter.getItemCount() == 1);
        // Robolectric creates no RecyclerView rows without a measure and layout pass; an exact
        // 1080x1920 pass makes getChildAt(0) return a row.
        editor.binding.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        editor.binding.recyclerView.layout(0, 0, 1080, 1920);
        return editor;
    }

    /**
     * Reads the talk-to-you candidate endpoint; its data JSON carries talkToYouStatus.
     */
    private static JSONObject candidates() throws Exception {
        return new JSONObject(VideoWorkPlayTest.call(HttpClient2.get("v2/users/video/talktoyou/candidate", new HashMap<>())).getData());
    }
}
