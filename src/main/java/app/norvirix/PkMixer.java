/*
 * Runs a PK session: it logs into a room, publishes the local stream and drives a server-side
 * mixer task that composes the local and remote streams into one output at the current push URL.
 * startPk records the remote stream ids, the listener and an optional custom layout, then
 * configures the mixer. startMixing builds the input rectangles and starts the task, and the
 * listener hears about stream changes and a successful mix start. Volume is a default value plus
 * per-stream overrides applied to remote inputs. The started flag gates mixing, stream events and
 * volume changes, and room-controller link mode also blocks the first two; stopPk tears everything
 * down.
 */
package app.norvirix;

import android.graphics.Rect;

import e4.PkListener;

import f4.LayoutConfig;
import video.LayoutItem;
import video.VideoConfig;

import util.Logger;
import util.StreamIds;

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
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import room.RoomController;
import config.AppConfig;
import core.ResultCallback;

public class PkMixer {

    public boolean started = false;
    public RoomController roomManager;
    public ZegoExpressEngine engine;
    public VideoConfig config;
    public String mixStreamId;
    public String roomName;
    public ZegoMixerTask mixerTask;
    /**
     * Remote stream ids supplied to startPk, in order; the default layouts place them by index.
     */
    public CopyOnWriteArrayList<String> remoteStreamIds = new CopyOnWriteArrayList<>();
    public PkListener streamListener;
    public String localStreamId;
    public int volume = 100;
    /**
     * Per-stream volumes that take priority over volume in applyVolume; setVolume and startPk
     * empty it.
     */
    public HashMap<String, Integer> volumeOverrides = new HashMap<>();
    public LayoutConfig pkInfo;
    /**
     * Fill-in regions for the non-custom layout with two remote streams, or the whole layout
     * source when AppConfig.customLayout is set; index 0 is the local slot.
     */
    public ArrayList<LayoutItem> layoutRegions = new ArrayList<>();
    /**
     * Layout passed in through LayoutConfig.items; when it is non-empty, it overrides every
     * built-in layout in startMixing.
     */
    public ArrayList<LayoutItem> customLayout;

    public PkMixer(ZegoExpressEngine expressEngine, RoomController roomController) {
        engine = expressEngine;
        roomManager = roomController;
    }

    public void setConfig(VideoConfig c) {
        config = c;
    }

    /**
     * Regions are built only while layoutRegions is empty, so they keep the dimensions of the
     * config in effect at the first call. With AppConfig.customLayout, the PK-specific bitrate and
     * fps fields are used. Both bitrates are integer-divided by 1000, e.g. 1,500,000 becomes 1500.
     */
    public final void configureMixer() {
        if (layoutRegions.size() == 0) {
            buildDefaultLayout();
        }
        mixerTask = new ZegoMixerTask(mixStreamId);
        ZegoMixerVideoConfig zegoMixerVideoConfig = new ZegoMixerVideoConfig();
        zegoMixerVideoConfig.width = config.width();
        zegoMixerVideoConfig.height = config.height();
        if (AppConfig.customLayout) {
            zegoMixerVideoConfig.bitrate = config.pkBitrate / 1000;
            zegoMixerVideoConfig.fps = config.pkFps;
        } else {
            zegoMixerVideoConfig.bitrate = config.bitrate() / 1000;
            zegoMixerVideoConfig.fps = config.fps();
        }
        mixerTask.setVideoConfig(zegoMixerVideoConfig);
        ZegoMixerAudioConfig zegoMixerAudioConfig = new ZegoMixerAudioConfig();
        zegoMixerAudioConfig.bitrate = config.audioBitrate() / 1000;
        mixerTask.setAudioConfig(zegoMixerAudioConfig);

        mixerTask.enableSoundLevel(false);
    }

    /**
     * With AppConfig.customLayout, the list is taken over from the room controller and nothing is
     * computed. Otherwise, for a 720x1280 config, the regions come out as (0,0)-(360,1280),
     * (360,0)-(720,640) and (360,640)-(720,1280), each stored as top, bottom, left and right.
     */
    public final void buildDefaultLayout() {

        if (AppConfig.customLayout) {
            layoutRegions = AppConfig.roomController.getLayoutItems();
            return;
        }

        // Left half, top-right quarter and bottom-right quarter of the canvas
        LayoutItem item1 = new LayoutItem();
        item1.top = 0;
        item1.bottom = config.height();
        item1.left = 0;
        item1.right = config.width() / 2;
        layoutRegions.add(item1);
        LayoutItem item2 = new LayoutItem();
        item2.top = 0;
        item2.bottom = config.height() / 2;
        item2.left = config.width() / 2;
        item2.right = config.width();
        layoutRegions.add(item2);
        LayoutItem item3 = new LayoutItem();
        item3.top = config.height() / 2;
        item3.bottom = config.height();
        item3.left = config.width() / 2;
        item3.right = config.width();
        layoutRegions.add(item3);

    }

