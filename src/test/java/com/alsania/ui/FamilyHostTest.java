package com.alsania.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alsania.fragment.ContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * FamilyActivity (nothing opens it; opened with an extra, as its code hands any on): it hosts its
 * one fragment with the screen's extras as the fragment's arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyHostTest {

    @Test
    public void itHostsItsFragmentWithTheExtras() throws Exception {
        AppStart.signIn("13796000004");
        new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyActivity.class).putExtra("familyid", 7);
        ActivityController<FamilyActivity> opening = Robolectric.buildActivity(FamilyActivity.class, intent).setup();
        Fragment hosted = opening.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(hosted instanceof ContentFragment);
        assertEquals(7, hosted.requireArguments().getInt("familyid"));
        opening.pause().stop().destroy();
        AppStart.settle();
    }
}
