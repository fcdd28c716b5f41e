/*
 * Runs a PK session on screen: startPk posts initPk to the remote container's UI queue, and initPk
 * builds one player view per user, applies the mix config and starts the danmu game whose callback
 * feeds onStreamUpdate. onPkResult then lays out the views from layoutInfos, and refreshPlayers
 * plays or holds each stream according to visibleStreams. The started flag gates most callbacks,
 * and stopPk clears the shared lists and restores full-screen containers. The collections are
 * touched from posted UI work and from callbacks, with streamList as the only concurrent list.
 */
package app.pk;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.player.view.SJPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.MixStreamCallback;
import config.AppConfig;
import id.ScreenUtils;
import game.DanmuConfig;
import mixer.LivingListeners;
import app.render.PlaybackController;
import room.RoomController;
import util.Logger;
import video.LayoutItem;
import video.VideoConfig;

public class PkManager {
    public boolean started = false;
    /**
     * Generation counter bumped by each startPk, so a posted initPk can tell whether it still
     * belongs to the current session.
     */
    private int pkSession = 0;
    public final PlaybackController dataSource;
    public RoomController liveRoom;
    public final LivingListeners.LivingEventListener listener;

    /**
     * Rectangles replaced wholesale by applyConfig and read by updateLayout.
     */
    public ArrayList<LayoutItem> layoutInfos;
    public HashMap<String, ImageView> placeholders;
    /**
     * Streams whose player view shows its placeholder instead of playing; refreshPlayers reads
     * this to decide per stream.
     */
    public List<String> visibleStreams;
    public FrameLayout localContainer;
    public String pkId;
    public String roomId;
    public String selfStreamId;
    public ArrayList<String> userIds;
    public FrameLayout remoteParent;

    public VideoConfig config;
    public HashMap<String, SJPlayerView> playerViews;


    /**
     * Same order as userIds after initPk, with selfStreamId first; refreshPlayers walks this list.
     */
    public final CopyOnWriteArrayList<String> streamList = new CopyOnWriteArrayList<>();

    public PkManager(PlaybackController dataSource, RoomController liveRoom, LivingListeners.LivingEventListener listener) {
        this.dataSource = dataSource;
        this.liveRoom = liveRoom;
        this.listener = listener;


        layoutInfos = new ArrayList<LayoutItem>();
        placeholders = new HashMap<String, ImageView>();
        visibleStreams = new ArrayList<String>();


    }

    public void setConfig(VideoConfig config) {
        this.config = config;
    }

    /**
     * Drops each listed stream from visibleStreams; a stream that is not listed there is skipped,
     * so duplicates or unknown ids are harmless.
     */
    public final void removeStreams(String[] streams) {
        int len = streams.length;
        for (int i = 0; i < len; ++i) {
            String stream = streams[i];

            if (visibleStreams.size() > 0 && !visibleStreams.contains(stream)) {
                continue;
            }
            visibleStreams.remove(stream);
        }
    }

    /**
     * Needs setConfig to have been called first, because the config is updated in place before
     * being pushed to the room.
     */
    public final void applyConfig() {

        config.setMixWidth(VideoConfig.MIX_WIDTH);
        config.setMixHeight(VideoConfig.MIX_HEIGHT);
        liveRoom.setMixConfig(config);
        // The layout rectangles come from the room after the mix config is applied, replacing any
        // earlier list.
        layoutInfos = AppConfig.room.getLayoutItems();

    }

    public final void logMixResult(int res) {
        if (false == this.started) {
            return;
        }
        if (0 == res) {
            Logger.info("SJPKManager  setMixStreamExCallback is success");
        } else {
            Logger.info("SJPKManager  setMixStreamExCallback is failed,errorCode=" + res);
        }
    }

    /**
     * A nonzero result falls back to a full-screen local view with the remote container hidden;
     * zero places each view from its layout rectangle.
     */
    public final void updateLayout(int res) {
        if (0 != res) {
            if (null != this.localContainer) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.localContainer.getLayoutParams();

                layoutParams.topMargin = 0;
                layoutParams.width = ScreenUtils.getScreenWidth();
                layoutParams.height = ScreenUtils.getScreenHeight();


                this.localContainer.setLayoutParams(layoutParams);

            }
            this.remoteParent.setVisibility(View.GONE);
            return;
        }

