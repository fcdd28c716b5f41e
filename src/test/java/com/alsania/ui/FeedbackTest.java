package com.alsania.ui;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.Store;
import fragment.SettingsFragment;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings' feedback row (no H5 feedback page configured) opens the text form as a report
 * (type 1); its submit sends the trimmed note to the server, which keeps it with the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackFromTheSettingsReachesTheServer() throws Exception {
        AppStart.signIn("13793000002");
        Store.User me = AppStart.server().store.findPhone(86, "13793000002", false);
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        // the Intent the own profile's settings button builds (ProfileHeaderFragment)
        Intent intent = new Intent(home, FragmentContainerActivity.class).putExtra("className", SettingsFragment.class.getName());
        FragmentContainerActivity container = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        container.findViewById(R.id.other_item).performClick();
        Intent next;
        do { // skips what the home screen started on its own meanwhile
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !AdviceActivity.class.getName().equals(next.getComponent().getClassName())));
        assertEquals(1, next.getIntExtra("type", 0));

        AdviceActivity form = Robolectric.buildActivity(AdviceActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.input)).setText("  礼物面板太慢 ");
        form.findViewById(R.id.right_btn).performClick();
        AppStart.waitFor(form::isFinishing);
        assertEquals(List.of("礼物面板太慢"), me.feedback);
        AppStart.settle();
    }
}
