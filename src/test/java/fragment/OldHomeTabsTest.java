/*
 * Seeds a room owned by a new host, launches home, and then hosts LiveShowFragment in
 * FragmentContainerActivity with per-activity contexts switched on. Three helpers search the
 * fragment's child pages. page returns the view of the first child fragment of a given class,
 * named walks a view tree depth-first for a TextView with exact text, and shows combines the two.
 * The test waits for the hot page to list the host, moves the pager to index 1, and waits for the
 * new page. It then climbs from the host's name to a clickable ancestor, clicks it, and checks the
 * room Intent.
 */
package fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older home-tab set (nothing opens it; hosted in FragmentContainerActivity by class name):
 * LiveShowFragment pages the server's tags, its hot tag (app.room.CategoryRoomFragment) lists the
 * server's rooms, its new tag (app.room.RoomListFragment) the newest ones, and a room's tile there
 * enters the room.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTabsTest {

    private static View named(View view, String text) {
        // Text must match exactly; a parent is checked before its children, and the first match
        // found is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = named(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View page(LiveShowFragment tabs, Class<?> kind) {
        // Only fragments the child manager currently holds are searched; a page not yet created
        // gives null.
        for (androidx.fragment.app.Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // getView is null before the page's view exists, which shows treats the same as no
            // page.
            if (kind.isInstance(page)) return page.getView();
        }
        return null;
    }

    private static boolean shows(LiveShowFragment tabs, Class<?> kind, String text) {
        View page = page(tabs, kind);
        return page != null && named(page, text) != null;
    }

    @Test
    public void tagsListTheServersRoomsAndATileEntersOne() throws Exception {
        AppStart.signIn("13804000007");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.addUser(null, null, "Old Tab Host", false), "old tabs");
        try {
            new AppStart().launch(HomeActivity.class.getName());
            // the room tiles inflate from the activity's base context and open the room from it,
            // which Robolectric ties to the activity only with its own context per activity
            System.setProperty("robolectric.createActivityContexts", "true");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                    .putExtra("className", LiveShowFragment.class.getName());
            FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
            LiveShowFragment tabs = (LiveShowFragment) screen.contentFragment;
            // The pager field and its adapter only appear after loading, so each is null-checked
            // before the count. More than one page is needed before index 1 can be selected.
            AppStart.waitFor(() -> tabs.pager != null && tabs.pager.getAdapter() != null && tabs.pager.getAdapter().getCount() > 1);
            AppStart.waitFor(() -> shows(tabs, app.room.CategoryRoomFragment.class, "Old Tab Host"));
            tabs.pager.setCurrentItem(1);
            AppStart.waitFor(() -> shows(tabs, app.room.RoomListFragment.class, "Old Tab Host"));
            View page = page(tabs, app.room.RoomListFragment.class);
            View tile = named(page, "Old Tab Host");
            while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
            tile.performClick();
            // peek keeps the Intent queued, so the get on the next line still takes it.
            AppStart.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent entered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PullStreamActivity.class.getName(), entered.getComponent().getClassName());
            assertEquals(room.roomid, entered.getIntExtra("roomid", 0));
        } finally {
            // The property is cleared so that activities built after this test get Robolectric's
            // usual contexts again.
            System.clearProperty("robolectric.createActivityContexts");
            // The room is removed under the store's monitor, so the room added here does not stay
            // in the store after the test.
            synchronized (store) {
                store.rooms.remove(room.roomid);
            }
            AppStart.settle();
        }
    }
}