    /**
     * Mutates and returns the same input, so it can wrap a constructor call. An override is used
     * only when one exists for that stream id; otherwise volume applies, which startPk resets to
     * 100.
     */
    public final ZegoMixerInput applyVolume(ZegoMixerInput input) {
        if (volumeOverrides.size() > 0 && volumeOverrides.containsKey(input.streamID)) {
            input.volume = volumeOverrides.get(input.streamID);
        } else {
            input.volume = this.volume;
        }
        return input;
    }

    /**
     * A second call while started returns at once. The remote ids are copied into remoteStreamIds,
     * and customLayout is null when no LayoutConfig is given. configureMixer needs mixStreamId and
     * the VideoConfig from setConfig, so it runs after the id is derived; publishing starts only
     * when login reports code 0.
     */
    public void startPk(String loginRoomName, ArrayList<String> otherStreamIds, String publishStreamNewSeed, LayoutConfig info, PkListener listener) {
        if (started)
            return;
        localStreamId = AppConfig.roomController.getUserId();
        Logger.info("\u5f00\u59cb\u4e3b\u64adpk\uff0c\u5f00\u59cb\u8fdb\u623f\u95f4\uff0cloginRoomName=" + loginRoomName);
        started = true;
        volume = 100;
        volumeOverrides.clear();
        this.streamListener = listener;
        this.pkInfo = info;

        if (info != null) {
            this.customLayout = info.items;
        } else {
            this.customLayout = null;
        }

        mixStreamId = StreamIds.mixId(publishStreamNewSeed);
        remoteStreamIds.clear();
        remoteStreamIds.addAll(otherStreamIds);
        configureMixer();
        roomName = loginRoomName;
        roomManager.loginRoom(loginRoomName, StreamIds.getUserId(), 0, new ResultCallback() {
            @Override
            public void onResult(int roomErrorCode) {
                if (roomErrorCode == 0) {
                    Logger.info("\u4e3b\u64adpk\uff0c\u8fdb\u623f\u95f4\u6210\u529f\uff0c\u5f00\u59cb\u63a8\u6d41,streamID=" + StreamIds.getStreamId());
                    engine.startPublishingStream(StreamIds.getStreamId());
                } else {
                    Logger.info("\u4e3b\u64adpk\uff0c\u8fdb\u623f\u95f4\u5931\u8d25\uff0cerrorCode=" + roomErrorCode);
                }
            }
        });
    }

