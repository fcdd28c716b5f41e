/*
 * Follows a note through an activity's discussion screen, from the activity screen that opens it
 * to a fresh visit that reloads it from the server. The discussion is reached by the Intent the
 * activity screen starts when its list's first row is tapped. That same Intent builds the
 * discussion twice, so the second build can only show what the server stored.
 */
package com.alsania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.ProceedActiActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * An activity's discussion, opened from the activity screen's header: an empty note is refused with
 * the app's message, a note sent goes to the server and shows first, and a new visit lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDiscussTest {

    @Test
    public void aNoteSentShowsInTheActivitysDiscussion() throws Exception {
        AppStart.signIn("13900000505");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ActivityController<ProceedActiActivity> activity = Robolectric.buildActivity(ProceedActiActivity.class,
                new Intent(home, ProceedActiActivity.class).putExtra("aid", 1)).setup();
        ListView header = activity.get().findViewById(R.id.listview);
        // The row is tapped only after the title arrives, because the activity's details load from
        // the server asynchronously.
        waitFor(() -> "好声音大赛".equals(((TextView) activity.get().findViewById(R.id.tv_title)).getText().toString()));
        header.getAdapter().getView(0, null, header).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity screen is paused and stopped, as it would be once the discussion covers it.
        activity.pause().stop();

        ActivityController<ActivityDiscussActivity> opened = Robolectric.buildActivity(ActivityDiscussActivity.class, intent).setup();
        ActivityDiscussActivity discuss = opened.get();
        assertEquals("好声音大赛", discuss.titleView.getText().toString());
        // Clearing earlier toasts makes the toast read next the one raised by sending an empty
        // note.
        ShadowToast.reset();
        discuss.findViewById(R.id.button_send).performClick();
        assertEquals(discuss.getString(R.string.nodiscuss), AppStart.toastText());

        // nanoTime makes the note unique, so rows left by earlier notes on the same activity
        // cannot satisfy the checks.
        String note = "加油 " + System.nanoTime();
        ((EditText) discuss.findViewById(R.id.editor_note)).setText(note);
        discuss.findViewById(R.id.button_send).performClick();
        // The sent note must become the first of the screen's messages.
        waitFor(() -> discuss.messages.size() > 0 && note.equals(discuss.messages.get(0).getNote()));
        opened.pause().stop().destroy();

        // Same Intent, new screen: the note it lists can only come from the server.
        ActivityDiscussActivity again = Robolectric.buildActivity(ActivityDiscussActivity.class, intent).setup().get();
        ListView list = again.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.left_text);
        // Only the end of the row's text is compared with the note; the failure message shows the
        // whole text.
        assertTrue(row.getText().toString(), row.getText().toString().endsWith(note));
        AppStart.settle();
    }
}
