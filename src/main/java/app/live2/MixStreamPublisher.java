/*
 * Publishes the local camera stream into a room and asks the Zego mixer to combine it with zero to
 * three remote streams into one output pushed to a URL, while also playing those remote streams in
 * views on screen. startPublish logs in and registers the room callback. A successful login starts
 * publishing, and stream add or delete events update the sorted playingStreams list and the
 * container's child views before calling updateMixLayout. updateMixLayout resizes the encode
 * config, builds one input rectangle per stream and starts the mix task; its result arrives in
 * onMixStreamResult, which lays out the views and starts, stops or placeholders each player.
 * initMixer must run before any mix is requested, and child i of the container is kept as the
 * player view for playingStreams entry i.
 */
package app.live2;

import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.media.laifeng.ui.CameraLivingView;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import glrender.GlRenderer;

import id.ScreenUtils;
import id.HeadsetUtil;
import id.StringUtils2;

import mixstream.MixStreamListener;
import config.AppConfig;
import app.chat2.FeatureFlags;
import liveroom.LiveRoomManager;
import app.live.LiveStreamPublisher;
import event.LayoutChangeEvent;
import app.stream.config.StreamConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 混流推流，同时拉取并播放其他主播的流
 */
public class MixStreamPublisher {
    /**
     * Both stay null until initMixer runs, and updateMixLayout and stopPublish dereference them
     * without a check.
     */
    private ZegoStreamMixer mixer = null;
    private ZegoMixStreamConfig mixConfig = null;

    private MixStreamListener listener;

    private StreamConfig encodeConfig;

    final private GlRenderer glRenderer;

    private FrameLayout container;
    private CameraLivingView cameraView;
    /**
     * Set by startPublish and cleared on login failure or stopPublish; room stream events are
     * dropped while it is false.
     */
    private volatile boolean started = false;

    /**
     * Always the first input of every mix and the first id passed to the listener.
     */
    private String localStreamId;
    /**
     * The same task id is reused for every layout update and for the final empty mix in
     * stopPublish, so each call replaces the running task's inputs.
     */
    private String mixTaskId;
    private String publishUrl;
    /**
     * Kept in lexicographic order by addPlayingStream, and each position equals the index of that
     * stream's player view in container. Copy-on-write lets the for-each loops here iterate while
     * entries are added or removed without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<String> playingStreams = new CopyOnWriteArrayList<>();

    /**
     * Applied to every remote input of the mix; startPublish resets it to 100.
     */
    private int volume = 100;

    /**
     * Values 1 and 2 choose their own encode presets and full-height rectangles; any other value
     * places rectangles below an offset scaled by screen density.
     */
    private int layoutMode = 0;
    /**
     * Read only when exactly two remote streams play; built lazily by initRegions when empty, or
     * supplied by startPublish.
     */
    private ArrayList<VideoConfig> regions = new ArrayList<>();

    /**
     * Image views shown in place of video for streams in pendingStreams, keyed by stream id so
     * they can be reused or removed when the stream returns.
     */
    private HashMap<String, ImageView> placeholderViews = new HashMap<>();
    /**
     * Ids deleted from the room while in PK mode; they stay in playingStreams so their slot keeps
     * its place in the layout.
     */
    private List<String> pendingStreams = new ArrayList<>();

    private final ZegoLiveRoom liveRoom;
    private final RoomCallback roomCallback;

    final private LiveStreamPublisher.PublishErrorListener resultCallback;
    private final IZegoLivePublisherCallback2 publisherCallback;

    public MixStreamPublisher(GlRenderer glRenderer, ZegoLiveRoom liveRoom,
                              IZegoLivePublisherCallback2 publisherCallback,
                              LiveStreamPublisher.PublishErrorListener resultCallback) {
        this.glRenderer = glRenderer;
        this.liveRoom = liveRoom;
        this.roomCallback = new RoomCallback();
        this.resultCallback = resultCallback;
        this.publisherCallback = publisherCallback;

        // Remote streams are played through startPlayingStream calls made here, with no player
        // callback registered.
        this.liveRoom.setZegoLivePlayerCallback(null);
    }

    /**
     * Only stream updates are acted on; every other room event is ignored.
     */
    private class RoomCallback implements IZegoRoomCallback {
        @Override
        public void onKickOut(int i, String s, String s1) {

        }

        @Override
        public void onDisconnect(int i, String s) {

        }

        @Override
        public void onReconnect(int i, String s) {

        }

