/*
 * Checks what LivePlayerManager reports while it plays a stream into a TextureView under
 * Robolectric. Recorder turns each PlayListener callback into one string, so every test can
 * compare the whole sequence of events, order included. The manager is a shared singleton: each
 * test first resets it with setLoggedIn(false) and ends with stop on the same id it played.
 * Callbacks arrive through the main looper, so each step is followed by idle() before the events
 * are read.
 */
package app.live;

import android.app.Application;
import android.os.Looper;
import android.view.TextureView;

import org.robolectric.RuntimeEnvironment;

import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The hall's preview playback: LivePlayerManager plays an anchor's stream into a view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HallStreamPlaybackTest {

    /**
     * Records callbacks as plain strings in call order; the exact-list assertions below therefore
     * fail on any extra or reordered event.
     */
    static class Recorder implements LivePlayerManager.PlayListener {
        final List<String> events = new ArrayList<>();

        public void onRenderRemoteVideoFirstFrame(String streamId) {
            events.add("video " + streamId);
        }

        public void onAudioFirstFrame(String streamId) {
            events.add("audio " + streamId);
        }

        public void onPlayStateChanged(int code) {
            events.add("state " + code);
        }

        public void onVideoSizeChangedTo(String streamId, int width, int height) {
            // Size events carry no stream id, and no expected list contains one, so those
            // assertions also require that no size change is reported before them.
            events.add("size " + width + "x" + height);
        }

        public void onStopped() {
            events.add("stopped");
        }
    }

    /** Each test is a fresh hall session, logged in to no room yet. */
    @Before
    public void newSession() {
        // The manager is one shared instance across tests, so its logged-in flag is reset here
        // rather than left from the previous test.
        LivePlayerManager.getInstance().setLoggedIn(false);
    }

    private static void idle() {
        // Runs only main-looper tasks that are already due; it does not move the clock, which is
        // why the timeout check below uses idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextureView view() {
        return new TextureView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anchorStreamPlaysUntilTheAnchorStops() {
        ZegoLiveRoom anchor = new ZegoLiveRoom();
        // The login callback is empty: the test relies on idle() to let the login settle, not on
        // its result.
        anchor.loginRoom("liveroom_7", 1, (error, streams) -> { });
        anchor.startPublishing("liveanchor_7", "anchor 7", 0, "");
        // Lets the login and publish take effect before the viewer starts, so the stream exists
        // when play looks for it.
        idle();

        Recorder viewer = new Recorder();
        // Although an rtmp address is passed, the expected events name the stream the anchor
        // published, liveanchor_7, for play id "7".
        LivePlayerManager.getInstance().play("7", "viewer", "rtmp://cdn.example/live/7", true, view(), viewer);
        idle();
        assertEquals(Arrays.asList("state 0", "audio liveanchor_7", "video liveanchor_7"), viewer.events);

        anchor.stopPublishing();
        idle();
        // Only the last event is checked, so stopping the publisher must end in state -1, whatever
        // else was reported before it.
        assertEquals("state -1", viewer.events.get(viewer.events.size() - 1));
        // Releases the player for id "7" so the singleton holds nothing for the next test.
        LivePlayerManager.getInstance().stop("7");
    }

    @Test
    public void streamThatNobodyPublishesFailsAndNothingIsShown() {
        Recorder viewer = new Recorder();
        LivePlayerManager.getInstance().play("9", "viewer", "", false, view(), viewer);
        idle();
        // An empty address with nothing published must give exactly one event, and it must not be
        // the success state 0.
        assertEquals(1, viewer.events.size());
        assertNotEquals("state 0", viewer.events.get(0));

        // the failure is reported once: the 3 s timeout does not report it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s of simulated time the count is still 1, so the timeout path adds no second
        // failure.
        assertEquals(1, viewer.events.size());
        LivePlayerManager.getInstance().stop("9");
    }

    @Test
    public void fileAddressPlaysThroughTheMediaPlayer() {
        Recorder viewer = new Recorder();
        LivePlayerManager.getInstance().play("11", "viewer", "https://cdn.example/replay/11.mp4", false, view(), viewer);
        idle();
        // On the file path the video first frame comes before state 0, and its stream id is empty,
        // hence the string "video " with a trailing space.
        assertEquals(Arrays.asList("video ", "state 0"), viewer.events);
        LivePlayerManager.getInstance().stop("11");
    }
}
