/*
 * Seeds a room for a new host, opens RankListActivity directly, waits for its pager's adapter, and
 * selects page index 3. It then waits for the host's name in the dumped view tree and checks that
 * the tree also holds the 房间榜 and 周榜 labels. The room is removed again in finally.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alsania.ui.R;
import com.alsania.ui.RankListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;

/** The rankings' rooms board (the server's style 3) shows its period tabs, whose page ranks the rooms by their audience. */
@RunWith(RobolectricTestRunner.class)
public class RoomRankBoardTest {

    @Test
    public void roomsBoardRanksTheWatchedRoom() throws Exception {
        AppStart.signIn("13800000074");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.addUser(null, null, "Crowded Host", false), "Crowded show");
        try {
            Activity rank = Robolectric.buildActivity(RankListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class)).setup().get();
            // setCurrentItem needs the adapter in place first; before that the pager has no pages
            // to select.
            AppStart.waitFor(() -> ((ViewPager) rank.findViewById(R.id.view_pager)).getAdapter() != null);
            ((ViewPager) rank.findViewById(R.id.view_pager)).setCurrentItem(3);
            // The search string includes the quotes, so it matches the whole text "Crowded Host"
            // and not a longer text that merely contains it.
            AppStart.waitFor(() -> AppStart.viewTree(rank).contains("\"Crowded Host\""));
            String tree = AppStart.viewTree(rank);
            // The tree is passed as the message, so a failure prints the whole dump.
            assertTrue(tree, tree.contains("\"房间榜\"") && tree.contains("\"周榜\"") && tree.contains("\"Crowded Host\""));
        } finally {
            synchronized (store) {
                store.rooms.remove(room.roomid);
            }
            AppStart.settle();
        }
    }
}
