package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alsania.ui.activity.ActvyPersonActivity;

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
 * A person changes their declaration in an activity: on their own page the declaration opens the
 * text form (type 3), whose submit saves it on the server; the page shows the new text, and so
 * does the page loaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclarationChangeTest {

    @Test
    public void theOwnerChangesTheDeclaration() throws Exception {
        AppStart.signIn("13800000173");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        int self = app.util2.AppPrefs.loadLoginInfo(home).getUserId();
        Intent intent = IntentRouter.resolveIntent("showself://actperson/1/" + self, home);
        ActivityController<ActvyPersonActivity> pageController = Robolectric.buildActivity(ActvyPersonActivity.class, intent).setup();
        ActvyPersonActivity page = pageController.get();
        // the layout's own text stands until the person's page has come from the server
        waitFor(() -> page.voteNumView.getText().toString().endsWith(page.getString(R.string.people_finish_vote)));

        page.declarationView.performClick();
        ShadowActivity.IntentForResult next;
        do { // skips what the home screen started on its own meanwhile (a started list is the app's)
            next = shadowOf(page).getNextStartedActivityForResult();
        } while (next != null && next.requestCode != 800);
        assertEquals(AdviceActivity.class.getName(), next.intent.getComponent().getClassName());
        pageController.pause().stop();
        AdviceActivity form = Robolectric.buildActivity(AdviceActivity.class, next.intent).setup().get();
        ((EditText) form.findViewById(R.id.input)).setText(" 请为我投票 ");
        form.findViewById(R.id.right_btn).performClick();
        waitFor(form::isFinishing);
        assertEquals(900, shadowOf(form).getResultCode());

        shadowOf(page).receiveResult(next.intent, 900, shadowOf(form).getResultIntent());
        pageController.restart().start().resume();
        assertEquals("请为我投票", page.declarationView.getText().toString());
        pageController.pause().stop().destroy();
        ActvyPersonActivity again = Robolectric.buildActivity(ActvyPersonActivity.class, intent).setup().get();
        waitFor(() -> "请为我投票".equals(again.declarationView.getText().toString()));
        AppStart.settle();
    }
}
