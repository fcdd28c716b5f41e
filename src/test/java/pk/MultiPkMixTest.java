package pk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import apiserver.ChatEndpoints;
import apiserver.Store;
import app.zego.live.ZegoLiveService;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A multi-room PK as its anchor's screen starts it, from the room chat's PK message (234, status
 * 202): the PK panel's START_MULTI_RTC reaches the camera view's PK mode, whose pusher joins the
 * PK's channel through the live engine, which mixes the anchor's picture for the room's push
 * address; the screen's close stops the mix.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPkMixTest {

    @Test
    public void theAnchorsMultiPkStartMixesItsStreamForItsPush() throws Exception {
        Store store = AppStart.server().store;
        PkInviteTest.opening = null;
        Store.Room room = null;
        try {
            PkInviteTest.startLive("13798000001");
            room = store.rooms.get(store.findPhone(86, "13798000001", false).uid);
            int self = room.roomid;
            JSONArray rooms = new JSONArray()
                    .put(new JSONObject().put("roomId", self).put("nickName", "混流主播").put("money", 0))
                    .put(new JSONObject().put("roomId", self + 1).put("nickName", "甲房").put("money", 0))
                    .put(new JSONObject().put("roomId", self + 2).put("nickName", "乙房").put("money", 0));
            JSONObject multi = new JSONObject().put("status", 202).put("pkId", 61).put("pkType", 5).put("pkSeconds", 90)
                    .put("fromRoomIds", new JSONArray().put(self)).put("pkRooms", rooms);
            ChatEndpoints.xmppOf(store).toRoom(String.valueOf(self), new JSONObject().put("type", 234).put("roomid", self)
                    .put("uid", room.anchorUid).put("dataJson", multi.toString()).toString());

            Map<String, ZegoMixerTask> tasks = ReflectionHelpers.getField(ZegoLiveService.getInstance().engine, "mixerTasks");
            String mix = "valsatia_mix_" + self;
            AppStart.waitFor(() -> tasks.containsKey(mix));
            assertEquals("rtmp://127.0.0.1/live/valsatia_" + self, tasks.get(mix).outputList.get(0).target);
            assertEquals(String.valueOf(room.anchorUid), tasks.get(mix).inputList.get(0).streamID);

            PkInviteTest.opening.pause().stop().destroy();
            PkInviteTest.opening = null;
            AppStart.waitFor(() -> !tasks.containsKey(mix));
        } finally {
            if (PkInviteTest.opening != null) PkInviteTest.opening.pause().stop().destroy();
            if (room != null) store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
