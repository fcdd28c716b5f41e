package com.alsania.ui.fragments.card;

import android.content.Intent;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.HtmlDisplaySingleTopActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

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
 * anchor to the server's real-name page (both under its pages' base, h5.base.url).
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
