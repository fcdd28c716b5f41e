package com.torvefen.sjlog.net;

import android.Manifest;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.Config;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The log tool's diagnosis screen with its list server set (Config.domain, pointed at the stand-in
 * server): the addresses it lists are checked one by one and their lines listed before the copy
 * notice is enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class SJLogNetWorkDiagnosisTest {

    @Test
    public void theListedAddressesAreChecked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Config.domain = AppStart.server().url() + "/test.json";
        try {
            SJLogNetWorkDiagnosisActivity activity = Robolectric.buildActivity(SJLogNetWorkDiagnosisActivity.class).setup().get();
            TextView notice = activity.noticeView;
            AppStart.waitFor(notice::isEnabled);

            LinearLayout results = activity.resultContainer;
            StringBuilder log = new StringBuilder();
            for (int i = 0; i < results.getChildCount(); i++) log.append(((TextView) results.getChildAt(i)).getText()).append('\n');
            String host = AppStart.server().url().replaceFirst("^http://", "").replaceFirst(":.*", "");
            assertTrue(log.toString(), log.toString().contains("DNS " + host));
            assertTrue(log.toString(), log.toString().contains(" connected"));
        } finally {
            Config.domain = ""; // the local run of later tests
        }
    }
}
