package app.gift.picker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The amount picker's last slot: tapping it opens the own-quantity dialog, and a typed amount
 * above 10000 reaches the listener as 10000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftNumOwnQuantityTest {

    @Test
    public void aTypedAmountIsCappedAt10000() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> picks = new ArrayList<>();
        GiftNumPicker picker = new GiftNumPicker(activity, Arrays.asList(1, 10, 99), -1, null,
                amount -> {
                    picks.add(amount);
                    return null;
                });
        activity.setContentView(picker);
        picker.measure(1080, 200);
        picker.layout(0, 0, 1080, 200);
        ShadowLooper.idleMainLooper();

        picker.findViewHolderForAdapterPosition(3).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(2131296868)).setText("25000");
        ((TextView) dialog.findViewById(2131300242)).performClick();

        assertEquals(Arrays.asList(-1, 10000), picks);
    }
}
