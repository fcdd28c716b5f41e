package com.alsania.show.fragment;

import android.os.Looper;
import android.widget.EditText;

import com.alsania.ui.R;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.Store;
import app.openfire.ShowIqTask;
import app.show.overlay.HostAudienceRowTest;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host speaks in the live room: the room screen's chat entry opens the input bar, and the
 * message sent goes out on the room's chat to the viewers (here one, joined from its own
 * connection).
 */
@RunWith(RobolectricTestRunner.class)
public class HostPublicMessageTest {

    @Test
    public void hostsMessageReachesTheViewers() throws Exception {
        Store store = AppStart.server().store;
        Store.User host = store.findPhone(86, "13744000041", true);
        host.freeFlyScreens = 0; // no free fly-screen messages left: the input bar sends plain ones
        Store.User viewer = store.addUser("host-chat-viewer", "pw", "听主播说话", false);
        HostAudienceRowTest.liveWithChat("13744000041", "host speaks", viewer, "viewer", (push, room, viewerChat) -> {
            List<String> heard = new CopyOnWriteArrayList<>();
            viewerChat.addListener(packet -> heard.add(((Message) packet).getBody()));
            viewerChat.sendRequest(new ShowIqTask(new JSONObject().put("type", 104).put("uid", viewer.uid).put("roomid", room.roomid)));
            AppStart.settle();

            push.findViewById(R.id.chat_input_text).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a user's next tap, not a double tap
            ((EditText) push.findViewById(R.id.et_message)).setText("欢迎来到直播间");
            push.findViewById(R.id.tv_send).performClick();
            AppStart.waitFor(() -> heard.toString().contains("欢迎来到直播间"));
            assertTrue(heard.toString(), heard.toString().contains("\"text\":\"欢迎来到直播间\""));
        });
    }
}
