package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import apiserver.MoneyEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * An entry-notice card from the store's "my goods" tab: its detail lists the people the user follows,
 * using the card on one uses it up and starts that person's notice; with no card left the screen
 * offers the store's prop detail instead, where another is bought against the balance, or, for a card
 * only a VIP may buy, the user is sent to open VIP first.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryNoticePropTest {

    @Test
    public void usingTheCardOnAPersonUsesItUp() throws Exception {
        Store.User user = signInWithCard("13800000036", "13800000037", 1);
        Activity notice = openCardDetail();
        assertEquals("小明", ((TextView) personRow(notice).findViewById(R.id.prop_name_text)).getText().toString());
        Intent next = useUpAndOfferMore(notice);

        // the store's prop detail buys another one against the balance
        user.money = 100;
        Activity detail = Robolectric.buildActivity(StorePropDetialActivity.class, next).setup().get();
        detail.findViewById(R.id.btn_store_use).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> user.money == 0);
        assertEquals(1, new org.json.JSONObject(AppStart.post(AppStart.server, "serv_getprops.php", "type=2&sessionid="
                + AppStart.server.store.openSession(user))).getJSONObject("data").getJSONArray("props").getJSONObject(0).getInt("own_num"));
    }

    /** A card only a VIP may buy: without VIP, the store's prop detail sends the user to open VIP first. */
    @Test
    public void aVipCardIsBoughtOnlyAfterOpeningVip() throws Exception {
        Store.User user = signInWithCard("13800000043", "13800000044", 4);
        user.money = 1000;
        Intent next = useUpAndOfferMore(openCardDetail());
        Activity detail = Robolectric.buildActivity(StorePropDetialActivity.class, next).setup().get();
        detail.findViewById(R.id.btn_store_use).performClick();
        AlertDialog vipFirst = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("这是铜牌VIP专属道具，需要先成为铜牌VIP才能购买", String.valueOf(shadowOf(vipFirst).getMessage()));
        vipFirst.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VIPActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1000, user.money);
    }

    /** The detail asks for a page of people; with everyone on that page, the list's footer says there are no more. */
    @Test
    public void theDetailAsksForAPageAndSaysWhenItEnds() throws Exception {
        signInWithCard("13800000045", "13800000046", 1);
        Activity notice = openCardDetail();
        ListView persons = notice.findViewById(R.id.pull_refresh_list);
        ViewGroup footer = (ViewGroup) persons.getAdapter().getView(persons.getAdapter().getCount() - 1, null, persons);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(notice.getString(R.string.load_more_no_more), ((TextView) footer.getChildAt(1)).getText().toString());
        AppStart.settle();
    }

    /** A user who follows a friend and holds one card of the given prop, signed in. */
    private static Store.User signInWithCard(String phone, String friendPhone, int adminPid) throws Exception {
        AppStart.signIn(phone);
        new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server.store.findPhone(86, phone, false);
        Store.User friend = AppStart.server.store.findPhone(86, friendPhone, true);
        friend.nickname = "小明";
        user.follows.add(friend.uid);
        MoneyEndpoints.of(AppStart.server).giveProp(user.uid, adminPid);
        return user;
    }

    /** The store from the profile's store entry, and the detail of the card its my-goods tab lists. */
    private static Activity openCardDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", com.alsania.fragment.StoreShowFragment.class.getName());
        Activity store = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        View decor = store.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        waitFor(() -> store.findViewById(R.id.gv_goodsBox) != null
                && ((ListView) store.findViewById(R.id.gv_goodsBox)).getAdapter().getCount() > 1);
        ListView goods = store.findViewById(R.id.gv_goodsBox);
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.item_layout_1).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity notice = Robolectric.buildActivity(LoginNotifyPropDetialActivity.class, detail).setup().get();
        waitFor(() -> personRow(notice) != null);
        return notice;
    }

    /** The card used on the friend, then, with none left, the offer to buy more: the Intent it starts. */
    private static Intent useUpAndOfferMore(Activity notice) throws InterruptedException {
        personRow(notice).findViewById(R.id.action_button).performClick();
        waitFor(() -> ((TextView) personRow(notice).findViewById(R.id.own_num_text)).getText().toString().contains("30"));
        assertTrue(((TextView) notice.findViewById(R.id.own_num_text)).getText().toString().contains("0"));

        personRow(notice).findViewById(R.id.action_button).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(notice.getString(R.string.loginnotify_buyprop_tip), String.valueOf(shadowOf(offer).getMessage()));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(notice).getNextStartedActivity();
        assertEquals(StorePropDetialActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static View personRow(Activity notice) {
        ListView persons = notice.findViewById(R.id.pull_refresh_list);
        return persons.getAdapter().getCount() < 2 ? null : persons.getAdapter().getView(0, null, persons);
    }
}
