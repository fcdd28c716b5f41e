/*
 * Runs a link-mic session: it logs into a room, publishes the local stream, plays the other
 * participants' streams and keeps a server-side mixer task whose layout follows how many streams
 * are being played. startLinkRoom must come after setConfig, because configureMixer reads the
 * VideoConfig and the mix id generated there. Each stream add or delete event updates
 * playingStreamIds and rebuilds the mix; stopLink stops playback, the mixer and the room. The
 * started flag gates startMixerTask and onStreamUpdate, and the host flag in AppConfig picks both
 * the video profile and the layout.
 */
package app.norvirix;

import android.graphics.Rect;
import android.view.TextureView;

import util.Logger;
import util.StreamIds;

import video.VideoConfig;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoMixerStartCallback;
import im.zego.zegoexpress.callback.IZegoMixerStopCallback;
import im.zego.zegoexpress.constants.ZegoMixerInputContentType;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoMixerAudioConfig;
import im.zego.zegoexpress.entity.ZegoMixerInput;
import im.zego.zegoexpress.entity.ZegoMixerOutput;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoMixerVideoConfig;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import room.RoomController;
import config.AppConfig;
import core.ResultCallback;

public class LinkMixer {

    public boolean started = false;
    public RoomController roomManager;
    public ZegoExpressEngine engine;
    public VideoConfig config;
    public String mixStreamId;
    public String roomName;
    public ZegoMixerTask mixerTask;
    public TextureView localView;

    /**
     * Holds the ids of remote streams currently played, in arrival order; index 0 is the partner
     * in the one-stream layout. The copy-on-write list lets stopPlaying remove entries while
     * iterating, since its iterators work on a snapshot.
     */
    public CopyOnWriteArrayList<String> playingStreamIds = new CopyOnWriteArrayList<>();

    public LinkMixer(ZegoExpressEngine expressEngine, RoomController roomController) {
        engine = expressEngine;
        roomManager = roomController;
    }

    public void setConfig(VideoConfig c) {
        config = c;
    }

    /**
     * Replaces mixerTask with a new one named after mixStreamId, so mixStreamId must already be
     * set. The resolution and frame rate are written into the shared VideoConfig before width,
     * height and fps are read back. Bitrates are divided by 1000 with integer division: a
     * configured 1,200,000 becomes 1200, and any remainder under 1000 is dropped.
     */
    public final void configureMixer() {
        if (AppConfig.isHost) {
            config.setResolution(VideoConfig.PK_RESOLUTION);
            config.setFrameRate(VideoConfig.PK_FRAME_RATE);
        } else {
            config.setResolution(VideoConfig.LINK_RESOLUTION);
            config.setFrameRate(VideoConfig.LINK_FRAME_RATE);
        }
        mixerTask = new ZegoMixerTask(mixStreamId);
        ZegoMixerVideoConfig zegoMixerVideoConfig = new ZegoMixerVideoConfig();
        zegoMixerVideoConfig.width = config.width();
        zegoMixerVideoConfig.height = config.height();
        zegoMixerVideoConfig.bitrate = config.bitrate() / 1000;
        zegoMixerVideoConfig.fps = config.fps();
        mixerTask.setVideoConfig(zegoMixerVideoConfig);
        ZegoMixerAudioConfig zegoMixerAudioConfig = new ZegoMixerAudioConfig();
        zegoMixerAudioConfig.bitrate = config.audioBitrate() / 1000;
        mixerTask.setAudioConfig(zegoMixerAudioConfig);

        mixerTask.enableSoundLevel(false);
    }

