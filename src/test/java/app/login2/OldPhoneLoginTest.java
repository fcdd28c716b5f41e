/*
 * Shows PhoneRegisterFragment inside PhoneRegActivity and drives its two buttons against the test
 * server. One test requests a code, reads the texted code from AccountEndpoints, enters a wrong
 * code and then the right one, and ends with the host finishing and LoadingActivity started. The
 * other swaps the server's login handler for a truncated JSON reply and restores it afterwards, so
 * later tests see the normal handler.
 */
package app.login2;

import android.content.Intent;
import android.widget.EditText;

import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.AccountEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older phone log-in page (PhoneRegisterFragment: nothing shows it, so it is shown in the
 * phone log-in screen it casts its host to): it asks the server to text a code to the number, a
 * wrong code gets the server's message, and the texted one signs the number in and goes on to the
 * start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneLoginTest {

    @Test
    public void textedCodeSignsTheNumberIn() throws Exception {
        AppStart.signIn("13794000801");
        // Clears the saved login preferences, so the page starts with no stored account.
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        PhoneRegActivity reg = Robolectric.buildActivity(PhoneRegActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneRegActivity.class).putExtra("isVisitor", false)).setup().get();
        PhoneRegisterFragment page = new PhoneRegisterFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // lines. The loop that follows drains the activities already started, so a later
        // getNextStartedActivity returns only the one the log-in starts.
        reg.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;

        ((EditText) page.getView().findViewById(R.id.et_phone)).setText("13794000802");
        // Asks the server to text a code to the number entered above.
        page.getView().findViewById(R.id.btn_getverity).performClick();
        AccountEndpoints accounts = AccountEndpoints.of(AppStart.server);
        // The code exists only once the server has handled the request, so the test polls for it
        // before reading it.
        AppStart.waitFor(() -> accounts.smsCode(86, "13794000802") != null);
        String code = accounts.smsCode(86, "13794000802");
        AppStart.waitFor(() -> "验证码已发送".equals(AppStart.toastText()));

        EditText codeInput = page.getView().findViewById(R.id.et_code);
        // Picks a code that cannot match: if the texted code is 000000 the input gets 000001,
        // otherwise it gets 000000.
        codeInput.setText(code.equals("000000") ? "000001" : "000000");
        page.getView().findViewById(R.id.btn_fastlogin).performClick();
        // The wrong code must produce the server's error toast and leave the page open for the
        // second try.
        AppStart.waitFor(() -> "验证码错误".equals(AppStart.toastText()));

        codeInput.setText(code);
        page.getView().findViewById(R.id.btn_fastlogin).performClick();
        // Finishing the host is the sign that log-in succeeded; only then is the started activity
        // read.
        AppStart.waitFor(reg::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        // The number now exists in the server's store, so the code log-in registered it.
        assertNotNull(AppStart.server.store.findPhone(86, "13794000802", false));
        AppStart.settle();
    }

    /** A cut-off log-in reply says the network is not there and leaves the page open. */
    @Test
    public void cutOffLoginReplySaysNoNetwork() throws Exception {
        AppStart.signIn("13794000803");
        PhoneRegActivity reg = Robolectric.buildActivity(PhoneRegActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneRegActivity.class).putExtra("isVisitor", false)).setup().get();
        PhoneRegisterFragment page = new PhoneRegisterFragment();
        reg.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ((EditText) page.getView().findViewById(R.id.et_phone)).setText("13794000804");
        ((EditText) page.getView().findViewById(R.id.et_code)).setText("123456");
        apiserver.ApiServer server = AppStart.server();
        // The current handler is kept so the finally block can put it back, even if an assertion
        // fails.
        apiserver.ApiServer.Handler login = server.handler("serv_loginmobile.php");
        try {
            // The reply stops partway through the JSON, so the page cannot parse it.
            server.route("serv_loginmobile.php", r -> "{\"status\": {\"statuscode\": 0,");
            page.getView().findViewById(R.id.btn_fastlogin).performClick();
            // An unparseable reply is reported with the no-network string, not with any server
            // message.
            AppStart.waitFor(() -> reg.getString(R.string.net_not_available).equals(AppStart.toastText()));
            // The host must stay open after the failed reply.
            assertEquals(false, reg.isFinishing());
        } finally {
            // Restoring the handler matters because the server is shared with the tests that run
            // after this one.
            server.route("serv_loginmobile.php", login);
        }
        AppStart.settle();
    }
}
