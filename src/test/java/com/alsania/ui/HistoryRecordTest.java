/*
 * Enters a room through WatchRoomTest.watch, then opens the viewing history from the live hall's
 * history button and checks its list and its clearing. One visit gives two entries: a header row
 * for the day, then the room's row. The room is taken out of the store in a finally block right
 * after the visit, and the history still lists it afterwards.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alsania.fragment.LiveShowsFragment;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/** A room the user entered is listed in the hall's viewing history, under its day; clearing the history empties it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordTest {

    @Test
    public void anEnteredRoomIsListedUntilCleared() throws Exception {
        AppStart.signIn("13800000902");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser("history-anchor", "pw", "看过的主播", false);
        Store.Room room = api.store.addRoom(anchor, "history room");
        try {
            // watch leaves the room screen's controller in WatchRoomTest.opening, and destroying
            // it ends the visit.
            WatchRoomTest.watch(home, api, room, "13800000902");
            WatchRoomTest.opening.pause().stop().destroy();
        } finally {
            api.store.rooms.remove(room.roomid); // the home lists of later tests don't show it
        }

        // liveshow is the tag the live hall fragment is found under in the home's fragment
        // manager.
        LiveShowsFragment live = (LiveShowsFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("liveshow");
        live.getView().findViewById(R.id.btn_history).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryRecordActivity.class.getName(), opened.getComponent().getClassName());
        HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class, opened).setup().get();
        // The wait covers the list being filled after the screen opens; exactly two entries are
        // expected.
        waitFor(() -> history.historyList.size() == 2);
        assertEquals(1, history.historyList.get(0).historyType); // the day's header
        RecommendAnchorInfo seen = history.historyList.get(1);
        assertEquals(room.roomid, seen.getRoomid());
        ListView list = history.findViewById(R.id.history_list_view);
        // Adapter position 1 matches historyList index 1, the room row after the header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("看过的主播", ((TextView) row.findViewById(R.id.anchor_name_tv)).getText().toString());

        // The more button opens a dialog whose clear button empties the history.
        history.findViewById(R.id.history_more).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.clear_history_btn).performClick();
        // Both the empty list and the visible empty view are required before the history counts as
        // cleared.
        waitFor(() -> history.historyList.isEmpty() && history.emptyView.getVisibility() == View.VISIBLE);
        // Clearing also dismisses the dialog.
        assertEquals(false, popup.isShowing());
        AppStart.settle();
    }
}
