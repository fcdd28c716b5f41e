/*
 * Taps the log-in list's third-party buttons under Robolectric and follows each platform's answer
 * to the end: the token stored in myLoginInfo, the accounts the ApiServer holds, and the screens
 * the app starts. The first test runs with no WeChat package installed and checks that each button
 * reaches its own platform and leaves the wait dialog closed. The second installs a WeChat package
 * that passes the SDK's checks. It answers each auth request through answerAuth, which sends the
 * response back over the SDK's message channel and builds WXEntryActivity from the resulting
 * intent. Started intents are drained after setup, so later checks see only what the taps start.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import com.valsatia.ui.R;
import com.valsatia.ui.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.garvorio.ShareLauncher;
import app.login.QqPlatform;
import app.login.WeiboPlatform;
import apiserver.AccountEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The log-in list's WeChat, Weibo and QQ buttons, on a phone with none of those apps: WeChat asks
 * for the app to be installed; the Weibo and QQ buttons start their own sign-in, whose "not
 * installed" answer closes the wait without a message of its own. Nobody is signed in and no screen
 * opens.
 * With WeChat installed, a WeChat user new to the app is first asked by the old log-in (not bound:
 * "try again"), and the second tap signs in through the new one, which makes the account of that
 * WeChat user; the token is kept and the start screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

    @Test
    public void eachButtonStartsItsOwnPlatformAndSignsNobodyIn() throws Exception {
        AppStart.signIn("13794000301");
        // With the stored log-in cleared, the list starts signed out, so a stored token at the end
        // could only come from these taps.
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        Activity list = new AppStart().launch(LoginListActivity.class.getName());
        assertEquals(LoginListActivity.class, list.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.findViewById(R.id.agreement_check_box)).setChecked(true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;

        // No WeChat package is installed in this test, so the tap stops at the install tip instead
        // of sending a request.
        list.findViewById(R.id.wechat_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.no_have_wechat_tip), AppStart.toastText());

        list.findViewById(R.id.weibo_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ShareLauncher.current is the launcher the last tap used; its channel shows which
        // platform the Weibo button reached.
        assertTrue(ShareLauncher.current.getChannel() instanceof WeiboPlatform);
        // The wait dialog that the tap opened is already closed once the looper has run, because
        // the platform's not-installed answer closed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        list.findViewById(R.id.qq_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShareLauncher.current.getChannel() instanceof QqPlatform);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // After all background work has settled, none of the three buttons has started a screen or
        // stored a token.
        AppStart.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).getString("loginToken", null));
    }

    /** WeChat's signing certificate, as the served SDK (WXApiImplComm.validateAppSignature) checks it. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Test
    public void weChatUserNewToTheAppSignsInOnTheSecondTap() throws Exception {
        AppStart.signIn("13809000001");
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        // This builds a WeChat package whose name, signing certificate and meta-data are what the
        // SDK inspects before it sends an auth request to it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // The meta-data reports the open-SDK version of the installed app; setting it to the SDK's
        // own Build.SDK_INT makes the two match.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        // installPackage registers the package with Robolectric's package manager, so look-ups for
        // com.tencent.mm find it from here on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity list = new AppStart().launch(LoginListActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.findViewById(R.id.agreement_check_box)).setChecked(true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;

        list.findViewById(R.id.wechat_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap sent the auth request out to an activity in the WeChat package, which
        // means the install checks passed.
        assertEquals("com.tencent.mm", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
        // The same WeChat user code answers both taps, so the second sign-in is for the same user
        // that the first one left unbound.
        answerAuth(list, "wx-user-ada");
        waitFor(() -> !((LoginListActivity) list).loginListFragment.oldWeixinLogin); // the old log-in: not bound, "try again"
        // After the first answer nothing is stored or bound: there is no token on the device and
        // no server account for this WeChat code.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).getString("loginToken", null));
        assertNull(AccountEndpoints.of(AppStart.server()).weixinAccounts.get("wx-user-ada"));

        list.findViewById(R.id.wechat_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerAuth(list, "wx-user-ada");
        // A one-slot array lets the waitFor lambda keep the token it found, since a lambda cannot
        // assign a local variable.
        String[] token = new String[1];
        waitFor(() -> (token[0] = RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).getString("loginToken", null)) != null);
        Store store = AppStart.server().store;
        // The server maps the WeChat code to a user id and the stored token to a user id; equal
        // ids mean the new account is the one signed in.
        Integer uid = AccountEndpoints.of(AppStart.server()).weixinAccounts.get("wx-user-ada");
        assertEquals(uid, store.loginTokens.get(token[0]));
        // The start screen is the launch activity of the app's own package, looked up rather than
        // named.
        String startScreen = list.getPackageManager().getLaunchIntentForPackage(list.getPackageName()).getComponent().getClassName();
        // Started intents are taken in order until the start screen's intent appears, skipping any
        // others the sign-in started on the way.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!started.getComponent().getClassName().equals(startScreen)) started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppStart.settle();
    }

    /** WeChat's answer to the sign-in request: the auth code, sent back as WeChat sends it (WeChatCallbackTest). */
    private static void answerAuth(Activity from, String code) {
        // Builds a successful SendAuth response carrying the given code; state '123' is sent back
        // with it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "123";
        Bundle answer = new Bundle();
        // toBundle writes the response into the bundle form that travels in the intent.
        resp.toBundle(answer);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = answer;
        args.content = "weixin://sendresp";
        // send starts an activity from the given one; the loop below takes that activity's started
        // intents until the one for WXEntryActivity appears.
        MMessageActV2.send(from, args);
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(WXEntryActivity.class.getName())) intent = shadowOf(from).getNextStartedActivity();
        // The wx_token_key extra is put on the found intent before WXEntryActivity is built from
        // it, so the setup run handles the response with that extra present.
        Robolectric.buildActivity(WXEntryActivity.class, intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token")).setup();
    }
}
