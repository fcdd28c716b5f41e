package app.login;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import db.AuthToken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Third-party sign-in as the login list starts it: the platform hands its outcome to the screen's
 * PlatformListener. With no QQ client and no carrier on this machine, QQ and the phone-number
 * gateway end in an error that carries the SDK's message, and nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPartySignInTest {

    private static class Outcome implements PlatformListener {
        final List<AuthToken> tokens = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void onResult(AuthToken token) {
            tokens.add(token);
        }

        @Override
        public void onError(String error) {
            errors.add(error);
        }

        @Override
        public void onAbort() {
        }
    }

    private static Outcome login(LoginPlatform platform) {
        Outcome outcome = new Outcome();
        platform.setStateListener(outcome);
        platform.login();
        return outcome;
    }

    @Test
    public void qqAndPhoneGatewayReportTheirErrorAndSignNobodyIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Outcome qq = login(new QqPlatform(activity));
        assertTrue(qq.tokens.isEmpty());
        assertEquals(1, qq.errors.size());
        assertEquals("QQ client not installed", qq.errors.get(0));

        Outcome gateway = login(new OneKeyLoginPlatform(activity));
        assertTrue(gateway.tokens.isEmpty());
        assertEquals(1, gateway.errors.size());
        assertEquals("no carrier network for one-tap sign-in", gateway.errors.get(0));
    }
}