        @Override
        public void onTempBroken(int i, String s) {

        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
            // Events arriving before startPublish or after stopPublish are ignored, so no views or
            // mixes are touched after teardown.
            if (!started)
                return;

            // 2001: 新增流, 2002: 删除流
            if (type == 2001) {
                // Views and list entries are added first so that updateMixLayout sees the new
                // stream count.
                onStreamsAdded(streamList);

                updateMixLayout();
            } else if (type == 2002) {
                // In PK mode a deleted stream is not removed; its id is recorded once, and the
                // next mix result stops its player and shows a placeholder in the same slot.
                if (started && AppConfig.getInstance().isPkMode()) {
                    for (ZegoStreamInfo info : streamList) {
                        if (!pendingStreams.contains(info.streamID))
                            pendingStreams.add(info.streamID);
                    }
                } else {
                    // Outside PK mode the player is stopped and its view removed right away.
                    removeStreams(streamList);
                }

                // A remix runs in both branches; in PK mode the count is unchanged, but the mix
                // result is what swaps the video for the placeholder.
                updateMixLayout();
            }
            // 不用理了
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }

        @Override
        public void onTokenWillExpired(String s, int i) {
        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {
        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

        }
    }

    /**
     * 按字典序插入播放列表
     */
    private void addPlayingStream(String streamID) {
        // Inserts before the first entry that is not smaller, or appends if none is. Example: in
        // ["a","c"], "b" goes before "c" at index 1 giving ["a","b","c"], while "d" finds no
        // larger entry and is appended when index reaches the last position.
        if (playingStreams.size() > 0) {
            int size = playingStreams.size();

            for (int index = 0; index < size; index++) {
                if (playingStreams.get(index).compareTo(streamID) >= 0) {
                    playingStreams.add(index, streamID);
                    break;
                }

                // The list size is unchanged while no insert has happened, so this is true only on
                // the last pass with no larger entry found.
                if (index == playingStreams.size() - 1) {
                    playingStreams.add(streamID);
                }
            }
        } else {
            playingStreams.add(streamID);
        }

        // The listener receives the full id list after each insert.
        notifyListener();
    }

    /**
     * 当收到新流
     */
    private void onStreamsAdded(ZegoStreamInfo[] streamList) {
        // Every current player is stopped because new entries shift indices; onMixStreamResult
        // restarts each stream into the view at its new index.
        stopAllPlaying();

        for (ZegoStreamInfo info : streamList) {

            // A stream that comes back while pending leaves the pending list, and its placeholder
            // image is taken out of the container.
            if (pendingStreams.size() > 0) {
                if (pendingStreams.contains(info.streamID)) {
                    pendingStreams.remove(info.streamID);
                }

                // 替换 list 的 view
                if (placeholderViews.containsKey(info.streamID))
                    container.removeView(placeholderViews.remove(info.streamID));
            }

            // A stream already in the list keeps its view, so duplicate add events create no
            // second view.
            boolean isExists = false;

            for (String stream : playingStreams) {
                if (stream.equals(info.streamID)) {
                    isExists = true;

                    break;
                }
            }

            if (!isExists) {
                addPlayingStream(info.streamID);

                // A hidden TextureView is inserted at the same index as the id in the sorted list,
                // keeping the container children aligned with playingStreams; updateLayout makes
                // it visible after the mix succeeds.
                TextureView playerView = new TextureView(cameraView.getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                playerView.setVisibility(View.GONE);
                container.addView(playerView, playingStreams.indexOf(info.streamID), params);

            }
        }
    }

    /**
     * 当流删除
     */
    private void removeStreams(ZegoStreamInfo[] streamList) {
        for (ZegoStreamInfo info : streamList) {
            // removeViewAt(i) depends on child i being the view for list entry i, the alignment
            // set up in onStreamsAdded.
            for (int i = 0; i < playingStreams.size(); i++) {
                String str = playingStreams.get(i);

                if (info.streamID.equals(str)) {
                    liveRoom.stopPlayingStream(str);
                    playingStreams.remove(str);
                    container.removeViewAt(i);
                    break;
                }
            }
        }

        notifyListener();
    }

    /**
     * In half-screen mode the height is half of the 16:9 height; otherwise it keeps the encode
     * aspect ratio across the screen width. For example, a 1080 px screen with an encode size of
     * 720 wide by 1280 high gives 1080 * 1280 / 720 = 1920.
     */
    private int getVideoHeight() {
        if (AppConfig.getInstance().halfScreenVideo) {
            return ScreenUtils.getHeightFor16By9() / 2;
        }
        return (int) ((1.0f * ScreenUtils.getScreenWidth()) * encodeConfig.getHeight() / encodeConfig.getWidth());

    }

    /**
     * Builds three rectangles for the two-remote layout: the local stream across the left half,
     * and two remotes stacked in the right half. updateMixLayout reads cropX and cropRight as top
     * and bottom, and cropY and cropBottom as left and right. With width 720 and height 1280 in
     * mode 1, region 0 spans top 0 to 1280 and left 0 to 360, and region 1 spans top 0 to 640 and
     * left 360 to 720.
     */
    private void initRegions() {
        VideoConfig region = new VideoConfig();
        if (layoutMode == 1 || layoutMode == 2) {
            region.cropX = 0;
            region.cropRight = encodeConfig.getHeight();
        } else {
            // Outside modes 1 and 2 the vertical span starts at the encode height times screen
            // density and runs three quarters of the encode width below that.
            region.cropX = (int) (encodeConfig.getHeight() * ScreenUtils.density);
            region.cropRight = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() * 3 / 4);
        }
        region.cropY = 0;
        region.cropBottom = encodeConfig.getWidth() / 2;

        // The values come from the encode size at the moment of the first call and are not rebuilt
        // when that size changes later.
        regions.add(region);

        region = new VideoConfig();
        if (layoutMode == 1 || layoutMode == 2) {
            region.cropX = 0;
            region.cropRight = encodeConfig.getHeight() / 2;
        } else {
            region.cropX = (int) (encodeConfig.getHeight() * ScreenUtils.density);
            region.cropRight = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() * 3 / 8);
        }

