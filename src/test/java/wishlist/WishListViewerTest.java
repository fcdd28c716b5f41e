package wishlist;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.show.utils.GiftDialog;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.alsania.wishlist.WishListUserDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * A viewer helps an anchor's wish: the room shows the anchor's wishes in its banner, and its
 * function panel offers the wish list (item 1079), which opens them with their progress; the
 * wish's help button opens the room's gift panel at the wished gift; sending it debits the viewer
 * and gives the anchor the gift, the banner's progress moves at once (the room hears message
 * 241), and the wish list then shows the wish's progress.
 */
@RunWith(RobolectricTestRunner.class)
public class WishListViewerTest {

    @Test
    public void aViewerSendsTheWishedGift() throws Exception {
        AppStart.signIn("13796000001");
        ApiServer api = AppStart.server();
        Store store = api.store;
        Store.User anchor = store.addUser("wish-viewer-anchor", "pw", "心愿主播", false);
        Store.Room room = store.addRoom(anchor, "wish room");
        Store.User viewer = store.findPhone(86, "13796000001", false);
        viewer.money = 50;
        JSONObject wish = new JSONObject().put("id", 2).put("name", "棒棒糖").put("num", 10).put("type", 0).put("category", 1);
        AppStart.post(api, "v2/ywish", new JSONObject().put("sessionid", store.openSession(anchor))
                .put("list", new JSONArray().put(wish)).toString()); // the anchor's wish (棒棒糖, 10 coins each)
        List<Map<String, Object>> boxes = store.resources.get("treasureBoxes"); // the server's own items, back after the test
        store.resources.put("treasureBoxes", List.of(Map.of("id", 1079, "codeKey", 1079, "type", "NativeCode",
                "category", 1, "enabled", true, "seq", 1,
                "appearances", List.of(Map.of("state", 1, "text", "心愿单", "icon", "")))));
        store.resourceVersion++;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            PullStreamActivity watching = WatchRoomTest.watch(home, api, room, "13796000001");
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = watching.getComponentName(); // the phone's top screen, which the room's event handler asks for
            shadowOf((ActivityManager) watching.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
            View banner = watching.findViewById(2131297013); // the wish banner's place
            waitFor(() -> bannerText(banner).contains("棒棒糖") && bannerText(banner).contains("0/10"));
            Dialog wishes = openWishes(watching);
            View first = wishes.findViewById(R.id.l_wish_1);
            assertEquals("棒棒糖", ((TextView) first.findViewById(R.id.tv_wish)).getText().toString());
            assertEquals("0/10", ((TextView) first.findViewById(R.id.tv_progress)).getText().toString());
            assertEquals(View.GONE, wishes.findViewById(R.id.l_wish_2).getVisibility());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450)); // past the app's double-click interval
            first.findViewById(R.id.tv_bless).performClick();
            GiftDialog panel = watching.pullStreamFragment.giftDialog;
            waitFor(() -> !wishes.isShowing() && panel.popupWindow != null && panel.popupWindow.isShowing()
                    && panel.binding.giftViewPager.findViewWithTag("GIFT_ITEM_2") != null && !panel.giftPanel.isLoadingMoney);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
            panel.binding.btnSendGift1.performClick();
            waitFor(() -> viewer.money == 40 && store.gifts.stream().anyMatch(g -> g.fromUid == viewer.uid && g.toUid == anchor.uid && g.giftId == 2));
            waitFor(() -> bannerText(banner).contains("1/10"));
            panel.popupWindow.dismiss();
            Dialog again = openWishes(watching); // the wish's progress, from the server
            assertEquals("1/10", ((TextView) again.findViewById(R.id.l_wish_1).findViewById(R.id.tv_progress)).getText().toString());
            again.dismiss();
            WatchRoomTest.opening.pause().stop().destroy(); // nor a room screen left hearing later tests' events
        } finally {
            store.rooms.remove(room.roomid);
            store.resources.put("treasureBoxes", boxes);
            store.resourceVersion++;
            AppStart.settle();
        }
    }

    /** The banner's text, laid out as on a phone. */
    private static String bannerText(View banner) {
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 300);
        return AppStart.viewTree(banner);
    }

    /** Opens the wish list from the room's "more" panel (its item 1079). */
    private static Dialog openWishes(PullStreamActivity watching) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450)); // past the app's double-click interval
        watching.findViewById(2131297140).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_recycler);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 200);
        items.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WishListUserDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
