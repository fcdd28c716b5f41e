/*
 * Seeds the test server with a room in which one viewer sends two kinds of gift to the anchor.
 * Each older gift page is then hosted in FragmentContainerActivity with roomid, anchor_uid and
 * giftId extras, and its rendered text is read through AppStart.viewTree. The notice page must
 * show the sender's nickname in its notice_nickname view, and the pack page must show both send
 * counts in tv_count views. Each test removes its room from the store in finally.
 */
package app.room;

import android.content.Intent;

import com.alsania.ui.FragmentContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older gift pages of a room (nothing opens them; hosted in FragmentContainerActivity with the
 * arguments they read): GiftNoticeFragment lists the gifts sent in the room and their senders,
 * GiftPackFragment counts them by gift.
 */
@RunWith(RobolectricTestRunner.class)
public class OldGiftPagesTest {

    /**
     * The tag goes into the login names and nicknames, so the two tests create different users and
     * each can search for its own sender's name.
     */
    private static Store.Room roomWithGifts(ApiServer api, String tag) throws Exception {
        Store.User anchor = api.store.addUser("oldgift-anchor-" + tag, "pw", "旧页主播" + tag, false);
        Store.Room room = api.store.addRoom(anchor, "old gift room");
        Store.User viewer = api.store.addUser("oldgift-viewer-" + tag, "pw", "旧页送礼" + tag, false);
        // The viewer is funded with 1000 so that the two sends below are paid for rather than
        // refused.
        viewer.money = 1000;
        String session = api.store.openSession(viewer);
        // Two sends, 4 of gift 1 and then 2 of gift 2, give the pack page the counts "4" and "2"
        // that it checks.
        for (String gift : new String[]{"giftId=1&giftNum=4", "giftId=2&giftNum=2"}) {
            String sent = AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", gift
                    + "&receiveUserList=[" + anchor.uid + "]&sessionid=" + session);
            // Any non-zero statuscode fails the test here, with the raw answer as the message.
            assertEquals(sent, 0, new JSONObject(sent).getJSONObject("status").getInt("statuscode"));
        }
        return room;
    }

    /**
     * Both pages get the same extras, giftId 1 included, whichever of them each page reads.
     */
    private static FragmentContainerActivity open(Class<?> page, Store.Room room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", page.getName())
                .putExtra("roomid", room.roomid)
                .putExtra("anchor_uid", room.anchorUid)
                .putExtra("giftId", 1);
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    @Test
    public void noticePageListsTheRoomsGiftsWithTheirSenders() throws Exception {
        AppStart.signIn("13804000001");
        ApiServer api = AppStart.server();
        Store.Room room = roomWithGifts(api, "n");
        try {
            FragmentContainerActivity screen = open(GiftNoticeFragment.class, room);
            // The nickname is matched with its quotes, so only a view whose whole text is the name
            // counts.
            AppStart.waitFor(() -> AppStart.viewTree(screen).contains("\"旧页送礼n\""));
            String tree = AppStart.viewTree(screen);
            assertTrue(tree, tree.contains("#notice_nickname \"旧页送礼n\""));
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    @Test
    public void packPageCountsTheRoomsGiftsByKind() throws Exception {
        AppStart.signIn("13804000002");
        ApiServer api = AppStart.server();
        Store.Room room = roomWithGifts(api, "p");
        try {
            FragmentContainerActivity screen = open(GiftPackFragment.class, room);
            // Waits for the count of 4 to appear, then checks that the count of 2 is in the same
            // tree.
            AppStart.waitFor(() -> AppStart.viewTree(screen).contains("#tv_count \"4\""));
            String tree = AppStart.viewTree(screen);
            assertTrue(tree, tree.contains("#tv_count \"2\""));
        } finally {
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
