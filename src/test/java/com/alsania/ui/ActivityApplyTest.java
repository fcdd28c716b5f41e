/*
 * Checks applying to the coming activity with aid 1 through its screens. Before applying, the page
 * keeps button_clear gone, and its participation button starts ApplyActivity. The sent declaration
 * finishes that screen with result code 101. Handing this result back to the page shows
 * button_clear and changes the participation label. A fresh page for the same aid then shows
 * button_clear from the server's record alone.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * Applying to the coming activity: its page's apply button opens the application, whose sent
 * declaration the server keeps; the page then shows the user as joined, and so does the page
 * opened afresh from the server's record.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityApplyTest {

    @Test
    public void anApplicationMakesTheUserJoined() throws Exception {
        AppStart.signIn("13722000001");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        NextActiActivity page = Robolectric.buildActivity(NextActiActivity.class,
                new Intent(home, NextActiActivity.class).putExtra("aid", 1)).setup().get();
        // Lets the page's requests finish, so the gone state checked next is the one after the
        // server has answered.
        AppStart.settle();
        assertEquals(View.GONE, page.findViewById(R.id.button_clear).getVisibility());
        page.findViewById(R.id.activity_participation).performClick();
        Intent applyIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), applyIntent.getComponent().getClassName());

        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, applyIntent).setup().get();
        ((EditText) apply.findViewById(R.id.apply_declaration)).setText("I sing every night");
        apply.findViewById(R.id.apply_submit).performClick();
        waitFor(apply::isFinishing);
        // 101 is the code that is handed back to the page below to put it into the joined state.
        assertEquals(101, shadowOf(apply).getResultCode());

        // Robolectric does not pass results between activities built separately, so the result is
        // delivered to the page by hand, with the Intent the page itself started.
        shadowOf(page).receiveResult(applyIntent, 101, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_clear).getVisibility());
        assertEquals(page.getString(R.string.show_contest_apply),
                ((TextView) page.findViewById(R.id.activity_participation)).getText().toString());

        // No result is handed to this second page, so its visible button can only come from the
        // declaration the server stored.
        NextActiActivity again = Robolectric.buildActivity(NextActiActivity.class,
                new Intent(home, NextActiActivity.class).putExtra("aid", 1)).setup().get();
        waitFor(() -> again.findViewById(R.id.button_clear).getVisibility() == View.VISIBLE);
        AppStart.settle();
    }
}
