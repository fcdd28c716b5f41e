/*
 * The viewer signs in over HTTP only, to obtain a session, while the app signs in as the anchor.
 * The viewer then applies for a seat through the seat action endpoint. The app starts the anchor's
 * push stream for the room, enters the audio room, opens the applications dialog and accepts the
 * first entry. The test polls the server until the apply list is empty, then checks the seated
 * state on the server and on the anchor's seat view. Finally it closes the screen and removes the
 * room.
 */
package app.cylara;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mic seats of an audio room: a viewer applies for a seat through the server; the hosting anchor
 * opens the applications from the room's mic button and accepts it, and the viewer is seated, on
 * the anchor's seats too.
 */
@RunWith(RobolectricTestRunner.class)
public class MicSeatApplyTest {

    @Test
    public void anchorAcceptsAViewersApplication() throws Exception {
        ApiServer api = AppStart.server();
        // Requests an SMS code, then reads the issued code back from the server's account
        // endpoints to complete a mobile login.
        AppStart.post(api, "v2/users/login/sms/code", "phone=13800000072");
        String code = apiserver.AccountEndpoints.of(api).smsCode(86, "13800000072");
        String viewerSession = new JSONObject(AppStart.post(api, "v2/users/login/mobile",
                "phone=13800000072&smscode=" + code)).getJSONObject("data").getString("sessionId");

        // The app's signed-in user is the anchor who owns the room created next.
        AppStart.signIn("13800000071");
        Store.Room room = api.store.addRoom(api.store.findPhone(86, "13800000071", false), "voice room");
        room.live = false;
        // seatNum -1 with actionType 0 is the viewer's application, sent with the viewer's session
        // and not the app's.
        String applied = AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid
                + "&seatNum=-1&actionType=0&sessionid=" + viewerSession);
        // The raw reply is the failure message, so a rejected application shows what the server
        // answered.
        assertEquals(applied, 0, new JSONObject(applied).getJSONObject("status").getInt("statuscode"));

        Activity home = new AppStart().launch(HomeActivity.class.getName());
        RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first intent found is kept
        // in the array and never read again.
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // The push screen is built from the captured intent, and its window is given focus.
        ActivityController<PushStreamActivity> hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
        PushStreamActivity push = hosting.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        push.findViewById(com.alsania.ui.R.id.enter_audio_room).performClick();
        // Advances the looper by 250 ms twenty times, 5 s of looper time in all, with short real
        // sleeps so background threads can answer in between.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        push.findViewById(2131297128).performClick(); // the room's mic button
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView[] list = new RecyclerView[1];
        // Each poll lays out the dialog again until its RecyclerView has at least one row, since
        // the applications load after the dialog opens.
        AppStart.waitFor(() -> {
            View decor = dialog.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, 1080, decor.getMeasuredHeight());
            list[0] = find(decor, RecyclerView.class);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        list[0].getChildAt(0).findViewById(2131300041).performClick(); // accept
        String[] seen = new String[1];
        // The last reply is kept in seen, so the assertion below can report it.
        AppStart.waitFor(() -> {
            try {
                seen[0] = get(api, "v2/yrooms/audio/apply/list?roomId=" + room.roomid + "&sessionid=" + viewerSession);
                return new JSONObject(seen[0]).getJSONObject("data").getJSONArray("applyList").length() == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // seated: the viewer may no longer apply, and the anchor's seats show the viewer
        assertEquals(seen[0], 0, new JSONObject(seen[0]).getJSONObject("data").getInt("applyBtnStatus"));
        int viewer = api.store.findPhone(86, "13800000072", false).uid;
        // Waits until one of the anchor's mic seats carries the viewer's uid.
        AppStart.waitFor(() -> push.roomUiFragment.micView.getMicAvatarUid().stream().anyMatch(seat -> seat.getUid() == viewer));
        hosting.pause().stop().destroy(); // the screen's close leaves the room's voice room
        api.store.rooms.remove(room.roomid); // the hall lists of later tests in this JVM
    }

    /**
     * Sends a plain GET to the test server and returns the whole body as UTF-8. MicSeatLeaveTest
     * uses it too.
     */
    static String get(ApiServer api, String pathAndQuery) throws Exception {
        try (java.io.InputStream in = new java.net.URL(api.url() + "/" + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * Searches depth-first, checks the view itself before its children, and returns the first
     * match or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
