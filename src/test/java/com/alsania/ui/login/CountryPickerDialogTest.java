package com.alsania.ui.login;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.PhoneRegActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The area-code picker (CountryPickerDialog: nothing in the program shows it; it is shown over the
 * phone log-in screen, where an area code is chosen): the areas are grouped by their names' pinyin
 * initial, A first, and a tapped area hands its code and name to the listener and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryPickerDialogTest {

    @Test
    public void pickedAreaHandsOnItsCode() throws Exception {
        AppStart.signIn("13711000091");
        PhoneRegActivity host = Robolectric.buildActivity(PhoneRegActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneRegActivity.class)).setup().get();
        Object[] picked = new Object[2];
        CountryPickerDialog dialog = new CountryPickerDialog(host, (code, name) -> {
            picked[0] = code;
            picked[1] = name;
        });
        dialog.show();

        ListView list = dialog.findViewById(R.id.list_view);
        ListAdapter areas = list.getAdapter();
        assertEquals("A", ((CountryAreaInfo) areas.getItem(0)).getSortLetters());
        int hongKong = -1;
        for (int i = 0; i < areas.getCount(); i++) {
            if ("中国香港".equals(((CountryAreaInfo) areas.getItem(i)).getAreaName())) hongKong = i;
        }
        assertTrue(hongKong > 0);
        assertEquals("Z", ((CountryAreaInfo) areas.getItem(hongKong)).getSortLetters());
        list.performItemClick(null, hongKong, hongKong);
        assertEquals(852, picked[0]);
        assertEquals("中国香港", picked[1]);
        assertFalse(dialog.isShowing());
        AppStart.settle();
    }
}
