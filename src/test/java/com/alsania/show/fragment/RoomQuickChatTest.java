package com.alsania.show.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The room input's quick chat: the room's phrases come from the server (a greeting to the anchor
 * by name first) and show above the input; tapping one sends it to the room as a public message,
 * which the room's other members hear.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomQuickChatTest {

    /** The input's strip is laid out as on a 1080 px wide screen (the closed input gives it no size). */
    private static boolean laidOut(View strip) {
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 1080, strip.getMeasuredHeight());
        return true;
    }

    @Test
    public void aTappedPhraseGoesOutToTheRoom() throws Exception {
        RoomPublicMessageTest.inRoomChat("13755000004", "quick-chat-anchor", "快聊主播", "quick chat", (screen, heard) -> {
            RoomInputQuickChatView phrases = screen.findViewById(R.id.quick_chat);
            AppStart.waitFor(() -> phrases.items.size() == 4);
            assertEquals(View.VISIBLE, phrases.getVisibility());
            assertEquals("快聊主播好", phrases.items.get(0));
            RecyclerView row = phrases.binding.quickChatRecycler;
            AppStart.waitFor(() -> laidOut(phrases) && row.getChildCount() > 0);
            View first = row.getChildAt(0);
            assertEquals("快聊主播好", ((TextView) first.findViewById(R.id.quick_chat_tv)).getText().toString());

            first.performClick();
            AppStart.waitFor(() -> heard.toString().contains("快聊主播好"));
            assertTrue(heard.toString(), heard.toString().contains("\"text\":\"快聊主播好\""));
        });
    }
}
