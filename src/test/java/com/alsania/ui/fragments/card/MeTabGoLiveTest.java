package com.alsania.ui.fragments.card;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PushStreamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import apiserver.Store;
import app.cylara.VoiceRoomMediaTest;
import app.zego.live.ZegoLiveService;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Going live from the me tab as an anchor: the page names the anchor's room and its show types,
 * the card's verification step says verified, so the go-live button offers video or voice and
 * either choice opens the anchor's room in PushStreamActivity (request code 666) as that kind of
 * room; without a usable camera the app refuses in its own words.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabGoLiveTest {

    private Store store;
    private Store.Room room;
    private ActivityController<PushStreamActivity> hosting;

    @Test
    public void anAnchorsGoLiveButtonOpensTheRoomToHost() throws Exception {
        HomeActivity home = choose("13800000911", true, false);
        opensTheRoom(home);
        assertEquals(2, room.showType);
    }

    /**
     * The voice option asks only that the user be an anchor, and hosts the room as a voice room:
     * its start button (开始直播) puts the anchor's voice into the room's voice room at the live
     * video service.
     */
    @Test
    public void theVoiceOptionHostsAVoiceRoom() throws Exception {
        HomeActivity home = choose("13800000913", true, true);
        Intent host = opensTheRoom(home);
        assertEquals(1, room.showType);

        hosting = Robolectric.buildActivity(PushStreamActivity.class, host).setup().windowFocusChanged(true);
        AppStart.settle();
        hosting.get().findViewById(R.id.enter_audio_room).performClick();
        AppStart.waitFor(() -> VoiceRoomMediaTest.streamsIn(room).stream().anyMatch(s -> s.startsWith("valsatia_" + room.anchorUid + "_")));
    }

    /** Once the hosting screen has closed and left the voice room, a publish call puts no voice there. */
    @Test
    public void aLeftVoiceRoomPublishesNoVoice() throws Exception {
        HomeActivity home = choose("13800000914", true, true);
        hosting = Robolectric.buildActivity(PushStreamActivity.class, opensTheRoom(home)).setup().windowFocusChanged(true);
        AppStart.settle();
        hosting.get().findViewById(R.id.enter_audio_room).performClick();
        AppStart.waitFor(() -> ZegoLiveService.getInstance().voiceRoomMixer.publishing);
        hosting.pause().stop().destroy();
        hosting = null;
        AppStart.settle();
        ZegoLiveService.getInstance().startVoicePublish();
        assertFalse(ZegoLiveService.getInstance().voiceRoomMixer.publishing);
    }

    private Intent opensTheRoom(HomeActivity home) throws Exception {
        ShadowActivity.IntentForResult[] host = new ShadowActivity.IntentForResult[1];
        AppStart.waitFor(() -> host[0] != null || (host[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        assertEquals(666, host[0].requestCode);
        assertEquals(PushStreamActivity.class.getName(), host[0].intent.getComponent().getClassName());
        assertEquals(room.roomid, host[0].intent.getIntExtra("roomid", 0));
        assertNotNull(host[0].intent.getSerializableExtra("roomInfo"));
        return host[0].intent;
    }

    /** A phone without a usable camera: the anchor's choice ends in the app's refusal, and no room opens. */
    @Test
    public void withoutACameraGoingLiveIsRefused() throws Exception {
        HomeActivity home = choose("13800000912", false, false);
        AppStart.waitFor(() -> "您的相机不可用，请检查相机是否被禁用".equals(AppStart.toastText()));
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    /** Signs in an anchor, opens the me tab and confirms the go-live choice: video, or voice. */
    private HomeActivity choose(String phone, boolean camera, boolean voice) throws Exception {
        AppStart.signIn(phone);
        store = AppStart.server().store;
        Store.User anchor = store.findPhone(86, phone, false);
        anchor.anchor = true;
        room = store.addRoom(anchor, "on air soon");
        room.live = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, camera);
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.tab_me).performClick();
        CardOwnFragment me = (CardOwnFragment) home.currentFragment;
        AppStart.waitFor(() -> me.pageInfo != null && me.statusReady);
        shadowOf(home).clearNextStartedActivities();
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the app drops a second click within 400 ms

        me.getView().findViewById(2131299161).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        if (voice) choice.findViewById(R.id.start_live_voice_option).performClick();
        choice.findViewById(R.id.header_text).performClick(); // confirm
        return home;
    }

    @After
    public void removeTheRoom() throws Exception {
        if (hosting != null) hosting.pause().stop().destroy();
        AppStart.settle();
        store.rooms.remove(room.roomid);
    }
}
