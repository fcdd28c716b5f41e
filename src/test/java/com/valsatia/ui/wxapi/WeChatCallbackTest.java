/*
 * Drives the app's WeChat entry screens with Intents produced by the WeChat SDK's own message
 * channel. A home screen is launched first so that fromWeChat has an activity to send from.
 * fromWeChat then picks the target screen's Intent out of that activity's started list and adds
 * the token extra. The payment test builds the pay screen from that Intent and checks the toast
 * and the balance. The two link tests go through opensTheRoom, which waits for the room screen's
 * Intent for the seeded room.
 */
package com.valsatia.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.HomeActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The screens WeChat itself starts, given the Intents WeChat sends (built by the served SDK's own
 * message channel, marked as WeChat marks them): a payment WeChat reports as not made is told as
 * failed and credits nothing; a WeChat page's link carrying a search word opens the first room the
 * server finds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    @Test
    public void paymentNotMadeIsToldAsFailed() throws Exception {
        AppStart.signIn("13733000006");
        Store.User me = AppStart.server().store.findPhone(86, "13733000006", false);
        int before = me.money;
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        PayResp resp = new PayResp();
        // A cancelled result stands for a payment not made; toBundle then writes the response's
        // fields into the bundle the channel carries.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "unpaid";
        Bundle answer = new Bundle();
        resp.toBundle(answer);

        Activity result = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(home, WXPayEntryActivity.class, answer, "weixin://sendresp")).setup().get();
        // The screen has already handled the response during setup and closed itself, which
        // isFinishing shows.
        assertTrue(result.isFinishing());
        assertEquals("支付失败", AppStart.toastText());
        // The balance is read again from the same server-side User object, so an equal value means
        // no credit reached the store.
        assertEquals(before, me.money);
        AppStart.settle();
    }

    @Test
    public void pageLinkWithASearchWordOpensTheFoundRoom() throws Exception {
        AppStart.signIn("13733000007");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.addUser(null, null, "Piper", false), "Bagpipe evening");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        WXAppExtendObject link = new WXAppExtendObject();
        // The search word travels as JSON in the app-extend object's extInfo; the next test puts
        // the same JSON on the message's messageExt instead.
        link.extInfo = new JSONObject().put("openPlatform", "wechatH5").put("searchId", "bagpipe").toString();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(link);
        opensTheRoom(home, req, room);
    }

    @Test
    public void webPageCarryingTheLinkInItsMessageExtOpensTheFoundRoom() throws Exception {
        AppStart.signIn("13733000008");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.addUser(null, null, "Harper", false), "Harp morning");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        // A plain web page object carries only its URL, so the search word has to come from
        // messageExt.
        req.message = new WXMediaMessage(new WXWebpageObject("http://127.0.0.1/share/harp"));
        req.message.messageExt = new JSONObject().put("openPlatform", "wechatH5").put("searchId", "harp").toString();
        opensTheRoom(home, req, room);
    }

    /** WeChat hands the request to WXEntryActivity, which opens the room and closes. */
    private static void opensTheRoom(Activity home, ShowMessageFromWX.Req req, Store.Room room) throws Exception {
        Bundle message = new Bundle();
        req.toBundle(message);

        Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(home, WXEntryActivity.class, message, "weixin://sendreq")).setup().get();
        Intent[] opened = new Intent[1];
        // peek leaves the Intent queued, and writing it into opened[0] lets the matched Intent be
        // read after the wait ends.
        waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && opened[0].getComponent().getClassName().equals(PullStreamActivity.class.getName()));
        // A missing roomid extra reads as 0, which cannot equal the seeded room's id.
        assertEquals(room.roomid, opened[0].getIntExtra("roomid", 0));
        assertTrue(entry.isFinishing());
        AppStart.settle();
    }

    /** The Intent WeChat starts the app's screen with: the SDK's message channel, and WeChat's mark. */
    private static Intent fromWeChat(Activity from, Class<?> screen, Bundle bundle, String content) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        args.targetClassName = screen.getName();
        args.bundle = bundle;
        args.content = content;
        MMessageActV2.send(from, args);
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(screen.getName())) intent = shadowOf(from).getNextStartedActivity();
        // The token extra is put on the very Intent the screen is then built from.
        return intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }
}
