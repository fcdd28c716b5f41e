package com.alsania.ui.fragments.card;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.HtmlDisplaySingleTopActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab's statistics row opens the server's statistics page; its go-live button, once the
 * card's verification step has come (the "idcards" item switched on), sends a user who is no
 * anchor to the server's real-name page (both under its pages' base, h5.base.url). As the tab
 * starts, every shown row and control that takes taps shows its word.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsAndGoLiveTest {

    @Test
    public void statisticsRowAndGoLiveButtonOpenTheirPages() throws Exception {
        AppStart.signIn("13800000901");
        int uid = AppStart.server().store.findPhone(86, "13800000901", false).uid;
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.tab_me).performClick();
        CardOwnFragment me = (CardOwnFragment) home.currentFragment;
        AppStart.waitFor(() -> me.pageInfo != null && me.statusReady);
        // the page shows the user's number
        assertTrue(AppStart.viewTree(me.getView()).contains("\"ID:  " + uid + "\""));
        shadowOf(home).clearNextStartedActivities();
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the app drops a second click within 400 ms

        me.getView().findViewById(2131298840).performClick();
        Intent statistics = shadowOf(home).getNextStartedActivity();
        assertEquals(HtmlDisplayActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals(AppStart.server().url() + "/h5/userInfo/tongji", statistics.getStringExtra("url"));

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        me.getView().findViewById(2131299161).performClick();
        ShadowActivity.IntentForResult verify = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(666, verify.requestCode);
        assertEquals(HtmlDisplaySingleTopActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals(AppStart.server().url() + "/h5/realNameId", verify.intent.getStringExtra("url"));
        AppStart.settle();
    }

    /**
     * Each shown view that takes taps has a word (not a bare number) in itself or a view inside it;
     * an image button, as the app's others, has it as its content description.
     */
    @Test
    public void everyRowThatTakesTapsShowsItsWord() throws Exception {
        AppStart.signIn("13800003701");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.tab_me).performClick();
        CardOwnFragment me = (CardOwnFragment) home.currentFragment;
        AppStart.waitFor(() -> me.pageInfo != null && me.statusReady);
        AppStart.settle();
        List<String> wordless = new ArrayList<>();
        wordless(me.getView(), wordless);
        assertTrue(wordless.toString(), wordless.isEmpty());
    }

    private static void wordless(View v, List<String> found) {
        if (!v.isShown()) return;
        if (v.hasOnClickListeners() && !(v instanceof ImageView ? v.getContentDescription() != null && v.getContentDescription().length() > 0 : hasText(v))) {
            found.add(v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId()));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) wordless(((ViewGroup) v).getChildAt(i), found);
    }

    private static boolean hasText(View v) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().codePoints().anyMatch(Character::isLetter)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /** Without the verification step (the "idcards" item off, so no check is asked) the go-live button does nothing. */
    @Test
    public void goLiveWaitsForTheVerificationStep() throws Exception {
        AppStart.signIn("13800000903");
        ApiServer server = AppStart.server();
        List<Map<String, Object>> constants = server.store.resources.get("constants");
        Map<String, Object> on = constants.stream().filter(c -> "android.personal.items.enabled.valsatia".equals(c.get("key"))).findFirst().get();
        Map<String, Object> off = Map.of("key", "android.personal.items.enabled.valsatia", "value", "0");
        constants.set(constants.indexOf(on), off);
        server.store.resourceVersion++;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            home.findViewById(R.id.tab_me).performClick();
            CardOwnFragment me = (CardOwnFragment) home.currentFragment;
            AppStart.waitFor(() -> me.pageInfo != null);
            AppStart.settle();
            shadowOf(home).clearNextStartedActivities();
            me.getView().findViewById(2131299161).performClick();
            assertFalse(me.statusReady);
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            constants.set(constants.indexOf(off), on);
            server.store.resourceVersion++;
        }
    }
}
