/*
 * Checks ProfileFragment, hosted in FragmentContainerActivity, against the server's store. Each
 * test signs a phone in, edits that account's fields in the store, and launches the app to
 * HomeActivity. It then opens the fragment by class name with the user id it reads, and waits
 * until the view tree shows the server's values. One test follows the log-out row through to the
 * session's removal on the server. The other checks that opening another user's page leaves the
 * stored mobile number unchanged.
 */
package profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.Store;
import app.common.AppPreferences;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older "me" page (profile.ProfileFragment: nothing in the program creates it, so it is opened
 * in FragmentContainerActivity with the "id" argument it reads): one's own page shows one's name
 * and coin balance from the server, and its log-out row, once confirmed, ends the session there.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Test
    public void ownPageShowsBalanceAndLogsOut() throws Exception {
        AppStart.signIn("13711000101");
        Store.User me = AppStart.server().store.findPhone(86, "13711000101", false);
        // The fields are set in the store before launch, so the fragment's request returns these
        // values.
        me.nickname = "me71101";
        me.money = 321;
        new AppStart().launch(HomeActivity.class.getName());
        // The session comes from the log-in info the app stored; asserting it exists first means
        // its later absence can only come from the log-out.
        String session = AppPreferences.loadLoginInfo(RuntimeEnvironment.getApplication()).getSessionId();
        assertTrue(AppStart.server.store.sessions.containsKey(session));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", ProfileFragment.class.getName()).putExtra("id", me.uid);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // The balance 321 is searched for as text anywhere in the tree, next to the name.
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("me71101") && AppStart.viewTree(screen).contains("321"));

        screen.findViewById(R.id.logout_layout).performClick();
        // The row tap opens a confirm dialog, which is the latest alert dialog at this point.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The log-out request runs asynchronously, so the test waits for the server's session map
        // to drop the session.
        AppStart.waitFor(() -> !AppStart.server.store.sessions.containsKey(session));
        assertFalse(AppStart.server.store.sessions.containsKey(session));
        // This lets late answers land now rather than in the next test's set-up.
        AppStart.settle();
    }

    /** Another user's page: the number its user info carries does not become one's own stored number. */
    @Test
    public void anotherUsersPageKeepsOwnStoredNumber() throws Exception {
        AppStart.signIn("13711000102");
        Store.User other = AppStart.server().store.findPhone(86, "13711000103", true);
        other.nickname = "ta71103";
        new AppStart().launch(HomeActivity.class.getName());
        // The number is read before the other user's page opens, as the baseline for the final
        // comparison.
        String mine = AppPreferences.loadLoginInfo(RuntimeEnvironment.getApplication()).getMobile();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", ProfileFragment.class.getName()).putExtra("id", other.uid);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("ta71103"));
        // Loading the other user's info must not overwrite the signed-in user's stored mobile
        // number.
        assertEquals(mine, AppPreferences.loadLoginInfo(RuntimeEnvironment.getApplication()).getMobile());
        AppStart.settle();
    }
}
