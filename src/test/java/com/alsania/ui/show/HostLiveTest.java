package com.alsania.ui.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.Store;
import camera.CameraManager;
import pk.PkInviteTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hosting a room: the live button's request (RoomEntry.startPushStreamWithType, as the own card
 * calls it) opens PushStreamActivity; its start button enters the room, the room's chat takes the
 * anchor in, the pusher publishes the anchor's stream and the server hears the room is live; the
 * confirmed stop button ends the live. Back before the start leaves at once, no stream put up.
 * Before the start, the subtitle box's colour list colours the subtitle, and a subtitle typed and
 * done goes up with the stream at the start. On air, the tools menu's camera button switches the
 * camera, and its torch button does not.
 */
@RunWith(RobolectricTestRunner.class)
public class HostLiveTest {

    @Test
    public void startButtonPublishesTheAnchorsStreamAndTheRoomGoesLive() throws Exception {
        Store store = AppStart.server().store;
        Store.Room room = notLiveRoom("13800000061", "my room");
        PushStreamActivity push = hostScreen(room);
        waitFor(() -> push.streamerInitDone);

        push.findViewById(R.id.enter_room).performClick();
        waitFor(() -> room.pushing);
        assertTrue(room.live);

        List<String> published = new ArrayList<>();
        new ZegoLiveRoom().loginRoom(String.valueOf(room.roomid), 2, (error, streams) -> {
            for (ZegoStreamInfo stream : streams) published.add(stream.streamID);
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("valsatia_" + room.roomid), published);

        // the stop button (its id is account's name for 2131296598), confirmed: the live ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        push.findViewById(R.id.btn_area_code_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.sjmedia.R.id.c).performClick();
        waitFor(() -> !room.pushing);
        assertFalse(room.live);
        assertTrue(push.isFinishing());
        store.rooms.remove(room.roomid); // the hall lists of later tests in this JVM
    }

    @Test
    public void backBeforeTheStartLeavesWithoutGoingLive() throws Exception {
        Store.Room room = notLiveRoom("13800000843", "not today");
        try {
            PushStreamActivity push = hostScreen(room);
            waitFor(() -> push.streamerInitDone);
            push.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(push.isFinishing());
            AppStart.settle();
            assertFalse(room.pushing); // no stream went up
        } finally {
            AppStart.server().store.rooms.remove(room.roomid);
        }
    }

    /**
     * Before the start, a tap on the subtitle box opens its colour list; a tap on a colour (the
     * second, red) colours the subtitle; typed and done, it is the stream's subtitle at the start.
     */
    @Test
    public void theSubtitleColourListColoursTheSubtitle() throws Exception {
        Store.Room room = notLiveRoom("13800000844", "subtitled");
        try {
            PushStreamActivity push = hostScreen(room);
            AppStart.settle();
            View box = push.findViewById(R.id.subtitle_view);
            box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            box.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
            RecyclerView colours = push.findViewById(R.id.color_list);
            waitFor(() -> colours.getChildCount() > 1);
            colours.getChildAt(1).performClick();
            TextView subtitle = push.findViewById(R.id.subtitle_text);
            assertEquals(Color.parseColor("#e70012"), subtitle.getCurrentTextColor());

            // typed and done, the subtitle goes up with the stream at the start
            waitFor(() -> push.streamerInitDone);
            ((TextView) push.findViewById(R.id.subtitle_input)).setText("hello all");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            push.findViewById(R.id.done).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            push.findViewById(R.id.enter_room).performClick();
            waitFor(() -> room.pushing);
            assertEquals("hello all", push.subtitleInfo.subtitle);
            assertEquals(Color.parseColor("#e70012"), push.subtitleInfo.subtitleColor);
            AppStart.settle();
        } finally {
            AppStart.server().store.rooms.remove(room.roomid);
        }
    }

    /**
     * On air, the tools menu's camera button switches the camera, and its torch button then leaves
     * the camera as it is (other screens still on the bus switch it as well, so no side is named).
     */
    @Test
    public void theToolsCameraButtonSwitchesTheCamera() throws Exception {
        Camera.CameraInfo frontInfo = new Camera.CameraInfo();
        frontInfo.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo backInfo = new Camera.CameraInfo();
        backInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, frontInfo);
        ShadowCamera.addCameraInfo(1, backInfo);
        try {
            PushStreamActivity push = PkInviteTest.startLive("13800000846");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a tap within 400 ms is a double click
            push.findViewById(R.id.prop_icon).performClick();
            View tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Camera front = CameraManager.getInstance().getCamera();
            tools.findViewById(R.id.live_bottom_layout_camera).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Camera back = CameraManager.getInstance().getCamera();
            assertNotSame(front, back); // the camera was switched
            tools.findViewById(R.id.live_bottom_layout_torch).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(back, CameraManager.getInstance().getCamera()); // the torch leaves the camera
        } finally {
            PkInviteTest.opening.pause().stop().destroy(); // its camera is released
            PkInviteTest.closeRooms("13800000846");
            AppStart.settle();
        }
    }

    /** The signed-in user's own room, not yet live. */
    private static Store.Room notLiveRoom(String phone, String title) throws Exception {
        AppStart.signIn(phone);
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.findPhone(86, phone, false), title);
        room.live = false;
        return room;
    }

    /** The host screen that the live button's request opens from the home screen. */
    private static PushStreamActivity hostScreen(Store.Room room) throws Exception {
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 2);
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(PushStreamActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true).get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
