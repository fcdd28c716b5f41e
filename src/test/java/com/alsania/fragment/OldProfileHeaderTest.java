package com.alsania.fragment;

import android.content.Intent;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * CardHeaderViewFragment, an older profile page's header (nothing opens it and nothing builds the
 * user it shows; hosted in FragmentContainerActivity by class name): it opens with its header,
 * a cover as high as the screen is wide, and its tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class OldProfileHeaderTest {

    @Test
    public void headerOpensWithItsCoverAndTabs() throws Exception {
        AppStart.signIn("13804000008");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", CardHeaderViewFragment.class.getName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        String tree = AppStart.viewTree(screen);
        assertTrue(tree, tree.contains("#ll_info_layout") && tree.contains("#ll_tab_bar"));
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels,
                screen.findViewById(R.id.iv_cover_image).getLayoutParams().height);
        AppStart.settle();
    }
}
