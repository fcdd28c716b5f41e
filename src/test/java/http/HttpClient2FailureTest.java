package http;

import android.content.Intent;
import android.os.Looper;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.R;
import com.alsania.ui.fragments.card.CardOwnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;
import start.AppStart;

import static org.robolectric.Shadows.shadowOf;

/**
 * A request through HttpClient2 that fails reaches the screen as the app's own message: the own
 * profile editor's interest row asks the server for its hobby tags, and a server error (HTTP 500)
 * and a malformed answer each get the message that the app gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClient2FailureTest {

    private static final String HOBBIES = "v2/users/setting/hobbies";

    @Test
    public void serverErrorAndMalformedAnswerGetTheAppsMessages() throws Exception {
        AppStart.signIn("13800000802");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        idle(500);
        home.findViewById(R.id.tab_me).performClick();
        CardOwnFragment me = (CardOwnFragment) home.currentFragment;
        AppStart.waitFor(() -> me.pageInfo != null);
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        idle(500);
        me.getView().findViewById(2131297632).performClick();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        ProfileActivity editor = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();

        ApiServer server = AppStart.server();
        ApiServer.Handler hobbies = server.handler(HOBBIES);
        try {
            server.route(HOBBIES, r -> {
                throw new IllegalStateException("hobby table unreadable");
            });
            editor.findViewById(R.id.rl_interest).performClick();
            AppStart.waitFor(() -> "服务器内部错误".equals(AppStart.toastText()));

            server.route(HOBBIES, r -> "{\"status\": {\"statuscode\": 0,");
            idle(450); // the app drops a second click within 400 ms
            editor.findViewById(R.id.rl_interest).performClick();
            AppStart.waitFor(() -> "网络异常，请检查网络连接状态后再试！".equals(AppStart.toastText()));
        } finally {
            server.route(HOBBIES, hobbies);
        }
        AppStart.settle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