    // Rebuilds the mixer input list, either from the custom layout or from the number of PK streams, and restarts the mix.
    public void startMixing() {
        if (!started) {
            return;
        }
        if (AppConfig.roomController.isLinking()) {
            return;
        }
        // anchorCount counts remote streams only; pkAnchorCount adds the local one and is used
        // only in the log line.
        int anchorCount = remoteStreamIds.size();
        ArrayList<ZegoMixerInput> inputList = new ArrayList<>();
        int pkAnchorCount = anchorCount + 1;
        if (customLayout != null && customLayout.size() > 0) {
            // Scale the custom layout from its canvas width to the output width
            float scaleX = config.width() * 1.0f / pkInfo.canvasWidth * 1.0f;
            pkAnchorCount = customLayout.size();
            for (int i = 0; i < customLayout.size(); i++) {
                LayoutItem item = customLayout.get(i);
                // One factor taken from the width scales both axes, so the layout keeps its
                // proportions. With canvasWidth 360 and output width 720, scaleX is 2.0, and an
                // item (left 180, top 0, right 360, bottom 320) becomes Rect(360, 0, 720, 640);
                // the int casts truncate fractions. Each item names its own stream id, so the
                // local and remote ids come from the layout, not from remoteStreamIds.
                Rect cell = new Rect((int) (item.left * scaleX), (int) (item.top * scaleX), (int) (item.right * scaleX), (int) (item.bottom * scaleX));
                ZegoMixerInput input = new ZegoMixerInput(item.streamId, ZegoMixerInputContentType.VIDEO, cell);
                Logger.debug("custom publish info.stream = " + input.streamID + ",left=" + cell.left + ",top=" + cell.top + ",right=" + cell.right + ",bottom=" + cell.bottom);
                inputList.add(input);
            }
        } else {
            // Without a custom layout, the number of remote streams picks the layout; with more
            // than three, no case matches and the input list stays empty.
            switch (anchorCount) {
                case 0:
                    inputList.add(new ZegoMixerInput(localStreamId, ZegoMixerInputContentType.VIDEO,
                            new Rect(0, 0, config.width(), config.height())));
                    break;
                case 1:
                    // In custom-layout mode the stream ids come from layoutRegions, so it needs at
                    // least two entries here and three in case 2. Here the local input skips
                    // applyVolume.
                    if (AppConfig.customLayout) {
                        LayoutItem layoutItemMyself = layoutRegions.get(0);
                        inputList.add(new ZegoMixerInput(layoutItemMyself.streamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(layoutItemMyself.left, layoutItemMyself.top, layoutItemMyself.right, layoutItemMyself.bottom)));
                        LayoutItem layoutItemStream1 = layoutRegions.get(1);
                        inputList.add(applyVolume(new ZegoMixerInput(layoutItemStream1.streamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(layoutItemStream1.left, layoutItemStream1.top, layoutItemStream1.right, layoutItemStream1.bottom))));
                    } else {
                        inputList.add(new ZegoMixerInput(localStreamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(0, 0, config.width() / 2, config.height())));
                        inputList.add(applyVolume(new ZegoMixerInput(remoteStreamIds.get(0), ZegoMixerInputContentType.VIDEO,
                                new Rect(config.width() / 2, 0, config.width(), config.height()))));
                    }
                    break;
                case 2:
                    if (AppConfig.customLayout) {
                        LayoutItem layoutItemMyself = layoutRegions.get(0);
                        inputList.add(applyVolume(new ZegoMixerInput(layoutItemMyself.streamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(layoutItemMyself.left, layoutItemMyself.top, layoutItemMyself.right, layoutItemMyself.bottom))));
                        LayoutItem layoutItemStream1 = layoutRegions.get(1);
                        inputList.add(applyVolume(new ZegoMixerInput(layoutItemStream1.streamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(layoutItemStream1.left, layoutItemStream1.top, layoutItemStream1.right, layoutItemStream1.bottom))));
                        LayoutItem layoutItemStream2 = layoutRegions.get(2);
                        inputList.add(applyVolume(new ZegoMixerInput(layoutItemStream2.streamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(layoutItemStream2.left, layoutItemStream2.top, layoutItemStream2.right, layoutItemStream2.bottom))));
                    } else {
                        // Uses the three default regions from buildDefaultLayout: local on the
                        // left half, the two remote streams stacked on the right.
                        LayoutItem layoutItemMyself = layoutRegions.get(0);
                        inputList.add(new ZegoMixerInput(localStreamId, ZegoMixerInputContentType.VIDEO,
                                new Rect(layoutItemMyself.left, layoutItemMyself.top, layoutItemMyself.right, layoutItemMyself.bottom)));
                        LayoutItem layoutItemStream1 = layoutRegions.get(1);
                        inputList.add(applyVolume(new ZegoMixerInput(remoteStreamIds.get(0), ZegoMixerInputContentType.VIDEO,
                                new Rect(layoutItemStream1.left, layoutItemStream1.top, layoutItemStream1.right, layoutItemStream1.bottom))));
                        LayoutItem layoutItemStream2 = layoutRegions.get(2);
                        inputList.add(applyVolume(new ZegoMixerInput(remoteStreamIds.get(1), ZegoMixerInputContentType.VIDEO,
                                new Rect(layoutItemStream2.left, layoutItemStream2.top, layoutItemStream2.right, layoutItemStream2.bottom))));
                    }
                    break;
                // For 720x1280 the quarters are 360x640 each, in reading order: local top-left,
                // then remote 0, 1 and 2.
                case 3:
                    // One quarter of the canvas per stream
                    inputList.add(new ZegoMixerInput(localStreamId, ZegoMixerInputContentType.VIDEO,
                            new Rect(0, 0, config.width() / 2, config.height() / 2)));
                    inputList.add(applyVolume(new ZegoMixerInput(remoteStreamIds.get(0), ZegoMixerInputContentType.VIDEO,
                            new Rect(config.width() / 2, 0, config.width(), config.height() / 2))));
                    inputList.add(applyVolume(new ZegoMixerInput(remoteStreamIds.get(1), ZegoMixerInputContentType.VIDEO,
                            new Rect(0, config.height() / 2, config.width() / 2, config.height()))));
                    inputList.add(applyVolume(new ZegoMixerInput(remoteStreamIds.get(2), ZegoMixerInputContentType.VIDEO,
                            new Rect(config.width() / 2, config.height() / 2, config.width(), config.height()))));
                    break;
            }
        }


        mixerTask.setInputList(inputList);
        ZegoMixerOutput output = new ZegoMixerOutput(AppConfig.roomController.getPushUrl());
        ArrayList<ZegoMixerOutput> outputList = new ArrayList<>();
        outputList.add(output);

        mixerTask.setOutputList(outputList);
        // The listener's onMixStarted fires only for result code 0 and only if a listener was
        // given; other codes are just logged.
        engine.startMixerTask(mixerTask, new IZegoMixerStartCallback() {
            @Override
            public void onMixerStartResult(int i, JSONObject jsonObject) {
                Logger.info("pk\u6df7\u6d41\u7ed3\u679cerrorCode=" + i);
                if (i == 0) {
                    if (streamListener != null) {
                        streamListener.onMixStarted();
                    }
                }
            }
        });
        Logger.info("\u5f00\u59cbpk\u6df7\u6d41,mixStreamId=" + mixStreamId + ",\u6df7\u6d41\u6761\u6570 pkAnchorCount=" + pkAnchorCount);
    }