        if (null != this.remoteParent) {
            this.remoteParent.setVisibility(View.VISIBLE);
            for (LayoutItem layoutItem : layoutInfos) {

                // The user id is turned into a string with "" + so it can be compared with the
                // stream id; this rectangle sizes the local container rather than a remote child.
                if (!TextUtils.isEmpty(layoutItem.streamId) && layoutItem.streamId.equals("" + AppConfig.room.getUserId())) {

                    if (null != this.localContainer) {
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) this.localContainer.getLayoutParams();
                        layoutParams.leftMargin = layoutItem.left;
                        layoutParams.topMargin = layoutItem.top;
                        // Width and height come from the rectangle edges, for example left 0 and
                        // right 360 give a width of 360.
                        layoutParams.width = layoutItem.right - layoutItem.left;
                        layoutParams.height = layoutItem.bottom - layoutItem.top;

                        this.localContainer.setLayoutParams(layoutParams);
                    }

                    continue;

                } else if (!TextUtils.isEmpty(layoutItem.streamId) && layoutItem.streamId.equals(this.selfStreamId)) {
                    // Child 0 is the self stream's view, because initPk puts selfStreamId first in
                    // userIds and adds the views in that order.
                    View itemView = this.remoteParent.getChildAt(0);
                    itemView.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) itemView.getLayoutParams();
                    layoutParams.leftMargin = layoutItem.left;
                    layoutParams.topMargin = layoutItem.top;
                    layoutParams.width = layoutItem.right - layoutItem.left;
                    layoutParams.height = layoutItem.bottom - layoutItem.top;

                    itemView.setLayoutParams(layoutParams);

                    continue;

                } else {
                    // Every other rectangle goes to child 1, so with more than one other stream
                    // each later rectangle overwrites the one before.
                    View itemView = this.remoteParent.getChildAt(1);

                    itemView.setVisibility(View.VISIBLE);

                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) itemView.getLayoutParams();
                    layoutParams.leftMargin = layoutItem.left;
                    layoutParams.topMargin = layoutItem.top;
                    layoutParams.width = layoutItem.right - layoutItem.left;
                    layoutParams.height = layoutItem.bottom - layoutItem.top;
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public void setMuteState(int index, boolean mute) {
        if (false == this.started) {
            return;
        }
        liveRoom.setPkVolume(index, mute);
    }

    /**
     * Runs on the UI thread via startPk's post; empty ids and null views leave the earlier field
     * values in place.
     */
    public final void initPk(String roomId, String pkId, FrameLayout localContainer, FrameLayout remoteParent, ArrayList<String> userIds) {

        if (!TextUtils.isEmpty(roomId)) {
            this.roomId = roomId;
        }
        if (!TextUtils.isEmpty(pkId)) {
            this.pkId = pkId;
        }
        if (null != localContainer) {
            this.localContainer = localContainer;
        }
        if (null != remoteParent) {
            this.remoteParent = remoteParent;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) remoteParent.getLayoutParams();

            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ScreenUtils.getScreenHeight();

            remoteParent.setLayoutParams(layoutParams);
        }
        if (null != userIds) {
            // Removing before inserting at index 0 keeps selfStreamId once and first, for example
            // [b, self, c] becomes [self, b, c].
            userIds.remove(this.selfStreamId);
            userIds.add(0, this.selfStreamId);
            this.userIds = userIds;

            if (!this.streamList.isEmpty()) {
                this.streamList.clear();
            }
            this.streamList.addAll(userIds);
        }

        applyConfig();


        // The map is rebuilt on every init, so views from an earlier session are no longer
        // reachable through it.
        playerViews = new HashMap<String, SJPlayerView>();
        //创建渲染视图
        if (null != userIds && userIds.size() > 0) {
            this.remoteParent.removeAllViews();
            for (int i = 0; i < userIds.size(); i++) {
                String userId = userIds.get(i);
                SJPlayerView videoView = new SJPlayerView(localContainer.getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Views start hidden; updateLayout makes them visible once the PK result arrives.
                videoView.setVisibility(View.GONE);
                this.remoteParent.addView(videoView, layoutParams);
                playerViews.put(userId, videoView);

                // Each user starts in visibleStreams, so its placeholder stays up until a stream
                // update removes it.
                visibleStreams.add(userId);

            }
        }

        // The callback routes stream changes to onStreamUpdate and reports a mix set as success
        // through logMixResult.
        MixStreamCallback callback = new MixStreamCallback() {
            @Override
            public void onStreamUpdate(int res, String[] streamIds) {
                PkManager.this.onStreamUpdate(res, streamIds);
            }

            @Override
            public void onMixStreamSet() {
                logMixResult(0);
            }
        };

        DanmuConfig danmuConfig = new DanmuConfig();
        danmuConfig.roomId = this.roomId;
        danmuConfig.streamIds = this.userIds;
        // The game id joins room and PK id, for example room r1 and PK p9 give r1_p9.
        danmuConfig.gameId = this.roomId + "_" + this.pkId;
        danmuConfig.callback = callback;

        Logger.debug("start danmu game,pkid="+pkId);
        if (null == this.remoteParent) {
            Logger.debug("this.flRemoteParent is null");
        }
        liveRoom.startDanmuGame(danmuConfig);
    }

