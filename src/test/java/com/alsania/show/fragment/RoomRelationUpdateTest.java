package com.alsania.show.fragment;

import com.alsania.ui.show.PullStreamActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pk.PkExtrasTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's word that the viewer's relation to its anchor changed (message 343): the watch screen
 * keeps the new relation and its follow button shows the followed state, and the unfollowed one
 * again when the relation goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRelationUpdateTest {

    @Test
    public void theFollowButtonFollowsTheRelationTheRoomSends() throws Exception {
        PkExtrasTest room = new PkExtrasTest();
        PullStreamActivity screen = room.watch("13755000010");
        try {
            RoomUIPullStreamFragment ui = screen.pullStreamFragment;
            room.tell(new JSONObject().put("type", 343).put("relation", 2));
            AppStart.waitFor(() -> screen.roomBaseInfo.getRelation() == 2);
            assertEquals(2131232545, shadowOf(ui.followButton.getBackground()).getCreatedFromResId());

            room.tell(new JSONObject().put("type", 343).put("relation", 0));
            AppStart.waitFor(() -> screen.roomBaseInfo.getRelation() == 0);
            assertEquals(2131232538, shadowOf(ui.followButton.getBackground()).getCreatedFromResId());
        } finally {
            room.leave();
        }
    }
}
