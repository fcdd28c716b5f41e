/*
 * Shows one ConfirmDialog twice on a plain activity, clicking a different button each time. The
 * listener's booleans are collected in order to check which button answered.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The log tools' confirm dialog: empty title and left text hide them, and each button closes the
 * dialog and answers which one it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogTest {

    @Test
    public void buttonsCloseTheDialogAndAnswerWhichOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        // answers::add records each answer the dialog passes on.
        ConfirmDialog confirm = new ConfirmDialog(activity, answers::add, true);

        confirm.show("", "Upload the log?", "", Color.GRAY, "OK", Color.BLUE);
        assertEquals(View.GONE, confirm.titleView.getVisibility());
        assertEquals(View.GONE, confirm.leftButton.getVisibility());
        // The right button answers true and closes the dialog.
        confirm.rightButton.performClick();
        assertFalse(confirm.dialog.dialog.isShowing());

        confirm.show("Log", "Upload the log?", "Cancel", Color.GRAY, "OK", Color.BLUE);
        assertEquals(View.VISIBLE, confirm.leftButton.getVisibility());
        // The left button answers false and closes the dialog.
        confirm.leftButton.performClick();
        assertFalse(confirm.dialog.dialog.isShowing());
        // Answers arrive in click order, right first, then left.
        assertEquals(Arrays.asList(true, false), answers);
    }
}
