/*
 * Tests the picker that the profile editor opens for a result. Each test taps a row, checks that
 * row's request code, builds the picker from the Intent, clicks list items and hands the picker's
 * result back to the editor by hand. The saved value is then read from the details map of the
 * server store's user. It is polled, because the save passes through the server after the result
 * arrives.
 */
package com.alsania.ui;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick a profile value: the editor's relationship row opens the picker with that list; the value
 * picked is kept by the server and shown on the editor. Measurements are picked in four lists;
 * height, weight and salary each in one; the blood types end with 其他.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSelectTest {

    @Test
    public void pickedRelationshipIsKeptAndShown() throws Exception {
        ProfileActivity editor = EditProfileTest.openEditor("13800000981");
        Store.User user = AppStart.server.store.findPhone(86, "13800000981", false);
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.rl_affectivestatus).performClick();
        // The row starts the picker for a result, and the request code shows which list it asked
        // for; 7 is the relationship list.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(7, pick.requestCode);
        ProfileSelectActivity select = Robolectric.buildActivity(ProfileSelectActivity.class, pick.intent).setup().get();
        ListView list = select.findViewById(R.id.listView1);
        // Items are found by value in the picker's list rather than by a fixed position; indexOf
        // gives -1 when the value is absent.
        int position = select.items.indexOf("恋爱中");
        shadowOf(list).performItemClick(position);
        // Robolectric does not pass results between activities, so the picker's result code and
        // Intent are handed to the editor by hand.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The server copy and the label are awaited separately, since each is updated only after
        // the result is handled.
        AppStart.waitFor(() -> "恋爱中".equals(user.details.get("affectivestatus")));
        TextView shown = editor.findViewById(R.id.tv_affectivestatus);
        AppStart.waitFor(() -> "恋爱中".contentEquals(shown.getText()));
        AppStart.settle();
    }

    @Test
    public void bloodTypeListEndsWithOther() throws Exception {
        ProfileActivity editor = EditProfileTest.openEditor("13800000984");
        Store.User user = AppStart.server.store.findPhone(86, "13800000984", false);
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.rl_bloodtype).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 10 is the request code of the blood type list.
        assertEquals(10, pick.requestCode);
        ProfileSelectActivity select = Robolectric.buildActivity(ProfileSelectActivity.class, pick.intent).setup().get();
        assertEquals(java.util.Arrays.asList("A", "B", "O", "AB", "其他"), select.items);
        // Position 4 is the last entry, which the line above shows to be 其他.
        shadowOf((ListView) select.findViewById(R.id.listView1)).performItemClick(4);
        shadowOf(editor).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        AppStart.waitFor(() -> "其他".equals(user.details.get("bloodtype")));
        AppStart.settle();
    }

    @Test
    public void measurementsArePickedStepByStep() throws Exception {
        ProfileActivity editor = EditProfileTest.openEditor("13800000982");
        Store.User user = AppStart.server.store.findPhone(86, "13800000982", false);
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.rl_measurements).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 12 is the request code of the measurements list.
        assertEquals(12, pick.requestCode);
        ProfileSelectActivity select = Robolectric.buildActivity(ProfileSelectActivity.class, pick.intent).setup().get();
        // The same picker stays open across the four clicks, and each click moves it to the next
        // list. The looper is idled after each click so the next list is in place before indexOf
        // reads it.
        for (String value : new String[]{"86cm", "60cm", "88cm", "C"}) { // bust, waist, hip, cup
            int position = select.items.indexOf(value);
            shadowOf((ListView) select.findViewById(R.id.listView1)).performItemClick(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(editor).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The four picks are joined with slashes and cup is added after the last, so 86cm, 60cm,
        // 88cm and C are stored as 86cm/60cm/88cm/C cup.
        AppStart.waitFor(() -> "86cm/60cm/88cm/C cup".equals(user.details.get("measurements")));
        AppStart.settle();
    }

    @Test
    public void heightWeightAndSalaryArePickedFromTheirLists() throws Exception {
        ProfileActivity editor = EditProfileTest.openEditor("13800000983");
        Store.User user = AppStart.server.store.findPhone(86, "13800000983", false);
        // Each row holds the row's view id as text, its request code, the item to pick, the
        // details key and the stored value. For example, 175cm is stored as 175 and 52kg as 52,
        // while the salary range is stored as shown.
        String[][] rows = {{"" + R.id.rl_height, "8", "175cm", "height", "175"}, {"" + R.id.rl_weight, "9", "52kg", "weight", "52"},
                {"" + R.id.rl_salary, "11", "5000-10000", "salary", "5000-10000"}};
        for (String[] row : rows) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(450)); // the app drops a second tap within 400 ms
            editor.findViewById(Integer.parseInt(row[0])).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(Integer.parseInt(row[1]), pick.requestCode);
            ProfileSelectActivity select = Robolectric.buildActivity(ProfileSelectActivity.class, pick.intent).setup().get();
            shadowOf((ListView) select.findViewById(R.id.listView1)).performItemClick(select.items.indexOf(row[2]));
            shadowOf(editor).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
            // Waiting here means each save has finished before the next row is tapped.
            AppStart.waitFor(() -> row[4].equals(user.details.get(row[3])));
        }
        AppStart.settle();
    }
}
