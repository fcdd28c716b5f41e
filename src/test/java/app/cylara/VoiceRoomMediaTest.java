package app.cylara;

import android.Manifest;
import android.os.Looper;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import app.zego.live.PlayerEngine;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A guest seated in an audio room watches it: once the seats are loaded (NorraLiaManager), the
 * room's player view starts the voice room through the stream manager, and the live engine
 * publishes the guest's sound as the room's audio-house stream (`audio_chat_` and the room), in
 * the engine room the player is logged in to.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomMediaTest {

    @Test
    public void aSeatedGuestsSoundIsPublished() throws Exception {
        AppStart.signIn("13798000011");
        ApiServer api = AppStart.server();
        Store.User guest = api.store.findPhone(86, "13798000011", false);
        Store.User anchor = api.store.addUser("media-voice-anchor", "pw", "语音主播", false);
        Store.Room room = api.store.addRoom(anchor, "voice media");
        room.showType = 1;
        PullStreamActivity screen = null;
        try {
            // the guest applied and the anchor accepted: the guest holds seat 1
            AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid="
                    + api.store.openSession(guest));
            String accepted = AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid
                    + "&seatNum=1&actionType=4&applyId=1&sessionid=" + api.store.openSession(anchor));
            assertEquals(accepted, 0, new JSONObject(accepted).getJSONObject("status").getInt("statuscode"));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13798000011");

            // another device in the player's engine room sees what the guest publishes
            List<String> published = new ArrayList<>();
            AppStart.waitFor(() -> {
                published.clear();
                ZegoLiveRoom other = new ZegoLiveRoom();
                other.loginRoom(PlayerEngine.getInstance().roomToken, 2, (error, streams) -> {
                    for (ZegoStreamInfo stream : streams) published.add(stream.streamID);
                });
                shadowOf(Looper.getMainLooper()).idle();
                other.logoutRoom();
                return !published.isEmpty();
            });
            assertEquals(List.of("audio_chat_" + room.roomid), published);
        } finally {
            if (screen != null) screen.pullStreamFragment.dataTracker.onDestroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
