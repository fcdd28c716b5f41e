package com.alsania.shortvideo.activity;

import android.app.Activity;
import android.content.Intent;

import com.alsania.ui.ShowselfService;
import com.alsania.utils.UserInfoManager;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.util2.AppPrefs;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * An interaction pushed through the chat connection (type 1030) reaches the home screen: with the
 * interactions screen open on its comments tab the comment is put at the top of the list; with
 * it closed, the comment is counted for the badges instead.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionPushTest {

    private static Message push(int type, String nickName, String text) throws Exception {
        JSONObject extra = new JSONObject().put("type", type).put("id", 41).put("uid", 7).put("videoId", 3)
                .put("nickName", nickName).put("text", text).put("dateline", 1700000000L);
        Message packet = new Message();
        packet.setType(Message.Type.chat);
        packet.setFrom("10000@127.0.0.1/system");
        packet.setBody(new JSONObject().put("type", 1030).put("extraInfo", extra).toString());
        return packet;
    }

    @Test
    public void aPushedCommentIsListedOrCounted() throws Exception {
        AppStart.signIn("13797000002");
        Activity home = new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        int showId = UserInfoManager.getUserInfo(home).getShowid();
        ShowselfService service = Robolectric.buildService(ShowselfService.class).get();
        service.initPacketListener();

        ActivityController<InteractiveMessageActivity> open = Robolectric.buildActivity(InteractiveMessageActivity.class,
                new Intent(home, InteractiveMessageActivity.class)).setup();
        InteractiveMessageActivity screen = open.get();
        screen.findViewById(com.alsania.ui.R.id.layout_comment).performClick();
        int before = screen.commentFragment.items.size();
        service.packetListener.processPacket(push(2, "小雨", "好看"));
        assertEquals(before + 1, screen.commentFragment.items.size());
        assertEquals("小雨", screen.commentFragment.items.get(0).nickName);
        assertEquals("好看", screen.commentFragment.items.get(0).text);

        open.pause().stop().destroy();
        // The message menu's interactions row shows the likes and comments counted together.
        int counted = AppPrefs.getInterActionLikeShowid(showId) + AppPrefs.getInterActionCommentShowid(showId);
        service.packetListener.processPacket(push(2, "小雨", "再来"));
        assertEquals(counted + 1, AppPrefs.getInterActionLikeShowid(showId) + AppPrefs.getInterActionCommentShowid(showId));
        AppStart.settle();
    }
}
