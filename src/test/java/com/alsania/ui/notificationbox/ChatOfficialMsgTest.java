package com.alsania.ui.notificationbox;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowselfService;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Official messages: the official account's messages that reach the app are kept; the user opens
 * their conversation in the chat menu and the official messages screen lists them, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatOfficialMsgTest {

    @Test
    public void officialMessagesAreListed() throws Exception {
        AppStart.signIn("13800000911");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // the official account's messages, as the app's chat listener receives them
        ShowselfService listener = Robolectric.buildService(ShowselfService.class).get();
        listener.initPacketListener();
        long now = System.currentTimeMillis() / 1000;
        String[] texts = {"活动开始啦", "您的奖励已发放"};
        for (int i = 0; i < texts.length; i++) {
            Message packet = new Message();
            packet.setType(Message.Type.chat);
            packet.setFrom("3000092@127.0.0.1/app");
            packet.setBody(new JSONObject().put("type", 1).put("_seq", "official-" + i).put("message", texts[i])
                    .put("name", "官方消息").put("avatar", AppStart.server.url() + "/official.png").put("dateline", now - 60 + i).toString());
            listener.packetListener.processPacket(packet);
            shadowOf(android.os.Looper.getMainLooper()).idle(); // each arrival's broadcast delivered before the next
        }

        ChatMenuActivity menu = Robolectric.buildActivity(ChatMenuActivity.class, new Intent(home, ChatMenuActivity.class)).setup().get();
        AppStart.waitFor(() -> row(menu) >= 0);
        ((ListView) menu.findViewById(com.alsania.ui.R.id.listview)).performItemClick(null, row(menu), 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChatOfficialMsgActivity.class.getName(), next.getComponent().getClassName());
        ChatOfficialMsgActivity official = Robolectric.buildActivity(ChatOfficialMsgActivity.class, next).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(official).contains(texts[1]));
        String tree = AppStart.viewTree(official);
        assertTrue(tree, tree.contains("#tv_title \"官方消息\""));
        assertTrue(tree, tree.indexOf(texts[0]) < tree.indexOf(texts[1]));
        AppStart.settle();
    }

    private static int row(ChatMenuActivity menu) {
        for (int i = 0; i < menu.messages.size(); i++) {
            if (((com.alsania.domain.MessageUserInfo) menu.messages.get(i)).getFuid() == 3000092) return i;
        }
        return -1;
    }
}