    /**
     * Returns at once if already started. The mix id is derived from mixStreamNewSeed, and the
     * play list is cleared and the mixer configured before login, so stream events that arrive
     * after login find a ready task. Publishing starts only when login reports code 0.
     */
    public void startLinkRoom(String loginRoomName, String publishStreamNewSeed, String mixStreamNewSeed) {
        if (started)
            return;
        Logger.info("\u5f00\u59cb\u4e3b\u64ad\u7528\u6237\u8fde\u9ea6\uff0c\u5f00\u59cb\u8fdb\u623f\u95f4\uff0cloginRoomName=" + loginRoomName);
        started = true;
        mixStreamId = StreamIds.mixId(mixStreamNewSeed);
        playingStreamIds.clear();
        configureMixer();
        roomName = loginRoomName;
        roomManager.loginRoom(loginRoomName, StreamIds.getUserId(), 0, new ResultCallback() {
            @Override
            public void onResult(int roomErrorCode) {
                if (roomErrorCode == 0) {
                    Logger.info("\u4e3b\u64ad\u7528\u6237\u8fde\u9ea6\uff0c\u8fdb\u623f\u95f4\u6210\u529f\uff0c\u5f00\u59cb\u63a8\u6d41,streamID=" + StreamIds.getStreamId());
                    engine.startPublishingStream(StreamIds.getStreamId());
                } else {
                    Logger.info("\u4e3b\u64ad\u7528\u6237\u8fde\u9ea6\uff0c\u8fdb\u623f\u95f4\u5931\u8d25\uff0cerrorCode=" + roomErrorCode);
                }
            }
        });
    }

    // Rebuilds the mixer input list from the streams currently being played and restarts the mix.
    public void startMixerTask() {
        if (!started) {
            return;
        }
        int streamSize = playingStreamIds.size();
        ArrayList<ZegoMixerInput> inputList = new ArrayList<>();
        // Own video uses getUserId() as its input stream id. For a 720x1280 output, the
        // side-by-side case yields rectangles (0,0,360,1280) and (360,0,720,1280); odd widths lose
        // a pixel to integer halving, e.g. 721/2 = 360.
        switch (streamSize) {
            case 0:
                inputList.add(new ZegoMixerInput(AppConfig.roomController.getUserId(), ZegoMixerInputContentType.VIDEO,
                        new Rect(0, 0, config.width(), config.height())));
                break;
            case 1:
                Logger.info("\u5f00\u59cb\u8bed\u97f3\u8fde\u9ea6\u6df7\u6d41\uff0cotherstreamID=" + playingStreamIds.get(0));
                if (AppConfig.isHost) {
                    // Full-size own video plus the other stream's audio only
                    inputList.add(new ZegoMixerInput(AppConfig.roomController.getUserId(), ZegoMixerInputContentType.VIDEO,
                            new Rect(0, 0, config.width(), config.height())));
                    inputList.add(new ZegoMixerInput(playingStreamIds.get(0), ZegoMixerInputContentType.AUDIO,
                            new Rect(0, 0, 0, 0)));
                } else {
                    // Side by side: own video on the left half, the other on the right half
                    inputList.add(new ZegoMixerInput(AppConfig.roomController.getUserId(), ZegoMixerInputContentType.VIDEO,
                            new Rect(0, 0, config.width() / 2, config.height())));
                    inputList.add(new ZegoMixerInput(playingStreamIds.get(0), ZegoMixerInputContentType.VIDEO,
                            new Rect(config.width() / 2, 0, config.width(), config.height())));
                }
                break;
            // With two or more played streams, the host keeps its full-frame video and adds one
            // audio-only input per played stream; otherwise no inputs are added.
            default:
                if (AppConfig.isHost) {
                    inputList.add(new ZegoMixerInput(AppConfig.roomController.getUserId(), ZegoMixerInputContentType.VIDEO,
                            new Rect(0, 0, config.width(), config.height())));
                    for (int i = 0; i < streamSize; i++) {
                        inputList.add(new ZegoMixerInput(playingStreamIds.get(i), ZegoMixerInputContentType.AUDIO,
                                new Rect(0, 0, 0, 0)));
                    }
                }
                break;
        }
        // The single output is the current push URL from the shared room controller, so the mixed
        // result goes wherever that controller pushes; the start result is only logged.
        mixerTask.setInputList(inputList);
        ZegoMixerOutput output = new ZegoMixerOutput(AppConfig.roomController.getPushUrl());
        ArrayList<ZegoMixerOutput> outputList = new ArrayList<>();
        outputList.add(output);
        mixerTask.setOutputList(outputList);
        engine.startMixerTask(mixerTask, new IZegoMixerStartCallback() {
            @Override
            public void onMixerStartResult(int i, JSONObject jsonObject) {
                Logger.info("\u8fde\u9ea6\u6df7\u6d41\u7ed3\u679cerrorCode=" + i);
            }
        });
    }

