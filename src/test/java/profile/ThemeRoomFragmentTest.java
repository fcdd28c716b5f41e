package profile;

import android.content.Intent;
import android.widget.TextView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.view.PullToRefreshAnchorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * The older hall of room themes (ThemeRoomFragment: nothing opens it, so it is hosted in
 * FragmentContainerActivity by its class name): it shows its title and asks the server for the
 * hall's rooms at once (request 20009, tag 1), the pull header refreshing until the answer puts it
 * back.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeRoomFragmentTest {

    @Test
    public void hallAsksForItsRoomsAndStopsRefreshingOnTheAnswer() throws Exception {
        AppStart.signIn("13794001001");
        new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", ThemeRoomFragment.class.getName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        assertEquals("大厅", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        PullToRefreshAnchorView pull = screen.findViewById(R.id.flush_layout);
        // the view starts in no state (0), refreshes (4) while the request is out, and the answer
        // puts the header back (2)
        AppStart.waitFor(() -> pull.state == 2);
        AppStart.settle();
    }
}
