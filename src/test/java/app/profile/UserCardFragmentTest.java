package app.profile;

import android.content.Intent;
import android.widget.TextView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;

/**
 * The older user card (app.profile.UserCardFragment: nothing creates it, so it is hosted in
 * FragmentContainerActivity by its class name with the id it reads): another user's card shows
 * the user's name and fans from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardFragmentTest {

    @Test
    public void cardShowsTheUsersNameAndFans() throws Exception {
        AppStart.signIn("13794001201");
        AppStart.signIn("13794001202");
        Store.User other = AppStart.server.store.findPhone(86, "13794001201", false);
        Store.User me = AppStart.server.store.findPhone(86, "13794001202", false);
        other.nickname = "Card 1201";
        me.follows.add(other.uid);
        new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", UserCardFragment.class.getName()).putExtra("id", other.uid);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tv_name);
        AppStart.waitFor(() -> "Card 1201".equals(name.getText().toString()));
        assertEquals("1", ((TextView) screen.findViewById(R.id.fans_count)).getText().toString());
        AppStart.settle();
    }
}
