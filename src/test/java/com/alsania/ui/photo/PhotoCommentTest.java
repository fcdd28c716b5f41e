/*
 * Drives the photo comment flow on Robolectric against the test server the tests reach through
 * AppStart. The first test seeds a photo in the server's photo lists. It then follows the intents
 * each screen records, from the album to the photo viewer to the comments page, so each screen is
 * built only after the one before it has started it. It posts a comment through the reply bar and
 * checks the server's photoComments map and the rendered view tree. The second test opens the
 * comments page directly and checks that a character typed past 50 is dropped.
 */
package com.alsania.ui.photo;

import android.content.Intent;
import android.widget.EditText;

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

import apiserver.AccountEndpoints;
import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Photo comments: a photo opened from the album shows its comments; a comment typed there is kept by the server and listed. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCommentTest {

    @Test
    public void typedCommentIsKeptAndListed() throws Exception {
        // Signing in before the launch lets findPhone, with country code 86, fetch the same
        // account the app then uses.
        AppStart.signIn("13800000731");
        new AppStart().launch(HomeActivity.class.getName());
        Store.User me = AppStart.server.store.findPhone(86, "13800000731", false);
        // The pid 731 links this photo to the photoComments key checked at the end, and the note
        // "bridge" is the text the album wait looks for.
        StartEndpoints.of(AppStart.server).photos.computeIfAbsent(me.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new JSONObject().put("pid", 731).put("uid", me.uid).put("note", "bridge").put("url", ""));
        Intent openAlbum = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("id", me.uid);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, openAlbum).setup().get();
        // Both conditions are needed, so the click lands on an album that has shown the seeded
        // photo rather than one still loading.
        AppStart.waitFor(() -> album.findViewById(R.id.left_layer) != null && AppStart.viewTree(album).contains("bridge"));
        album.findViewById(R.id.left_layer).performClick();

        // The album starts the viewer for a result, so its intent is taken from
        // getNextStartedActivityForResult and passed on unchanged with whatever extras the album
        // set.
        PhotoScrollActivity photo = Robolectric.buildActivity(PhotoScrollActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        photo.findViewById(R.id.rl_comments).performClick();
        PhotoCommentsActivity comments = Robolectric.buildActivity(PhotoCommentsActivity.class,
                shadowOf(photo).getNextStartedActivityForResult().intent).setup().get();
        // the page drops a send while its first page is still loading (one flag gates both)
        AppStart.waitFor(() -> !comments.loading);
        comments.findViewById(R.id.nickname_label).performClick(); // the title's reply to the photo opens the reply bar
        ((EditText) comments.findViewById(R.id.reply_input)).setText("lovely light");
        comments.findViewById(R.id.send_button).performClick();

        // The key 731 appears only once the send has reached the server, and the typed text is
        // then read from the first entry of that list.
        AppStart.waitFor(() -> AccountEndpoints.of(AppStart.server).photoComments.containsKey(731));
        assertEquals("lovely light", AccountEndpoints.of(AppStart.server).photoComments.get(731).get(0).get("text").getAsString());
        AppStart.waitFor(() -> AppStart.viewTree(comments).contains("lovely light"));
        AppStart.settle();
    }

    @Test
    public void aCharacterTypedPastTheLimitIsDroppedAndTheCursorStaysAtTheEnd() throws Exception {
        AppStart.signIn("13800009104");
        new AppStart().launch(HomeActivity.class.getName());
        // Built directly with pid 9104, which no seeded photo has, because only the input's length
        // rule is under test.
        PhotoCommentsActivity comments = Robolectric.buildActivity(PhotoCommentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoCommentsActivity.class).putExtra("pid", 9104)).setup().get();
        comments.findViewById(R.id.nickname_label).performClick();
        EditText input = comments.findViewById(R.id.reply_input);
        // Fifty characters, "0123456789" five times, with the cursor put at the end before the
        // extra one is typed.
        String fifty = "0123456789".repeat(5);
        input.setText(fifty);
        input.setSelection(50);
        input.getText().insert(50, "!"); // the user types one more at the end
        assertEquals(fifty, input.getText().toString());
        assertEquals(50, input.getSelectionStart());
        AppStart.settle();
    }
}
