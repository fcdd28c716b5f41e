package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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

import app.util2.AppPrefs;
import http.HttpClient2;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My works' card button opens the "talk to you" card editor; a chosen work saved makes the card,
 * which the final screen shows; its menu's delete closes the card on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkCardTest {

    @Test
    public void cardIsMadeShownAndClosed() throws Exception {
        AppStart.signIn("13800000811");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        Map<String, Object> work = new HashMap<>();
        work.put("operateCode", 1);
        work.put("thumbUrl", "https://img.example/c.jpg");
        work.put("text", "card work");
        work.put("resourceType", 2);
        VideoWorkPlayTest.call(HttpClient2.post("v2/users/video/operate", work));

        WorksActivity works = Robolectric.buildActivity(WorksActivity.class,
                new Intent(home, WorksActivity.class).putExtra("uid", uid)).setup().get();
        works.binding.cancelButton.performClick();
        Intent[] next = new Intent[1];
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        WorkCardActivity editor = Robolectric.buildActivity(WorkCardActivity.class, next[0]).setup().get();
        AppStart.waitFor(() -> editor.gridAdapter.getItemCount() == 1);
        editor.binding.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        editor.binding.recyclerView.layout(0, 0, 1080, 1920);
        editor.binding.recyclerView.getChildAt(0).findViewById(R.id.txt_index).performClick();
        editor.binding.saveButton.performClick();

        next[0] = null;
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        WorkCardFinalActivity card = Robolectric.buildActivity(WorkCardFinalActivity.class, next[0]).setup().get();
        assertEquals(editor.getString(R.string.default_work_card_content), card.binding.singleCardContentView.getText().toString());
        assertEquals(1, candidates().getInt("talkToYouStatus"));

        card.binding.menuButton.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.unFollowButton).performClick();
        AppStart.waitFor(card::isFinishing);
        assertEquals(0, candidates().getInt("talkToYouStatus"));
        assertTrue(card.isFinishing());
        AppStart.settle();
    }

    private static JSONObject candidates() throws Exception {
        return new JSONObject(VideoWorkPlayTest.call(HttpClient2.get("v2/users/video/talktoyou/candidate", new HashMap<>())).getData());
    }
}
