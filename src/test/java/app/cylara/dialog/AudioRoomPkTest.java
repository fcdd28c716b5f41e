package app.cylara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio room's team PK, from its hosting owner's function panel (item 1501): the owner picks
 * a duration and starts the PK, which the room's mic view counts down; a gift to the guest on
 * seat 1 (the red team) scores; the owner ends the PK from the panel, and the room's notice
 * dialog lists the round with its scores in its records tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomPkTest {

    @Test
    public void ownerStartsAndEndsATeamPkAndTheRecordListsIt() throws Exception {
        AppStart.signIn("13801000021");
        ApiServer api = AppStart.server();
        Store.User owner = api.store.findPhone(86, "13801000021", false);
        Store.User guest = api.store.addUser("team-pk-guest", "pw", "红队嘉宾", false);
        Store.User giver = api.store.addUser("team-pk-giver", "pw", "送礼人", false);
        giver.money = 100;
        Store.Room room = api.store.addRoom(owner, "voice pk");
        room.live = false;
        String ownerSession = api.store.openSession(owner);
        AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=1&actionType=0&sessionid=" + api.store.openSession(guest));
        AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=1&actionType=4&applyId=1&sessionid=" + ownerSession);
        List<Map<String, Object>> boxes = api.store.resources.computeIfAbsent("treasureBoxes", k -> new CopyOnWriteArrayList<>());
        Map<String, Object> box = pkBox();
        boxes.add(box);
        api.store.resourceVersion++;
        ActivityController<PushStreamActivity> hosting = null;
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
            Intent[] next = new Intent[1];
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = hosting.get();
            AppStart.settle();
            push.findViewById(com.alsania.ui.R.id.enter_audio_room).performClick();
            AppStart.waitFor(() -> push.roomBaseInfo != null);
            AppStart.settle();

            // the panel's PK item opens the duration dialog; 10 minutes, start
            tapPkItem(push);
            Dialog times = ShadowDialog.getLatestDialog();
            click(times.findViewById(R.id.time_option_one));
            click(times.findViewById(R.id.time_option_five));
            TextView clock = push.findViewById(R.id.pk_time_text);
            AppStart.waitFor(() -> push.roomInfo.getCylaRaPkStatus() == 0 && clock.getText().toString().matches("10:00|09:5\\d"));
            assertEquals(View.VISIBLE, push.findViewById(R.id.group_team_pk).getVisibility());

            AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", "giftId=2&giftNum=1&receiveUserList=[" + guest.uid
                    + "]&sessionid=" + api.store.openSession(giver));

            // the same item now asks to end the PK; its end button ends it
            tapPkItem(push);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button));
            AppStart.waitFor(() -> push.roomInfo.getCylaRaPkStatus() == 2);
            assertEquals(View.GONE, push.findViewById(R.id.group_team_pk).getVisibility());

            // the notice dialog's records tab lists the round
            click(push.findViewById(R.id.tv_notice));
            Dialog notice = ShadowDialog.getLatestDialog();
            RecyclerView records = notice.findViewById(R.id.dialog_audio_room_notice_list_view);
            AppStart.waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1);
            click(withText(notice.getWindow().getDecorView(), "战绩"));
            View decor = notice.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, 1080, decor.getMeasuredHeight());
            assertEquals(View.VISIBLE, records.getVisibility());
            View row = records.getChildAt(0);
            assertEquals("第1局", ((TextView) row.findViewById(R.id.index_text)).getText().toString());
            assertEquals("红队10 比拼 蓝队0, 红队胜", ((TextView) row.findViewById(R.id.record_text)).getText().toString());
            AppStart.settle();
        } finally {
            if (hosting != null) hosting.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            boxes.remove(box);
            api.store.resourceVersion++;
            AppStart.settle();
        }
    }

    /** The team PK as the server's box list offers it in the audio room's function panel: start (state 1), end (state 2). */
    private static Map<String, Object> pkBox() {
        Map<String, Object> start = new HashMap<>(Map.of("state", 1, "text", "PK"));
        Map<String, Object> end = new HashMap<>(Map.of("state", 2, "text", "结束PK"));
        Map<String, Object> box = new HashMap<>();
        box.put("id", 9150);
        box.put("category", 1);
        box.put("enabled", true);
        box.put("type", "NativeCode");
        box.put("codeKey", 1501);
        box.put("displayState", 1);
        box.put("appearances", new ArrayList<>(List.of(start, end)));
        return box;
    }

    /** Opens the room's function panel and taps its PK item. */
    private static void tapPkItem(PushStreamActivity push) throws Exception {
        click(push.findViewById(R.id.army_group_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView functions = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_recycler);
        for (int i = 0; i < functions.getAdapter().getItemCount(); i++) {
            functions.scrollToPosition(i); // the panel's items one by one, as a swipe brings them
            shadowOf(Looper.getMainLooper()).idle();
            View item = functions.getLayoutManager().findViewByPosition(i);
            String tree = AppStart.viewTree(item);
            if (tree.contains("\"PK\"") || tree.contains("\"结束PK\"")) {
                click(item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no PK item: " + AppStart.viewTree(functions));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A user's click, seconds after the last one (the app drops clicks 400 ms apart, by the wall clock). */
    private static void click(View view) throws Exception {
        assertTrue(view != null);
        AppStart.tap(view);
    }
}
