package com.alsania.ui.photo;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.AppStart.waitFor;

/**
 * The share editor (opened by the old player only, so opened here with the extras it reads): the
 * counter shows the characters left, over the limit the excess in red with publishing turned off,
 * and publishing to QZone needs the QQ sign-in, which fails with no QQ client installed.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {

    @Test
    public void theCounterCountsDownAndQzonePublishingFailsWithoutQq() throws Exception {
        AppStart.signIn("13789000002");
        new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent().putExtra("content", "").putExtra("shareto", 1).putExtra("maxnum", 10);
        SharePhotoActivity editor = Robolectric.buildActivity(SharePhotoActivity.class, intent).setup().get();
        EditText text = editor.findViewById(R.id.share_content);
        TextView count = editor.findViewById(R.id.share_word_count);
        assertEquals("10", count.getText().toString());

        text.setText("123456789012");
        assertEquals("2", count.getText().toString());
        assertEquals(Color.RED, count.getCurrentTextColor());
        assertFalse(editor.findViewById(R.id.action).isEnabled());

        text.setText("1234");
        assertEquals("6", count.getText().toString());
        assertTrue(editor.findViewById(R.id.action).isEnabled());
        ShadowToast.reset();
        editor.findViewById(R.id.action).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(editor.getString(R.string.share_qzone_fail), AppStart.toastText());
        AppStart.settle();
    }
}
