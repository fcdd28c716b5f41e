package app.cylara;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.cylara.view.NorraLiaItemView;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import app.zego.live.ZegoLiveService;
import config.AppConfig;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A guest watching an audio room: once the seats are loaded (NorraLiaManager), the room's player
 * view joins the room's voice room (`audio_chat_` and the room) through the stream manager and
 * plays the streams published there; a guest on a seat then publishes its own voice there, one
 * without a seat publishes nothing. The other guest is a second device in that voice room. Closing
 * the screen leaves the voice room: its streams stop playing and its own voice is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomMediaTest {

    @Test
    public void twoSeatedGuestsHearEachOther() throws Exception {
        AppStart.signIn("13806000011");
        ApiServer api = AppStart.server();
        Store.User guest = api.store.findPhone(86, "13806000011", false);
        Store.User other = api.store.addUser("media-voice-guest", "pw", "麦上嘉宾", false);
        Store.Room room = voiceRoom(api, "voice media");
        // both applied and the anchor accepted: the guest holds seat 1, the other guest seat 2
        seat(api, room, guest, "1");
        seat(api, room, other, "2");
        ZegoLiveRoom otherDevice = join(room, other);
        List<String> otherHears = new ArrayList<>();
        otherDevice.setZegoLivePlayerCallback(playStates(otherHears));
        PullStreamActivity screen = null;
        try {
            screen = watch(api, room, "13806000011");

            AppStart.waitFor(() -> playing().containsKey("valsatia_" + other.uid));
            String own = "valsatia_" + guest.uid;
            AppStart.waitFor(() -> {
                otherDevice.startPlayingStream(own, null);
                shadowOf(Looper.getMainLooper()).idle();
                return otherHears.contains("0 " + own);
            });
            assertEquals(List.of(own, "valsatia_" + other.uid), streamsIn(room));
        } finally {
            leave(api, room, screen, otherDevice, "valsatia_" + other.uid);
        }
    }

    /**
     * The other seated guest's microphone picks up a level above the speaking threshold: its
     * stream, played here, crosses to speaking and its seat shows the ripple; at 0 the ripple goes.
     */
    @Test
    public void aSeatedGuestsVoiceShowsOnItsSeat() throws Exception {
        AppStart.signIn("13824000001");
        ApiServer api = AppStart.server();
        Store.User guest = api.store.findPhone(86, "13824000001", false);
        Store.User other = api.store.addUser("media-voice-speaker", "pw", "麦上嘉宾", false);
        Store.Room room = voiceRoom(api, "voice levels");
        seat(api, room, guest, "1");
        seat(api, room, other, "2");
        ZegoLiveRoom otherDevice = join(room, other);
        PullStreamActivity screen = null;
        try {
            screen = watch(api, room, "13824000001");
            AppStart.waitFor(() -> playing().containsKey("valsatia_" + other.uid));
            AppStart.waitFor(() -> seatOf(WatchRoomTest.opening.get().getWindow().getDecorView(), other.uid) != null);
            NorraLiaItemView seat = seatOf(WatchRoomTest.opening.get().getWindow().getDecorView(), other.uid);
            assertFalse(seat.binding.rippleAnim.isShown());

            ZegoLiveRoom.setMicrophoneLevel(String.valueOf(other.uid), AppConfig.speakThreshold + 20);
            AppStart.waitFor(() -> seat.binding.rippleAnim.isShown());
            ZegoLiveRoom.setMicrophoneLevel(String.valueOf(other.uid), 0);
            AppStart.waitFor(() -> !seat.binding.rippleAnim.isShown());
        } finally {
            ZegoLiveRoom.setMicrophoneLevel(String.valueOf(other.uid), 0);
            leave(api, room, screen, otherDevice, "valsatia_" + other.uid);
        }
    }

    /** The seat view holding this user, or null. */
    private static NorraLiaItemView seatOf(View view, int uid) {
        if (view instanceof NorraLiaItemView && ((NorraLiaItemView) view).getMicBean() != null
                && ((NorraLiaItemView) view).getMicBean().getUserId() == uid) {
            return (NorraLiaItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NorraLiaItemView seat = seatOf(((ViewGroup) view).getChildAt(i), uid);
                if (seat != null) return seat;
            }
        }
        return null;
    }

    @Test
    public void aGuestWithoutASeatOnlyListens() throws Exception {
        AppStart.signIn("13806000012");
        ApiServer api = AppStart.server();
        Store.User seated = api.store.addUser("media-voice-seated", "pw", "麦上嘉宾", false);
        Store.Room room = voiceRoom(api, "voice listeners");
        seat(api, room, seated, "1");
        ZegoLiveRoom seatedDevice = join(room, seated);
        PullStreamActivity screen = null;
        try {
            screen = watch(api, room, "13806000012");

            AppStart.waitFor(() -> playing().containsKey("valsatia_" + seated.uid));
            AppStart.settle();
            assertEquals(List.of("valsatia_" + seated.uid), streamsIn(room));
        } finally {
            leave(api, room, screen, seatedDevice, "valsatia_" + seated.uid);
        }
    }

    private static Store.Room voiceRoom(ApiServer api, String title) {
        Store.User anchor = api.store.addUser("anchor-" + title.replace(' ', '-'), "pw", "语音主播", false);
        Store.Room room = api.store.addRoom(anchor, title);
        room.showType = 1;
        return room;
    }

    private static void seat(ApiServer api, Store.Room room, Store.User user, String applyId) throws Exception {
        AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=0&sessionid="
                + api.store.openSession(user));
        String accepted = AppStart.post(api, "v2/yrooms/audio/seat/action", "roomId=" + room.roomid + "&seatNum=-1&actionType=4&applyId="
                + applyId + "&sessionid=" + api.store.openSession(api.store.users.get(room.anchorUid)));
        assertEquals(accepted, 0, new JSONObject(accepted).getJSONObject("status").getInt("statuscode"));
    }

    /** Another seated user's device in the room's voice room, publishing its voice. */
    private static ZegoLiveRoom join(Store.Room room, Store.User user) {
        ZegoLiveRoom device = new ZegoLiveRoom();
        ZegoLiveRoom.setUser(String.valueOf(user.uid), user.nickname);
        device.loginRoom("audio_chat_" + room.roomid, 2, (error, streams) -> { });
        assertTrue(device.startPublishing("valsatia_" + user.uid, user.nickname, 0, ""));
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    private static PullStreamActivity watch(ApiServer api, Store.Room room, String phone) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        return WatchRoomTest.watch(home, api, room, phone);
    }

    /** The streams this device's live engine plays. */
    private static Map<String, ?> playing() {
        return ReflectionHelpers.getField(ZegoLiveService.getInstance().engine, "playing");
    }

    /** The streams published in the room's voice room, as a device logging in there sees them. */
    public static List<String> streamsIn(Store.Room room) {
        List<String> streams = new ArrayList<>();
        ZegoLiveRoom listener = new ZegoLiveRoom();
        listener.loginRoom("audio_chat_" + room.roomid, 2, (error, infos) -> {
            for (ZegoStreamInfo info : infos) streams.add(info.streamID);
        });
        shadowOf(Looper.getMainLooper()).idle();
        listener.logoutRoom();
        streams.sort(null);
        return streams;
    }

    private static IZegoLivePlayerCallback2 playStates(List<String> heard) {
        return (IZegoLivePlayerCallback2) Proxy.newProxyInstance(IZegoLivePlayerCallback2.class.getClassLoader(),
                new Class<?>[]{IZegoLivePlayerCallback2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPlayStateUpdate")) heard.add(args[0] + " " + args[1]);
                    return null;
                });
    }

    /** The screen's close leaves the voice room: the other device's stream is all it still holds. */
    private static void leave(ApiServer api, Store.Room room, PullStreamActivity screen, ZegoLiveRoom device, String deviceStream) throws Exception {
        try {
            if (screen != null) {
                WatchRoomTest.opening.pause().stop().destroy();
                AppStart.settle();
                assertEquals(List.of(deviceStream), streamsIn(room));
                assertTrue(playing().isEmpty());
            }
        } finally {
            device.logoutRoom();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
