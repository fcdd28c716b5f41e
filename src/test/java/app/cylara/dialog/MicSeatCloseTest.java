/*
 * Drives the owner's hosting screen of an audio room from the guest's seat to the guest's card and
 * then to the action list, and checks the result on the server rather than on screen. Posts to the
 * test server under both users' sessions seat the guest before any screen opens, so the seat row
 * shows the owner and the guest once the room loads. The finally block tears down the screen and
 * the room even when a wait fails.
 */
package app.cylara.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.cylara.view.NorraLiaView;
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

import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.robolectric.Shadows.shadowOf;

/**
 * The owner of an audio room closes a guest's mic: a tap on the guest's seat shows the guest's
 * card, its detail button the owner's actions on the guest, and "闭麦" closes the seat's mic on the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class MicSeatCloseTest {

    @Test
    public void ownerClosesAGuestsMic() throws Exception {
        AppStart.signIn("13800000823");
        ApiServer api = AppStart.server();
        Store.User owner = api.store.findPhone(86, "13800000823", false);
        Store.User guest = api.store.addUser("mic-guest", "pw", "麦上嘉宾", false);
        Store.Room room = api.store.addRoom(owner, "voice manage");
        room.live = false;
        // A fixed session key for the guest, so the guest's seat request can name it directly.
        api.store.sessions.put("mic-guest-session", guest.uid);
        String ownerSession = null;
        // Picks the session key that signIn left for the owner; if several keys map to the owner,
        // the last one iterated wins.
        for (Map.Entry<String, Integer> e : api.store.sessions.entrySet()) if (e.getValue() == owner.uid) ownerSession = e.getKey();
        ActivityController<PushStreamActivity> hosting = null;
        try {
            // The guest's request, with seat -1 and action 0, which the owner's action 4 on
            // application 1 then answers by putting the guest on seat 1.
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid=mic-guest-session");
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=1&actionType=4&applyId=1&sessionid=" + ownerSession);

            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
            Intent[] next = new Intent[1];
            // The one-element array lets the lambda keep the intent. getNextStartedActivity hands
            // each started intent out only once, so after the first hit the short-circuit returns
            // true without asking again.
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            // setup() takes the screen through create, start and resume, and the focus change lets
            // views that wait for window focus start.
            hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = hosting.get();
            AppStart.settle();
            push.findViewById(com.alsania.ui.R.id.enter_audio_room).performClick();
            NorraLiaView seats = push.roomUiFragment.micView;
            AppStart.waitFor(() -> seats.getMicAvatarUid().size() == 2); // the owner on the host's seat, the guest

            // Seat item 1 is the guest's, since seat 1 was given to the guest when the seats were
            // arranged.
            seats.findViewById(R.id.mic_item1).performClick();
            // Waits until the newest dialog is the guest's card, the one with a detail button.
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail) != null);
            AppStart.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail).performClick();
            Dialog actions = ShadowDialog.getLatestDialog();
            View decor = actions.getWindow().getDecorView();
            // Without this measure and layout pass the RecyclerView makes no rows, so the loop
            // below would find no child and tap nothing.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, 1080, decor.getMeasuredHeight());
            RecyclerView list = decor.findViewById(R.id.recycler_view);
            AppStart.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                // Taps each row named "闭麦". If none is offered nothing fails here, and the wait
                // below is never met.
                if ("闭麦".equals(((TextView) item.findViewById(R.id.tvName)).getText().toString())) item.performClick();
            }
            AppStart.waitFor(() -> {
                try {
                    // Seat status 3 on the server is the only sign the test takes that the mic was
                    // closed. The seat read can throw a checked exception, so it is wrapped for
                    // the lambda.
                    return seatInfo(api, room).contains("\"status\":3");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            // the hosting screen's pusher stops hearing events, as when the anchor leaves
            if (hosting != null) hosting.pause().stop().destroy();
            // Takes the room out of the server's store so it is not left behind for later tests.
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /**
     * Fetches the room's seat info with a plain GET on the test server and returns the body as
     * UTF-8 text. The try-with-resources closes the stream even when the read throws.
     */
    private static String seatInfo(ApiServer api, Store.Room room) throws Exception {
        try (java.io.InputStream in = new java.net.URL(api.url() + "/v2/yrooms/audio/seat/info?roomId=" + room.roomid).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