    /**
     * The play list is updated before the mix is rebuilt, so the new layout already counts the
     * added or removed streams.
     */
    public void onStreamUpdate(ZegoUpdateType type, ArrayList<ZegoStream> streamList) {
        if (!started) {
            return;
        }
        if (AppConfig.roomController.isLinking()) {
            return;
        }

        if (type == ZegoUpdateType.ADD) {
            startPlaying(streamList);
            startMixerTask();
        } else if (type == ZegoUpdateType.DELETE) {
            stopPlaying(streamList);
            startMixerTask();
        }
    }

    /**
     * Streams already in playingStreamIds are skipped, so a repeated ADD event does not start a
     * second playback. Each new stream is played into localView, which stays null if setLocalView
     * was never called.
     */
    public final void startPlaying(ArrayList<ZegoStream> streams) {
        for (ZegoStream stream : streams) {
            boolean ignore = false;
            for (String streamId : playingStreamIds) {
                if (streamId.equals(stream.streamID)) {
                    ignore = true;
                    break;
                }
            }
            if (ignore) {
                continue;
            }
            playingStreamIds.add(stream.streamID);
            roomManager.startPlayStream(stream.streamID, null, localView);
            Logger.info("\u4e3b\u64ad\u7528\u6237\u8fde\u9ea6\uff0c\u4e3b\u64ad\u5f00\u59cb\u62c9\u6d41\uff0cstreamID=" + stream.streamID);
        }
    }

    public void setLocalView(TextureView localView) {
        this.localView = localView;
    }

    /**
     * Only ids in the play list are stopped; the inner break ends the search at the first match,
     * since startPlaying keeps ids unique.
     */
    public final void stopPlaying(ArrayList<ZegoStream> streams) {
        for (ZegoStream stream : streams) {
            for (String streamId : playingStreamIds) {
                if (stream.streamID.equals(streamId)) {
                    playingStreamIds.remove(streamId);
                    engine.stopPlayingStream(streamId);
                    Logger.info("\u4e3b\u64ad\u7528\u6237\u8fde\u9ea6\uff0c\u4e3b\u64ad\u505c\u6b62\u62c9\u6d41\uff0cstreamID=" + streamId);
                    break;
                }
            }
        }
    }

    /**
     * Stops playback without clearing the list; stopLink clears it right after.
     */
    public final void stopAllPlaying() {
        if (playingStreamIds != null && playingStreamIds.size() > 0 && engine != null) {
            for (String id : playingStreamIds) {
                engine.stopPlayingStream(id);
                Logger.info("\u4e3b\u64ad\u7528\u6237\u8fde\u9ea6\uff0c\u4e3b\u64ad\u505c\u6b62\u62c9\u6d41\uff0cstreamID=" + id);
            }
        }
    }

    /**
     * started is cleared first, so late stream events and remix calls return early while teardown
     * runs. mixerTask is dropped after the stop request, so the next startLinkRoom builds a fresh
     * one; the room controller's state is reset and link mode is turned off.
     */
    public void stopLink() {
        started = false;
        stopAllPlaying();
        playingStreamIds.clear();
        engine.stopMixerTask(mixerTask, new IZegoMixerStopCallback() {
            @Override
            public void onMixerStopResult(int i) {
                Logger.info("\u505c\u6b62\u8fde\u9ea6\u6df7\u6d41\u7ed3\u679cerrorCode=" + i);
            }
        });
        mixerTask = null;
        roomManager.resetRoomState();
        roomManager.logoutRoom(roomName);
        roomManager.setLinkMode(false);
        Logger.info("\u505c\u6b62\u8bed\u97f3\u8fde\u9ea6\uff0c\u5f00\u59cb\u5355\u4e3b\u64ad\u63a8\u6d41");
    }
}
