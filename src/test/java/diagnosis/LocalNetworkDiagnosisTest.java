package diagnosis;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sjmedia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diagnosis screen's local run (no addresses): the log is listed, and once it ends the copy
 * notice is enabled and hands the whole log to the screen's receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalNetworkDiagnosisTest {

    @Test
    public void localRunListsTheLogThenTheNoticeHandsItOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.c);
        TextView hint = activity.findViewById(R.id.x);
        TextView notice = activity.findViewById(R.id.A);
        LinearLayout results = activity.findViewById(R.id.o);
        notice.setEnabled(false);

        new NetDiagnosisTask(activity, null, activity.findViewById(R.id.C), hint, notice,
                (ProgressBar) activity.findViewById(R.id.a), results).start();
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
