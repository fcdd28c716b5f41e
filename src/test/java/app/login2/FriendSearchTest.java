package app.login2;

import android.content.Intent;
import android.widget.EditText;

import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertFalse;

/**
 * Finding users by name (FriendSearchFragment: nothing in the program creates it; it is opened in
 * FindActivity, the host of the other finding pages, with the "className" extra that host reads):
 * the users whose nickname holds the keyword are listed from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {

    @Test
    public void keywordListsTheUsersWhoseNameHoldsIt() throws Exception {
        AppStart.signIn("13711000131");
        AppStart.signIn("13711000132");
        AppStart.signIn("13711000133");
        Store store = AppStart.server().store;
        store.findPhone(86, "13711000131", false).nickname = "kiteflyer7131";
        store.findPhone(86, "13711000132", false).nickname = "swimmer7132";
        new AppStart().launch(HomeActivity.class.getName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindActivity.class)
                .putExtra("className", FriendSearchFragment.class.getName()).putExtra("title", "搜索");
        FindActivity screen = Robolectric.buildActivity(FindActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.search_keyword)).setText("flyer7131");
        screen.findViewById(R.id.search_btn).performClick();
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("kiteflyer7131"));
        assertFalse(AppStart.viewTree(screen).contains("swimmer7132"));
        AppStart.settle();
    }
}
