/*
 * Gives the signed-in user frame 502 and puts it on through the server's change endpoint. It then
 * opens the frame screen from the me tab. Once the list shows two frames, tapping the 月影系列 tab
 * must leave one frame. Selecting that frame shows the take-off label, and tapping the button must
 * restore the wear label, show the success toast and set the server's worn frame to 0. layout and
 * withText do by hand the layout pass and view search the test needs.
 */
package com.alsania.avatarframe;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.fragments.card.CardOwnFragment;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import apiserver.ApiServer;
import apiserver.PkGiftEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar frames of a user who wears one: a series tab lists only that series' frames, and the
 * worn frame is taken off, on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarFrameTakeOffTest {

    @Test
    public void aSeriesTabListsItsFramesAndTheWornOneIsTakenOff() throws Exception {
        AppStart.signIn("13800001023");
        ApiServer api = AppStart.server();
        Store.User user = api.store.findPhone(86, "13800001023", false);
        PkGiftEndpoints frames = PkGiftEndpoints.of(api);
        frames.ownedFrames.put(user.uid, Set.of(502));
        // With adminPropId 502 and status 0 the frame is put on, as the assertion after this call
        // checks. The session id comes from a fresh session opened for this user.
        AppStart.post(api, "v2/userprops/avatarFrame/change/avatar/frame", "adminPropId=502&status=0&sessionid=" + api.store.openSession(user));
        assertEquals(502, frames.wornFrame(user.uid));
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        home.findViewById(R.id.tab_me).performClick();
        AppStart.settle();
        ((CardOwnFragment) home.currentFragment).getView().findViewById(2131298876).performClick();
        // The click's intent is recorded by Robolectric instead of being launched, so the screen
        // is built from that exact intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        AvatarFrameActivity screen = Robolectric.buildActivity(AvatarFrameActivity.class, opened).setup().get();

        RecyclerView list = screen.findViewById(R.id.rv_avatar_frame);
        TextView wear = screen.findViewById(R.id.tv_wear);
        // layout() always returns true, so each check of the condition first runs a layout pass
        // and then compares the child count.
        AppStart.waitFor(() -> layout(list) && list.getChildCount() == 2);
        // withText returns null when no view has that text, and the click then throws
        // NullPointerException.
        withText(screen.findViewById(R.id.indicator), "月影系列").performClick();
        AppStart.waitFor(() -> layout(list) && list.getChildCount() == 1);
        list.getChildAt(0).performClick(); // 月影, worn
        // 取消佩戴 is the button text for a selected frame that is being worn, and 立即佩戴 is the text
        // once it is taken off.
        AppStart.waitFor(() -> "取消佩戴".contentEquals(wear.getText()));
        wear.performClick();
        AppStart.waitFor(() -> "立即佩戴".contentEquals(wear.getText()));
        assertEquals("操作成功！", AppStart.toastText());
        // The server's worn frame must be 0 after the take-off.
        assertEquals(0, frames.wornFrame(user.uid));
    }

    /** A layout pass of the list, as the phone's next frame would make one. */
    private static boolean layout(RecyclerView list) {
        // Width is exactly 1080 and height at most 1920, and the list is laid out at its measured
        // height, so the RecyclerView creates rows for the items that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return true;
    }

    private static View withText(View view, String text) {
        // Searches depth-first and returns the first TextView whose text equals the target;
        // contentEquals compares with any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
