/*
 * Enters the owner's own room for hosting. RoomEntry starts the hosting activity from home; its
 * intent is taken from the home activity's shadow and built with Robolectric. The share entry's
 * click yields the latest dialog, whose recycler view is laid out until three rows appear. The row
 * named 森林 is clicked, then saved. After the success toast, the room setting endpoint is read over
 * HTTP to check the saved URL. The URL Glide was given for the image behind the hosting fragment
 * is checked too.
 */
package com.alsania.cylara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.valsatia.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner of an audio room picks its background from the room's control panel: the server's
 * backgrounds are offered, the one saved is kept on the server and shown behind the hosting
 * screen (CylaRaPushFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBackgroundTest {

    @Test
    public void ownerSavesTheRoomsBackground() throws Exception {
        AppStart.signIn("13800000906");
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.findPhone(86, "13800000906", false), "voice background");
        room.live = false;
        ActivityController<PushStreamActivity> hosting = null;
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
            Intent[] next = new Intent[1];
            // The short-circuit stops calling getNextStartedActivity once an intent is held, since
            // each call removes the intent it returns from the shadow's queue.
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            // setup runs the create, start and resume steps, and windowFocusChanged(true) then
            // gives the activity window focus before any click.
            hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = hosting.get();
            AppStart.settle();

            push.findViewById(R.id.share_entry).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View decor = dialog.getWindow().getDecorView();
            // Looked up once before the wait; each poll checks this same RecyclerView.
            RecyclerView list = find(decor, RecyclerView.class);
            AppStart.waitFor(() -> {
                // Width is exact and height at most 1920, so the dialog takes its content's
                // height; RecyclerView only adds rows during layout, so without this the child
                // count stays 0.
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                decor.layout(0, 0, 1080, decor.getMeasuredHeight());
                return list.getChildCount() == 3;
            });
            View forest = null;
            // Matches rows by their nameView text; if none matches, forest stays null and the
            // click below throws NullPointerException.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if ("森林".equals(((TextView) row.findViewById(R.id.nameView)).getText().toString())) forest = row;
            }
            forest.performClick();
            decor.findViewById(2131300041).performClick(); // save
            // The same URL must come back from the server's setting and be what the background
            // image was loaded from.
            String url = api.url() + "/bg/forest.png";
            AppStart.waitFor(() -> "房间背景设置成功".equals(AppStart.toastText()));
            // Reads the endpoint directly with java.net.URL, apart from the app, decodes the body
            // as UTF-8 and compares data.roomBgUrl.
            try (java.io.InputStream in = new java.net.URL(api.url() + "/v2/yrooms/" + room.roomid + "/anchor/room/setting").openStream()) {
                assertEquals(url, new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                        .getJSONObject("data").getString("roomBgUrl"));
            }
            ImageView behind = push.audioPushFragment.getView().findViewById(2131297338);
            // Glide keeps its request for the view under this tag; the model field read by
            // reflection holds the URL the image was requested from.
            Object shown = behind.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            assertEquals(url, ReflectionHelpers.getField(shown, "model"));
        } finally {
            if (hosting != null) hosting.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /**
     * Depth-first, parent before children and children in index order: returns the view itself if
     * it is of the type, else the first match found among its descendants, else null; a view that
     * is not a ViewGroup ends the loop at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
