/*
 * Robolectric test of the room search screen. It signs a user in and adds a room to the in-process
 * server's store whose title matches the keyword. It opens SearchFragment inside
 * FragmentContainerActivity and runs a search. It then checks that the only result opens the watch
 * screen for that room. The room is taken out of the shared store in finally, so later tests on
 * the same server never see it.
 */
package app.room;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import app.adapter.SearchRoomAdapter;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The room search fragment of app.room (nothing opens it; it is shown in the fragment container
 * by its class name): a keyword lists the server's matching rooms and a result enters its room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSearchFragmentTest {

    /**
     * ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added, so
     * the wrapped adapter is returned; without this the instanceof SearchRoomAdapter check would
     * see only the wrapper.
     */
    private static ListAdapter shown(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    @Test
    public void aKeywordFindsTheRoomWhichEnters() throws Exception {
        AppStart.signIn("13722000121");
        Store store = AppStart.server().store;
        // The title differs from the typed keyword only in letter case, so the test relies on the
        // server matching without regard to case.
        Store.Room room = store.addRoom(store.addUser(null, null, "Searched Host", false), "Lantern party 2212");
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            // The container chooses its fragment from the "className" extra; setup() takes the
            // activity through create, start and resume before the views are looked up.
            FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class,
                    new Intent(home, FragmentContainerActivity.class).putExtra("className", SearchFragment.class.getName())).setup().get();
            AppStart.settle();
            ((EditText) screen.findViewById(R.id.edit_search)).setText("lantern party 2212");
            screen.findViewById(R.id.btn_search).performClick();
            ListView list = screen.findViewById(R.id.result_list);
            // Waits until the result adapter has replaced any earlier adapter and holds exactly
            // one row, which also shows that no other room in the store matched.
            waitFor(() -> shown(list) instanceof SearchRoomAdapter && shown(list).getCount() == 1);
            assertEquals("搜索结果", ((TextView) screen.findViewById(R.id.room_title)).getText().toString());
            // The row's own view is clicked, not the list's item, so the row's click handler is
            // what starts the next screen.
            list.getAdapter().getView(0, null, list).performClick();
            // peekNextStartedActivity waits without taking the intent off the queue; the next line
            // takes it.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent entered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PullStreamActivity.class.getName(), entered.getComponent().getClassName());
            assertEquals(room.roomid, entered.getIntExtra("roomid", 0));
            AppStart.settle();
        } finally {
            // The removal holds the store's monitor so it cannot interleave with other code that
            // locks the same store.
            synchronized (store) {
                store.rooms.remove(room.roomid);
            }
        }
    }
}
