package app.popup;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

import static org.junit.Assert.assertNotNull;

/**
 * A quick popup as the ranking screen builds it: the layout id set before a new config is kept,
 * and the popup that showAt builds holds that layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickPopupBuilderTest {

    @Test
    public void layoutSetBeforeTheConfigIsThePopupsContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);

        QuickPopup popup = new QuickPopupBuilder(activity)
                .setContentViewLayoutId(R.layout.dialog_audio_room_pk_close_confirm)
                .setConfig(QuickPopupConfig.generateDefault().backgroundColor(0x00000000))
                .showAt(anchor);

        assertNotNull(popup.getContentView().findViewById(R.id.tv_msg));
    }
}
