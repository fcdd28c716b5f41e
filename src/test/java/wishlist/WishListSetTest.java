package wishlist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static start.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * An anchor on air sets a wish: the host panel's wish button opens the anchor's wish list, its
 * first slot opens the picker, a guard wand and an amount picked there fill the slot, and the
 * start button sends the list, which the server then holds for the anchor's room.
 */
@RunWith(RobolectricTestRunner.class)
public class WishListSetTest {

    @Test
    public void anAnchorSetsAWish() throws Exception {
        OnAir air = onAir("13800000156");
        try {
            air.openWandPicker();
            RecyclerView firstPage = (RecyclerView) ((ViewPager) air.panel.getChildAt(0)).getChildAt(0);
            firstPage.getChildAt(0).performClick();
            layout(air.wands);
            ((RecyclerView) air.panel.getChildAt(2)).getChildAt(1).performClick();
            air.picker.findViewById(R.id.tv_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            air.anchor.findViewById(R.id.tv_start_wish_list).performClick();
            waitFor(() -> wishes(air.room).length() > 0);
            JSONObject wish = wishes(air.room).getJSONObject(0);
            assertEquals(1, wish.getInt("id"));
            assertEquals(20, wish.getInt("num"));
        } finally {
            air.close();
        }
    }

    /**
     * An amount picked while no guard wand is chosen is dropped with the picker's highlight when
     * the anchor leaves the tab: back on it, a wand tapped is not taken with that amount.
     */
    @Test
    public void anAmountClearedByATabChangeIsNotTakenWithTheNextPick() throws Exception {
        OnAir air = onAir("13800000157");
        try {
            air.openWandPicker();
            ((RecyclerView) air.panel.getChildAt(2)).getChildAt(1).performClick(); // an amount, no wand yet
            air.pager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            air.pager.setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idle();
            layout(air.wands);
            RecyclerView firstPage = (RecyclerView) ((ViewPager) air.panel.getChildAt(0)).getChildAt(0);
            firstPage.getChildAt(0).performClick();

            assertFalse(air.picker.findViewById(R.id.tv_confirm).isEnabled()); // a wand, but no amount picked for it
        } finally {
            air.close();
        }
    }

    /** The phone's anchor on air in a new room of their own. */
    private static OnAir onAir(String phone) throws Exception {
        AppStart.signIn(phone);
        OnAir air = new OnAir();
        air.store = AppStart.server().store;
        air.room = air.store.addRoom(air.store.findPhone(86, phone, false), "心愿房");
        air.room.live = false;
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        RoomEntry.startPushStreamWithType((BaseActivity) home, air.room.roomid, 0, 2);
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        air.opening = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup();
        return air;
    }

    private static class OnAir {
        Store store;
        Store.Room room;
        org.robolectric.android.controller.ActivityController<PushStreamActivity> opening;
        Dialog anchor;
        Dialog picker;
        ViewPager pager;
        ViewGroup panel; // the guard wands' panel
        View wands;

        /** Goes live, opens the wish list from the host panel and its first slot's picker on the guard-wand tab. */
        void openWandPicker() throws Exception {
            PushStreamActivity push = opening.get();
            waitFor(() -> push.streamerInitDone);
            push.findViewById(R.id.enter_room).performClick();
            waitFor(() -> room.pushing);

            push.hideHostPanel(); // the host panel's wish button (1079)
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.alsania.wishlist.WishListAnchorDialog);
            anchor = ShadowDialog.getLatestDialog();
            java.lang.reflect.Field loaded = WishListManager.class.getDeclaredField("wandList"); // the picker's lists, asked for as the panel opens
            loaded.setAccessible(true);
            waitFor(() -> { try { return loaded.get(push.getGameController()) != null; } catch (IllegalAccessException e) { throw new IllegalStateException(e); } });
            anchor.findViewById(R.id.wish_one_container).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof WishListGiftDialog);
            picker = ShadowDialog.getLatestDialog();
            pager = picker.findViewById(R.id.viewPager);
            pager.setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idle();
            layout(pager);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof app.gift.picker.WishListRankWandView && panel == null) panel = (ViewGroup) pager.getChildAt(i);
            }
            wands = layout(panel);
        }

        void close() throws InterruptedException {
            opening.pause().stop().destroy(); // nor an anchor screen left open for later tests in this JVM
            store.rooms.remove(room.roomid); // the hall lists of later tests in this JVM
            AppStart.settle();
        }
    }

    private static JSONArray wishes(Store.Room room) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    AppStart.server().url() + "/v2/ywish?roomId=" + room.roomid).openConnection();
            String answer = new String(c.getInputStream().readAllBytes(), "UTF-8");
            return new JSONObject(answer).getJSONObject("data").getJSONArray("wishList");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }
}
