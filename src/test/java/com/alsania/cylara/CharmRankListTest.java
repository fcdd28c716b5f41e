/*
 * Each test signs in a different phone and seeds a room owned by that user. A new giver then sends
 * gift 2 to one or more new guests. The owner hosts the room, enters audio mode and opens the
 * audience dialog from the member count, and openRank waits until the rank shows 10魅力值. The tests
 * then either turn the day switch off and read the server's switch state, tap the first rank icon
 * and look for the guest's card, or look for four guest names. The fields carry the server, room,
 * first guest and hosting controller from openRank to the test and to close, which each test calls
 * in finally.
 */
package com.alsania.cylara;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.show.utils.MyAudienceDialog;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.suke.widget.SwitchButton;
import com.valsatia.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charm rank of an audio room, on the first page of the audience dialog that its hosting
 * owner opens from the member count: the owner hides the day rank with its switch, and a tap on
 * one of the top three shows that user's card.
 */
@RunWith(RobolectricTestRunner.class)
public class CharmRankListTest {

    private ApiServer api;
    private Store.Room room;
    private Store.User guest;
    /**
     * Kept so close can pause, stop and destroy the hosting screen; it stays null if openRank
     * failed before building it.
     */
    private ActivityController<PushStreamActivity> hosting;

    @Test
    public void ownerHidesTheDayRank() throws Exception {
        try {
            View decor = openRank("13800000903", 1).getDialog().getWindow().getDecorView();
            SwitchButton day = find(decor, SwitchButton.class);
            long now = SystemClock.uptimeMillis();
            day.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            day.setChecked(false);
            // The server's switch state under key 3 must become 1 once the day switch is turned
            // off.
            AppStart.waitFor(() -> rankSwitch(3) == 1);
        } finally {
            close();
        }
    }

    @Test
    public void topEntryShowsTheUsersCard() throws Exception {
        try {
            View decor = openRank("13800000904", 1).getDialog().getWindow().getDecorView();
            decor.findViewById(R.id.rank_icon1).performClick();
            // Passes only when the latest dialog has tv_detail and its view tree contains the
            // first guest's nickname, so any other dialog on top does not count.
            AppStart.waitFor(() -> {
                Dialog card = ShadowDialog.getLatestDialog();
                return card != null && card.findViewById(R.id.tv_detail) != null
                        && AppStart.viewTree(card.getWindow().getDecorView()).contains(guest.nickname);
            });
        } finally {
            close();
        }
    }

    @Test
    public void aFourthGuestIsListedBelowTheTopThree() throws Exception {
        try {
            View decor = openRank("13800000905", 4).getDialog().getWindow().getDecorView();
            for (int i = 1; i <= 4; i++) {
                // The quotes are part of the searched text, in the same form as the charm check in
                // openRank.
                String name = "\"嘉宾" + i + "号\"";
                AppStart.waitFor(() -> AppStart.viewTree(decor).contains(name));
            }
        } finally {
            close();
        }
    }

    /** A gift to guests in the owner's room, then the owner hosts it and opens the member count's dialog. */
    private MyAudienceDialog openRank(String phone, int guests) throws Exception {
        AppStart.signIn(phone);
        api = AppStart.server();
        Store.User owner = api.store.findPhone(86, phone, false);
        // The phone is part of every added user's name and of the session key, so the three tests
        // create distinct users and sessions.
        Store.User giver = api.store.addUser("charm-giver-" + phone, "pw", "送礼人", false);
        // Money 100 funds the gift, and the session entry below maps a session id to the giver so
        // the gift post is made as the giver.
        giver.money = 100;
        guest = api.store.addUser("charm-guest-" + phone, "pw", "嘉宾1号", false);
        StringBuilder receivers = new StringBuilder().append(guest.uid);
        // Builds a comma-separated uid list: with guests = 1 it holds only the first guest; with 4
        // it adds 嘉宾2号 to 嘉宾4号.
        for (int i = 2; i <= guests; i++) receivers.append(',').append(api.store.addUser("charm-guest" + i + "-" + phone, "pw", "嘉宾" + i + "号", false).uid);
        room = api.store.addRoom(owner, "voice charm rank");
        room.live = false;
        api.store.sessions.put("charm-giver-session-" + phone, giver.uid);
        AppStart.post(api, "v2/yrooms/" + room.roomid + "/userSendGift", "giftId=2&giftNum=1&receiveUserList=["
                + receivers + "]&sessionid=charm-giver-session-" + phone);

        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 1);
        Intent[] next = new Intent[1];
        // next[0] keeps the intent once found, because getNextStartedActivity removes it from
        // Robolectric's queue; later checks then return true from the cached value.
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        hosting = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
        PushStreamActivity push = hosting.get();
        AppStart.settle();
        push.findViewById(com.alsania.ui.R.id.enter_audio_room).performClick();
        AppStart.settle();
        push.findViewById(R.id.audience_count_text).performClick();
        AppStart.waitFor(() -> push.roomUiFragment.audienceDialog.audienceDialog != null
                && push.roomUiFragment.audienceDialog.audienceDialog.getDialog() != null);
        MyAudienceDialog dialog = push.roomUiFragment.audienceDialog.audienceDialog;
        // Each check lays the dialog out at 1080×1920, so its lists create rows before the view
        // tree's text is searched.
        AppStart.waitFor(() -> {
            View decor = dialog.getDialog().getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            // The rank counts as loaded once 10魅力值 appears, the charm the gift above is expected
            // to give.
            return AppStart.viewTree(decor).contains("\"10魅力值\"");
        });
        return dialog;
    }

    private int rankSwitch(int type) {
        // Reads the room's audio rank switch endpoint and returns data[type] as an int. Any
        // network or JSON failure becomes an IllegalStateException, so the method declares no
        // checked exception and can be called inside a lambda.
        try (java.io.InputStream in = new java.net.URL(api.url() + "/v2/yrooms/audio/" + room.roomid + "/rank/switch").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                    .getJSONObject("data").getInt(String.valueOf(type));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void close() throws InterruptedException {
        // Tears down in lifecycle order; the null checks cover an openRank that failed before
        // setting the field.
        if (hosting != null) hosting.pause().stop().destroy();
        if (room != null) api.store.rooms.remove(room.roomid);
        AppStart.settle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first and returns the first view of the given type, or null if there is
        // none.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
