package app.cylara.ui;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A viewer sends a red packet from the room's function panel (RedPacketSetDialog: the server
 * debits the sender and announces the packet in the room's chat), the room shows it
 * (RedPacketOpenDialog) and the viewer grabs a share, which the server credits; a packet beyond
 * the sender's coins is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRedPacketTest {

    @Test
    public void packetSentInTheRoomIsGrabbed() throws Exception {
        AppStart.signIn("13800000082");
        ApiServer api = AppStart.server();
        Store.User me = api.store.findPhone(86, "13800000082", false);
        me.money = 5000;
        Store.Room room = api.store.addRoom(api.store.addUser("packet-anchor", "pw", "红包主播", false), "red packets");
        try {
            Dialog send = openSendDialog(api, room, "13800000082");
            // the dialog's own texts, and the track line's colour on the least track packet (100)
            assertEquals("直播红包", ((TextView) send.findViewById(R.id.text_title)).getText().toString());
            android.text.Spanned track = (android.text.Spanned) ((TextView) send.findViewById(R.id.text_highlight)).getText();
            Object mark = track.getSpans(0, track.length(), android.text.style.ForegroundColorSpan.class)[0];
            assertEquals("100", track.subSequence(track.getSpanStart(mark), track.getSpanEnd(mark)).toString());
            ((EditText) send.findViewById(R.id.edit_amount)).setText("500");
            AppStart.tap(send.findViewById(R.id.button_confirm));
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.alsania.view.RedPacketDialog);
            assertEquals(4500, me.money);

            Dialog packet = ShadowDialog.getLatestDialog();
            AppStart.tap(packet.findViewById(R.id.open));
            AppStart.waitFor(() -> packet.findViewById(R.id.amount) != null);
            int share = Integer.parseInt(((TextView) packet.findViewById(R.id.amount)).getText().toString());
            assertTrue(AppStart.viewTree(packet.getWindow().getDecorView()).contains("的红包"));
            assertTrue(share > 0);
            assertEquals(4500 + share, me.money);
            AppStart.settle();
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }

    /** A packet beyond the sender's coins is refused with the server's message; the dialog stays and nothing is debited. */
    @Test
    public void packetBeyondTheBalanceIsRefused() throws Exception {
        AppStart.signIn("13800000084");
        ApiServer api = AppStart.server();
        Store.User me = api.store.findPhone(86, "13800000084", false);
        me.money = 300;
        Store.Room room = api.store.addRoom(api.store.addUser("packet-anchor2", "pw", "红包主播二", false), "red packets 2");
        try {
            Dialog send = openSendDialog(api, room, "13800000084");
            ((EditText) send.findViewById(R.id.edit_amount)).setText("500");
            AppStart.tap(send.findViewById(R.id.button_confirm));
            AppStart.waitFor(() -> "秀币不足，请先充值".equals(AppStart.toastText()));
            assertTrue(send.isShowing());
            assertEquals(300, me.money);
            AppStart.settle();
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }

    /** An empty amount, or one below the least packet, gets the dialog's own message before any request; nothing is debited. */
    @Test
    public void amountsOutsideTheRulesAreRefusedByTheDialog() throws Exception {
        AppStart.signIn("13800000087");
        ApiServer api = AppStart.server();
        Store.User me = api.store.findPhone(86, "13800000087", false);
        me.money = 1000;
        Store.Room room = api.store.addRoom(api.store.addUser("packet-anchor5", "pw", "红包主播五", false), "red packets 5");
        try {
            Dialog send = openSendDialog(api, room, "13800000087");
            AppStart.tap(send.findViewById(R.id.button_confirm));
            assertEquals("请输入红包金额", AppStart.toastText());
            EditText amount = send.findViewById(R.id.edit_amount);
            amount.setText("50");
            AppStart.tap(send.findViewById(R.id.button_confirm));
            assertEquals("红包金额或份数超出范围", AppStart.toastText());
            assertEquals("", amount.getText().toString());
            AppStart.settle();
            assertEquals(1000, me.money);
            assertTrue(api.store.redPackets.values().stream().noneMatch(p -> p.sender == me));
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }

    /** The second option picks the other packet type: the packet sent is kept by the server with that type, and the balance drops. */
    @Test
    public void secondOptionSendsTheOtherPacketType() throws Exception {
        AppStart.signIn("13800000085");
        ApiServer api = AppStart.server();
        Store.User me = api.store.findPhone(86, "13800000085", false);
        me.money = 2000;
        Store.Room room = api.store.addRoom(api.store.addUser("packet-anchor3", "pw", "红包主播三", false), "red packets 3");
        try {
            Dialog send = openSendDialog(api, room, "13800000085");
            AppStart.tap(send.findViewById(R.id.button_second_option));
            ((EditText) send.findViewById(R.id.edit_amount)).setText("600");
            AppStart.tap(send.findViewById(R.id.button_confirm));
            AppStart.waitFor(() -> api.store.redPackets.values().stream().anyMatch(p -> p.sender == me));
            Store.RedPacket sent = api.store.redPackets.values().stream().filter(p -> p.sender == me).findFirst().get();
            assertEquals(1, sent.type);
            assertEquals(600, sent.amount);
            assertEquals(1400, me.money);
            AppStart.settle();
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }

    /**
     * The send dialog (a SafeDialog) whose settings come after the viewer has left the room shows
     * nothing over the closed screen.
     */
    @Test
    public void settingsAfterTheRoomClosedShowNoDialog() throws Exception {
        AppStart.signIn("13800000086");
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.addUser("packet-anchor4", "pw", "红包主播四", false), "red packets 4");
        try {
            tapRedPacket(api, room, "13800000086");
            WatchRoomTest.opening.pause().stop().destroy();
            AppStart.settle();
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.edit_amount) != null));
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }

    /** Watches the room from the home screen and opens the send dialog from its function panel. */
    private static Dialog openSendDialog(ApiServer api, Store.Room room, String phone) throws Exception {
        tapRedPacket(api, room, phone);
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_amount) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Watches the room from the home screen and taps the red packet in its function panel (the send dialog asks for its settings). */
    private static void tapRedPacket(ApiServer api, Store.Room room, String phone) throws Exception {
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        PullStreamActivity screen = WatchRoomTest.watch(home, api, room, phone);
        AppStart.tap(screen.findViewById(R.id.army_group_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView functions = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_recycler);
        AppStart.tap(functions.getChildAt(0));
    }
}
