package app.login2;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alsania.domain.PhotoInfo;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The photo viewer dialog (nothing in the program creates its openers, so it is opened as they
 * open it, with the photo's thumbnail and big picture addresses): a big picture the server can't
 * give leaves the thumbnail showing, with the viewer's hint.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewDialogTest {

    @Test
    public void bigPictureThatCantBeHadLeavesTheHint() throws Exception {
        AppStart.signIn("13794000701");
        new AppStart().launch(HomeActivity.class.getName());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoInfo photo = new PhotoInfo();
        photo.setUrl(AppStart.server.url() + "/photos/small-94701.jpg");
        photo.setBigUrl(AppStart.server.url() + "/photos/big-94701.jpg");
        PhotoViewDialog dialog = PhotoViewDialog.newInstance(photo);
        dialog.show(host.getSupportFragmentManager(), "dialog");
        host.getSupportFragmentManager().executePendingTransactions();

        assertTrue(dialog.getDialog().isShowing());
        TextView hint = dialog.getView().findViewById(R.id.hint_view);
        AppStart.waitFor(() -> host.getString(R.string.photo_view_image_listener).equals(hint.getText().toString()));
        assertEquals(android.view.View.VISIBLE, dialog.getView().findViewById(R.id.thumb_view).getVisibility());
        AppStart.settle();
    }
}
