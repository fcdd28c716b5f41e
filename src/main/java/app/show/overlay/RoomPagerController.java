/*
 * Runs a vertical pager of live rooms in which one overlay pager and two alternating player
 * layouts are moved from page to page as the user scrolls. The list starts with the activity's
 * current room, and a recommended room fetched over HTTP is appended after it. While a drag is in
 * progress, onPageScrolled picks the page being revealed and schedules attachTargetGroup, which
 * plays that room muted in the spare layout. The page transformer records every page view in
 * groupsById. When scrolling goes idle, switchToGroup moves the overlay to the new page, trims the
 * list and opens the room. All of this is coordinated through shared index fields and flags.
 */
package app.show.overlay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.api.ApiUrls;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestParams;
import app.util2.AppPrefs;
import app.util2.StatusBarUtils;

import com.alsania.adapter.VerticalPagerAdapter;
import com.alsania.domain.RoomVerticalVewPagerBean;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.view.VerticalViewPager;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;

import statistics.GiftStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Every public player method reaches the player through findOrAttachPlayer, so each one does
 * nothing while the overlay pager has no parent.
 */
public class RoomPagerController {

    /**
     * onRecommendLoading is called with true before the recommend request and with false after any
     * result, including a failure; onRoomStateChanged is called only on a forward switch.
     */
    public interface RoomPagerListener {
        void onRecommendLoading(RoomPagerController controller, boolean loading);

        void onRoomStateChanged();
    }

    public PullStreamActivity activity;
    public RoomPagerListener listener;

    public VerticalViewPager verticalPager;

    public VerticalPagerAdapter pagerAdapter;

    /**
     * First player layout, inflated without a parent so it can be added to any page;
     * bindPlayerToGroup places it in the first page.
     */
    public View playerLayout;

    /**
     * Second copy of the same layout, inflated lazily; spareAttached records which of the two
     * copies was placed most recently.
     */
    public View spareLayout;

    /**
     * Inflated without a parent, so it is given match-parent params here; a view can have only one
     * parent, so detachFromParent must run before switchToGroup adds it elsewhere.
     */
    public CustomViewPager overlayPager;

    public CustomViewPager innerPager;

    /**
     * Backs the adapter, with list index equal to page position; each mutation is followed by
     * notifyDataSetChanged.
     */
    public List<RoomVerticalVewPagerBean> rooms = new ArrayList<>();

    /**
     * Set with scrolledForward by switchToGroup; playRoom reads both and clears them.
     */
    public boolean scrolledBackward;

    public boolean scrolledForward;

    /**
     * Position of the page that holds the overlay; only switchToGroup assigns it.
     */
    public int lastIndex;

    /**
     * Position from the latest onPageScrolled; addRoomToList resets it to 0 when a reset is
     * pending.
     */
    public int currentIndex;

    /**
     * Set by requestReset; makes addRoomToList clear the list and lets onGroupScrolled switch at
     * once when only one room exists.
     */
    public boolean resetPending = false;

    /**
     * True while playRoom itself adds the room, so switchToGroup skips opening it again through
     * RoomEntry.
     */
    public boolean manualSwitch = false;

    /**
     * Either "" or "_", appended to the room id to form the player key.
     */
    public String mediaSuffix = "";

    public boolean touchHandled = false;

    /**
     * Set when a target page gets a preload player; cleared once the overlay follows it or the
     * player is rebound.
     */
    public boolean rebindPending = false;

    public boolean groupSwitched = false;

    /**
     * Pixel offset from the last onPageScrolled; a nonzero value at idle means the pager stopped
     * between pages.
     */
    public int scrollOffset = 0;

    /**
     * -1 means no preload for this drag; 1 marks a forward drag and 0 a backward drag, so
     * scheduleAttach runs once per drag.
     */
    public int pendingIndex = -1;

    public int targetIndex = -1;

    /**
     * Page views keyed by view id, which the code compares with page positions; destroyPlayer sets
     * the map to null, so every use checks for null.
     */
    public LinkedHashMap<Integer, ViewGroup> groupsById = new LinkedHashMap<>();

    public boolean spareAttached;

