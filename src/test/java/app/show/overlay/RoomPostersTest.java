package app.show.overlay;

import android.view.View;
import android.webkit.WebView;

import com.alsania.domain.ShowPosterInfo;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apiserver.LiveroomEndpoints;
import apiserver.Store;
import pk.PkExtrasTest;
import pk.PkInviteTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's posters on the host's screen: going live, the host's room shows the posters that the
 * server puts up for it (pictures in the poster pager, banner pages in the banner pager), and a
 * banner page the server puts up or takes down later comes and goes while live (message 334), and
 * new data for the banner page refreshes it (message 121). A viewer's room asks for its posters
 * when the server tells it a game poster came.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPostersTest {

    @Test
    public void postersOfTheRoomShowAndFollowTheServer() throws Exception {
        AppStart.signIn("13766000021");
        Store store = AppStart.server().store;
        Store.Room room = store.addRoom(store.findPhone(86, "13766000021", false), "posters");
        room.live = false;
        String site = AppStart.server().url();
        LiveroomEndpoints.putPoster(store, new JSONObject().put("id", 7101).put("title", "周年庆").put("image", site + "/posters/7101.png")
                .put("ref_html", site + "/act/7101").put("display_order", 1));
        LiveroomEndpoints.putPoster(store, new JSONObject().put("id", 7102).put("title", "冲榜").put("has_banner", 1)
                .put("ref_banner_html", site + "/banner/7102").put("display_order", 2));
        LiveroomEndpoints.putPoster(store, new JSONObject().put("id", 7103).put("title", "别的房间").put("image", site + "/posters/7103.png")
                .put("includedRooms", String.valueOf(room.roomid + 1)));
        PkInviteTest.opening = null;
        PosterManager posters = null;
        try {
            PushStreamActivity push = PkInviteTest.startLive("13766000021");
            PosterManager manager = posters = push.roomUiFragment.posterManager;
            AppStart.waitFor(() -> manager.posterBanner.pageViews != null && manager.posterView.posters != null);
            assertEquals(1, manager.posterBanner.pageViews.size());
            assertEquals(View.VISIBLE, manager.posterBanner.rootView.getVisibility());
            assertEquals(List.of(7102), ids(manager.posterView.posters));

            LiveroomEndpoints.putPoster(store, new JSONObject().put("id", 7104).put("title", "新活动").put("has_banner", 1)
                    .put("ref_banner_html", site + "/banner/7104").put("display_order", 1));
            AppStart.waitFor(() -> manager.posterView.posters.size() == 2);
            assertEquals(List.of(7104, 7102), ids(manager.posterView.posters));
            LiveroomEndpoints.takePosterDown(store, 7102);
            AppStart.waitFor(() -> manager.posterView.posters.size() == 1);
            assertEquals(List.of(7104), ids(manager.posterView.posters));

            // new data for the banner page on screen: the page refreshes with it (message 121)
            View pager = manager.posterView.viewPager;
            pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 300, 200);
            WebView page = (WebView) manager.posterView.bannerViews.get(0);
            LiveroomEndpoints.refreshPosterPage(store, 7104, new JSONObject().put("rank", 3));
            AppStart.waitFor(() -> ("javascript:refresh({\"rank\":3})").equals(shadowOf(page).getLastLoadedUrl()));
        } finally {
            if (PkInviteTest.opening != null) PkInviteTest.opening.pause().stop().destroy();
            // the picture pager's turning, which the screen's close leaves on, stops as the pager's own code stops it
            if (posters != null && posters.posterBanner.viewPager != null) posters.posterBanner.viewPager.stopAutoScroll();
            LiveroomEndpoints.takePosterDown(store, 7101);
            LiveroomEndpoints.takePosterDown(store, 7103);
            LiveroomEndpoints.takePosterDown(store, 7104);
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    @Test
    public void aGamePosterPutUpReachesTheWatchersRoom() throws Exception {
        PkExtrasTest watching = new PkExtrasTest();
        PosterManager posters = null;
        try {
            PullStreamActivity screen = watching.watch("13766000022");
            PosterManager manager = posters = screen.pullStreamFragment.posterManager;
            Store store = AppStart.server().store;
            LiveroomEndpoints.putPoster(store, new JSONObject().put("id", 7201).put("title", "猜拳游戏")
                    .put("image", AppStart.server().url() + "/posters/7201.png").put("includedRooms", String.valueOf(watching.room.roomid)));
            AppStart.waitFor(() -> manager.posterBanner.pageViews != null && manager.posterBanner.pageViews.size() == 1);
            assertEquals(View.VISIBLE, manager.posterBanner.rootView.getVisibility());
        } finally {
            watching.leave();
            if (posters != null && posters.posterBanner.viewPager != null) posters.posterBanner.viewPager.stopAutoScroll();
            LiveroomEndpoints.takePosterDown(AppStart.server().store, 7201);
            AppStart.settle();
        }
    }

    private static List<Integer> ids(List<ShowPosterInfo> posters) {
        List<Integer> ids = new ArrayList<>();
        for (ShowPosterInfo p : posters) ids.add(p.getId());
        return ids;
    }
}
