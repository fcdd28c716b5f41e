/*
 * Gives the signed-in user only frame 502, opens the frame screen through the me tab's frame row,
 * and checks that the started intent targets AvatarFrameActivity. With two frames listed, the wear
 * button starts disabled because the first frame is not owned. Selecting the second frame enables
 * it, and tapping it must change the label to 取消佩戴, show the success toast and make 502 the
 * server's worn frame.
 */
package com.alsania.avatarframe;

import android.content.Intent;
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

import apiserver.PkGiftEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab's avatar-frame row opens the frames: one the user does not own can't be worn; the
 * user picks one it owns and wears it, on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarFrameWearTest {

    @Test
    public void wearAnOwnedFrame() throws Exception {
        AppStart.signIn("13800000082");
        Store.User user = AppStart.server().store.findPhone(86, "13800000082", false);
        PkGiftEndpoints frames = PkGiftEndpoints.of(AppStart.server());
        // 502 is the only owned frame, which is why the first listed frame leaves the wear button
        // disabled.
        frames.ownedFrames.put(user.uid, Set.of(502));
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        home.findViewById(R.id.tab_me).performClick();
        AppStart.settle();
        ((CardOwnFragment) home.currentFragment).getView().findViewById(2131298876).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Confirms the row's click started the frame screen before the screen is built from the
        // same intent.
        assertEquals(AvatarFrameActivity.class.getName(), opened.getComponent().getClassName());
        AvatarFrameActivity screen = Robolectric.buildActivity(AvatarFrameActivity.class, opened).setup().get();

        RecyclerView list = screen.findViewById(R.id.rv_avatar_frame);
        TextView wear = screen.findViewById(R.id.tv_wear);
        // Each check lays the list out first, so the count reflects the rows created for whatever
        // data has arrived.
        AppStart.waitFor(() -> layout(list) && list.getChildCount() == 2);
        assertFalse(wear.isEnabled()); // the first, 星光, is not owned
        list.getChildAt(1).performClick(); // 月影
        // Waits until selecting 月影 enables the button before tapping it.
        AppStart.waitFor(wear::isEnabled);
        wear.performClick();
        AppStart.waitFor(() -> "取消佩戴".contentEquals(wear.getText()));
        assertEquals("操作成功！", AppStart.toastText());
        assertEquals(502, frames.wornFrame(user.uid));
    }

    /** A layout pass of the list, as the phone's next frame would make one. */
    private static boolean layout(RecyclerView list) {
        // Width is exactly 1080 and height at most 1920, then the list is laid out at its measured
        // height so it creates rows for the items that fit.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return true;
    }
}
