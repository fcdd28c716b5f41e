/*
 * Walks from the home screen's live-shows fragment to SearchRoomActivity and checks the room
 * search result, once by the search button and once by the keyboard's search action. Each test
 * adds one room to the test server's store, opens the search from the Intent the header bar
 * starts, waits for the recommended rooms, then types a keyword in a different case from the
 * title. The result is read from the ListView's adapter: a RoomSearchAdapter showing, unwrapped
 * from any header wrapper by shown, marks that the search answer has replaced the earlier list.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alsania.fragment.LiveShowsFragment;
import com.alsania.show.fragment.SearchRoomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import app.adapter2.RoomSearchAdapter;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static start.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's search bar opens the room search, which lists the server's rooms that match the keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchRoomTest {

    @Test
    public void searchListsTheMatchingRoom() throws Exception {
        AppStart.signIn("13800000012");
        Store store = AppStart.server().store;
        // The keyword karaoke is lower case while the title begins with K, so the single match
        // below needs a search that ignores case.
        store.addRoom(store.addUser(null, null, "Singer", false), "Karaoke night");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        LiveShowsFragment live = (LiveShowsFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("liveshow");
        live.getView().findViewById(R.id.header_bar).performClick();
        // The header bar starts the search through the home activity, so the Intent is taken from
        // its shadow and then used to build the search screen.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchRoomActivity.class.getName(), opened.getComponent().getClassName());

        Activity search = Robolectric.buildActivity(SearchRoomActivity.class, opened).setup().get();
        recommendationsArrive(search);
        ((EditText) search.findViewById(R.id.edittxt_input)).setText("karaoke");
        search.findViewById(R.id.btn_search).performClick();
        ListView list = search.findViewById(R.id.listview);
        // Waiting on the adapter's type rather than a count tells the result apart from whatever
        // the list showed before the search.
        waitFor(() -> shown(list) instanceof RoomSearchAdapter);
        RoomSearchAdapter found = (RoomSearchAdapter) shown(list);
        assertEquals(1, found.getCount());
        assertEquals("Karaoke night", found.getItem(0).title);
    }

    @Test
    public void keyboardSearchActionListsTheMatchingRoom() throws Exception {
        AppStart.signIn("13800000912");
        Store store = AppStart.server().store;
        store.addRoom(store.addUser(null, null, "Drummer", false), "Drum circle");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        LiveShowsFragment live = (LiveShowsFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("liveshow");
        live.getView().findViewById(R.id.header_bar).performClick();
        Activity search = Robolectric.buildActivity(SearchRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        recommendationsArrive(search);
        EditText input = search.findViewById(R.id.edittxt_input);
        input.setText("drum");
        // the soft keyboard's search key: an editor action with no key event
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.listview);
        waitFor(() -> shown(list) instanceof RoomSearchAdapter);
        RoomSearchAdapter found = (RoomSearchAdapter) shown(list);
        assertEquals("Drum circle", found.getItem(0).title);
    }

    /** The screen first loads its recommended rooms and takes no search until they arrive, as a user sees them. */
    private static void recommendationsArrive(Activity search) throws InterruptedException {
        SearchRoomFragment fragment = (SearchRoomFragment) ((FragmentActivity) search).getSupportFragmentManager()
                .findFragmentById(R.id.search_room_frame);
        // Reads the fragment's loading flag on each poll; the fragment is the one held in
        // search_room_frame.
        waitFor(() -> !fragment.loading);
    }

    private static Object shown(ListView list) {
        // ListView wraps its adapter in HeaderViewListAdapter when headers or footers are added,
        // so the wrapped adapter is returned for the type check.
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }
}
