package profile;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hall's room list of tag 2 (nothing opens it, so it is hosted in FragmentContainerActivity)
 * shows the server's rooms in its room cards, with their anchors' names, and a card's tap enters
 * the room.
 */
@RunWith(RobolectricTestRunner.class)
public class HallRoomListTest {

    private static View named(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = named(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listShowsTheServersRoomsAndACardEntersOne() throws Exception {
        AppStart.signIn("13790000001");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.addUser(null, null, "Hall Host 1379", false), "Hall show 1379");
        try {
            new AppStart().launch(HomeActivity.class.getName());
            // On Android the activity's base context inflates the cards for the activity itself
            // (they open the room from their context); Robolectric does so only when each activity
            // gets its own context.
            System.setProperty("robolectric.createActivityContexts", "true");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                    .putExtra("className", RoomListFragment.class.getName());
            FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
            AppStart.waitFor(() -> AppStart.viewTree(screen).contains("\"Hall Host 1379\""));
            String tree = AppStart.viewTree(screen);
            assertTrue(tree, tree.contains("RoomThemeItemNew"));
            View card = named(screen.getWindow().getDecorView(), "Hall Host 1379");
            while (!card.hasOnClickListeners()) card = (View) card.getParent();
            card.performClick();
            AppStart.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent entered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PullStreamActivity.class.getName(), entered.getComponent().getClassName());
            assertEquals(room.roomid, entered.getIntExtra("roomid", 0));
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
            synchronized (store) {
                store.rooms.remove(room.roomid);
            }
            AppStart.settle();
        }
    }
}
