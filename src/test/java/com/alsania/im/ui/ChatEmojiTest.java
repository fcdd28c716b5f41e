/*
 * Signs the friend in first so that record exists, then signs in the user. It adds a "constants"
 * row pointing emoji.json.url at the test server's emoji list, raises the store's resource
 * version, and launches home until the emoji cache holds "[smile]". It opens the IM chat with the
 * friend, brings up the emoji grid, taps the first emoji and checks the input. After sending, it
 * briefly switches the IM login to the friend to read the latest message in the friend's chat with
 * the user, then switches back.
 */
package com.alsania.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alsania.ui.HomeActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.Store;
import emoji.EmojiCache;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat input's emoji panel: it lists the server's emoji, a picked one goes into the input
 * as its code drawn as an image, and sent it reaches the friend over IM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEmojiTest {

    @Test
    public void pickedEmojiIsAnImageInTheInput() throws Exception {
        AppStart.signIn("13800000701");
        Store store = AppStart.server.store;
        // Looked up right after the friend's sign-in. The second sign-in leaves the user as the
        // signed-in phone for the rest of the test.
        Store.User friend = store.users.values().stream().filter(u -> "13800000701".equals(u.phone)).findFirst().get();
        AppStart.signIn("13800000702");
        // the server's constant that names its emoji list
        Map<String, Object> row = new HashMap<>();
        row.put("key", "emoji.json.url");
        row.put("value", AppStart.server.url() + "/v2/emoji/list");
        store.resources.computeIfAbsent("constants", k -> new ArrayList<>()).add(row);
        store.resourceVersion++;
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // Polls at most 40 rounds, each idling the main looper for 100 ms and sleeping 50 ms of
        // real time. The list loads over the network. Nothing fails here if it never arrives; the
        // emoji lookup below does.
        for (int i = 0; i < 40 && !EmojiCache.emojisByCode.containsKey("[smile]"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        Intent open = new Intent(home, IMChatActivity.class)
                .putExtra("fuid", friend.uid).putExtra("favatar", "").putExtra("fnickname", friend.nickname);
        Activity chat = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();
        // Tapping icon_view brings up the emoji grid, and the second of idle lets its views be
        // built.
        chat.findViewById(com.alsania.R.id.icon_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Takes the first emoji_image found depth-first. Its parent is the view with the click
        // listener.
        View emoji = find(chat.findViewById(com.alsania.R.id.sj_emoji_view), 0);
        // On failure the message is the chat's whole view tree.
        assertNotNull(AppStart.viewTree(chat), emoji);
        ((View) emoji.getParent()).performClick();

        EditText input = chat.findViewById(com.alsania.R.id.message_input);
        // The picked emoji enters the input as its code text.
        assertEquals("[smile]", input.getText().toString());
        // Exactly one ImageSpan over the text shows the code is drawn as an image rather than as
        // letters.
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        chat.findViewById(com.alsania.R.id.btn_chat_send).performClick();
        AppStart.settle();
        // Kept so the user's IM login can be restored after reading the friend's side.
        String mine = V2TIMManager.getInstance().getLoginUser();
        // The history is read from the friend's side, so the client logs in as the friend.
        V2TIMManager.getInstance().login(friend.uid + "", "friend-sig", IMChatDialogTest.done());
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setUserID(mine);
        // One message is enough: the latest in the chat must be the one just sent.
        option.setCount(1);
        List<String> texts = new ArrayList<>();
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            public void onSuccess(List<V2TIMMessage> list) {
                // texts is asserted right after without any wait, so this relies on the callback
                // having run by then.
                for (V2TIMMessage m : list) texts.add(m.getTextElem().getText());
            }
            public void onError(int code, String desc) { }
        });
        // Switches the IM login back to the user.
        V2TIMManager.getInstance().login(mine, "my-sig", IMChatDialogTest.done());
        assertEquals(List.of("[smile]"), texts);
    }

    /** The grid's first emoji image. */
    private static View find(View v, int depth) {
        // Depth-first in child order. depth is only passed down, and null is returned when no
        // emoji image exists in the subtree.
        if (v.getId() == com.alsania.R.id.emoji_image) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), depth + 1);
                if (found != null) return found;
            }
        }
        return null;
    }
}
