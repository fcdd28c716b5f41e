package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric: the stand-in API server with the app's base URL settings
 * pointed at it, the manifest's launcher activity started with ACTION_MAIN/CATEGORY_LAUNCHER, and
 * each Intent that the app starts followed, as a phone would.
 */
public final class AppStart {
    public static ApiServer server;
    /** The activities in the order the app started them. */
    public final List<Activity> chain = new ArrayList<>();

    /** Starts the stand-in server once per JVM and points the app's base URL settings at it. */
    public static ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.standard().start();
        }
        ServerSettings.pointAt(server.url());
        return server;
    }

    /**
     * A returning user of this phone: an account that the stand-in server holds (made by an SMS-code
     * log-in), its log-in token stored as the app stores it, and the start dialogs already agreed.
     */
    public static void signIn(String phone) throws Exception {
        // a new process: no client or log-in kept from an earlier test in this JVM
        network.ApiClient.instance = null;
        app.util2.AppPrefs.loginInfo = null;
        java.lang.reflect.Field cachedLogin = app.common.AppPreferences.class.getDeclaredField("cachedLoginInfo");
        cachedLogin.setAccessible(true);
        cachedLogin.set(null, null); // the older log-in cache, which RequestManager's profile update reads
        com.alsania.ui.ShowSelfApp.setAppVisible(false);
        com.alsania.ui.ShowSelfApp.setInChatMode(false); // an earlier test's log-out or account switch
        com.alsania.ui.show.RoomEntry.entering = false; // a room being entered in an earlier test
        forgetLastTap();
        // nor the picture picker's last open, on an earlier test's clock (it drops an open within 600 ms)
        java.lang.reflect.Field pickerClick = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        pickerClick.setAccessible(true);
        pickerClick.setLong(null, 0L);
        // nor the customer-service SDK's singleton of an earlier test, whose unread receiver was
        // registered with that test's application
        java.lang.reflect.Field sobot = app.telrafen.SobotManager.class.getDeclaredField("instance");
        sobot.setAccessible(true);
        sobot.set(null, null);
        // nor the half-screen H5 dialog (a process-wide singleton) that an earlier test's screen left showing
        java.lang.reflect.Field h5 = com.alsania.h5notice.H5NotificationDialog.class.getDeclaredField("mDialog");
        h5.setAccessible(true);
        h5.set(com.alsania.h5notice.H5NotificationDialog.getInstance(), null);
        // nor a chat connection kept for an earlier test's user
        java.lang.reflect.Field xmpp = app.common.XmppManager.class.getDeclaredField("instance");
        xmpp.setAccessible(true);
        if (xmpp.get(null) != null) ((app.common.XmppManager) xmpp.get(null)).disconnect();
        // nor the live engine's playback room of an earlier test's watch: an anchor's log-in since
        // leaves every room of the engine, and the player, still thinking itself in, would not log in again
        app.zego.live.PlayerEngine player = app.zego.live.PlayerEngine.instance;
        if (player != null && player.loggedIn) player.logout();
        // what utilcode's own provider does at a process start (Robolectric creates providers lazily)
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // nor the screens an earlier test left open, which would take the legacy requests' results
        app.request.dispatch.MessageCenter.activities.clear();
        // and no screen of an earlier test counts as running (an anchor's push screen keeps a found room from opening)
        // nor do the anchor and viewer screens of earlier tests, never destroyed, still hear the room's events
        // (a role action's request would go out once more for their closed rooms; a gift panel
        // opened by an event would take the app's click interval from the new test's panel)
        for (com.alsania.ui.BaseBindingActivity screen : com.alsania.ui.BaseBindingActivity.activityList) {
            if (screen instanceof com.alsania.ui.show.PushStreamActivity || screen instanceof com.alsania.ui.show.PullStreamActivity) {
                Object roomUi = screen instanceof com.alsania.ui.show.PushStreamActivity
                        ? ((com.alsania.ui.show.PushStreamActivity) screen).roomUiFragment
                        : ((com.alsania.ui.show.PullStreamActivity) screen).pullStreamFragment;
                if (roomUi != null && org.greenrobot.eventbus.EventBus.getDefault().isRegistered(roomUi)) {
                    org.greenrobot.eventbus.EventBus.getDefault().unregister(roomUi);
                }
            }
        }
        com.alsania.ui.BaseBindingActivity.activityList.clear();
        ApiServer api = server();
        post(api, "v2/users/login/sms/code", "phone=" + phone);
        String code = apiserver.AccountEndpoints.of(api).smsCode(86, phone);
        String answer = post(api, "v2/users/login/mobile", "phone=" + phone + "&smscode=" + code);
        String token = new org.json.JSONObject(answer).getJSONObject("data").getString("loginToken");
        apiserver.StartEndpoints.of(api).newRegistrations.clear(); // returning: the first start is done
        // what the code page (PhoneRegCodeFragment) stores for its SMS-code log-in
        app.util2.LoginPrefs prefs = app.util2.LoginPrefs.getInstance();
        prefs.setUserState(0);
        prefs.setLoginType(3);
        prefs.setLoggedIn(true);
        prefs.setLoginToken(token);
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("msg_is_show_rule", 0).edit().putBoolean("msg_is_show_rule", true).commit();
        app.getSharedPreferences("msg_is_show_permissions", 0).edit().putBoolean("msg_is_show_permissions", true).commit();
    }

    /**
     * A fresh install of this phone (no log-in stored, the start dialogs not yet agreed) started from
     * the launcher, and the user's 同意 on the policy dialog, then on the notice dialog.
     */
    public static void freshInstallAgrees() throws Exception {
        for (String prefs : new String[]{"myLoginInfo", "msg_is_show_rule", "msg_is_show_permissions"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).edit().clear().commit();
        }
        new AppStart().launch(com.alsania.ui.LoadingActivity.class.getName());
        for (int id : new int[]{com.alsania.ui.R.id.tv_policy_agree, com.alsania.ui.R.id.tv_notice_ensure}) {
            shadowOf(Looper.getMainLooper()).idle();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
        }
    }

    public static String post(ApiServer api, String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(api.url() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Launches the launcher activity and follows started Intents until none comes or the stop class is reached. */
    public Activity launch(String stopAt) throws Exception {
        server();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = start(main);
        for (int i = 0; i < 10 && !current.getClass().getName().equals(stopAt); i++) {
            Intent next = waitForNext(current);
            if (next == null) break;
            current = start(next);
        }
        return current;
    }

    private Activity start(Intent intent) throws Exception {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else if (!found.isEmpty()) {
            name = found.get(0).activityInfo.name;
            intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName, name));
        } else {
            throw new IllegalStateException("no activity answers " + intent);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        chain.add(activity);
        return activity;
    }

    /** Runs the main looper (and the app's own threads) until the activity starts another one. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Lets the answers to the requests that the screens sent arrive before the test ends: the app
     * posts them to the main looper, and one that comes later runs in the next test's set-up.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Lets the main looper run (and the server's answers arrive) until done holds, up to 30 s of its
     * clock and at least 20 s of real time (a loaded machine answers slower); fails if it never does.
     */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        for (int i = 0; (i < 120 || System.nanoTime() < deadline) && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** The latest toast's text, whether shown as plain text or in a view of the app's own (ToastUtils). */
    public static String toastText() {
        if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : firstText(toast.getView());
    }

    /** Whether a toast with this text was shown in this test, whatever toasts came after it. */
    public static boolean toastShown(String text) {
        if (org.robolectric.shadows.ShadowToast.showedToast(text)) return true;
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && text.equals(firstText(toast.getView()))) return true;
        }
        return false;
    }

    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** A user's tap, seconds after the last one (the app drops taps within 400 ms of the last, by the wall clock). */
    public static void tap(View view) throws Exception {
        forgetLastTap();
        view.performClick();
    }

    /** The app's record of the last tap (Utils.lastClickTime) is cleared. */
    public static void forgetLastTap() throws Exception {
        java.lang.reflect.Field lastClick = com.alsania.utils.Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /** The first text view under root, in tree order, whose text is exactly text; null if none. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The visible view tree: class, id name and text, one view a line. */
    public static String viewTree(Activity activity) {
        return viewTree(activity.getWindow().getDecorView());
    }

    /** The visible view tree under root (such as a dialog's window), as viewTree(activity) gives it. */
    public static String viewTree(View root) {
        StringBuilder sb = new StringBuilder();
        tree(root, 0, sb);
        return sb.toString();
    }

    private static void tree(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), depth + 1, sb);
        }
    }

    /** Draws the activity's window as it would be seen, to a PNG file. */
    public static void writePng(Activity activity, File file) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
