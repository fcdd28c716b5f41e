package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The audio picture page (nothing in the program opens it): of its buttons only back acts; share
 * and save leave the page open, back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPictureTest {

    @Test
    public void onlyBackActs() throws Exception {
        AppStart.signIn("13733000009");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        AudioPicture page = Robolectric.buildActivity(AudioPicture.class, new Intent(home, AudioPicture.class)).setup().get();
        page.findViewById(R.id.btn_share).performClick();
        page.findViewById(R.id.btn_save).performClick();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
        AppStart.settle();
    }
}
