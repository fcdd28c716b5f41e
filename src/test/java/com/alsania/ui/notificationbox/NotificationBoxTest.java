/*
 * Fills the server's shared store with notices, visits, glories, follows, gifts, votes, photos and
 * deeds aimed at one user. Every test then opens one notices screen and reads its printed view
 * tree. The user signed in last is the viewer whose screen is checked, and records by or for other
 * users are added so the test can check they are absent. Screens are built straight from intents.
 * Loading is mostly awaited by the adapter count passing one, and assertions compare text and
 * order in the tree. The photo helper writes a photo into the start endpoints' per-user photo
 * lists, and user finds a store user by phone.
 */
package com.alsania.ui.notificationbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alsania.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ChatEndpoints;
import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification box: each notices screen lists the notices of its kind that the server keeps
 * for the signed-in user (system notices, visitors, glories, fans, gifts, votes, the uploads of
 * followed users, photo praises, show-offs, comments, dance partners' trends), and no one else's.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBoxTest {

    /**
     * Stores two system notices for the viewer, one system notice for another user and one glory
     * for the viewer. Only the viewer's system notices may show, the later-added one first.
     */
    @Test
    public void systemNoticesOfTheSignedInUserShow() throws Exception {
        AppStart.signIn("13800000621");
        // Stored for the first user, so the second user's list must not contain it.
        ChatEndpoints.notice(user("13800000621"), "system", "Not yours", "another user's notice");
        AppStart.signIn("13800000622");
        Store.User me = user("13800000622");
        ChatEndpoints.notice(me, "system", "Welcome", "your account is ready");
        ChatEndpoints.notice(me, "system", "Audit passed", "your avatar was approved");
        ChatEndpoints.notice(me, "glory", "Medal", "a glory record, not a system notice");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Intent open = new Intent(home, SystemNotificationActivity.class).putExtra("type", "system");
        Activity box = Robolectric.buildActivity(SystemNotificationActivity.class, open).setup().get();
        ListView list = box.findViewById(com.alsania.ui.R.id.main_listview);
        // Polls at most 40 times, each round idling 100 ms of looper time and sleeping 50 ms of
        // real time, until the adapter holds more than one item. A count of one or less means no
        // notice row has loaded yet.
        for (int i = 0; i < 40 && list.getAdapter().getCount() <= 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // A further 500 ms idle lets the rows draw after the data arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String tree = AppStart.viewTree(box);
        assertTrue(tree, tree.contains("\"系统通知\""));
        int audit = tree.indexOf("\"Audit passed\""), welcome = tree.indexOf("\"Welcome\"");
        // audit > 0 also proves the title was found, since indexOf gives -1 when it is missing;
        // Welcome was added first, so it must come after Audit passed.
        assertTrue(tree, audit > 0 && welcome > audit && tree.contains("\"your account is ready\""));
        assertTrue(tree, !tree.contains("Not yours") && !tree.contains("Medal"));
    }

    /**
     * first visits the viewer, then second does, then the viewer visits first. The list must show
     * second above first and never the viewer.
     */
    @Test
    public void visitorsOfTheSignedInUserShowLatestFirst() throws Exception {
        AppStart.signIn("13800000611");
        AppStart.signIn("13800000612");
        AppStart.signIn("13800000613");
        Store.User me = user("13800000613"), first = user("13800000611"), second = user("13800000612");
        ChatEndpoints.visit(first, me);
        ChatEndpoints.visit(second, me);
        ChatEndpoints.visit(me, first);
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        // The id extra carries the viewer's uid.
        Intent open = new Intent(home, VisitorNotificationActivity.class).putExtra("id", me.uid);
        Activity box = Robolectric.buildActivity(VisitorNotificationActivity.class, open).setup().get();
        ListView list = box.findViewById(com.alsania.R.id.listview);
        for (int i = 0; i < 40 && list.getAdapter().getCount() <= 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String tree = AppStart.viewTree(box);
        int latest = tree.indexOf("\"" + second.nickname + "\""), earlier = tree.indexOf("\"" + first.nickname + "\"");
        // second visited last, so its name's index must be smaller than first's. The viewer's own
        // visit to first must not put the viewer's name in the list.
        assertTrue(tree, latest > 0 && earlier > latest && !tree.contains("\"" + me.nickname + "\""));
    }

    @Test
    public void gloriesOfOthersShowWithWhoWonThem() throws Exception {
        AppStart.signIn("13800000631");
        AppStart.signIn("13800000632");
        Store.User me = user("13800000632"), winner = user("13800000631");
        ChatEndpoints.glory(me, winner, "won the week's star medal");
        ChatEndpoints.notice(me, "system", "Welcome", "a system notice, not a glory");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Intent open = new Intent(home, GloryNotificationActivity.class).putExtra("type", "glory");
        Activity box = Robolectric.buildActivity(GloryNotificationActivity.class, open).setup().get();
        // The list is looked up by a raw resource id rather than an R field.
        ListView list = box.findViewById(2131298347);
        AppStart.waitFor(() -> list.getAdapter().getCount() > 1);
        String tree = AppStart.viewTree(box);
        assertTrue(tree, tree.contains("\"" + winner.nickname + "\"") && tree.contains("won the week's star medal"));
        assertTrue(tree, !tree.contains("Welcome"));
    }

    @Test
    public void usersWhoAddedTheSignedInUserShow() throws Exception {
        AppStart.signIn("13800000641");
        AppStart.signIn("13800000642");
        AppStart.signIn("13800000643");
        Store.User me = user("13800000643"), fan = user("13800000641"), other = user("13800000642");
        // fan follows the viewer and the viewer follows other; only fan is someone who added the
        // viewer.
        fan.follows.add(me.uid);
        me.follows.add(other.uid);
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Activity box = Robolectric.buildActivity(LoveNotificationActivity.class, new Intent(home, LoveNotificationActivity.class)).setup().get();
        ListView list = box.findViewById(2131298347);
        AppStart.waitFor(() -> list.getAdapter().getCount() > 1);
        String tree = AppStart.viewTree(box);
        assertTrue(tree, tree.contains("\"" + fan.nickname + "\"") && !tree.contains("\"" + other.nickname + "\""));
    }

    @Test
    public void giftsTheSignedInUserReceivedShowWithTheirSenders() throws Exception {
        AppStart.signIn("13800000651");
        AppStart.signIn("13800000652");
        Store.User me = user("13800000652"), sender = user("13800000651");
        Store store = AppStart.server.store;
        sender.money = 5000;
        // The gift goes through the server's gift endpoint with a session opened for the sender
        // and the viewer as fuid. The screen must then name the sender and the gift text.
        AppStart.post(AppStart.server, "serv_givegifts.php", "sessionid=" + store.openSession(sender) + "&gids=3&fuid=" + me.uid);
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Activity box = Robolectric.buildActivity(GiftNotificationActivity.class, new Intent(home, GiftNotificationActivity.class)).setup().get();
        ListView list = box.findViewById(2131298347);
        AppStart.waitFor(() -> list.getAdapter().getCount() > 1);
        String tree = AppStart.viewTree(box);
        assertTrue(tree, tree.contains("\"" + sender.nickname + "\"") && tree.contains("跑车"));
    }

    @Test
    public void usersWhoVotedForTheSignedInUserShow() throws Exception {
        AppStart.signIn("13800000661");
        AppStart.signIn("13800000662");
        Store.User me = user("13800000662"), voter = user("13800000661");
        Store store = AppStart.server.store;
        // A vote interaction is posted with the voter's session and names the viewer as fuid.
        AppStart.post(AppStart.server, "serv_interact.php", "sessionid=" + store.openSession(voter)
                + "&type=vote&objectid=1&productid=100&fuid=" + me.uid);
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Activity box = Robolectric.buildActivity(VoteNotificationActivity.class, new Intent(home, VoteNotificationActivity.class)).setup().get();
        ListView list = box.findViewById(com.alsania.ui.R.id.main_listview);
        AppStart.waitFor(() -> list.getAdapter().getCount() > 1);
        String tree = AppStart.viewTree(box);
        assertTrue(tree, tree.contains("\"" + voter.nickname + "\""));
    }

    @Test
    public void photosThatFollowedUsersUploadedShow() throws Exception {
        AppStart.signIn("13800000381");
        AppStart.signIn("13800000382");
        Store.User me = user("13800000382"), followed = user("13800000381");
        // The viewer follows the uploader, so the uploader's photo and its note must show in the
        // follow notices.
        me.follows.add(followed.uid);
        photo(followed, 90381, "海边日落");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Activity box = Robolectric.buildActivity(FollowNotificationActivity.class, new Intent(home, FollowNotificationActivity.class)).setup().get();
        ListView list = box.findViewById(com.alsania.ui.R.id.follow_notification_list);
        AppStart.waitFor(() -> list.getAdapter().getCount() > 1);
        String tree = AppStart.viewTree(box);
        assertTrue(tree, tree.contains("\"" + followed.nickname + "\"") && tree.contains("\"海边日落\""));
    }

    @Test
    public void usersWhoPraisedThePhotosOfTheSignedInUserShow() throws Exception {
        AppStart.signIn("13800000383");
        AppStart.signIn("13800000384");
        Store.User me = user("13800000384"), liker = user("13800000383");
        // An empty note is enough, because only the photo's url is reused in the praise deed.
        JSONObject photo = photo(me, 90384, "");
        // The deed's JSON points at the photo by rid and url and names the viewer as the owner.
        ChatEndpoints.deed(liker, me, "praisephoto", new JSONObject().put("type", 1).put("rid", "90384")
                .put("url", photo.getString("url")).put("owner_id", String.valueOf(me.uid)));
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Activity box = Robolectric.buildActivity(PariseNotificationActivity.class, new Intent(home, PariseNotificationActivity.class)).setup().get();
        ListView list = box.findViewById(com.alsania.ui.R.id.praise_list);
        AppStart.waitFor(() -> list.getAdapter().getCount() > 1);
        String tree = AppStart.viewTree(box);
        // The praise wording is read from the app's string resource, not written into the test.
        assertTrue(tree, tree.contains("\"" + liker.nickname + "\"") && tree.contains(box.getString(com.alsania.ui.R.string.feed_praise)));
    }

    @Test
    public void usersWhoShowedTheSignedInUserOffShow() throws Exception {
        AppStart.signIn("13800000385");
        AppStart.signIn("13800000386");
        Store.User me = user("13800000386"), fan = user("13800000385");
        // The show-off goes both ways, but only the one aimed at the viewer may show, so the
        // viewer's own name must be absent.
        ChatEndpoints.deed(fan, me, "showoff", null);
        ChatEndpoints.deed(me, fan, "showoff", null);
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Activity box = Robolectric.buildActivity(ExposureNotificationActivity.class, new Intent(home, ExposureNotificationActivity.class)).setup().get();
        ListView list = box.findViewById(com.alsania.R.id.listview);
        AppStart.waitFor(() -> list.getAdapter().getCount() > 1);
        String tree = AppStart.viewTree(box);
        assertTrue(tree, tree.contains("\"" + fan.nickname + "\"") && !tree.contains("\"" + me.nickname + "\""));
    }

    @Test
    public void commentsOnThePhotosOfTheSignedInUserShow() throws Exception {
        AppStart.signIn("13800000387");
        AppStart.signIn("13800000388");
        Store.User me = user("13800000388"), commenter = user("13800000387");
        photo(me, 90388, "");
        Store store = AppStart.server.store;
        // The comment is posted with the commenter's session; rid is the photo stored just above
        // and buid is its owner.
        AppStart.post(AppStart.server, "serv_commentalbum.php", "sessionid=" + store.openSession(commenter)
                + "&rid=90388&buid=" + me.uid + "&note=拍得真好");
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Activity box = Robolectric.buildActivity(DiscussNotificationAcitvity.class, new Intent(home, DiscussNotificationAcitvity.class)).setup().get();
        ListView list = box.findViewById(com.alsania.ui.R.id.discuss_list);
        AppStart.waitFor(() -> list.getAdapter().getCount() > 1);
        String tree = AppStart.viewTree(box);
        assertTrue(tree, tree.contains("\"" + commenter.nickname + "\"") && tree.contains("拍得真好"));
    }

    @Test
    public void trendsOfTheDancePartnersShow() throws Exception {
        AppStart.signIn("13800000389");
        AppStart.signIn("13800000390");
        Store.User me = user("13800000390"), partner = user("13800000389");
        // Category 2 and the trend text travel in the deed's JSON; the screen must show the
        // partner and that text.
        ChatEndpoints.deed(partner, me, "dp", new JSONObject().put("category", 2).put("trend_desc", "想和你一起跳舞"));
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        Activity box = Robolectric.buildActivity(DancerPartnerNotificationActivity.class, new Intent(home, DancerPartnerNotificationActivity.class)).setup().get();
        ListView list = box.findViewById(2131298347);
        AppStart.waitFor(() -> list.getAdapter().getCount() > 1);
        String tree = AppStart.viewTree(box);
        assertTrue(tree, tree.contains("\"" + partner.nickname + "\"") && tree.contains("\"想和你一起跳舞\""));
    }

    /**
     * Loads the praise list's next page and then pulls to refresh before that page arrives. Once
     * loading ends, the list must hold the first page only.
     */
    @Test
    public void pullToRefreshWhileTheNextPageLoadsShowsTheFirstPage() throws Exception {
        AppStart.signIn("13800009102");
        AppStart.signIn("13800009103");
        Store.User me = user("13800009103"), liker = user("13800009102");
        JSONObject photo = photo(me, 99103, "");
        // Twenty-one praises are one more than a 20-row page, so a next page exists to be
        // requested.
        for (int i = 0; i < 21; i++) {
            ChatEndpoints.deed(liker, me, "praisephoto", new JSONObject().put("type", 1).put("rid", "99103")
                    .put("url", photo.getString("url")).put("owner_id", String.valueOf(me.uid)));
        }
        Activity home = new AppStart().launch(HomeActivity.class.getName());

        PariseNotificationActivity box = Robolectric.buildActivity(PariseNotificationActivity.class, new Intent(home, PariseNotificationActivity.class)).setup().get();
        ListView list = box.findViewById(com.alsania.ui.R.id.praise_list);
        // More than 20 items means the first page's rows and the footer are in.
        AppStart.waitFor(() -> list.getAdapter().getCount() > 20);
        box.loadPraiseList(); // the list scrolled to its end asks for the next page
        box.onHeaderRefresh(null); // and the user pulls to refresh before it arrives
        // Waits for the screen's loading flag to clear before counting, so both requests have
        // finished.
        AppStart.waitFor(() -> !box.loading);
        assertEquals(21, list.getAdapter().getCount()); // the first page's 20 rows and the footer
    }

    /** A photo that the user uploaded, as the server keeps it. */
    private static JSONObject photo(Store.User owner, int pid, String note) throws Exception {
        // url and bigUrl are the same address under the server's photos path, named by pid.
        JSONObject photo = new JSONObject().put("pid", pid).put("uid", owner.uid).put("nickName", owner.nickname)
                .put("url", AppStart.server.url() + "/photos/" + pid + ".jpg").put("bigUrl", AppStart.server.url() + "/photos/" + pid + ".jpg")
                .put("note", note);
        // computeIfAbsent creates the owner's list on first use. A CopyOnWriteArrayList can be
        // read from other threads while entries are added.
        StartEndpoints.of(AppStart.server).photos.computeIfAbsent(owner.uid, uid -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(photo);
        return photo;
    }

    /**
     * Returns the first store user with this phone; get() throws NoSuchElementException when no
     * user has that phone.
     */
    private static Store.User user(String phone) {
        return AppStart.server.store.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().get();
    }
}
