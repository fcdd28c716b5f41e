/*
 * Checks that a photo owner's reply to a visitor's comment is stored as an answer to that visitor.
 * The owner signs in last, a photo is seeded, and a comment from the visitor is put straight into
 * the server's photoComments list for that photo. The flow goes from the album to the photo viewer
 * to the comments page, then a tap on the comment's text opens a dialog whose reply button starts
 * AddPhotoCommentActivity. An empty send must be refused with the toast of string 2131821290, and
 * a typed one must be stored second in that list, addressed to the visitor. The find helper
 * locates the comment text anywhere in the window.
 */
package com.alsania.ui.photo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.activity.card.AlbumActivity;
import com.alsania.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.AccountEndpoints;
import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reply to a comment on one's photo: a tap on a visitor's comment offers a reply; the reply page
 * refuses an empty reply with the app's message, and a reply typed there is kept as an answer to
 * that visitor.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyPhotoCommentTest {

    @Test
    public void replyToAVisitorsCommentIsKeptForThem() throws Exception {
        AppStart.signIn("13800000811");
        AppStart.signIn("13800000812");
        Store.User visitor = AppStart.server.store.findPhone(86, "13800000811", false);
        Store.User me = AppStart.server.store.findPhone(86, "13800000812", false);
        new AppStart().launch(HomeActivity.class.getName());
        // The note "harbour" is the text the album wait looks for, and pid 812 keys the seeded
        // comment list below.
        StartEndpoints.of(AppStart.server).photos.computeIfAbsent(me.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new JSONObject().put("pid", 812).put("uid", me.uid).put("note", "harbour").put("url", ""));
        // Built as a Gson JsonObject to match the entries of photoComments. The a fields name the
        // writer (the visitor) and the b fields the one addressed (the owner).
        com.google.gson.JsonObject comment = new com.google.gson.JsonObject();
        comment.addProperty("mid", "c812");
        comment.addProperty("text", "what a view");
        comment.addProperty("dateline", 1);
        comment.addProperty("aUid", visitor.uid);
        comment.addProperty("aNickname", "visitor811");
        comment.addProperty("bUid", me.uid);
        comment.addProperty("bNickname", me.nickname);
        // The seeded comment sits at index 0 of the list for 812, which is why the reply is later
        // read at index 1.
        AccountEndpoints.of(AppStart.server).photoComments.computeIfAbsent(812, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(comment);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("id", me.uid)).setup().get();
        AppStart.waitFor(() -> album.findViewById(R.id.left_layer) != null && AppStart.viewTree(album).contains("harbour"));
        album.findViewById(R.id.left_layer).performClick();
        PhotoScrollActivity photo = Robolectric.buildActivity(PhotoScrollActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        photo.findViewById(R.id.rl_comments).performClick();
        PhotoCommentsActivity comments = Robolectric.buildActivity(PhotoCommentsActivity.class,
                shadowOf(photo).getNextStartedActivityForResult().intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(comments).contains("what a view"));
        // find returns the first TextView, in depth-first order, whose text contains the string,
        // and clicking it opens the comment's action dialog.
        find(comments.getWindow().getDecorView(), "what a view").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reply).performClick();
        // The reply page is started with a plain startActivity, so getNextStartedActivity, not the
        // ForResult variant, yields its intent.
        AddPhotoCommentActivity reply = Robolectric.buildActivity(AddPhotoCommentActivity.class,
                shadowOf(comments).getNextStartedActivity()).setup().get();

        // The view with id male_option is the send control on this page. With no content typed, it
        // must only show the refusal toast.
        reply.findViewById(R.id.male_option).performClick();
        assertEquals(reply.getString(2131821290), AppStart.toastText());
        ((EditText) reply.findViewById(R.id.content_input)).setText("thank you");
        reply.findViewById(R.id.male_option).performClick();
        // Finishing is the sign the send went through, and only after that is the server list
        // read.
        AppStart.waitFor(reply::isFinishing);
        com.google.gson.JsonObject answer = AccountEndpoints.of(AppStart.server).photoComments.get(812).get(1);
        assertEquals("thank you", answer.get("text").getAsString());
        // bUid equal to the visitor's uid shows that the reply is addressed to the visitor, not
        // back to the photo owner.
        assertEquals(visitor.uid, answer.get("bUid").getAsInt());
        AppStart.settle();
    }

    /**
     * Recursive depth-first search in which a matching TextView returns before its children are
     * visited. The loop condition also ends at once for views that are not ViewGroups, and null
     * comes back when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
