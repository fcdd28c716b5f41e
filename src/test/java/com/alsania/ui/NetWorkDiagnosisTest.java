/*
 * Drives the network diagnosis screen under Robolectric in two ways: through the real path from
 * the home screen's me tab to the settings page, and by building the screen straight from the
 * Intent the settings row would send. Both tests first set the static address from which the
 * screen fetches its list. They then wait until the header gains a click listener, which marks the
 * trace as finished, before reading the log text. The second test points that address at a port
 * with no listener. It restores the server's address in a finally block, because a static field
 * outlives each test in the JVM.
 */
package com.alsania.ui;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The settings' network diagnosis row (its phone-state permission granted) opens the diagnosis
 * screen, which fetches the addresses to check from the server (its address setting pointed at
 * the stand-in server), traces each one and, once done, copies the whole log from its header.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkDiagnosisTest {

    @Test
    public void settingsRowTracesTheListedAddressesAndCopiesTheLog() throws Exception {
        AppStart.signIn("13800000171");
        // The permission is granted on the application's shadow before any screen is launched, so
        // a check made at start-up already finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The field is static and is read by the activity, so it must be set before the diagnosis
        // screen is created.
        NetWorkDiagnosisActivity.testUrlsAddress = AppStart.server().url() + "/test.json";
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        // Idling the main looper for half a second lets the home screen's posted start-up work run
        // before the tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        // A second pause lets the me tab's fragment attach, so that its more button exists when it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.iv_more).performClick();
        // The settings page is started for a result, so it is taken from the for-result queue
        // rather than the plain one. It is built by hand because Robolectric only records started
        // activities and does not run them.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        FragmentContainerActivity container = Robolectric.buildActivity(FragmentContainerActivity.class, settings).setup().get();
        // Runs the layout work the container posted, so the diagnosis row is ready to click.
        shadowOf(Looper.getMainLooper()).idle();

        container.findViewById(R.id.network_diagnosis).performClick();
        // The row uses a plain start, so its Intent lands in the container's plain
        // started-activity queue.
        Intent opened = shadowOf(container).getNextStartedActivity();
        assertEquals(NetWorkDiagnosisActivity.class.getName(), opened.getComponent().getClassName());
        NetWorkDiagnosisActivity screen = Robolectric.buildActivity(NetWorkDiagnosisActivity.class, opened).setup().get();
        TextView trace = screen.findViewById(R.id.tv_message);
        TextView copy = screen.findViewById(R.id.header);
        waitFor(copy::hasOnClickListeners); // the trace finished
        String host = AppStart.server().url().replaceFirst("^http://", "").replaceFirst(":.*", "");
        // The log text doubles as the assertion message, so a failure shows what was traced.
        assertTrue(trace.getText().toString(), trace.getText().toString().contains("DNS " + host));
        assertTrue(trace.getText().toString(), trace.getText().toString().contains(" connected"));
        // Once tracing is done, the trace button is expected to be hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_trace).getVisibility());
        assertEquals("网络诊断", ((TextView) screen.findViewById(R.id.navigation_title)).getText().toString());

        // The header's listener copies the log, and the first clip item is checked for the
        // connection line that the trace wrote.
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(" connected"));
        AppStart.settle();
    }

    /** With the address list out of reach (nothing listens at its address), the screen traces locally: no address is checked, and the log can still be copied. */
    @Test
    public void anUnreachableListFallsBackToTheLocalTrace() throws Exception {
        AppStart.signIn("13800000176");
        int closed;
        // Binding to port 0 makes the system pick a free port. Closing the socket at once leaves a
        // known port number with no listener, so fetching the list fails with a refused
        // connection.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        NetWorkDiagnosisActivity.testUrlsAddress = "http://127.0.0.1:" + closed + "/test.json";
        try {
            // The home screen is still launched, and it then serves as the source component of the
            // Intent below.
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            // the Intent the settings row builds
            Intent intent = new Intent().setClass(home, NetWorkDiagnosisActivity.class).putExtra("title", "网络诊断");
            // Building the screen straight from the Intent skips the settings navigation that the
            // first test walks through.
            NetWorkDiagnosisActivity screen = Robolectric.buildActivity(NetWorkDiagnosisActivity.class, intent).setup().get();
            TextView copy = screen.findViewById(R.id.header);
            waitFor(copy::hasOnClickListeners);
            String log = ((TextView) screen.findViewById(R.id.tv_message)).getText().toString();
            // The log keeps its heading even when no list arrived.
            assertTrue(log, log.startsWith("Network Diagnosis: "));
            assertTrue(log, !log.contains("DNS ") && !log.contains(" connected"));
        } finally {
            // Restoring the shared static address in finally keeps later tests in this JVM pointed
            // at the server, even if an assertion above fails.
            NetWorkDiagnosisActivity.testUrlsAddress = AppStart.server().url() + "/test.json";
        }
        AppStart.settle();
    }
}
