/*
 * Signs in one user as the media's owner, then signs in a second user and opens PlayerActivity
 * over the home screen for the owner's media id. The test waits for the player's media info before
 * touching the comment controls. It then types a note, checks the counter, sends it, and waits for
 * the list to grow before checking the toast and the first row.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.AppStart.waitFor;

/**
 * The old media player (nothing in the app opens it), opened with the extras it reads: the comment
 * entry's input counts the characters left, and a comment sent reaches the server and is then
 * listed under the media.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerCommentTest {

    @Test
    public void aCommentSentIsListedUnderTheMedia() throws Exception {
        AppStart.signIn("13788000002");
        Store.User owner = null;
        // Finds the owner by scanning the server's users for the phone; if none matches, owner
        // stays null and building the Intent below throws.
        for (Store.User u : AppStart.server().store.users.values()) if ("13788000002".equals(u.phone)) owner = u;
        // The second sign-in makes the viewer the current user, so the comment comes from someone
        // other than the media's owner.
        AppStart.signIn("13788000001");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(home, PlayerActivity.class).putExtra("currentType", 1).putExtra("videoId", 7801)
                        .putExtra("userId", owner.uid).putExtra("vurl", "http://127.0.0.1/v/7801.mp4")).setup().get();
        // mediaInfo is set once the player has loaded the media, so the visibility check and the
        // clicks run only after that.
        waitFor(() -> screen.mediaInfo != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.comment_layout).getVisibility());

        screen.findViewById(R.id.comment_layout).performClick();
        screen.noteInput.setText("好看的视频");
        // Five characters typed leave 45, which matches a limit of 50 (50 − 5 = 45).
        assertEquals("45", screen.noteCounter.getText().toString());
        // The send button is looked up through the input's root view rather than the activity, so
        // it is found in whatever window holds the input.
        screen.noteInput.getRootView().findViewById(R.id.comment_send).performClick();

        ListView list = screen.findViewById(R.id.list);
        // Polls until the list holds more than one row; the toast and row checks run only after
        // the send has been answered.
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals(screen.getString(R.string.comment_ok), AppStart.toastText());
        View row = list.getAdapter().getView(0, null, list);
        // endsWith lets that view carry other text before the note.
        assertTrue(((TextView) row.findViewById(2131300658)).getText().toString().endsWith("好看的视频"));
        AppStart.settle();
    }
}
