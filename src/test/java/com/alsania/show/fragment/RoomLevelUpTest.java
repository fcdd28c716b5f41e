package com.alsania.show.fragment;

import android.view.View;
import android.widget.TextView;

import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import app.util2.LoginPrefs;
import pk.PkExtrasTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * A viewer's level-up heard in the room (message 280, subtype 1, event 10): the room's level badge
 * shows the new level, which is stored with the log-in, and the level tip appears.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLevelUpTest {

    @Test
    public void aLevelUpShowsTheNewLevelInTheRoom() throws Exception {
        PkExtrasTest room = new PkExtrasTest();
        PullStreamActivity screen = room.watch("13755000006");
        try {
            Store.User me = AppStart.server().store.findPhone(86, "13755000006", false);
            TextView level = screen.findViewById(R.id.room_level_text);
            room.tell(new JSONObject().put("type", 280).put("subtype", 1).put("event_type", 10).put("newlevel", 7)
                    .put("uid", me.uid));
            AppStart.waitFor(() -> "7".contentEquals(level.getText()));
            assertEquals(7, LoginPrefs.getLoginInfo().getCredit_level());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.room_level_tip).getVisibility());
        } finally {
            room.leave();
        }
    }
}
