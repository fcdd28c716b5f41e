/*
 * Hosts UserCardFragment in FragmentContainerActivity through the className and id extras and
 * checks two paths against the in-process test server. Another user's card fills in that user's
 * nickname and fan count. A picture handed back to the screen as an activity result leads to a
 * crop dialog, and confirming the crop replaces the user's avatar in the server's store. Each test
 * signs in, launches HomeActivity, builds the container and ends with AppStart.settle.
 */
package app.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older user card (app.profile.UserCardFragment: nothing creates it, so it is hosted in
 * FragmentContainerActivity by its class name with the id it reads): another user's card shows
 * the user's name and fans from the server; a picture picked for one's own avatar is cropped and
 * uploaded as the new avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardFragmentTest {

    @Test
    public void cardShowsTheUsersNameAndFans() throws Exception {
        // Both users are signed in so that both exist in the store for the findPhone lookups
        // below.
        AppStart.signIn("13794001201");
        AppStart.signIn("13794001202");
        Store.User other = AppStart.server.store.findPhone(86, "13794001201", false);
        Store.User me = AppStart.server.store.findPhone(86, "13794001202", false);
        other.nickname = "Card 1201";
        // This single follow from me to other is what makes the fans count asserted below read
        // "1".
        me.follows.add(other.uid);
        new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", UserCardFragment.class.getName()).putExtra("id", other.uid);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tv_name);
        // The name arrives only after the screen's request is answered, so the test waits for it
        // before it reads the fans count.
        AppStart.waitFor(() -> "Card 1201".equals(name.getText().toString()));
        assertEquals("1", ((TextView) screen.findViewById(R.id.fans_count)).getText().toString());
        AppStart.settle();
    }

    @Test
    public void pickedAvatarIsCroppedAndUploaded() throws Exception {
        AppStart.signIn("13828000004");
        Store.User me = AppStart.server.store.findPhone(86, "13828000004", false);
        String before = me.avatar;
        new AppStart().launch(HomeActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", UserCardFragment.class.getName()).putExtra("id", me.uid);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // A real 120x90 JPEG is written to the cache dir, so the crop step has an image it can
        // decode at the file URI.
        File picture = new File(screen.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The result is delivered straight to the activity, as a picker would deliver it, with the
        // file's URI as the data.
        screen.onActivityResult(333, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the latest dialog contains the view with this id, which tells the crop
        // dialog apart from any dialog shown earlier.
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(2131297396) != null);
        Dialog crop = ShadowDialog.getLatestDialog();
        assertTrue(crop.isShowing());
        AppStart.settle();
        crop.findViewById(2131300253).performClick(); // confirm
        // before was read ahead of the upload, so this wait ends only when the server's stored
        // avatar has actually changed.
        AppStart.waitFor(() -> !before.equals(me.avatar));
        // The crop dialog must be closed by the time the upload has gone through.
        assertFalse(crop.isShowing());
        AppStart.settle();
    }
}
