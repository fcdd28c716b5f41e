package app.response;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.view.LoginDialog;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.ApiServer;
import app.common.AppPreferences;
import fragment.SettingsFragment;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request through HttpUtils that fails reaches the screen as the app's own message: the
 * settings' LoginDialog logs in through serv_login.php, and a server error (HTTP 500) and an
 * answer that is not JSON each get the app's message, with the dialog left open for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsFailureTest {

    @Test
    public void serverErrorAndMalformedAnswerGetTheAppsMessages() throws Exception {
        AppStart.signIn("13800000803");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        AppPreferences.getLoginInfo(home).setAlterpwd(1);
        // the Intent the own profile's settings button builds (ProfileHeaderFragment)
        Intent intent = new Intent(home, FragmentContainerActivity.class).putExtra("className", SettingsFragment.class.getName());
        FragmentContainerActivity container = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        container.findViewById(R.id.set_password_item).performClick();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_login_account_input)).setText("failing803");
        ((EditText) dialog.findViewById(R.id.dialog_login_password_input)).setText("secret803");

        ApiServer server = AppStart.server();
        ApiServer.Handler login = server.handler(ApiUrls.loginApi);
        try {
            server.route(ApiUrls.loginApi, r -> {
                throw new IllegalStateException("account table unreadable");
            });
            dialog.findViewById(R.id.dialog_login_login_button).performClick();
            AppStart.waitFor(() -> home.getString(R.string.http_exception).equals(AppStart.toastText()));

            server.route(ApiUrls.loginApi, r -> "{\"status\": {\"statuscode\": 0,");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450)); // the app drops a second click within 400 ms
            dialog.findViewById(R.id.dialog_login_login_button).performClick();
            AppStart.waitFor(() -> home.getString(R.string.http_netnotconnect).equals(AppStart.toastText()));
            assertTrue(dialog.isShowing());
        } finally {
            server.route(ApiUrls.loginApi, login);
        }
        AppStart.settle();
    }
}
