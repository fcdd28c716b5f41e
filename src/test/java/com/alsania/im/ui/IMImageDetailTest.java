/*
 * Writes a 40×30 PNG into the cache dir and sends it as an IM image while the login is switched to
 * the friend, then switches back. It opens the user's chat with the friend directly and waits for
 * a visible image on the friend's side. After a tap, it checks that the started Intent names
 * IMImageDetailActivity and carries the photo's path as "url". That Intent is built into the
 * detail activity, whose visible photo view must end up with a drawable.
 */
package com.alsania.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsania.ui.HomeActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * An image in a private IM chat: the friend's client sends an image; the user opens the chat with
 * the friend, taps the image and the detail screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class IMImageDetailTest {

    @Test
    public void tappedImageShowsInTheDetailScreen() throws Exception {
        AppStart.signIn("13800000921");
        Store.User friend = user("13800000921");
        AppStart.signIn("13800000922");
        Store.User me = user("13800000922");
        // Launched only to start the app as the signed-in user. The activity itself is not used.
        new AppStart().launch(HomeActivity.class.getName());
        // the friend's client, signed in to IM, sends a photo
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "friend-photo.png");
        // A small solid-colour bitmap, written to a real file because the image message is created
        // from a path.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String mine = V2TIMManager.getInstance().getLoginUser();
        V2TIMManager.getInstance().login(friend.uid + "", "friend-sig", new com.tencent.imsdk.v2.V2TIMCallback() {
            public void onSuccess() { }
            public void onError(int code, String desc) { }
        });
        V2TIMMessage image = V2TIMManager.getMessageManager().createImageMessage(photo.getPath());
        V2TIMManager.getMessageManager().sendMessage(image, me.uid + "", null, new V2TIMSendCallback<V2TIMMessage>() {
            public void onProgress(int progress) { }
            public void onSuccess(V2TIMMessage m) { }
            public void onError(int code, String desc) { }
        });
        // Restores the user's login, so the image arrives on the user's side of the chat.
        V2TIMManager.getInstance().login(mine, "my-sig", new com.tencent.imsdk.v2.V2TIMCallback() {
            public void onSuccess() { }
            public void onError(int code, String desc) { }
        });

        // An application context is enough here, since Robolectric builds the activity from the
        // Intent directly.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class)
                .putExtra("fuid", friend.uid).putExtra("favatar", "").putExtra("fnickname", friend.nickname);
        Activity chat = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();
        View[] shown = new View[1];
        // visible() skips hidden branches, so an image view with this id inside a hidden part of
        // the layout is not taken.
        AppStart.waitFor(() -> (shown[0] = visible(chat.getWindow().getDecorView(), com.alsania.R.id.iv_chat_you_image)) != null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Started Intents were drained just before, so the next one read is the detail screen's.
        shown[0].performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IMImageDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the same local path the message was created from.
        assertEquals(photo.getPath(), next.getStringExtra("url"));
        Activity detail = Robolectric.buildActivity(IMImageDetailActivity.class, next).setup().get();
        ImageView[] view = new ImageView[1];
        // The image loads after the screen is set up, so the wait holds until the photo view has a
        // drawable.
        AppStart.waitFor(() -> (view[0] = (ImageView) visible(detail.getWindow().getDecorView(), com.alsania.R.id.photoView)) != null
                && view[0].getDrawable() != null);
        assertNotNull(view[0].getDrawable());
        AppStart.settle();
    }

    private static Store.User user(String phone) {
        // The first store user with this phone. get() throws if that phone was never signed in.
        return AppStart.server.store.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().get();
    }

    private static View visible(View v, int id) {
        // Stops at the first view that is not VISIBLE, so nothing under a hidden or gone parent is
        // returned. The search is depth-first and the first match in child order wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = visible(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }
}
