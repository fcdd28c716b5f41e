/*
 * Binds two PK invite candidates into fresh rows of RoomPkInviteAdapter, one with live status 1
 * and one with 0. Each row's name, room-number text and live-mark visibility are checked, and then
 * its invite button is clicked. The listener records the room id and avatar of each click, so the
 * order of the recorded strings shows that each button reports its own row's bean.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.ui.R;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The PK invite list (PkInviteController's and PkDialogController's candidates): each anchor's row
 * shows the live mark only while the anchor is live, and its invite button invites that row's room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PkInviteRowsTest {

    private static RoomPkInviteBean anchor(String name, int roomId, int liveStatus) {
        RoomPkInviteBean bean = new RoomPkInviteBean();
        bean.nickName = name;
        bean.roomId = roomId;
        bean.liveStatus = liveStatus;
        // The avatar embeds the room id, so a recorded avatar can be traced back to the row it
        // came from.
        bean.avatar = "http://127.0.0.1/" + roomId + ".png";
        return bean;
    }

    @Test
    public void inviteButtonInvitesItsRowsRoomAndLiveMarkFollowsStatus() {
        Activity context = Robolectric.setupActivity(Activity.class);
        List<RoomPkInviteBean> anchors = new ArrayList<>();
        anchors.add(anchor("Lin", 1001, 1));
        anchors.add(anchor("Mei", 2002, 0));
        RoomPkInviteAdapter adapter = new RoomPkInviteAdapter(context, 2131494004, anchors);
        final List<String> invited = new ArrayList<>();
        // Each invite appends "roomId avatar", so the list's order follows the click order of the
        // loop below.
        adapter.setOnInviteListener((roomId, avatar) -> invited.add(roomId + " " + avatar));
        FrameLayout parent = new FrameLayout(context);

        // Matches anchors by index: live status 1 expects the live mark VISIBLE, and status 0
        // expects it GONE.
        int[] live = {View.VISIBLE, View.GONE};
        for (int i = 0; i < anchors.size(); i++) {
            BaseViewHolder row = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(row, i);
            assertEquals(anchors.get(i).nickName, ((TextView) row.getView(R.id.tv_name)).getText().toString());
            // The expected label is the fixed prefix followed by the bean's room id, for example
            // ending in 1001 for Lin's row.
            assertEquals("房间号:" + anchors.get(i).roomId, ((TextView) row.getView(R.id.tv_roomId)).getText().toString());
            assertEquals(live[i], row.getView(R.id.lottie).getVisibility());
            row.getView(R.id.tv_invite).performClick();
        }
        // The first click came from row 0, so entry 0 must carry 1001 and that room's avatar; a
        // swapped or reused bean would fail here or at the next check.
        assertEquals("1001 http://127.0.0.1/1001.png", invited.get(0));
        assertEquals("2002 http://127.0.0.1/2002.png", invited.get(1));
    }
}
