package app.show.overlay;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.alsania.show.view.GlobalMsgView;
import com.alsania.ui.show.PullStreamActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;
import apiserver.Store;
import pk.PkExtrasTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The global banner (room chat message 222, heard in every room): the watch screen flies its rich
 * text across the top, and tapping it enters the room that its link names.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalMessageBannerTest {

    @Test
    public void theBannerShowsItsTextAndOpensTheNamedRoom() throws Exception {
        PkExtrasTest pk = new PkExtrasTest();
        PullStreamActivity screen = pk.watch("13755000002");
        try {
            ApiServer api = AppStart.server();
            Store.User other = api.store.addUser(null, "pw", "别的主播", false);
            Store.Room room = api.store.addRoom(other, "global banner");
            String rich = new JSONObject().put("text", "<font color='#ffcc00'>土豪</font>送出了跑车")
                    .put("redirecturl", "showself://liveshow/" + room.roomid).toString();
            // the banner flies in and out again at once under Robolectric's animations: caught as it is added
            android.widget.RelativeLayout layout = screen.pullStreamFragment.messageListLayout;
            // One-element arrays let the listener and the wait lambda hand values back, since they
            // can only capture effectively final locals.
            GlobalMsgView[] shown = new GlobalMsgView[1];
            int[] seen = new int[1];
            layout.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    shown[0] = (GlobalMsgView) child;
                    // The parent's visibility is read at the moment of adding, because the banner
                    // is gone again soon after.
                    seen[0] = parent.getVisibility();
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            // NO_WRAP keeps the encoded text on one line with no trailing newline.
            pk.tell(new JSONObject().put("type", 222)
                    .put("richtext", Base64.encodeToString(rich.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
            // Waits for the banner's text view as well as the banner before reading its text.
            AppStart.waitFor(() -> shown[0] != null && shown[0].flyTextView != null);
            GlobalMsgView banner = shown[0];
            // Only the text is left once the font tag's markup is applied; the tag and its colour
            // do not appear in getText().
            assertEquals("土豪送出了跑车", banner.flyTextView.getText().toString());
            assertEquals(View.VISIBLE, seen[0]);

            banner.clickableLayout.performClick();
            Intent[] next = new Intent[1];
            // The start is looked for on both the application and the activity, whichever one
            // recorded it; the first test keeps a found intent from being replaced by a later null
            // poll.
            AppStart.waitFor(() -> next[0] != null
                    || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
            assertEquals(PullStreamActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(room.roomid, next[0].getIntExtra("roomid", 0));
            api.store.rooms.remove(room.roomid);
        } finally {
            pk.leave();
        }
    }
}
