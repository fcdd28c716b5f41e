/*
 * Five countries in two letter groups, already in letter order, are rendered one by one. Each row
 * is checked for heading visibility and country name, and for the heading's letter where one is
 * shown. The side-index lookup is then checked for a present letter and a missing one.
 */
package app.adapter2;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The country list of the area-code picker (ChooseAreaActivity, AreaCodeDialog): a letter heading
 * stands over the first country of each letter only, and the side index jumps to that country.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreaCodeListTest {

    @Test
    public void letterHeadsOnlyTheFirstCountryOfEachLetter() {
        Activity context = Robolectric.setupActivity(Activity.class);
        List<CountryAreaInfo> countries = new ArrayList<>();
        // Albania and Algeria share A, while Canada, Chile and China share C, so headings are
        // expected at positions 0 and 2 only.
        String[][] rows = {{"A", "Albania"}, {"A", "Algeria"}, {"C", "Canada"}, {"C", "Chile"}, {"C", "China"}};
        for (String[] row : rows) {
            CountryAreaInfo info = new CountryAreaInfo();
            info.setSortLetters(row[0]);
            info.setAreaName(row[1]);
            countries.add(info);
        }
        CountryListAdapter adapter = new CountryListAdapter(context, countries);
        FrameLayout parent = new FrameLayout(context);

        int[] heading = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, parent);
            TextView letter = row.findViewById(R.id.catalog);
            assertEquals(heading[i], letter.getVisibility());
            // The top line must show and hide together with the letter heading.
            assertEquals(heading[i], row.findViewById(R.id.line_top).getVisibility());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.country_text)).getText().toString());
            // A hidden heading's text is not checked, because it may hold anything.
            if (heading[i] == View.VISIBLE) {
                assertEquals(rows[i][0], letter.getText().toString());
            }
        }
        // 'C' first appears at index 2. No country starts with 'B', so the lookup answers -1
        // rather than pointing to a neighbouring group.
        assertEquals(2, adapter.getPositionForSection('C'));
        assertEquals(-1, adapter.getPositionForSection('B'));
    }
}
