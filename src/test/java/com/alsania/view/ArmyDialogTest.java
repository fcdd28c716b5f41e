package com.alsania.view;

import android.content.Intent;
import android.widget.ImageView;

import com.alsania.fragment.ArmyFragment;
import com.alsania.ui.ArmyActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The army page's menu (ArmyDialog): opening it shows the top action layer and the pressed icon;
 * its close item closes both and puts the icon back.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyDialogTest {

    @Test
    public void menuOpensWithTheActionLayerAndClosesBoth() throws Exception {
        AppStart.signIn("13800000902");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ArmyActivity page = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
        ArmyFragment army = (ArmyFragment) page.getSupportFragmentManager().getFragments().get(0);
        ImageView icon = page.findViewById(R.id.menu_icon);
        AppStart.waitFor(page.findViewById(R.id.army_button)::isClickable); // not until the list's answer
        page.findViewById(R.id.army_button).performClick();
        assertTrue(army.menuDialog.isShowing());
        assertTrue(army.actionDialog.isShowing());
        assertEquals(R.drawable.army_icon_down, shadowOf(icon.getDrawable()).getCreatedFromResId());

        army.menuDialog.findViewById(R.id.menu_close_item).performClick();
        assertFalse(army.menuDialog.isShowing());
        assertFalse(army.actionDialog.isShowing());
        assertEquals(R.drawable.army_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        AppStart.settle();
    }
}