    /**
     * A second call while started is ignored; the actual setup waits for the container's UI queue.
     */
    public void startPk(final String roomId, String selfStreamId, final ArrayList<String> userIds, final String pkId, final FrameLayout localContainer, final FrameLayout remoteParent) {
        if (true == started) {
            return;
        }
        started = true;
        // The session captured here is compared in the posted runnable, so a stop, or a stop
        // followed by a new start, before it runs makes it skip initPk.
        final int session = ++pkSession;
        if (!TextUtils.isEmpty(selfStreamId)) {
            this.selfStreamId = selfStreamId;
        }


        if (null != remoteParent) {

            remoteParent.post(new Runnable() {
                @Override
                public void run() {
                    if (started && session == pkSession) {
                        initPk(roomId, pkId, localContainer, remoteParent, userIds);
                    }
                }
            });

        }
    }

    /**
     * Clearing started first also makes any still-pending posted initPk skip its work.
     */
    public void stopPk() {
        if (true == started) {
            started = false;
        }

        dataSource.setStreamState(0);
        if (!this.streamList.isEmpty()) {
            this.streamList.clear();
        }

        if (visibleStreams.size() > 0) {
            this.visibleStreams.clear();
        }

        if (placeholders.size() > 0) {
            this.placeholders.clear();
        }

        if (layoutInfos.size() > 0) {
            this.layoutInfos.clear();
        }

        // Both containers return to full-screen size with zero margins, undoing what updateLayout
        // set.
        if (null != this.localContainer) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.localContainer.getLayoutParams();


            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ScreenUtils.getScreenHeight();


            this.localContainer.setLayoutParams(layoutParams);
        }
        if (null != this.remoteParent) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.remoteParent.getLayoutParams();


            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ScreenUtils.getScreenHeight();
            this.remoteParent.setLayoutParams(layoutParams);
        }

        if (null != this.remoteParent) {
            this.remoteParent.removeAllViews();
            this.remoteParent.setVisibility(View.GONE);
        }

        liveRoom.stopDanmuGame();
        // The status listener on the playback controller is cleared after the danmu game stops.
        dataSource.setStatusListener(null);


    }

    public void onPkResult(int errorCode) {
        if (false == this.started) {
            return;
        }

        // The listener gets 0 for success and -105 for any other code, the same mapping
        // CylaRaHelper uses.
        listener.onStreamStatus(errorCode == 0 ? 0 : -105);

        if (errorCode== 0) {
            // Layout is applied before playback starts, so players are started into views that are
            // already sized and visible.
            updateLayout(errorCode);
            dataSource.setStreamState(1);

            refreshPlayers();

            liveRoom.startPkMixing();

        }

    }

    /**
     * Result 0 takes the listed streams out of visibleStreams and 1 adds them; any other result
     * changes nothing and skips the refresh.
     */
    public void onStreamUpdate(int res, String[] streamIds) {

        if (0 == res) { //删除流
            removeStreams(streamIds);
            refreshPlayers();
        } else if (1 == res) { //增加流
            int len = streamIds.length;
            for (int i = 0; i < len; ++i) {
                String streamId = streamIds[i];

                // Adding is de-duplicated so each stream appears once in visibleStreams.
                if (true == visibleStreams.contains(streamId)) {
                    continue;
                }
                visibleStreams.add(streamId);

            }
            refreshPlayers();
        }
    }

    // streams in visibleStreams keep their placeholder shown; the others are played into their view
    public final void refreshPlayers() {
        for (int i = 0; i < streamList.size(); i++) {
            String userId = streamList.get(i);

            // Every stream is stopped first, so each refresh restarts playback for the streams
            // that are not held.
            liveRoom.stopPlayStream(userId);

            SJPlayerView videoView = playerViews.get(userId);
            // Streams without a view, such as ids added after initPk built the map, are stopped
            // and then skipped.
            if (null == videoView) {
                continue;
            }
            if (true == visibleStreams.contains(userId)) {
                videoView.setHolderVisibility(View.VISIBLE);
            } else {
                videoView.setHolderVisibility(View.GONE);
                liveRoom.startPlayStream(userId, null, videoView.getTexture_player());
            }
        }
    }
}
