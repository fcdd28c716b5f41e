/*
 * Sets a smooth level of 0.9 in both memory and kept defaults, and chooses filter_3. It then
 * resets and checks that smooth is back to 0.6, both kept and listed as 60, while the kept filter
 * name is untouched.
 */
package app.beauty.panel;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.notice.BeautyDefaults;
import data.BeautyData;
import model.FaceItem;

import static org.junit.Assert.assertEquals;

/** The beauty panel's reset: face values go back to their defaults, are kept, and the panel lists them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeautyResetTest {

    @Test
    public void resetRestoresAndKeepsTheFaceDefaultsButNotTheFilter() {
        // Both stores are set, so the reset has to overwrite each of them.
        BeautyParams.smoothLevel = 0.9;
        BeautyDefaults.setSmoothLevel(0.9);
        BeautyParams.currentFilterName = "filter_3";
        BeautyDefaults.setFilterName("filter_3");

        BeautyParams.resetBeautyDefaults();

        FaceItem smooth = new BeautyData().getFaceList().get(0);
        // A default smooth level of 0.6 times 100 is listed as 60.
        assertEquals(60, smooth.getValue());
        assertEquals(0.6, BeautyDefaults.getSmoothLevel(), 1e-6);
        assertEquals("filter_3", BeautyDefaults.getFilterName());
    }
}