    // Forwards stream changes to the listener: 0 for added streams, 1 for deleted ones
    public void onStreamUpdate(ZegoUpdateType type, ArrayList<ZegoStream> streamList) {
        // Events before startPk, after stopPk or in link mode are dropped; a null listener makes
        // ADD and DELETE no-ops.
        if (!started) {
            return;
        }
        if (AppConfig.roomController.isLinking()) {
            return;
        }

        String[] streamIds = new String[streamList.size()];
        for (int i = 0; i < streamList.size(); i++) {
            streamIds[i] = streamList.get(i).streamID;
        }
        if (type == ZegoUpdateType.ADD) {
            if (streamListener != null) {
                streamListener.onStreamUpdate(0, streamIds);
            }
        } else if (type == ZegoUpdateType.DELETE) {
            if (streamListener != null) {
                streamListener.onStreamUpdate(1, streamIds);
            }
        }
    }


    /**
     * Applies one volume to every remote stream's playback and resets the per-stream overrides, so
     * the next mix uses the new value for all remote inputs. Nothing changes when there are no
     * remote streams. With remix false only playback changes, and the running mix keeps the old
     * volume until startMixing runs again.
     */
    public void setVolume(int userVolume, boolean remix) {
        if (!started) {
            return;
        }
        if (remoteStreamIds.size() > 0) {
            volume = userVolume;
            volumeOverrides.clear();
            for (String streamId : remoteStreamIds) {
                engine.setPlayVolume(streamId, userVolume);
            }

            if (remix) {
                startMixing();
            }
        }

    }

    /**
     * Stops playback without clearing the list; stopPk clears it right after.
     */
    public final void stopRemotePlaying() {
        if (remoteStreamIds != null && remoteStreamIds.size() > 0 && engine != null) {
            for (String id : remoteStreamIds) {
                engine.stopPlayingStream(id);
            }
        }
    }

    /**
     * started is cleared first, so late events and volume calls return early. The stop request
     * uses the current task before mixerTask is dropped; layoutRegions and customLayout are left
     * as they are for the next startPk.
     */
    public void stopPk() {
        started = false;
        stopRemotePlaying();
        remoteStreamIds.clear();
        engine.stopMixerTask(mixerTask, new IZegoMixerStopCallback() {
            @Override
            public void onMixerStopResult(int i) {
                Logger.info("\u505c\u6b62pk\u6df7\u6d41\u7ed3\u679cerrorCode=" + i);
            }
        });
        mixerTask = null;
        engine.stopPublishingStream();
        engine.logoutRoom(roomName);
        roomManager.setLinkMode(false);
        Logger.info("\u505c\u6b62pk");
    }

}
