/*
 * Builds the photo screen the way the app reaches it, from the user's own album, then gives its
 * pager a PhotoPagerAdapter with the arguments that screen would pass. A photo is added to the
 * test server with a big-picture address the server cannot serve, the album is opened and its
 * entry clicked, and the started PhotoScrollActivity is built from that intent. The page must end
 * up showing the failure text while the thumbnail stays visible.
 */
package app.login2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.R;
import com.alsania.ui.activity.card.AlbumActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adapter.PhotoPagerAdapter;
import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older photo page (PhotoPageFragment, in its adapter PhotoPagerAdapter, which nothing
 * creates): given to the photo screen's pager with the arguments the screen builds, it shows the
 * photo's page, and a big picture the server can't give leaves the thumbnail and the failure text.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPageFragmentTest {

    @Test
    public void pageOfOnesOwnPhotoShowsInThePhotoScreen() throws Exception {
        AppStart.signIn("13794000901");
        new AppStart().launch(HomeActivity.class.getName());
        Store.User me = AppStart.server.store.findPhone(86, "13794000901", false);
        // The photo list is created on first use; url and bigUrl both point at a picture path the
        // test server cannot serve.
        StartEndpoints.of(AppStart.server).photos.computeIfAbsent(me.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new JSONObject().put("pid", 94901).put("uid", me.uid).put("note", "dunes")
                        .put("url", AppStart.server.url() + "/photos/94901.jpg").put("bigUrl", AppStart.server.url() + "/photos/94901.jpg"));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("id", me.uid)).setup().get();
        // Waits until the album has both loaded the photo's note and laid out the clicked view, so
        // the click lands on something.
        AppStart.waitFor(() -> album.findViewById(R.id.left_layer) != null && AppStart.viewTree(album).contains("dunes"));
        album.findViewById(R.id.left_layer).performClick();
        // The album starts the photo screen for a result; its intent is replayed here to build
        // that screen.
        PhotoScrollActivity photo = Robolectric.buildActivity(PhotoScrollActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();

        Bundle args = new Bundle();
        args.putInt("photoType", 1);
        args.putInt("fuid", me.uid);
        args.putInt("gender", me.gender);
        // The new adapter replaces whatever the screen set, so the pages are built from these
        // arguments and the screen's own photo list.
        photo.photoPager.setAdapter(new PhotoPagerAdapter(photo.getSupportFragmentManager(), photo.photoList, args));
        photo.photoPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // A ViewPager adds its page fragments only once measured and laid out, so a full-screen
        // size is forced here.
        photo.photoPager.layout(0, 0, 1080, 1920);
        // Runs the pending fragment transactions, so the page fragment is in the manager when it
        // is looked for.
        shadowOf(Looper.getMainLooper()).idle();

        PhotoPageFragment page = null;
        for (androidx.fragment.app.Fragment f : photo.getSupportFragmentManager().getFragments()) {
            // Keeps the last PhotoPageFragment found, which is enough when one page is showing.
            if (f instanceof PhotoPageFragment) page = (PhotoPageFragment) f;
        }
        assertNotNull(page);
        TextView failure = page.getView().findViewById(R.id.error_img);
        // The big picture's load fails asynchronously, so the test polls until the failure string
        // is shown.
        AppStart.waitFor(() -> photo.getString(R.string.netImgLoadFailed).equals(failure.getText().toString()));
        // The thumbnail must stay visible after the big picture fails.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.thumb_view).getVisibility());
        AppStart.settle();
    }
}
