/*
 * Both tests sign in, launch home and host ChatMenuFragment by class name. The first gives a new
 * sender a room that isn't live, then feeds the service's packet listener a chat message from that
 * sender. It waits for the fragment's messages to hold the sender, renders that row to check
 * nickname and text, and checks the anchor flag. Clicking the row must start ChatActivity with the
 * sender's uid. The second writes a conversation into MessageStore after the list loaded. It then
 * calls onHeaderRefresh, as a pull would, and waits for the list to reload it.
 */
package com.alsania.fragment;

import android.content.Intent;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.notificationbox.ChatActivity;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ChatMenuFragment, the older message list (nothing opens it; hosted in FragmentContainerActivity
 * by class name): a private message that reached the app shows as its sender's conversation, and a
 * tap on it opens the chat with that sender; the server tells which senders are anchors.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMessageListTest {

    @Test
    public void aConversationShowsAndOpensItsChat() throws Exception {
        AppStart.signIn("13804000004");
        new AppStart().launch(HomeActivity.class.getName());
        Store store = AppStart.server().store;
        Store.User sender = store.addUser("oldmsg-sender", "pw", "旧列表来信人", false);
        store.addRoom(sender, "off air").live = false; // an anchor, not live (a live one's row plays an animation)
        ShowselfService service = Robolectric.buildService(ShowselfService.class).get();
        // Set up before processPacket is called on service.packetListener below.
        service.initPacketListener();
        Message packet = new Message();
        packet.setType(Message.Type.chat);
        // The sender is given as uid@host/resource; the body is a JSON string with the message
        // text, name, avatar and a dateline in seconds.
        packet.setFrom(sender.uid + "@127.0.0.1/app");
        packet.setBody(new JSONObject().put("type", 1).put("_seq", "oldmsg-1").put("message", "在吗")
                .put("name", sender.nickname).put("avatar", "http://127.0.0.1/oldmsg.png").put("dateline", 1700000000).toString());
        service.packetListener.processPacket(packet);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", ChatMenuFragment.class.getName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        ChatMenuFragment list = (ChatMenuFragment) screen.contentFragment;
        // the rows are put in the list once the server told who of them are anchors and live
        AppStart.waitFor(() -> list.listView.getAdapter() != null && list.messages.stream().anyMatch(m -> m.getFuid() == sender.uid));
        // A linear scan for the sender's index; the wait above makes a match certain, so the loop
        // ends.
        int row = 0;
        while (list.messages.get(row).getFuid() != sender.uid) row++;
        // getView with a null convertView builds a fresh row for the dump.
        String shown = AppStart.viewTree(list.listView.getAdapter().getView(row, null, list.listView));
        assertTrue(shown, shown.contains("#im_list_nickname \"旧列表来信人\""));
        assertTrue(shown, shown.contains("\"在吗\""));
        assertTrue(list.messages.get(row).isAnchor());
        // Clicks position row with id row; no item view is passed.
        list.listView.performItemClick(null, row, row);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(sender.uid, opened.getIntExtra("fuid", 0));
        // Removed under the store's lock, keyed by the sender's uid.
        synchronized (store) {
            store.rooms.remove(sender.uid);
        }
        AppStart.settle();
    }

    @Test
    public void aPullReloadsTheStoredConversations() throws Exception {
        AppStart.signIn("13804000010");
        new AppStart().launch(HomeActivity.class.getName());
        Store.User sender = AppStart.server().store.addUser("oldmsg-later", "pw", "旧列表后来人", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", ChatMenuFragment.class.getName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        ChatMenuFragment list = (ChatMenuFragment) screen.contentFragment;
        AppStart.waitFor(() -> list.listView.getAdapter() != null);
        // a conversation the store got without telling the list
        int me = app.util2.AppPrefs.loadLoginInfo(screen).getUserId();
        // Saved after the list's first load, so only a reload can bring this conversation into
        // messages.
        new app.db.MessageStore().saveNewUser(new com.alsania.domain.MessageUserInfo(sender.uid, me, "稍后", 1, 3,
                1700000000, me, "http://127.0.0.1/later.png", 0, sender.nickname, 0, sender.uid), false);
        list.onHeaderRefresh(list.refreshView);
        AppStart.waitFor(() -> list.messages.stream().anyMatch(m -> m.getFuid() == sender.uid));
        AppStart.settle();
    }
}