    /**
     * Page that settled at offset 0 away from lastIndex; playRoom moves the overlay there.
     */
    public ViewGroup pendingGroup;

    /**
     * Page that received the preload player; the idle handler switches the overlay to it.
     */
    public ViewGroup currentGroup;

    /**
     * Each argument is stored and then checked, so a null activity or listener throws before
     * initViews runs.
     */
    public RoomPagerController(PullStreamActivity activity, RoomPagerListener listener) {
        this.activity = activity;
        Objects.requireNonNull(activity);
        this.listener = listener;
        Objects.requireNonNull(listener);
        initViews();
    }

    /**
     * The player layout and overlay are inflated without a parent because the adapter and scroll
     * logic add them to pages later.
     */
    public final void initViews() {
        verticalPager = activity.findViewById(R.id.vp_room_list);
        playerLayout = LayoutInflater.from(activity).inflate(R.layout.player_layout, null);
        overlayPager = (CustomViewPager) LayoutInflater.from(activity).inflate(R.layout.show_overlay_layout, null);
        overlayPager.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        initPager();
        manualSwitch = false;
    }

    public final void initPager() {
        // Seeds the list with the activity's own room so that page 0 is the room already open.
        rooms.add(new RoomVerticalVewPagerBean(activity.getRoomId(), activity.getBigAvatar(), activity.roomInfo.getMedia_url_app(), activity.roomInfo.isVerticalPlayer(), activity.roomInfo.isCylaRa()));
        // The adapter calls bindPlayerToGroup with a page view, which fills that page with the
        // player and overlay.
        pagerAdapter = new VerticalPagerAdapter(activity, rooms, group -> bindPlayerToGroup(group));
        verticalPager.setAdapter(pagerAdapter);
        verticalPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Runs once the activity is ready: a drag from lastIndex moves on to the next page,
            // and a drag to an earlier page snaps to that page.
            private void settlePage(int position) {
                if (position == lastIndex) {
                    verticalPager.setCurrentItem(position + 1, true);
                    return;
                }
                if (lastIndex > position) {
                    verticalPager.setCurrentItem(position, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }
                if (!activity.isPullStreamReady()) {
                    return;
                }
                // The pager stopped partway, so it is pushed on to the preload target instead of
                // staying between pages.
                if (scrollOffset != 0) {
                    verticalPager.setCurrentItem(targetIndex, true);
                    return;
                }
                if (groupSwitched && lastIndex != currentIndex) {
                    // The settled page differs from the preloaded one, so the pager moves to the
                    // page whose player is already loading.
                    if (currentIndex != targetIndex) {
                        verticalPager.setCurrentItem(targetIndex, true);
                        return;
                    }
                    // Clears the background view and player of the page being left, then moves the
                    // overlay onto the page holding the preload player.
                    if (groupsById != null && groupsById.size() > 0 && rebindPending) {
                        ViewGroup viewGroup = groupsById.get(lastIndex);
                        RoomPlayerView player = viewGroup.findViewById(R.id.pl);
                        View background = viewGroup.findViewById(R.id.view_background);
                        if (background != null) {
                            viewGroup.removeView(background);
                            player.reset();
                        }
                        rebindPending = false;
                        detachFromParent(overlayPager);
                        switchToGroup(currentGroup);
                    }
                } else if (groupsById != null && groupsById.size() > 0 && pendingIndex != -1) {
                    ViewGroup viewGroup = groupsById.get(targetIndex);
                    RoomPlayerView player = viewGroup.findViewById(R.id.pl);
                    View background = viewGroup.findViewById(R.id.view_background);
                    if (background != null) {
                        viewGroup.removeView(background);
                        player.reset();
                    }
                }
                // Resets the per-drag state so the next drag can schedule a new preload.
                groupSwitched = false;
                pendingIndex = -1;
                rebindPending = false;
            }

            @Override
            public void onPageScrolled(int position, float v, int px) {
                // Before the stream is ready, a drag of 200 px or more is snapped back to
                // lastIndex and replayed later. For example, with lastIndex 2 and position 1 the
                // pager returns to 2, then settlePage(1) moves it to 1.
                if (!activity.isPullStreamReady()) {
                    if (px >= 200) {
                        if (position == lastIndex) {
                            verticalPager.setCurrentItem(position, true);
                        } else if (lastIndex > position) {
                            verticalPager.setCurrentItem(lastIndex, true);
                        }
                        activity.runWhenReady(() -> settlePage(position));
                    }
                    return;
                }
                currentIndex = position;
                scrollOffset = px;
                // A positive offset at position lastIndex means the next page is coming in; a
                // position below lastIndex means an earlier page is showing. For example, with
                // lastIndex 3 a backward drag reports position 2, which gives targetIndex 2.
                if ((currentIndex == lastIndex && scrollOffset > 0) && pendingIndex == -1) {
                    pendingIndex = 1;
                    targetIndex = currentIndex + 1;
                    scheduleAttach();
                } else if ((lastIndex > currentIndex && scrollOffset > 0) && pendingIndex == -1) {
                    pendingIndex = 0;
                    targetIndex = currentIndex;
                    scheduleAttach();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // The transformer is called for each page as it moves, and this is how page views are
        // found and recorded.
        verticalPager.setPageTransformer(false, (view, v) -> onGroupScrolled(view, v));
    }

    /**
     * Plays the activity's room at full volume; setOverlayTopMargin runs after the overlay is
     * added, so findOrAttachPlayer finds this page's player.
     */
    private void bindPlayerToGroup(ViewGroup groupView) {
        groupView.addView(playerLayout);
        groupView.addView(overlayPager);
        RoomPlayerView player = playerLayout.findViewById(R.id.pl);
        player.fullscreen = activity.roomInfo.isVerticalPlayer();
        player.audioMode = activity.roomInfo.isCylaRa();
        bindPlayerToRoom(player, activity.roomInfo.getMedia_url_app(), activity.getRoomId(), activity.roomInfo.getLive_status(), false);
        setOverlayTopMargin(0);
        rebindPending = false;
        mediaSuffix = "";
    }

    /**
     * Registers the page view, replacing a stale view stored under the same id. It then flags a
     * switch when the page at currentIndex settles at offset 0 away from lastIndex, or switches at
     * once during a pending reset with a single room.
     */
    private void onGroupScrolled(View view, float offset) {
        if (rooms.size() == 0) {
            return;
        }
        if (!activity.isPullStreamReady()) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        if (groupsById != null && !groupsById.containsKey(group.getId())) {
            groupsById.put(group.getId(), group);
        } else if (groupsById != null && groupsById.containsKey(group.getId()) &&
                groupsById.get(group.getId()) != group) {
            groupsById.put(group.getId(), group);
        }
        if ((group.getId() == currentIndex && offset == 0) && lastIndex != currentIndex) {
            groupSwitched = true;
            pendingGroup = group;
        } else if ((group.getId() == currentIndex && lastIndex != currentIndex) && resetPending) {
            if (rooms.size() == 1) {
                detachFromParent(overlayPager);
                switchToGroup(group);
            }
        }
    }

    public final void detachFromParent(View view) {
        // Only a ViewGroup parent can remove the view; a detached view is left alone.
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Adds the overlay hidden and locks vertical scrolling; showOverlay and setScrollLocked undo
     * these. A backward switch drops every room after currentIndex; for example, with four rooms
     * and currentIndex 1, indices 3 and 2 are removed. lastIndex then becomes currentIndex, so
     * later drags are measured from the new page.
     */
    public final void switchToGroup(ViewGroup group) {
        group.addView(overlayPager);
        overlayPager.setVisibility(View.INVISIBLE);
        verticalPager.setNoScroll(true);
        RoomVerticalVewPagerBean target;
        int targetRoomId = 0;
        String targetAvatar = null;
        RoomEntry.EntrySource targetSource;
        if (currentIndex < lastIndex) {
            target = rooms.get(currentIndex);
            for (int i = rooms.size() - 1; i > currentIndex; i--) {
                rooms.remove(i);
            }
            pagerAdapter.notifyDataSetChanged();
            scrolledBackward = true;
            targetRoomId = target.getRoomId();
            targetAvatar = target.getAvatar();
            targetSource = RoomEntry.EntrySource.ROOM_SCROLL_BACKWARD;
            GiftStatistics.recordScrollBackward(activity.getRoomId(), targetRoomId);
        } else {
            scrolledForward = true;
            listener.onRoomStateChanged();
            target = rooms.get(currentIndex);
            targetRoomId = target.getRoomId();
            targetAvatar = target.getAvatar();
            targetSource = RoomEntry.EntrySource.ROOM_SCROLL_FORWARD;
            // Trims only when rooms exist beyond the new page, to avoid a needless adapter
            // refresh.
            if (rooms.size() > currentIndex + 1) {
                for (int i = rooms.size() - 1; i > currentIndex; i--) {
                    rooms.remove(i);
                }
                pagerAdapter.notifyDataSetChanged();
            }
            GiftStatistics.recordScrollForward(activity.getRoomId(), targetRoomId);
        }
        lastIndex = currentIndex;
        // When playRoom started this switch, the room is already being shown, so it is not opened
        // again.
        if (!manualSwitch) {
            RoomEntry.openPullStreamNoScroll(activity, targetRoomId, targetAvatar, null, targetSource.getCode(), true, true);
        }
        manualSwitch = false;
    }

    /**
     * Releases the player on the overlay's page, then drops the page map; a map that is already
     * empty is kept rather than set to null.
     */
    public void destroyPlayer() {
        RoomPlayerView player = findOrAttachPlayer();
        if (player != null) {
            player.release();
        }
        if (groupsById != null && groupsById.size() > 0) {
            groupsById.clear();
            groupsById = null;
        }
    }

    /**
     * The request carries the logged-in user's id as uid, and the reply is handled in
     * onRecommendLoaded.
     */
    public void requestRecommendRooms() {
        listener.onRecommendLoading(this, true);
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        HashMap<Object, Object> paramsMapTemp = new HashMap<>();
        int myUid = AppPrefs.loadLoginInfo(activity).getUserId();
        paramsMapTemp.put("uid", myUid);
        String url = ApiUrls.getInstance().buildUrl("v2/homepage/scrollUpRecommendRoom", paramsMapTemp);
        new BaseHttpRequest(url, params, config, activity).get((request, response) -> onRecommendLoaded(request, response));
    }

    /**
     * A non-JSON reply, a nonzero statuscode or a missing data object all end in
     * onRoomLoaded(null), which stops the loading state without adding a room.
     */
    private void onRecommendLoaded(BaseHttpRequest request, Object response) {
        RoomVerticalVewPagerBean roomVerticalVewPagerBean = null;
        if (response != null && response instanceof JSONObject) {
            JSONObject obj = (JSONObject) response;
            int code = obj.optInt("statuscode");
            if (code != 0) {
                onRoomLoaded(null);
                return;
            }
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                HashMap<String, String> dataMap = new HashMap<>();
                String dataJson = data.optString("dataJson");
                boolean isVerticalPlayer = false;
                if (!TextUtils.isEmpty(dataJson)) {
                    // dataJson is read as comma-separated key:value pairs, and only the first two
                    // parts of each pair are kept. For example, "liveMode:16/9,x:y" maps liveMode
                    // to "16/9", which sets isVerticalPlayer.
                    String[] dataAry = dataJson.split(",");
                    if (dataAry.length > 0) {
                        for (int i = 0; i < dataAry.length; i++) {
                            String[] s = dataAry[i].split(":");
                            int len = s.length;
                            if (len > 1) {
                                String key = s[0];
                                String value = s[1];
                                dataMap.put(key, value);
                            }
                        }
                        if (dataMap.containsKey("liveMode")) {
                            String isWideMode = dataMap.get("liveMode");
                            if (!TextUtils.isEmpty(isWideMode) && isWideMode.contains("16/9")) {
                                isVerticalPlayer = true;
                            }
                        }
                    }
                }
                // category defaults to 2, and only category 1 sets the last constructor flag, the
                // same flag initPager fills from isCylaRa.
                roomVerticalVewPagerBean = new RoomVerticalVewPagerBean(data.optInt("roomId"),
                        data.optString("bigAvatar"), data.optString("media_url_app"),
                        isVerticalPlayer, data.optInt("category", 2) == 1);
            }
        }
        onRoomLoaded(roomVerticalVewPagerBean);
    }

    /**
     * The loading state ends whether or not a room was added.
     */
    public final void onRoomLoaded(RoomVerticalVewPagerBean roomVerticalVewPagerBean) {
        if (roomVerticalVewPagerBean != null) {
            rooms.add(roomVerticalVewPagerBean);
            pagerAdapter.notifyDataSetChanged();
        }
        listener.onRecommendLoading(this, false);
    }

    /**
     * After a scroll switch, the player already on the overlay page is reused. Otherwise the room
     * was opened directly: it is added to the list, the overlay moves to pendingGroup if one was
     * recorded, and the player is bound at full volume.
     */
    public void playRoom(int roomId, String avatar) {
        RoomPlayerView player;
        if (scrolledBackward || scrolledForward) {
            player = findOrAttachPlayer();
            manualSwitch = false;
        } else {
            manualSwitch = true;
            addRoomToList(roomId, avatar);
            if (groupsById != null && pendingGroup != null && groupsById.size() > 0) {
                ViewGroup viewGroup = groupsById.get(lastIndex);
                RoomPlayerView roomPlayerView = viewGroup.findViewById(R.id.pl);
                View bg = viewGroup.findViewById(R.id.view_background);
                if (bg != null) {
                    viewGroup.removeView(bg);
                    roomPlayerView.reset();
                }
                detachFromParent(overlayPager);
                switchToGroup(pendingGroup);
            }
            player = findOrAttachPlayer();
            if (player != null) {
                bindPlayerToRoom(player, activity.roomInfo.getMedia_url_app(), activity.getRoomId(), activity.roomInfo.getLive_status(), false);
                rebindPending = false;
            }
        }
        setOverlayTopMargin(0);
        scrolledBackward = false;
        scrolledForward = false;
        if (player != null) {
            player.onResume();
        }
    }

    public void showOverlay() {
        if (overlayPager != null) {
            overlayPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes an earlier copy of the room found before currentIndex, then everything after it, and
     * appends the new room. For example, with [A,B,C,D], currentIndex 2 and room A, A is removed,
     * position becomes 1, D is dropped, and the list becomes [B,C,X] with page 2 shown.
     */
    public final void addRoomToList(int roomId, String avatar) {
        int position = currentIndex;
        if (rooms.size() > 1) {
            for (int i = 0; i < position; i++) {
                RoomVerticalVewPagerBean pagerRoom = rooms.get(i);
                if (pagerRoom.getRoomId() == roomId) {
                    rooms.remove(i);
                    position--;
                    break;
                }
            }
        }
        if (rooms.size() - 1 > position) {
            rooms.remove(position + 1);
            if (rooms.size() - 1 > position) {
                for (int i = rooms.size() - 1; i > position; i--) {
                    rooms.remove(i);
                }
            }
        }
        // A pending reset discards all of the list trimming above, so the new room becomes the
        // only entry.
        if (resetPending) {
            currentIndex = 0;
            rooms.clear();
        }
        rooms.add(new RoomVerticalVewPagerBean(roomId, avatar, activity.roomInfo.getMedia_url_app(), activity.roomInfo.isVerticalPlayer(), activity.roomInfo.isCylaRa()));
        pagerAdapter.notifyDataSetChanged();
        // Jumps without animation, so no drag callbacks schedule a preload.
        verticalPager.setCurrentItem(rooms.size() - 1, false);
        resetPending = false;
    }

    public void requestReset() {
        resetPending = true;
    }

    /**
     * Calls restartPlayback on the attached player, if there is one.
     */
    public void stopPlayer() {
        RoomPlayerView player = findOrAttachPlayer();
        if (player != null) {
            player.restartPlayback();
        }
    }

    /**
     * Calls stopPlayback on the attached player, if there is one.
     */
    public void pausePlayer() {
        RoomPlayerView player = findOrAttachPlayer();
        if (player != null) {
            player.stopPlayback();
        }
    }

    /**
     * Calls cancelPendingMedia on the attached player, if there is one.
     */
    public void resumePlayer() {
        RoomPlayerView player = findOrAttachPlayer();
        if (player != null) {
            player.cancelPendingMedia();
        }
    }

    public void setPlayerLiveStatus(int liveStatus) {
        RoomPlayerView player = findOrAttachPlayer();
        if (player != null) {
            player.setLiveStatus(liveStatus);
        }
    }

    public void setPlayerLiveStatusAndFetchUrl(int liveStatus) {
        RoomPlayerView player = findOrAttachPlayer();
        if (player != null) {
            player.setLiveStatusAndGetMediaUrl(liveStatus);
        }
    }

    /**
     * This is the only way to unlock scrolling after switchToGroup locks it.
     */
    public void setScrollLocked(boolean locked) {
        verticalPager.setNoScroll(locked);
    }

    /**
     * Posting to the pager defers the attach until after the current scroll callback, giving the
     * transformer a chance to record the target page first.
     */
    public final void scheduleAttach() {
        verticalPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                attachTargetGroup();
            }
        }, 5);
    }

    /**
     * rebindPending is set before the guard, so it stays true even when the call returns early.
     * The guard uses the map size and list size as bounds on targetIndex. When both layouts are
     * attached, the older one is detached. For example, on the first drag playerLayout is in use,
     * spareLayout is inflated and placed on the target page, and spareAttached becomes true.
     */
    public final void attachTargetGroup() {
        rebindPending = true;
        groupSwitched = false;
        if (pendingIndex == -1 || groupsById == null || groupsById.size() <= targetIndex || rooms.size() <= targetIndex) {
            return;
        }
        if (spareLayout == null) {
            spareLayout = LayoutInflater.from(activity).inflate(R.layout.player_layout, null);
        }
        if (spareLayout.getParent() != null && playerLayout.getParent() != null) {
            if (spareAttached) {
                ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
            } else {
                ((ViewGroup) spareLayout.getParent()).removeView(spareLayout);
            }
        }
        ViewGroup targetGroup = groupsById.get(targetIndex);
        // Two player layouts alternate between pages; take the one not currently attached
        View targetPlayLayout;
        if (spareLayout.getParent() != null) {
            targetPlayLayout = playerLayout;
            spareAttached = false;
        } else {
            targetPlayLayout = spareLayout;
            spareAttached = true;
        }
        currentGroup = targetGroup;
        if (targetGroup != null) {
            if (targetPlayLayout.getParent() != null) {
                ((ViewGroup) targetPlayLayout.getParent()).removeView(targetPlayLayout);
            }
            targetGroup.addView(targetPlayLayout);
        }
        RoomPlayerView player = targetPlayLayout.findViewById(R.id.pl);
        player.fullscreen = rooms.get(targetIndex).isVerticalPlayer();
        player.audioMode = rooms.get(targetIndex).isCylaRa();
        player.showPlayerLayout();
        // The preloaded player starts muted, with live status 1, until the overlay switches to its
        // page.
        bindPlayerToRoom(player, rooms.get(targetIndex).getMediaUrlApp(), rooms.get(targetIndex).getRoomId(), 1, true);
    }

    /**
     * Reports false while scrolling is locked, even if later rooms exist.
     */
    public boolean hasNextRoom() {
        return !verticalPager.isNoScroll() && rooms.size() - 1 > currentIndex;
    }

    /**
     * The player key is the room id plus mediaSuffix. For example, room 42 with a current key of
     * "42" is rebound as "42_". Preload players get volume 0 and others get 100.
     */
    public final void bindPlayerToRoom(RoomPlayerView playerView, String mediaUrlApp, int roomId, int liveStatus, boolean isPlayVolume0) {
        // Alternate the suffix so rebinding the current room gives the player a different key
        if (rebindPending && activity.getRoomId() == roomId) {
            String key = getPlayerKey();
            if (key.contains("_")) {
                mediaSuffix = "";
            } else {
                mediaSuffix = "_";
            }
        }
        playerView.setRoomInfo(mediaUrlApp, roomId + mediaSuffix, roomId, liveStatus);
        if (isPlayVolume0) {
            playerView.setPlayVolume(0);
        } else {
            playerView.setPlayVolume(100);
        }
    }

    /**
     * Finds the player on the overlay's page, or adds a layout at index 0 so it lies beneath the
     * overlay; returns null while the overlay has no parent.
     */
    public final RoomPlayerView findOrAttachPlayer() {
        if (overlayPager != null) {
            ViewGroup parent = (ViewGroup) overlayPager.getParent();
            if (parent != null) {
                RoomPlayerView player = parent.findViewById(R.id.pl);
                if (player != null) {
                    return player;
                }
                if (spareLayout == null) {
                    spareLayout = LayoutInflater.from(activity).inflate(R.layout.player_layout, null);
                }
                View targetPlayLayout = spareLayout.getParent() != null ? playerLayout : spareLayout;
                if (spareLayout.getParent() != null && playerLayout.getParent() != null) {
                    if (spareAttached) {
                        ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
                    } else {
                        ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
                    }
                }
                parent.addView(targetPlayLayout, 0);
                return targetPlayLayout.findViewById(R.id.pl);
            }
        }
        return null;
    }

    /**
     * Returns "0" when no player can be found; note that the lookup itself may attach a layout.
     */
    public String getPlayerKey() {
        RoomPlayerView player = findOrAttachPlayer();
        if (player != null) {
            return player.roomId;
        }
        return "0";
    }

    /**
     * Finds constraint_host among the player's siblings. Full screen without the disable flag
     * gives top margin 0 and full screen height; otherwise the top margin is the status bar height
     * and the height is the screen height minus the navigation bar.
     */
    public void setPlayerLayout(RoomPlayerView playerView, boolean isFullScreen, boolean disableHostConstraint) {
        ViewParent parent = playerView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            FrameLayout constraintHostFrame = ((ViewGroup) parent).findViewById(R.id.constraint_host);
            if (constraintHostFrame != null) {
                if (isFullScreen && !disableHostConstraint) {
                    ((FrameLayout.LayoutParams) constraintHostFrame.getLayoutParams()).topMargin = 0;
                    playerView.getLayoutParams().height = Utils.getScreenHeight();
                } else {
                    ((FrameLayout.LayoutParams) constraintHostFrame.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight();
                    playerView.getLayoutParams().height = Utils.getScreenHeight() - Utils.getNavigationBarHeight();
                }
            }
        }
    }

    /**
     * Uses the player's own fullscreen flag, which is set from the room's vertical-player value.
     */
    public void updatePlayerLayout(boolean disableHostConstraint, RoomPlayerView playerView) {
        if (playerView != null) {
            setPlayerLayout(playerView, playerView.fullscreen, disableHostConstraint);
        } else {
            playerView = findOrAttachPlayer();
            if (playerView != null) {
                setPlayerLayout(playerView, playerView.fullscreen, disableHostConstraint);
            }
        }
    }

    /**
     * Always applies the full-screen branch, whichever player is used.
     */
    public void applyPlayerLayout(RoomPlayerView playerView) {
        if (playerView != null) {
            setPlayerLayout(playerView, true, false);
        } else {
            RoomPlayerView player = findOrAttachPlayer();
            if (player != null) {
                setPlayerLayout(player, true, false);
            }
        }
    }

    /**
     * Sets the top margin of the player found by findOrAttachPlayer, which needs FrameLayout
     * params from its parent.
     */
    public void setOverlayTopMargin(int value) {
        RelativeLayout layout = findOrAttachPlayer();
        if (layout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            params.topMargin = value;
            layout.setLayoutParams(params);
        }
    }

    /**
     * Stores the inner pager in innerPager and moves it below the status bar each time it is
     * called.
     */
    public CustomViewPager findInnerPager() {
        innerPager = overlayPager.findViewById(R.id.vp_full_room);
        if (innerPager != null) {
            ((RelativeLayout.LayoutParams) innerPager.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight();
        }
        return innerPager;
    }
}