        region.cropY = encodeConfig.getWidth() / 2;
        region.cropBottom = encodeConfig.getWidth();

        regions.add(region);

        region = new VideoConfig();
        if (layoutMode == 1 || layoutMode == 2) {
            region.cropX = encodeConfig.getHeight() / 2;
            region.cropRight = encodeConfig.getHeight();
        } else {
            region.cropX = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() * 3 / 8);
            region.cropRight = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() * 3 / 4);
        }

        region.cropY = encodeConfig.getWidth() / 2;
        region.cropBottom = encodeConfig.getWidth();
        regions.add(region);
    }

    /**
     * 混流回调
     */
    private void onMixStreamResult(int errorCode, String mixStreamID, ZegoMixStreamResultEx result) {
        // The views are laid out first; on failure updateLayout hides the container and no players
        // are started.
        updateLayout(errorCode);

        if (errorCode == 0) {

            // Other listeners switch the screen between the multi-party layout and full screen
            // depending on whether any remote stream plays.
            if (playingStreams.size() > 0) {

                org.greenrobot.eventbus.EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.CHANGE_LAYOUT_TO_MULTI_PK_MODE));
            } else {

                org.greenrobot.eventbus.EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.CHANGE_LAYOUT_TO_FULL_SCREEN));
            }

            // Walks list index and container child index together, so each stream uses the view
            // created for its slot.
            for (int i = 0; i < playingStreams.size(); i++) {
                Log.i("mZegoApi", "-----i--->>" + playingStreams.get(i));
                final View item = container.getChildAt(i);
                String playId = playingStreams.get(i);

                // A pending stream's player is stopped and an image covers its slot instead of
                // video.
                if (pendingStreams.contains(playId)) {
                    liveRoom.stopPlayingStream(playId);

                    ImageView imageView;

                    if (placeholderViews.containsKey(playId)) {
                        imageView = placeholderViews.get(playId);
                    } else {
                        imageView = new ImageView(container.getContext());
                        imageView.setImageResource(AppConfig.getInstance().getHolderImageRes());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    // The placeholder copies the size and margins of the slot's view so that it
                    // sits exactly over that area.
                    FrameLayout.LayoutParams itemLayoutParams = (FrameLayout.LayoutParams) item.getLayoutParams();
                    FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(itemLayoutParams.width, itemLayoutParams.height);
                    viewParams.leftMargin = itemLayoutParams.leftMargin;
                    viewParams.topMargin = itemLayoutParams.topMargin;

                    // Android throws if a view that already has a parent is added again, so a
                    // reused placeholder is detached first.
                    if (imageView.getParent() != null) {
                        ((ViewGroup) imageView.getParent()).removeView(imageView);
                    }

                    // The image is appended after the player views, so child indices 0 to size-1
                    // stay the player views.
                    container.addView(imageView, viewParams);
                    placeholderViews.put(playId, imageView);
                } else {
                    // A live stream loses any leftover placeholder and is played into its slot's
                    // view; the tag records which stream the view shows.
                    if (placeholderViews.containsKey(playId))
                        container.removeView(placeholderViews.remove(playId));
                    liveRoom.startPlayingStream(playId, item);
                    liveRoom.setViewMode(1, playId);
                    item.setTag(playId);
                }

            }

        }
    }

    /**
     * 登录回调
     */
    private void onLoginResult(String myStream, int stage, ZegoStreamInfo[] streamList) {

        // Stage 0 is treated as a successful login; any other value is passed back as the error
        // code.
        if (stage == 0) {
            // Publishing goes through the room instance held by LiveRoomManager, with the stream
            // id used as both id and title.
            boolean bret = LiveRoomManager.getInstance().getLiveRoom().startPublishing(myStream, myStream, 0, "android");
            // onError is called on success too, with 0, and with -105 when startPublishing returns
            // false.
            resultCallback.onError(bret ? 0 : -105);

            // Streams already in the room at login are played and mixed right away, since no add
            // event will arrive for them.
            if (bret && streamList.length > 0) {
                onStreamsAdded(streamList);
                updateMixLayout();
            }
        } else {
            // Clearing started lets a later startPublish call try again.
            started = false;
            resultCallback.onError(stage);
        }
    }

    /**
     * The local id is always first, followed by the remote ids in sorted order.
     */
    private void notifyListener() {
        if (listener != null) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(localStreamId);

            if (playingStreams.size() > 0)
                for (String ID : playingStreams) {
                    ids.add(ID);
                }

            listener.update(ids);
        }
    }

    /**
     * 停止播放所有流
     */
    private void stopAllPlaying() {
        // Players are only stopped; the list is left intact so that onMixStreamResult or
        // stopPublish decides what happens next.
        if (this.playingStreams != null && this.playingStreams.size() > 0) {
            if (liveRoom != null) {
                for (String stream : playingStreams) {
                    liveRoom.stopPlayingStream(stream);
                }
            }
        }
    }

    public void setListener(MixStreamListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses the encode size from the remote count and layoutMode, builds one input rectangle per
     * stream with the local stream at index 0, and starts the mix task; the result arrives in
     * onMixStreamResult.
     */
    public void updateMixLayout() {
        ZegoMixStreamInfo mixStreamInfo;

        final int playingSize = playingStreams.size();

        // With no remote stream the renderer rotation is reset and a single portrait preset is
        // used.
        if (playingSize == 0) {
            glRenderer.setRotation(0);

            encodeConfig.setWidth(StreamConfig.presetWidthSmall);
            encodeConfig.setHeight(StreamConfig.presetHeightLarge);
        } else {
            // With remote streams the renderer is switched to rotation 1 and the preset depends on
            // layoutMode.
            glRenderer.setRotation(1);

            if (layoutMode == 1) {
                encodeConfig.setWidth(StreamConfig.presetWidthAlt);
                encodeConfig.setHeight(StreamConfig.presetWidthSmallAlt);
            } else if (layoutMode == 2) {
                encodeConfig.setWidth(StreamConfig.presetHeightMedium);
                encodeConfig.setHeight(StreamConfig.presetWidthMedium);
            } else {
                encodeConfig.setWidth(StreamConfig.presetWidthSmall);
                encodeConfig.setHeight(StreamConfig.presetHeightLarge);
            }
        }
        // Regions are built after the encode size is set so that they use the new dimensions.
        if (regions.size() == 0)
            initRegions();
        // One slot per remote stream plus one for the local stream.
        ZegoMixStreamInfo[] inputList = new ZegoMixStreamInfo[playingSize + 1];

        switch (playingSize) {
            case 0:
                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.streamID = localStreamId;
                mixStreamInfo.top = 0;
                mixStreamInfo.left = 0;
                mixStreamInfo.right = encodeConfig.getWidth();
                mixStreamInfo.bottom = encodeConfig.getHeight();

                inputList[0] = mixStreamInfo;
                break;

            // Side by side: the local stream on the left half and the remote on the right, both
            // with the same vertical span.
            case 1:
                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.streamID = localStreamId;
                if (layoutMode == 1 || layoutMode == 2) {
                    mixStreamInfo.top = 0;
                    mixStreamInfo.bottom = encodeConfig.getHeight();
                } else {
                    // The vertical span starts at the encode height times density and is three
                    // quarters of the encode width tall, computed in double and then truncated.
                    mixStreamInfo.top = (int) (encodeConfig.getHeight() * ScreenUtils.density);
                    mixStreamInfo.bottom = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() / 4.0 * 3.0);
                }
                mixStreamInfo.left = 0;
                mixStreamInfo.right = encodeConfig.getWidth() / 2;

                inputList[0] = mixStreamInfo;

                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.volume = this.volume;
                mixStreamInfo.streamID = playingStreams.get(0);
                if (layoutMode == 1 || layoutMode == 2) {
                    mixStreamInfo.top = 0;
                    mixStreamInfo.bottom = encodeConfig.getHeight();
                } else {
                    mixStreamInfo.top = (int) (encodeConfig.getHeight() * ScreenUtils.density);
                    mixStreamInfo.bottom = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() / 4.0 * 3.0);
                }
                mixStreamInfo.left = encodeConfig.getWidth() / 2;
                mixStreamInfo.right = encodeConfig.getWidth();

                inputList[1] = mixStreamInfo;
                break;

            // Region fields are mapped crosswise here: cropX and cropRight become top and bottom,
            // and cropY and cropBottom become left and right.
            case 2:
                VideoConfig config = regions.get(0);

                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.streamID = localStreamId;
                mixStreamInfo.top = config.cropX;
                mixStreamInfo.bottom = config.cropRight;
                mixStreamInfo.left = config.cropY;
                mixStreamInfo.right = config.cropBottom;

                inputList[0] = mixStreamInfo;

                config = regions.get(1);

                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.volume = this.volume;
                mixStreamInfo.streamID = playingStreams.get(0);
                mixStreamInfo.top = config.cropX;
                mixStreamInfo.bottom = config.cropRight;
                mixStreamInfo.left = config.cropY;
                mixStreamInfo.right = config.cropBottom;

                inputList[1] = mixStreamInfo;

                config = regions.get(2);

                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.volume = this.volume;
                mixStreamInfo.streamID = playingStreams.get(1);
                mixStreamInfo.top = config.cropX;
                mixStreamInfo.bottom = config.cropRight;
                mixStreamInfo.left = config.cropY;
                mixStreamInfo.right = config.cropBottom;

                inputList[2] = mixStreamInfo;
                break;

            // A 2x2 grid with the local stream top-left, then remotes top-right, bottom-left and
            // bottom-right in sorted order. With width 720 and height 1280 in mode 1, the local
            // stream covers top 0 to 640 and left 0 to 360.
            case 3:
                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.streamID = localStreamId;
                if (layoutMode == 1 || layoutMode == 2) {
                    mixStreamInfo.top = 0;
                    mixStreamInfo.bottom = encodeConfig.getHeight() / 2;
                } else {
                    mixStreamInfo.top = (int) (encodeConfig.getHeight() * ScreenUtils.density);
                    mixStreamInfo.bottom = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() / 4.0 * 3.0 / 2.0);
                }
                mixStreamInfo.left = 0;
                mixStreamInfo.right = encodeConfig.getWidth() / 2;
                inputList[0] = mixStreamInfo;

                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.volume = this.volume;
                mixStreamInfo.streamID = playingStreams.get(0);
                if (layoutMode == 1 || layoutMode == 2) {
                    mixStreamInfo.top = 0;
                    mixStreamInfo.bottom = encodeConfig.getHeight() / 2;
                } else {
                    mixStreamInfo.top = (int) (encodeConfig.getHeight() * ScreenUtils.density);
                    mixStreamInfo.bottom = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() / 4.0 * 3.0 / 2.0);
                }
                mixStreamInfo.left = encodeConfig.getWidth() / 2;
                mixStreamInfo.right = encodeConfig.getWidth();
                inputList[1] = mixStreamInfo;

                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.volume = this.volume;
                mixStreamInfo.streamID = playingStreams.get(1);
                if (layoutMode == 1 || layoutMode == 2) {
                    mixStreamInfo.top = encodeConfig.getHeight() / 2;
                    mixStreamInfo.bottom = encodeConfig.getHeight();
                } else {
                    mixStreamInfo.top = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() / 4.0 * 3.0 / 2.0);
                    mixStreamInfo.bottom = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() / 4.0 * 3.0);
                }
                mixStreamInfo.left = 0;
                mixStreamInfo.right = encodeConfig.getWidth() / 2;
                inputList[2] = mixStreamInfo;

                mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.volume = this.volume;
                mixStreamInfo.streamID = playingStreams.get(2);
                if (layoutMode == 1 || layoutMode == 2) {
                    mixStreamInfo.top = encodeConfig.getHeight() / 2;
                    mixStreamInfo.bottom = encodeConfig.getHeight();
                } else {

                    mixStreamInfo.top = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() / 4.0 * 3.0 / 2.0);
                    mixStreamInfo.bottom = (int) (encodeConfig.getHeight() * ScreenUtils.density + encodeConfig.getWidth() / 4.0 * 3.0);
                }
                mixStreamInfo.left = encodeConfig.getWidth() / 2;
                mixStreamInfo.right = encodeConfig.getWidth();
                inputList[3] = mixStreamInfo;
                break;
        }

        // The output size matches the encode size chosen above, so the input rectangles are in
        // output pixels.
        mixConfig.outputWidth = encodeConfig.getWidth();
        mixConfig.outputHeight = encodeConfig.getHeight();
        mixConfig.inputStreamList = inputList;

        ZegoMixStreamOutput output = new ZegoMixStreamOutput();
        // The single output is treated as a URL target, so the mixed stream is pushed to
        // publishUrl.
        output.isUrl = true;
        output.target = this.publishUrl;
        mixConfig.outputList = new ZegoMixStreamOutput[]{output};

        // In PK mode a preset background image is chosen by the remote count; with none, the value
        // set on an earlier call stays in mixConfig.
        if (AppConfig.getInstance().isPkMode()) {
            if (playingStreams.size() == 1)
                mixConfig.outputBackgroundImage = "preset-id://APP_ID_live_sample-mix2.png";
            else if (playingStreams.size() == 2)
                mixConfig.outputBackgroundImage = "preset-id://APP_ID_live_sample-mix3.png";
            else if (playingStreams.size() == 3)
                mixConfig.outputBackgroundImage = "preset-id://APP_ID_live_sample-mix4.png";
        }

        // The callback is registered again before every request so results always go to
        // onMixStreamResult.
        mixer.setMixStreamExCallback((errorCode, mixStreamID, streamInfo) ->
                onMixStreamResult(errorCode, mixStreamID, streamInfo)
        );

        mixer.mixStreamEx(mixConfig, this.mixTaskId);
    }

    /**
     * Sizes the on-screen camera and player views to mirror the mix rectangles; it expects the
     * container to hold one player view per playing stream at matching indices.
     */
    public void updateLayout(int errorCode) {
        // On a failed mix the camera view goes back to full width at 16:9 height and the remote
        // views are hidden.
        if (errorCode != 0) {
            if (cameraView != null) {
                FrameLayout.LayoutParams selfParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                selfParams.topMargin = 0;
                selfParams.width = ScreenUtils.getScreenWidth();
                selfParams.height = ScreenUtils.getHeightFor16By9();
                cameraView.setLayoutParams(selfParams);
            }
            container.setVisibility(View.GONE);
            // 隐藏窗口
            return;
        }
        container.setVisibility(View.VISIBLE);
        View item;
        VideoConfig region;

        switch (playingStreams.size()) {
            case 0:
                if (cameraView != null) {
                    FrameLayout.LayoutParams selfParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                    selfParams.topMargin = 0;
                    selfParams.width = ScreenUtils.getScreenWidth();
                    selfParams.height = ScreenUtils.getHeightFor16By9();
                    cameraView.setLayoutParams(selfParams);
                }
                break;
            // The camera takes the left half below a top margin, and player view 0 takes the right
            // half at the top of the container.
            case 1:
                if (cameraView != null) {
                    FrameLayout.LayoutParams selfParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                    selfParams.topMargin = ScreenUtils.getScaledHeight() + ScreenUtils.getCachedValue();
                    selfParams.width = ScreenUtils.getScreenWidth() / 2;
                    selfParams.height = getVideoHeight();
                    cameraView.setLayoutParams(selfParams);
                }

                item = container.getChildAt(0);
                item.setVisibility(View.VISIBLE);

                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) item.getLayoutParams();
                params2.topMargin = 0;
                params2.width = ScreenUtils.getScreenWidth() / 2;
                params2.height = getVideoHeight();
                params2.leftMargin = ScreenUtils.getScreenWidth() / 2;
                item.setLayoutParams(params2);
                break;
            // The camera width is scaled from region 0's horizontal span. Example: on a 1080 px
            // screen, a region from 0 to 360 in a 720 wide encode gives 1080 * 360 / 720 = 540 px;
            // both player views then start at that left margin and are half the video height.
            case 2:
                int spaceSize = 0;
                if (cameraView != null) {
                    region = regions.get(0);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                    params.topMargin = ScreenUtils.getScaledHeight() + ScreenUtils.getCachedValue();
                    spaceSize = ScreenUtils.getScreenWidth() * (region.cropBottom - region.cropY) / encodeConfig.getWidth();
                    params.width = spaceSize;
                    params.height = getVideoHeight();
                    cameraView.setLayoutParams(params);
                }

                item = container.getChildAt(0);
                item.setVisibility(View.VISIBLE);

                params2 = (FrameLayout.LayoutParams) item.getLayoutParams();
                params2.topMargin = 0;
                region = regions.get(1);
                params2.width = ScreenUtils.getScreenWidth() * (region.cropBottom - region.cropY) / encodeConfig.getWidth();
                params2.height = (int) (getVideoHeight() / 2.0);
                params2.leftMargin = spaceSize;
                item.setLayoutParams(params2);

                region = regions.get(1);
                item = container.getChildAt(1);
                item.setVisibility(View.VISIBLE);

                params2 = (FrameLayout.LayoutParams) item.getLayoutParams();
                params2.topMargin = (int) (getVideoHeight() / 2.0);
                params2.width = ScreenUtils.getScreenWidth() * (region.cropBottom - region.cropY) / encodeConfig.getWidth();
                params2.height = (int) (getVideoHeight() / 2.0);
                params2.leftMargin = spaceSize;
                item.setLayoutParams(params2);

                break;
            // Mirrors the mix's 2x2 grid: the camera top-left, with player views top-right,
            // bottom-left and bottom-right, each half the screen width and half the video height.
            case 3: {
                if (cameraView != null) {
                    FrameLayout.LayoutParams selfParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                    selfParams.topMargin = ScreenUtils.getScaledHeight() + ScreenUtils.getCachedValue();
                    selfParams.width = (int) (ScreenUtils.getScreenWidth() / 2.0);
                    selfParams.height = (int) (getVideoHeight() / 2.0);
                    cameraView.setLayoutParams(selfParams);
                }

                item = container.getChildAt(0);
                item.setVisibility(View.VISIBLE);

                params2 = (FrameLayout.LayoutParams) item.getLayoutParams();
                params2.topMargin = 0;
                params2.width = (int) (ScreenUtils.getScreenWidth() / 2.0);
                params2.height = (int) (getVideoHeight() / 2.0);
                params2.leftMargin = (int) (ScreenUtils.getScreenWidth() / 2.0);
                item.setLayoutParams(params2);

                item = container.getChildAt(1);
                item.setVisibility(View.VISIBLE);

                params2 = (FrameLayout.LayoutParams) item.getLayoutParams();
                params2.topMargin = (int) (getVideoHeight() / 2.0);
                params2.width = (int) (ScreenUtils.getScreenWidth() / 2.0);
                params2.height = (int) (getVideoHeight() / 2.0);
                params2.leftMargin = 0;
                item.setLayoutParams(params2);

                item = container.getChildAt(2);
                item.setVisibility(View.VISIBLE);

                params2 = (FrameLayout.LayoutParams) item.getLayoutParams();
                params2.topMargin = (int) (getVideoHeight() / 2.0);
                params2.width = (int) (ScreenUtils.getScreenWidth() / 2.0);
                params2.height = (int) (getVideoHeight() / 2.0);
                params2.leftMargin = (int) (ScreenUtils.getScreenWidth() / 2.0);
                item.setLayoutParams(params2);

                break;
            }
        }
    }

    /**
     * Takes effect on the next updateMixLayout; regions that were already built keep their earlier
     * values.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Stores the config object itself, which updateMixLayout later resizes, and fills the mixer's
     * fixed output settings. It must run before updateMixLayout or stopPublish.
     */
    public void initMixer(StreamConfig config) {
        encodeConfig = config;

        mixer = new ZegoStreamMixer();
        mixConfig = new ZegoMixStreamConfig();

        mixConfig.channels = config.getChannels();
        mixConfig.outputBitrate = config.getVideoBitrate();
        mixConfig.outputFps = config.getFps();
        mixConfig.outputAudioBitrate = config.getAudioBitrate();
        mixConfig.outputRateControlMode = 0;
        mixConfig.outputBackgroundColor = 791892736;
        mixConfig.outputAudioConfig = 1;
        mixConfig.withSoundLevel = false;
    }

    /**
     * Ignored when no remote stream plays, so the stored volume stays unchanged; otherwise each
     * player gets the volume and a remix applies it to the mixed output.
     */
    public void setVolume(int volume) {
        if (playingStreams.size() > 0) {
            this.volume = volume;

            for (String str : playingStreams) {
                liveRoom.setPlayVolume(volume, str);
            }

            updateMixLayout();
        }
    }

    /**
     * Starts the session: stores the views and ids, sets the audio options, registers callbacks
     * and logs into the room; publishing begins in onLoginResult.
     */
    public void startPublish(String localStreamID, String roomID, String mixStreamID, String targetURL, CameraLivingView cameraView, FrameLayout container, ArrayList<VideoConfig> regions) {
        // A second call while started does nothing, so callbacks are not registered twice.
        if (started) {
            return;
        }

        started = true;

        // Null or empty arguments keep the values stored by an earlier call.
        if (container != null) {
            this.container = container;
        }
        if (cameraView != null) {
            this.cameraView = cameraView;
        }
        if (!StringUtils2.isEmpty(localStreamID)) {
            this.localStreamId = localStreamID;
        }
        if (!StringUtils2.isEmpty(mixStreamID)) {
            this.mixTaskId = mixStreamID;
        }
        if (!StringUtils2.isEmpty(targetURL)) {
            publishUrl = targetURL;
        }
        if (regions != null) {
            this.regions = regions;
        }

        liveRoom.setLatencyMode(2);

        // Echo cancellation is turned on only when a headset is connected at start time.
        if (HeadsetUtil.isHeadsetConnected()) {
            liveRoom.enableAECWhenHeadsetDetected(true);
            liveRoom.enableAEC(true);
        } else {
            liveRoom.enableAECWhenHeadsetDetected(false);
        }

        // The room callback is registered before login so that stream updates sent during login
        // are received.
        liveRoom.setZegoRoomCallback(roomCallback);
        liveRoom.setZegoLivePublisherCallback2(publisherCallback);

        // The local stream id is used as both the user id and the user name.
        ZegoLiveRoom.setUser(localStreamID, localStreamID);

        if (FeatureFlags.useDefaultCodec)
            liveRoom.setVideoCodecId(0, 0);

        volume = 100;

        // The login result is routed to onLoginResult with the local stream id, which becomes the
        // published stream name.
        liveRoom.loginRoom(roomID, roomID, 1, (errorCode, streamInfo) ->
                onLoginResult(localStreamID, errorCode, streamInfo)
        );
    }

    /**
     * Tears down in order: stop room events, reset the renderer, stop and forget all players,
     * restore the camera view, clear the views, end the mix, then stop publishing and release the
     * room.
     */
    public void stopPublish() {
        if (started) {
            started = false;
        }

        // Room events are unregistered first so that no stream update can rebuild views during
        // teardown.
        liveRoom.setZegoRoomCallback(null);

        glRenderer.setRotation(0);
        stopAllPlaying();
        // Players are stopped before the list is cleared, since stopAllPlaying needs the ids.
        playingStreams.clear();

        pendingStreams.clear();
        placeholderViews.clear();
        if (cameraView != null) {
            FrameLayout.LayoutParams selfParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
            selfParams.topMargin = 0;
            selfParams.width = ScreenUtils.getScreenWidth();
            selfParams.height = ScreenUtils.getHeightFor16By9();
            cameraView.setLayoutParams(selfParams);
        }

        // Removes player views and placeholders alike, leaving the container empty for the next
        // session.
        container.removeAllViews();
        container.setVisibility(View.GONE);

        // A mix request with no inputs under the same task id replaces the running mix's inputs
        // with none; a null task id is turned into an empty string first.
        mixConfig.inputStreamList = new ZegoMixStreamInfo[0];
        if (mixTaskId == null) {
            mixTaskId = "";
        }
        mixer.mixStreamEx(mixConfig, mixTaskId);

        liveRoom.stopPublishing();

        // The shared room is released after publishing has stopped, and the renderer's frame
        // listener is detached last.
        LiveRoomManager.getInstance().release();

        glRenderer.setFrameListener(null);
    }
}
