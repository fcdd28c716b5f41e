/*
 * Checks the follow, fans and gifts relation screens against the server store. user signs a phone
 * in and renames its account, and open launches the home screen and then builds a screen with the
 * given user's uid as "id". Follow relations are set directly on the store's user objects, while
 * gifts are sent through the server's serv_givegifts.php. The last test swaps the
 * serv_getgiftpersons.php route for a wrapper that holds the senders' answer until the gifts tab
 * has been picked. It then restores the original handler in finally, so later tests see the usual
 * route.
 */
package com.alsania.ui.relation;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The relation screens (nothing in the program opens them: each is opened with the "id" extra it
 * reads): whom a user follows, the user's fans with the follow-back button, and the gifts the user
 * received, by sender and by gift, all from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationListsTest {

    /** Signs the user of that phone in and gives it that nickname (FriendListFragmentsTest signs its users in with it too). */
    public static Store.User user(String phone, String nickname) throws Exception {
        AppStart.signIn(phone);
        Store.User user = AppStart.server().store.findPhone(86, phone, false);
        // Set on the store's user object, so screens listing this user show the chosen nickname.
        user.nickname = nickname;
        return user;
    }

    /** Opens the screen for the user last signed in, once the start has logged that user in. */
    private static <T extends Activity> T open(Class<T> screen, Store.User whose) throws Exception {
        // The launch lets the start log in the user signed in last before the screen is built
        // directly with whose.uid.
        new AppStart().launch(com.alsania.ui.HomeActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", whose.uid);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void followListShowsWhomTheUserFollows() throws Exception {
        Store.User fan = user("13711000011", "fan7111");
        Store.User followed = user("13711000012", "followed7112");
        Store.User me = user("13711000013", "me7113");
        // The fan's follow of this user is seeded so the follow list has a fan it must leave out,
        // which the assertFalse checks.
        fan.follows.add(me.uid);
        me.follows.add(followed.uid);

        RelationFollowActivity follows = open(RelationFollowActivity.class, me);
        AppStart.waitFor(() -> AppStart.viewTree(follows).contains("followed7112"));
        assertFalse(AppStart.viewTree(follows).contains("fan7111"));
        AppStart.settle();
    }

    @Test
    public void fansListFollowsAFanBack() throws Exception {
        Store.User fan = user("13711000021", "fan7121");
        Store.User me = user("13711000022", "me7122");
        fan.follows.add(me.uid);

        RelationFansActivity fans = open(RelationFansActivity.class, me);
        AppStart.waitFor(() -> AppStart.viewTree(fans).contains("fan7121"));
        ListView list = fans.findViewById(R.id.list_view_5);
        // The first row's btn_action follows the fan back, and the wait on me.follows shows the
        // request changed the server store.
        list.getChildAt(0).findViewById(R.id.btn_action).performClick();
        AppStart.waitFor(() -> me.follows.contains(fan.uid));
        AppStart.settle();
    }

    @Test
    public void giftListsShowSendersByCoinsAndGiftsByCount() throws Exception {
        Store.User small = user("13711000031", "small7131");
        Store.User big = user("13711000032", "big7132");
        Store.User me = user("13711000033", "me7133");
        ApiServer api = AppStart.server();
        // Funds for the gifts: small sends gift 1 twice from 10 coins and big sends gift 3 once
        // from 1000.
        small.money = 10;
        big.money = 1000;
        String toMe = "&fuid=" + me.uid;
        // Each post opens a fresh session for the sender, and toMe names the receiver in fuid.
        AppStart.post(api, "serv_givegifts.php", "sessionid=" + api.store.openSession(small) + "&gids=1" + toMe);
        AppStart.post(api, "serv_givegifts.php", "sessionid=" + api.store.openSession(small) + "&gids=1" + toMe);
        AppStart.post(api, "serv_givegifts.php", "sessionid=" + api.store.openSession(big) + "&gids=3" + toMe);

        RelationGiftActivity gifts = open(RelationGiftActivity.class, me);
        AppStart.waitFor(() -> AppStart.viewTree(gifts).contains("small7131"));
        String senders = AppStart.viewTree(gifts);
        // big7132 must come before small7131 even though small sent two gifts, so senders are not
        // ordered by how many gifts they sent. The tree is the message on failure.
        assertTrue(senders, senders.indexOf("big7132") < senders.indexOf("small7131"));

        ((ViewGroup) gifts.findViewById(R.id.switch_view_title)).getChildAt(1).performClick();
        // Polls at most 40 settle rounds for gift 1's count text "2次". The "1次" check then covers
        // gift 3.
        for (int i = 0; i < 40 && !AppStart.viewTree(gifts).contains("2次"); i++) AppStart.settle();
        assertTrue(AppStart.viewTree(gifts), AppStart.viewTree(gifts).contains("2次"));
        assertTrue(AppStart.viewTree(gifts).contains("1次"));
        AppStart.settle();
    }

    /** The gifts tab picked while the senders are still on their way: each tab gets its own list. */
    @Test
    public void giftTabPickedWhileSendersLoadShowsBothLists() throws Exception {
        Store.User sender = user("13711000041", "sender7141");
        Store.User me = user("13711000042", "me7142");
        ApiServer api = AppStart.server();
        sender.money = 10;
        AppStart.post(api, "serv_givegifts.php", "sessionid=" + api.store.openSession(sender) + "&gids=1&fuid=" + me.uid);
        // The original handler is kept so the wrapper can pass requests on to it and finally put
        // it back.
        ApiServer.Handler lists = api.handler("serv_getgiftpersons.php");
        CountDownLatch tabPicked = new CountDownLatch(1);
        try {
            api.route("serv_getgiftpersons.php", r -> {
                // Only type 1 requests, the senders list, wait on the latch for up to 10 seconds,
                // and they are answered by the original handler whether or not the wait timed out.
                if (r.data().optInt("type") == 1) tabPicked.await(10, TimeUnit.SECONDS); // the senders answer late
                return lists.handle(r);
            });
            RelationGiftActivity gifts = open(RelationGiftActivity.class, me);
            ((ViewGroup) gifts.findViewById(R.id.switch_view_title)).getChildAt(1).performClick();
            // Releases the held senders answer only after the gifts tab was picked, so both lists
            // load overlapping.
            tabPicked.countDown();
            for (int i = 0; i < 40 && !AppStart.viewTree(gifts).contains("1次"); i++) AppStart.settle();
            assertTrue(AppStart.viewTree(gifts), AppStart.viewTree(gifts).contains("1次"));

            ((ViewGroup) gifts.findViewById(R.id.switch_view_title)).getChildAt(0).performClick();
            for (int i = 0; i < 40 && !AppStart.viewTree(gifts).contains("sender7141"); i++) AppStart.settle();
            assertTrue(AppStart.viewTree(gifts), AppStart.viewTree(gifts).contains("sender7141"));
        } finally {
            // Counting down again covers an earlier failure that skipped the first countDown, and
            // is a no-op when the count is already zero.
            tabPicked.countDown();
            // Restores the original handler so later tests get unwrapped answers.
            api.route("serv_getgiftpersons.php", lists);
        }
        AppStart.settle();
    }
}
