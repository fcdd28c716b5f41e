package diagnosis;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvefen.sjlog.net.SJLogNetWorkDiagnosisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diagnosis screen (started in the app, its phone-state permission granted) runs the local
 * diagnosis (no addresses): the log is listed, and once it ends the copy
 * notice is enabled and hands the whole log to the screen's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNetworkDiagnosisTest {

    @Test
    public void localRunListsTheLogThenTheNoticeHandsItOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SJLogNetWorkDiagnosisActivity activity = Robolectric.buildActivity(SJLogNetWorkDiagnosisActivity.class).setup().get();
        TextView hint = activity.hintView;
        TextView notice = activity.noticeView;
        LinearLayout results = activity.resultContainer;
        for (int i = 0; i < 500 && !notice.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(notice.isEnabled());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(1, results.getChildCount());
        String line = ((TextView) results.getChildAt(0)).getText().toString();
        assertTrue(line, line.startsWith("Network Diagnosis: "));

        notice.performClick();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(config.Config.urlAction, intent.getAction());
        assertTrue(intent.getStringExtra("url").startsWith(line));
    }
}
