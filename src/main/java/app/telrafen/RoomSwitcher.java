/*
 * Drives vertical swiping between live rooms: the rooms list feeds the pager adapter, which calls
 * attachPlayer to put the player layout and the overlay pager into a page. During a drag,
 * onPageScrolled records the page and offset and picks a direction and target, and settlePage, run
 * 5 ms later, puts the other player layout into the target page and binds its stream muted. When
 * the pager rests, the idle handler either pushes it on to the target or, if onPageTransform saw
 * the target fully in view, moves the overlay there through switchToRoom, which trims later rooms
 * and enters the room. loadedIndex marks the entered room's page, currentIndex the pager's page.
 */
package app.telrafen;

import com.alsania.ui.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alsania.adapter.VerticalPagerAdapter;
import app.common.AppPreferences;
import app.util2.StatusBarUtils;
import app.response.RequestManager;
import app.room.track.RoomTrack;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.RoomVerticalVewPagerBean;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.view.VerticalViewPager;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class RoomSwitcher {

    /**
     * loadRecommendRooms sends onRoomChangeRequested(true) before its request, and onRoomLoaded
     * sends false when the reply arrives, even when no room was parsed; onReady is sent from
     * switchToRoom on forward switches only.
     */
    public interface SwitchListener {
        /** Called with true when a recommended room starts loading and with false when loading ends. */
        void onRoomChangeRequested(RoomSwitcher switcher, boolean isRecommend);
        /** Called when switching forward to the next room. */
        void onReady();
    }

    private PullStreamActivity activity;
    private SwitchListener listener;

    // --- Widgets ---
    private VerticalViewPager roomPager;
    /**
     * Overlay pager inflated once in initViews and moved from page to page; switchToRoom adds it
     * to a page, so it must have no parent at that moment.
     */
    private CustomViewPager playerPager;
    private CustomViewPager infoPager;
    private VerticalPagerAdapter roomAdapter;
    /**
     * placeholderView and spareView are two player layouts that take turns: one shows the entered
     * room while settlePage puts the other into the target page as a preview; spareView is
     * inflated lazily.
     */
    private View placeholderView;
    private View spareView;

    // --- State ---
    private List<RoomVerticalVewPagerBean> rooms = new ArrayList<>();
    /**
     * Pages seen by onPageTransform, keyed by view id; the code compares these ids to page
     * positions, so get(loadedIndex) or get(targetIndex) returns the page at that position.
     * release sets it to null when it holds pages, and the null checks then skip all page
     * handling.
     */
    private LinkedHashMap<Integer, ViewGroup> playerGroups = new LinkedHashMap<>();
    /**
     * Page that settlePage last filled with a preview; the idle handler passes it to switchToRoom.
     */
    private ViewGroup pendingGroup;
    /**
     * Last non-loaded page seen fully in view by onPageTransform; onRoomSwitch moves the overlay
     * there, and it is never cleared.
     */
    private ViewGroup selectedGroup;
    /**
     * True when settlePage last used spareView as the preview; on its next call with both views
     * attached it removes placeholderView, so the two views alternate as preview.
     */
    private boolean placeholderOwnsView;

    /**
     * Position reported by onPageScrolled, which is the upper page of the two being dragged
     * between.
     */
    private int currentIndex;
    /**
     * Set only by switchToRoom; starts at 0, the page built from the activity's own room in
     * setupPager.
     */
    private int loadedIndex;
    private int scrollOffset = 0;
    /**
     * -1 while no drag is being handled, 1 for a move to the next page, 0 for a move back to an
     * earlier page.
     */
    private int pendingDirection = -1;
    private int targetIndex = -1;
    /**
     * Set by settlePage and cleared when the pager rests; the idle handler switches rooms only
     * while it is true, and bindPlayer reads it.
     */
    private boolean playerReady = false;
    private boolean pendingSettle = false;
    private boolean switchingForward;
    private boolean switchingBackward;
    /**
     * Set by requestRoomReset; insertRoom then empties the list and clears it, and onPageTransform
     * may switch at once while it is set.
     */
    private boolean pendingRoomReset = false;
    /**
     * Set by onRoomSwitch so that the switchToRoom it calls does not enter the room a second time.
     */
    private boolean skipNextRefresh = false;

    // --- Stream ---
    private String streamSuffix = "";
    private boolean reserved = false;

    /**
     * initViews runs inside the constructor, so the activity's views and roomInfo must already be
     * available here.
     */
    public RoomSwitcher(PullStreamActivity activity, SwitchListener listener) {
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    // ==================== Player View Lookup ====================

    /**
     * Find or create the RoomPlayerView in the player pager hierarchy.
     */
    private RoomPlayerView findOrCreatePlayerView() {
        // Any caller, including getStreamKey and setContainerTopMargin, may thereby add a player
        // layout to the page holding the overlay.
        if (playerPager == null) return null;
        ViewGroup parent = (ViewGroup) playerPager.getParent();
        if (parent == null) return null;

        // The search covers the whole page group, which holds whichever of the two player layouts
        // is attached there.
        RoomPlayerView playerView = parent.findViewById(R.id.pl);
        if (playerView != null) return playerView;

        // Player view is missing, recreate it from the reusable spare placeholder.
        if (spareView == null) {
            spareView = LayoutInflater.from(activity).inflate(R.layout.player_layout, null);
        }

        // When spareView is already in some page, placeholderView is used instead; if that one is
        // also attached, it is first taken off its page so addView below does not fail.
        View candidate;
        if (spareView.getParent() != null) {
            candidate = placeholderView;
        } else {
            candidate = spareView;
        }

        if (spareView.getParent() != null && placeholderView.getParent() != null) {
            ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
        }

        // Index 0 puts the player behind the overlay pager, which is already a child of this
        // group.
        parent.addView(candidate, 0);
        return candidate.findViewById(R.id.pl);
    }

    // ==================== Pager Setup ====================

    private void setupPager() {
        // Tab 0: current room
        rooms.add(new RoomVerticalVewPagerBean(
                activity.getRoomId(),
                activity.getBigAvatar(),
                activity.roomInfo.getMedia_url_app(),
                activity.roomInfo.isVerticalPlayer(),
                activity.roomInfo.isCylaRa()
        ));

        // The adapter shares the rooms list; each change made to rooms in this class is followed
        // by notifyDataSetChanged.
        roomAdapter = new VerticalPagerAdapter(
                activity, rooms, this::attachPlayer
        );
        roomPager.setAdapter(roomAdapter);

        roomPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Until the gift pack is ready, no room switch happens. A drag of 200 px or more
                // snaps back to the loaded page, and the same move is replayed by settleToPage
                // after runWhenReady.
                if (!activity.isPullStreamReady()) {
                    if (positionOffsetPixels >= 200) {
                        if (position == loadedIndex) {
                            roomPager.setCurrentItem(position, true);
                        } else if (loadedIndex > position) {
                            roomPager.setCurrentItem(loadedIndex, true);
                        }
                        activity.runWhenReady(() -> settleToPage(position));
                    }
                    // Returning early leaves currentIndex, scrollOffset and pendingDirection
                    // untouched while the activity is not ready.
                    return;
                }
                // For a drag between pages i and i+1 the pager reports position i, with
                // scrollOffset the pixel shift from it.
                currentIndex = position;
                scrollOffset = positionOffsetPixels;

                // Only the first frame of a drag sets a direction, because pendingDirection stays
                // set until the idle handler resets it. Example: loaded page 2, dragging up
                // reports position 2 with offset above 0, giving direction 1 and target 3;
                // dragging down reports position 1, which is below loadedIndex, giving direction 0
                // and target 1.
                if (currentIndex == loadedIndex && scrollOffset > 0 && pendingDirection == -1) {
                    pendingDirection = 1;
                    targetIndex = currentIndex + 1;
                    schedulePageSettle();
                } else if (loadedIndex > currentIndex && scrollOffset > 0 && pendingDirection == -1) {
                    pendingDirection = 0;
                    targetIndex = currentIndex;
                    schedulePageSettle();
                }
            }

            // From the loaded page this moves to the next page, from an earlier page to that page
            // itself.
            private void settleToPage(int position) {
                if (position == loadedIndex) {
                    roomPager.setCurrentItem(position + 1, true);
                } else if (loadedIndex > position) {
                    roomPager.setCurrentItem(position, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Everything below runs only when the pager has come to rest and the activity is
                // ready.
                if (state != ViewPager.SCROLL_STATE_IDLE) return;
                if (!activity.isPullStreamReady()) return;

                // The last frame left the pager between pages, so it is sent on to targetIndex;
                // this handler runs again when that move rests.
                if (scrollOffset != 0) {
                    roomPager.setCurrentItem(targetIndex, true);
                    return;
                }

                // The pager settled on another page than the loaded room.
                if (pendingSettle && loadedIndex != currentIndex) {
                    // The pager rested on a page other than the prepared one, so it moves on to
                    // the prepared page.
                    if (currentIndex != targetIndex) {
                        roomPager.setCurrentItem(targetIndex, true);
                        return;
                    } else if (playerGroups != null && playerGroups.size() > 0) {
                        // The preview player is ready on the target page: switch to that room.
                        if (playerReady) {
                            // The old page's background view is removed and its player reset, but
                            // only when that background view exists.
                            ViewGroup oldParent = playerGroups.get(loadedIndex);
                            RoomPlayerView oldPv = oldParent.findViewById(R.id.pl);
                            View ph = oldParent.findViewById(R.id.view_background);
                            if (ph != null) {
                                oldParent.removeView(ph);
                                oldPv.reset();
                            }
                            playerReady = false;
                            // switchToRoom adds playerPager to another group, and a view that
                            // still has a parent cannot be added again.
                            detachFromParent(playerPager);
                            switchToRoom(pendingGroup);
                        }
                    }
                } else if (playerGroups != null && playerGroups.size() > 0) {
                    // No switch happened, as in a drag that settled back on the loaded page; the
                    // preview page then gets its background removed and its player reset.
                    if (pendingDirection != -1) {
                        ViewGroup oldParent = playerGroups.get(targetIndex);
                        RoomPlayerView oldPv = oldParent.findViewById(R.id.pl);
                        View ph = oldParent.findViewById(R.id.view_background);
                        if (ph != null) {
                            oldParent.removeView(ph);
                            oldPv.reset();
                        }
                    }
                }

                // The gesture ends here, so the next drag can pick a new direction.
                pendingSettle = false;
                pendingDirection = -1;
                playerReady = false;
            }
        });

        // The transformer calls onPageTransform for each visible page on each scroll frame.
        roomPager.setPageTransformer(false, (page, position) ->
                onPageTransform(page, position));
    }

    private void initViews() {
        roomPager = activity.findViewById(R.id.vp_room_list);
        // Both inflated without a parent; attachPlayer adds them to the page the adapter builds.
        placeholderView = LayoutInflater.from(activity).inflate(R.layout.player_layout, null);
        playerPager = (CustomViewPager) LayoutInflater.from(activity).inflate(R.layout.show_overlay_layout, null);
        playerPager.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        // setupPager needs roomPager and both inflated views, so it runs last.
        setupPager();
        skipNextRefresh = false;
    }

    // ==================== Room Switch ====================

    private void switchToRoom(ViewGroup targetParent) {
        // Callers detach playerPager first; it stays hidden and the pager locked until
        // showPlayerContainer and setScrollLocked undo this.
        targetParent.addView(playerPager);
        playerPager.setVisibility(View.INVISIBLE);
        roomPager.setNoScroll(true);

        int roomId;
        String avatar;
        int entrySource;

        // Backward: pages after the target are dropped, so a later drag up needs a newly loaded
        // room. Example: 4 rooms, loaded 3, settled on 1, removes indices 3 and 2, leaving 2
        // rooms.
        if (currentIndex < loadedIndex) {
            switchingBackward = true;
            RoomVerticalVewPagerBean target = rooms.get(currentIndex);
            for (int i = rooms.size() - 1; i > currentIndex; i--) {
                rooms.remove(i);
            }
            roomAdapter.notifyDataSetChanged();
            roomId = target.getRoomId();
            avatar = target.getAvatar();
            entrySource = RoomEnterHelper.RoomEntrySource.ROOM_SCROLL_BACKWARD.getCode();
            RoomTrack.reportFlipDown(activity.getRoomId(), roomId);
        } else {
            switchingForward = true;
            listener.onReady();
            RoomVerticalVewPagerBean target = rooms.get(currentIndex);
            roomId = target.getRoomId();
            avatar = target.getAvatar();
            entrySource = RoomEnterHelper.RoomEntrySource.ROOM_SCROLL_FORWARD.getCode();
            // Forward: rooms past the new page are removed as well, and notifyDataSetChanged runs
            // only when something was removed.
            if (rooms.size() > currentIndex + 1) {
                for (int i = rooms.size() - 1; i > currentIndex; i--) {
                    rooms.remove(i);
                }
                roomAdapter.notifyDataSetChanged();
            }
            RoomTrack.reportFlipUp(activity.getRoomId(), roomId);
        }
        // loadedIndex is updated even when the room entry below is skipped.
        loadedIndex = currentIndex;

        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        RoomEnterHelper.startPullStreamNoScroll(activity, roomId, avatar, null, entrySource, true, true);
        skipNextRefresh = false;
    }

    // ==================== Recommend Rooms ====================

    private void onRecommendResponse(BaseHttpRequest request, Object result) {
        // bean stays null for a non-JSON result, a non-zero statuscode or no data, and
        // onRoomLoaded still runs so the loading state ends.
        RoomVerticalVewPagerBean bean = null;
        if (result != null && result instanceof JSONObject) {
            JSONObject json = (JSONObject) result;
            int statusCode = json.optInt("statuscode");
            if (statusCode == 0) {
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    boolean landscape = false;
                    // dataJson holds comma-separated key:value pairs; items without a colon are
                    // skipped, and only the text between the first and second colon is kept.
                    // Example: an item liveMode:16/9 sets landscape.
                    String dataStr = dataJson.optString("dataJson");
                    if (!TextUtils.isEmpty(dataStr)) {
                        String[] dataArray = dataStr.split(",");
                        if (dataArray.length > 0) {
                            HashMap<String, String> map = new HashMap<>();
                            for (String item : dataArray) {
                                String[] pair = item.split(":");
                                if (pair.length > 1) {
                                    map.put(pair[0], pair[1]);
                                }
                            }
                            if (map.containsKey("liveMode")) {
                                String liveMode = map.get("liveMode");
                                if (!TextUtils.isEmpty(liveMode) && liveMode.contains("16/9")) {
                                    landscape = true;
                                }
                            }
                        }
                    }
                    // A missing category defaults to 2, so only category 1 sets the last flag,
                    // which setupPager fills from isCylaRa.
                    bean = new RoomVerticalVewPagerBean(
                            dataJson.optInt("roomId"),
                            dataJson.optString("bigAvatar"),
                            dataJson.optString("media_url_app"),
                            landscape,
                            dataJson.optInt("category", 2) == 1
                    );
                }
            }
        }
        onRoomLoaded(bean);
    }

    // ==================== Player Management ====================

    private void attachPlayer(ViewGroup group) {
        // Player layout first and overlay second, so the overlay draws on top; both must have no
        // parent here or addView throws.
        group.addView(placeholderView);
        group.addView(playerPager);

        RoomPlayerView playerView = placeholderView.findViewById(R.id.pl);
        playerView.fullscreen = activity.roomInfo.isVerticalPlayer();
        playerView.audioMode = activity.roomInfo.isCylaRa();
        // The activity's own room is bound with sound, unlike the muted previews from settlePage.
        bindPlayer(playerView, activity.roomInfo.getMedia_url_app(),
                activity.getRoomId(), activity.roomInfo.getLive_status(), false);

        setContainerTopMargin(0);

        // Reset after binding, so bindPlayer only toggles the suffix again once settlePage has set
        // playerReady.
        playerReady = false;
        streamSuffix = "";
    }

    /**
     * Lays out the player at full height for a vertical, non-immersive room, else below the status bar.
     */
    public void applyPlayerLayout(RoomPlayerView pv, boolean isVertical, boolean immersive) {
        ViewParent parent = pv.getParent();
        if (parent == null || !(parent instanceof ViewGroup)) return;

        FrameLayout userInfoCover = ((ViewGroup) parent).findViewById(R.id.constraint_host);
        if (userInfoCover == null) return;

        // Example: a screen height of 2400 and a status bar of 80 give a 2320 px player with the
        // cover's top margin at the status bar height; the vertical, non-immersive case uses all
        // 2400 px and no margin.
        if (!isVertical || immersive) {
            ((FrameLayout.LayoutParams) userInfoCover.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight();

            ViewGroup.LayoutParams layoutParams = pv.getLayoutParams();
            layoutParams.height = Utils.getRealScreenHeight() - Utils.getStatusBarHeight();
        } else {
            ((FrameLayout.LayoutParams) userInfoCover.getLayoutParams()).topMargin = 0;

            ViewGroup.LayoutParams layoutParams = pv.getLayoutParams();
            layoutParams.height = Utils.getRealScreenHeight();
        }
    }

    /**
     * The player's own fullscreen flag is passed as the vertical flag; without a view given, the
     * one found or recreated in the overlay's page is used.
     */
    public void applyPlayerLayoutForMode(boolean immersive, RoomPlayerView playerView) {
        if (playerView != null) {
            applyPlayerLayout(playerView, playerView.fullscreen, immersive);
        } else {
            RoomPlayerView pv = findOrCreatePlayerView();
            if (pv != null) {
                applyPlayerLayout(pv, pv.fullscreen, immersive);
            }
        }
    }

    public void setContainerTopMargin(int topMargin) {
        // The player's parent must hand out FrameLayout.LayoutParams for this cast to hold.
        RelativeLayout container = findOrCreatePlayerView();
        if (container != null) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) container.getLayoutParams();
            p.topMargin = topMargin;
            container.setLayoutParams(p);
        }
    }

    private void onPageTransform(View page, float position) {
        // Pages are registered only once rooms exist and the activity is ready.
        if (rooms.size() == 0) return;
        if (!activity.isPullStreamReady()) return;

        ViewGroup parent = (ViewGroup) page;
        // Registers the page under its view id, and replaces the entry when the adapter has built
        // a new view for the same id.
        if (playerGroups != null && !playerGroups.containsKey(parent.getId())) {
            playerGroups.put(parent.getId(), parent);
        }
        if (playerGroups != null && playerGroups.containsKey(parent.getId())
                && playerGroups.get(parent.getId()) != parent) {
            playerGroups.put(parent.getId(), parent);
        }

        // A non-loaded page that reaches position 0 marks a pending settle and becomes
        // selectedGroup.
        if (parent.getId() == currentIndex && position == 0 && loadedIndex != currentIndex) {
            pendingSettle = true;
            selectedGroup = parent;
        } else if (parent.getId() == currentIndex && loadedIndex != currentIndex
                && pendingRoomReset && rooms.size() == 1) {
            // After requestRoomReset, with a single room left, the switch happens here at once
            // instead of waiting for the idle handler.
            detachFromParent(playerPager);
            switchToRoom(parent);
        }
    }

    /**
     * A null room leaves the list unchanged but still ends the loading state through the listener.
     */
    private void onRoomLoaded(RoomVerticalVewPagerBean newRoom) {
        if (newRoom != null) {
            rooms.add(newRoom);
            roomAdapter.notifyDataSetChanged();
        }
        listener.onRoomChangeRequested(RoomSwitcher.this, false);
    }

    private void schedulePageSettle() {
        // settlePage runs 5 ms later from the pager's message queue and reads the fields as they
        // are then, not as they were when scheduled.
        roomPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                settlePage();
            }
        }, 5);
    }

    private void settlePage() {
        // playerReady and pendingSettle change before the guards, so they are set even when the
        // method returns early.
        playerReady = true;
        pendingSettle = false;

        if (pendingDirection == -1) return;
        // playerGroups must hold more pages than targetIndex; target 3 needs at least 4 registered
        // pages.
        if (playerGroups == null || playerGroups.size() <= targetIndex) return;
        if (rooms.size() <= targetIndex) return;

        if (spareView == null) {
            spareView = LayoutInflater.from(activity).inflate(R.layout.player_layout, null);
        }

        // With both views attached, one is taken off its page so it can become the preview;
        // placeholderOwnsView picks which.
        if (spareView.getParent() != null && placeholderView.getParent() != null) {
            if (placeholderOwnsView) {
                ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
            } else {
                ((ViewGroup) spareView.getParent()).removeView(spareView);
            }
        }

        ViewGroup newParent = playerGroups.get(targetIndex);

        View candidate;
        if (spareView.getParent() != null) {
            candidate = placeholderView;
            placeholderOwnsView = false;
        } else {
            candidate = spareView;
            placeholderOwnsView = true;
        }

        pendingGroup = newParent;

        // If no page is registered at targetIndex, the candidate stays unattached but is still
        // configured and bound below.
        if (newParent != null) {
            if (candidate.getParent() != null) {
                ((ViewGroup) candidate.getParent()).removeView(candidate);
            }
            newParent.addView(candidate);
        }

        RoomPlayerView playerView = candidate.findViewById(R.id.pl);
        // The target room's layout flags are copied first, then its stream is bound muted with
        // live status 1.
        playerView.fullscreen = rooms.get(targetIndex).isVerticalPlayer();
        playerView.audioMode = rooms.get(targetIndex).isCylaRa();

        playerView.showPlayerLayout();
        bindPlayer(playerView,
                rooms.get(targetIndex).getMediaUrlApp(),
                rooms.get(targetIndex).getRoomId(),
                1, true);
    }

    private void detachFromParent(View view) {
        if (view != null && view.getParent() != null
                && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void insertRoom(int roomId, String avatar) {
        // Places the entered room right after the current page and scrolls to it.
        int pos = currentIndex;

        // An earlier copy of the same room before the current page is removed once, moving the
        // position back by one. Example: ids 5, 7, 9 with currentIndex 2 and entering 7 removes
        // index 1, leaving pos 1.
        if (rooms.size() > 1) {
            for (int i = 0; i < pos; i++) {
                if (rooms.get(i).getRoomId() == roomId) {
                    rooms.remove(i);
                    pos = pos - 1;
                    break;
                }
            }
        }

        // Rooms after pos are then dropped; continuing the example, 5, 9 with pos 1 has nothing
        // after it, so 7 is appended at index 2 and the pager jumps there.
        if (rooms.size() - 1 > pos) {
            rooms.remove(pos + 1);
            if (rooms.size() - 1 > pos) {
                for (int i = rooms.size() - 1; i > pos; i--) {
                    rooms.remove(i);
                }
            }
        }

        // After requestRoomReset the list is emptied, so only the new room remains, at index 0.
        if (pendingRoomReset) {
            currentIndex = 0;
            rooms.clear();
        }

        // Media url and flags come from the activity's current roomInfo, not from the room passed
        // in.
        rooms.add(new RoomVerticalVewPagerBean(roomId, avatar,
                activity.roomInfo.getMedia_url_app(),
                activity.roomInfo.isVerticalPlayer(),
                activity.roomInfo.isCylaRa()));
        roomAdapter.notifyDataSetChanged();
        roomPager.setCurrentItem(rooms.size() - 1, false);
        pendingRoomReset = false;
    }

    // ==================== Stream Binding ====================

    private void bindPlayer(RoomPlayerView view, String url, int roomId,
                            int liveStatus, boolean muted) {
        // Toggle the suffix so the same room gets a different stream key.
        if (playerReady && activity.getRoomId() == roomId) {
            // Example: a key 123 becomes 123_ and then 123 again; this happens only while
            // playerReady is set and roomId is the activity's room.
            if (getStreamKey().contains("_")) {
                streamSuffix = "";
            } else {
                streamSuffix = "_";
            }
        }

        // The stream key is the room id plus the suffix, while the plain id is passed separately.
        view.setRoomInfo(url, roomId + streamSuffix, roomId, liveStatus);
        if (muted) {
            view.setPlayVolume(0);
        } else {
            view.setPlayVolume(100);
        }
    }

    // ==================== Public API ====================

    /** Makes the next room switch reset the room list. */
    public void requestRoomReset() {
        pendingRoomReset = true;
    }

    /** Applies the vertical, non-immersive layout to the given or the current player view. */
    public void restorePlayerLayout(RoomPlayerView pv) {
        if (pv != null) {
            applyPlayerLayout(pv, true, false);
        } else {
            RoomPlayerView player = findOrCreatePlayerView();
            if (player != null) {
                applyPlayerLayout(player, true, false);
            }
        }
    }

    /** Get the stream key of the current player, or "0" without a player. */
    public String getStreamKey() {
        RoomPlayerView player = findOrCreatePlayerView();
        return player != null ? player.roomId : "0";
    }

    /** Get the control pager inside the player pager, placed below the status bar. */
    public CustomViewPager findInfoPager() {
        infoPager = playerPager.findViewById(R.id.vp_full_room);
        if (infoPager != null) {
            ((RelativeLayout.LayoutParams) infoPager.getLayoutParams())
                    .topMargin = StatusBarUtils.getStatusBarHeight();
        }
        return infoPager;
    }

    /** Load a recommended room and append it to the room list. */
    public void loadRecommendRooms() {
        // The loading state starts before the request; its end comes from onRoomLoaded.
        listener.onRoomChangeRequested(RoomSwitcher.this, true);
        RequestParams params = new RequestParams();
        ResponseParser responseParser = new ResponseParser(1);
        HashMap<Object, Object> extData = new HashMap<>();
        extData.put("uid", AppPreferences.loadLoginInfo(activity).getUserId());
        String url = RequestManager.getInstance().buildRequestUrl("v2/homepage/scrollUpRecommendRoom", extData);
        new BaseHttpRequest(url, params, responseParser, activity)
                .executeGet((request, result) -> {
                    onRecommendResponse(request, result);
                });
    }

    /** Release the player and clear the cached pages. */
    public void release() {
        // Goes through findOrCreatePlayerView, so a player layout may be attached just to be
        // released.
        RoomPlayerView player = findOrCreatePlayerView();
        if (player != null) {
            player.release();
        }
        if (playerGroups != null && playerGroups.size() > 0) {
            playerGroups.clear();
            // Left non-null when it was already empty; once null, page tracking and scroll
            // switching skip their page work.
            playerGroups = null;
        }
    }

    /** Switch to the given room unless a scroll switch is in progress. */
    public void onRoomSwitch(int newRoomId, String newAvatar) {
        RoomPlayerView player;
        // Outside a scroll switch, with both flags false, the room is inserted and the overlay
        // moved to selectedGroup; otherwise the flags set by switchToRoom are only cleared.
        if (!switchingBackward && !switchingForward) {
            skipNextRefresh = true;
            insertRoom(newRoomId, newAvatar);
            // selectedGroup is not cleared after use, so it may come from an earlier gesture.
            if (playerGroups != null && selectedGroup != null && playerGroups.size() > 0) {
                ViewGroup oldParent = playerGroups.get(loadedIndex);
                RoomPlayerView oldPlayer = oldParent.findViewById(R.id.pl);
                View ph = oldParent.findViewById(R.id.view_background);
                if (ph != null) {
                    oldParent.removeView(ph);
                    oldPlayer.reset();
                }
                detachFromParent(playerPager);
                switchToRoom(selectedGroup);
            }
            player = findOrCreatePlayerView();
            if (player != null) {
                bindPlayer(player, activity.roomInfo.getMedia_url_app(),
                        activity.getRoomId(), activity.roomInfo.getLive_status(), false);
                playerReady = false;
            }
        } else {
            skipNextRefresh = false;
            player = findOrCreatePlayerView();
        }
        // Both paths reset the margin, clear the switch flags and resume the player.
        setContainerTopMargin(0);
        switchingBackward = false;
        switchingForward = false;
        if (player != null) {
            player.onResume();
        }
    }

    /** Player lifecycle. */
    public void onPlayerResume() {
        // Each lifecycle method acts on the player found or recreated in the overlay's page and
        // does nothing without one.
        RoomPlayerView player = findOrCreatePlayerView();
        if (player != null) {
            player.cancelPendingMedia();
        }
    }

    public void onPlayerPause() {
        RoomPlayerView player = findOrCreatePlayerView();
        if (player != null) {
            player.stopPlayback();
        }
    }

    public void onPlayerStop() {
        RoomPlayerView player = findOrCreatePlayerView();
        if (player != null) {
            player.restartPlayback();
        }
    }

    /** Update live status. */
    public void updateLiveStatus(int status) {
        RoomPlayerView player = findOrCreatePlayerView();
        if (player != null) {
            player.setLiveStatus(status);
        }
    }

    /** Update live status and media URL. */
    public void updateLiveStatusAndMedia(int status) {
        RoomPlayerView player = findOrCreatePlayerView();
        if (player != null) {
            player.setLiveStatusAndGetMediaUrl(status);
        }
    }

    /** Enable/disable scrolling between rooms. */
    public void setScrollLocked(boolean locked) {
        roomPager.setNoScroll(locked);
    }

    /** Make the player pager visible. */
    public void showPlayerContainer() {
        if (playerPager != null) {
            playerPager.setVisibility(View.VISIBLE);
        }
    }

    /** Check if the room pager is idle and has a room after the current one. */
    public boolean hasNextRoom() {
        // Example: 3 rooms with currentIndex 1 gives true while the pager is not scrolling.
        return !roomPager.isScrolling() && rooms.size() - 1 > currentIndex;
    }
}
