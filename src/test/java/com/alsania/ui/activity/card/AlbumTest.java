package com.alsania.ui.activity.card;

import android.content.Intent;

import com.alsania.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

/** Photos: the album page lists the photos that the server holds for the user, with their notes and number. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Test
    public void albumListsTheUsersPhotosFromTheServer() throws Exception {
        AppStart.signIn("13800000711");
        new AppStart().launch(HomeActivity.class.getName());
        Store.User me = AppStart.server.store.findPhone(86, "13800000711", false);
        // two photos the user uploaded before (the upload itself is PhotoUploadTest's)
        for (String note : new String[]{"harbour", "lanterns"}) {
            StartEndpoints.of(AppStart.server).photos.computeIfAbsent(me.uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                    .add(new JSONObject().put("pid", 700 + note.length()).put("uid", me.uid).put("note", note).put("url", ""));
        }
        // nothing in the program opens the album page: it is opened with the extra it reads
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("id", me.uid);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(album).contains("lanterns") && AppStart.viewTree(album).contains("harbour"));
        AppStart.waitFor(() -> AppStart.viewTree(album).contains("（2）"));
        AppStart.settle();
    }
}
