package app.login2;

import android.content.Intent;
import android.widget.EditText;

import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone and password log-in page (PhoneLoginFragment: nothing in the program creates it; it
 * needs the phone log-in screen, PhoneRegActivity, as its host, and is added to it): a wrong
 * password gets the server's message, the right one logs in, keeps the account and opens the start.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginPageTest {

    @Test
    public void phoneAndPasswordLogIn() throws Exception {
        AppStart.signIn("13711000081");
        Store.User user = AppStart.server().store.findPhone(86, "13711000081", false);
        user.account = "13711000081"; // registered by phone (serv_reg.php keeps the phone as the account)
        user.password = "pass7181";
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        PhoneRegActivity host = Robolectric.buildActivity(PhoneRegActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneRegActivity.class)).setup().get();
        PhoneLoginFragment page = new PhoneLoginFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ((EditText) page.getView().findViewById(R.id.phoneEdit)).setText("13711000081");
        ((EditText) page.getView().findViewById(R.id.password)).setText("wrong7181");
        page.getView().findViewById(R.id.loginButton).performClick();
        AppStart.waitFor(() -> "账号或密码错误".equals(AppStart.toastText()));

        long sessions = AppStart.server.store.sessions.values().stream().filter(uid -> uid == user.uid).count();
        ((EditText) page.getView().findViewById(R.id.password)).setText("pass7181");
        page.getView().findViewById(R.id.loginButton).performClick();
        AppStart.waitFor(host::isFinishing);
        Intent start = shadowOf(host).getNextStartedActivity();
        assertNotNull(start);
        assertEquals(LoadingActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("13711000081", RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0)
                .getString("common_account", ""));
        assertTrue(AppStart.server.store.sessions.values().stream().filter(uid -> uid == user.uid).count() > sessions);
        AppStart.settle();
    }
}
