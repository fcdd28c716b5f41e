/*
 * Runs a game PK session on the engine. startPk logs into the room, starts a custom video renderer
 * and audio capture, publishes an aux stream forwarded to a CDN URL and, for non-hosts, the main
 * stream, and then plays other participants' streams as room events announce them. Publish and
 * play results arrive in onPublishStateUpdate and onPlayStateUpdate, which set success flags;
 * delayed checks posted on the Handler read these flags and retry up to five times. Mixed audio is
 * copied into pooled buffers on a Timer thread and sent every 10 ms on the aux channel once the
 * anchor's stream is seen. stopPk clears the flags, drops pending checks and undoes the engine
 * setup.
 */
package app.norvirix;

import android.os.Handler;

import app.zego.live.ZegoLiveService;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoAudioDataHandler;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioDataCallbackBitMask;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoStream;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import util.Logger;
import util.StreamIds;
import media.AudioFrame;
import media.VideoRenderHandler;
import buffer.RingBuffer;
import pk.PkListener;
import config.AppConfig;
import core.ResultCallback;

/**
 * 游戏pk房间的功能组件，提供推流、拉流、音频采集、游戏流渲染
 */
public class GamePkController {

    /**
     * Set by startPk; when true, publish results are ignored and no main stream is published.
     */
    public boolean isHost = false;

    /**
     * Counts rounds of checkGamePush; reset by startPk and by a check that finds the publish
     * succeeded.
     */
    public int pushRetryCount = 0;

    public ZegoExpressEngine engine;

    public ZegoLiveService roomService;

    public VideoRenderHandler videoRenderHandler;

    //pk拉流列表
    public ArrayList<String> pkStreams = new ArrayList<String>();

    /**
     * Mono, 16 kHz format built in startCapture and passed to the audio data observer.
     */
    public ZegoAudioFrameParam audioFrameParam;

    //拉流重试次数
    public int pullRetryCount = 0;

    /**
     * Set by startPk; onPlayStateUpdate has no started check and calls it directly, so play
     * results must not arrive before startPk.
     */
    public PkListener pkListener;

    //标志位，组件是否已经启动，在初始化后调用startPk后置位true，后续如果重复调用关键方法不响应
    public boolean started = false;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so all pull and push
     * checks run on that thread.
     */
    public final Handler handler = new Handler();

    /**
     * Kept as one Runnable instance so scheduleCheckPull can remove the pending copy before
     * posting it again.
     */
    private final Runnable checkPullTask = this::checkGamePull;

    /**
     * Set by stopPk so checks that are still running return without retrying.
     */
    public boolean stopped;

    /**
     * Written by onPublishStateUpdate for the own main stream and read by checkGamePush.
     */
    public boolean publishSucceeded;

    /**
     * Written by onPlayStateUpdate and read by checkGamePull to decide whether to retry.
     */
    public boolean pullSucceeded;

    //定时器相关属性
    public Timer captureTimer;
    /**
     * Replaced on every startCapture; stopPk cancels only the latest one.
     */
    public TimerTask captureTask;

    //音频数据缓存相关属性
    public RingBuffer<ByteBuffer> bufferPool;
    /**
     * Holds up to 5 filled frames from the mixed-audio callback until captureTask sends them.
     */
    public RingBuffer<AudioFrame> frameQueue;
    /**
     * Captured microphone bytes appended while captureEnabled is set; the array grows with every
     * callback until stopPk sets it to null.
     */
    public byte[] audioCache;

    /**
     * Sound-level callback interval in milliseconds, passed to startSoundLevelMonitor.
     */
    public int soundLevelInterval = 500;

    /**
     * Next slot of volumeHistory to overwrite; wraps at 20.
     */
    public int sampleIndex = 0;

    /**
     * True only after addPublishCdnUrl reports 0; stopPk removes the CDN URL only when this is
     * set, and clears it in the removal callback.
     */
    public boolean cdnUrlAdded = false;

    //当前主播有没有推过游戏辅流，如果没有则不发送音频数据
    public boolean anchorPublished;

    /**
     * Gates appending captured audio to audioCache; stopPk clears it.
     */
    public boolean captureEnabled;

    /**
     * Ring of the last 20 values passed to recordVolume.
     */
    public final float[] volumeHistory = new float[20];

    /**
     * The renderer is created once here and reused by every later startPk.
     */
    public GamePkController(ZegoExpressEngine engine, ZegoLiveService roomService) {
        this.engine = engine;
        this.roomService = roomService;
        stopped = false;
        videoRenderHandler = new VideoRenderHandler();
    }

    public void onPlayStateUpdate(int errorCode, String streamID) {

        // Only a successful play reaches the listener; a failure is left to the delayed pull
        // check.
        if (errorCode == 0) {
            pkListener.onPlayUpdate(errorCode, streamID);
            pullRetryCount = 0;
            pullSucceeded = true;
        } else {
            // A failed play result reschedules the single pending check 3 s later.
            pullSucceeded = false;
            //拉流失败，需要重试
            scheduleCheckPull();
        }
        Logger.info("onPlayStateUpdate,errorCode=" + errorCode + ",pullStreamSuccess=" + pullSucceeded);
    }

    public void onPublishStateUpdate(int errorCode, String streamID) {

        // 未开始pk不进行响应
        if (!started) {
            return;
        }

        //作为观众角色才需要监听发布状态相关回调
        if (isHost) {
            return;
        }

        Logger.info("onPublishStateUpdate,streamID=" + streamID);
        // The own main stream decides publishSucceeded. Any stream named "liveanchor_" plus the
        // own ID sets anchorPublished whatever the errorCode, which lets captureTask send audio.
        // For example, own ID "abc" is matched by "liveanchor_abc".
        if (streamID.equals(AppConfig.room.getStreamId())) {
            if (errorCode == 0) {
                publishSucceeded = true;
            } else {
                publishSucceeded = false;
                //推流失败，需要重试
                scheduleCheckPush();
            }
        } else {
            if (streamID.equals("liveanchor_" + AppConfig.room.getStreamId())) {
                anchorPublished = true;
            }
        }
    }

    /**
     * 流更新时，记录新增的pk流并拉流
     */
    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {

        if (!started) {
            return;
        }

        // 如果是主播自己的增删流事件，暂不关注
        if (AppConfig.room.isAnchor()) {
            return;
        }

        // The IDs are copied into an array because addPkStreams takes one.
        String[] streamArr = new String[streamList.size()];
        for (int i = 0; i < streamList.size(); ++i) {
            streamArr[i] = streamList.get(i).streamID;
        }

        // Each ADD event notifies the listener and calls startPullStreams over every entry of
        // pkStreams, not only the new ones; DELETE leaves the list and playback unchanged.
        if (updateType == ZegoUpdateType.ADD) {
            addPkStreams(streamArr);
            //主播已添加了新的流
            pkListener.onPkStreamsAdded(0, null);
            startPullStreams();

        } else if (updateType == ZegoUpdateType.DELETE) {
            // 删除流时不处理
        }
    }

    public final void startPullStreams() {
        if (pkStreams.size() > 0) {

            if (pkStreams.size() > 1) {
                // PkStreamComparator sorts ascending, so the order passed to the renderer and the
                // listener does not depend on the order of the events.
                Collections.sort(pkStreams, new PkStreamComparator());
            }

            String streamID = "";
            for (int i = 0; i < pkStreams.size(); ++i) {
                String candidate = pkStreams.get(i);
                // 跳过主播辅流和自己的流
                if (!candidate.startsWith("liveanchor_") && !candidate.equals(AppConfig.room.getStreamId())) {
                    streamID = candidate;
                }

                engine.startPlayingStream(streamID);
                videoRenderHandler.addStream(streamID);
            }
            // The listener gets the renderer and the whole sorted list.
            pkListener.onPlayStreams(videoRenderHandler, pkStreams);
        }
    }

    // 检查拉流是否成功，失败则重试
    private void checkGamePull() {
        // Once stopPk has run, any check that still runs exits without retrying.
        if (stopped) {
            return;
        }

        // Retries only while the last play result failed and there is something to pull; otherwise
        // the counter resets and no further check is posted. Trace: five failing checks raise the
        // count from 0 to 5, and the sixth reports -106, resets to 0 and stops rescheduling.
        if (!pullSucceeded && hasPkStreams()) {
            if (pullRetryCount >= 5) {
                pullRetryCount = 0;
                pkListener.onError(-106);
                Logger.info("----game-checkGamePull->>-106");
                return;
            }

            // Retrying restarts play for every stream in pkStreams.
            pullRetryCount++;
            startPullStreams();
            //继续监听
            scheduleCheckPull();
        } else {
            pullRetryCount = 0;
        }
    }

    /**
     * 出现推流失败时需要重试推流，每隔3s进行重试,最多重试5次
     */
    private void checkGamePush() {

        // Pending push checks return after stopPk has set stopped.
        if (stopped) {
            return;
        }

        if (!publishSucceeded) {

            // The main stream is published again before the limit is tested. Starting from 0, the
            // sixth check still publishes and then reports -105. pushRetryCount is not reset on
            // that path.
            publishMainStream();

            if (pushRetryCount >= 5) {
                pkListener.onError(-105);
                return;
            }

            // The second test sees only results already delivered to onPublishStateUpdate.
            if (!publishSucceeded) {
                pushRetryCount++;
                scheduleCheckPush();
            }
        } else {
            //推流成功，清空重试次数
            pushRetryCount = 0;
        }
    }

    public final void publishAuxStream() {

        // The aux ID is derived from the own stream ID by StreamIds.auxId, and stopPk derives it
        // the same way to remove the CDN URL.
        String auxStreamID = StreamIds.auxId(AppConfig.room.getStreamId());

        engine.startPublishingStream(auxStreamID, ZegoPublishChannel.AUX);
        engine.addPublishCdnUrl(auxStreamID, AppConfig.room.getPushUrl(), new IZegoPublisherUpdateCdnUrlCallback() {
            @Override
            public void onPublisherUpdateCdnUrlResult(int errorCode) {

                Logger.info("添加推流转推cdn返回值：" + errorCode + ",pushurl=" + AppConfig.room.getPushUrl());
                // Any non-zero result is only logged and leaves cdnUrlAdded false.
                if (errorCode == 0) {
                    cdnUrlAdded = true;
                }
            }
        });
    }

    /**
     * Called after a non-host login and again on every push retry.
     */
    public final void publishMainStream() {
        engine.startPublishingStream(AppConfig.room.getStreamId(), ZegoPublishChannel.MAIN);
    }

    /**
     * @param isHost    主播还是观众角色
     */
    public void startPk(String channelId, boolean isHost, PkListener listener) {

        // A second startPk is ignored until stopPk clears started.
        if (started) {
            return;
        }

        // Session state is reset before login, so a PK after stopPk begins with an empty stream
        // list and clean publish flags.
        started = true;
        pkListener = listener;
        pkStreams = new ArrayList<>();
        stopped = false;
        publishSucceeded = false;
        pullSucceeded = false;
        pushRetryCount = 0;
        this.isHost = isHost;

        // The renderer is started and registered before login, so frames from streams played later
        // reach it.
        videoRenderHandler.start();
        engine.setCustomVideoRenderHandler(videoRenderHandler);

        // Capture starts before the login result, so sound-level monitoring and the audio observer
        // run even if login fails.
        startCapture();
        Logger.info("开始游戏pk，登录房间");

        roomService.loginRoom(channelId, StreamIds.getUserId(), 0, new ResultCallback() {
            @Override
            public void onResult(int errorCode) {

                Logger.info("登录房间返回码errorCode=" + errorCode + ",channelId=" + channelId);
                // On a failed login nothing is published or checked, and started stays true, so a
                // new startPk does nothing until stopPk.
                if (errorCode == 0) {
                    listener.onStart(errorCode, null);

                    //推辅流
                    publishAuxStream();
                    //主播不推主流
                    if (isHost) {
                        // A host publishes only the aux stream and posts no initial pull check.
                        return;
                    }

                    //推主流并检查拉流
                    publishMainStream();

                    // The first pull check runs 3 s after publishing; if no PK streams have
                    // arrived by then, the counter resets and checking waits for a play failure.
                    scheduleCheckPull();
                }
            }
        });

        // These run as soon as loginRoom is called, not after it completes.
        engine.enableCamera(true);
        engine.muteMicrophone(false);
        engine.muteSpeaker(false);
    }

    //过3s秒后 检查拉流是否成功
    public final void scheduleCheckPull() {
        Logger.info("checkGamePull,pullRetryTime=" + pullRetryCount);
        // Removing first keeps at most one pending pull check, so repeated play failures push the
        // check back instead of stacking retries.
        handler.removeCallbacks(checkPullTask);
        handler.postDelayed(checkPullTask, 3000);
    }

    //过3s后，检查主流有没有推成功
    public void scheduleCheckPush() {
        Logger.info("----game-checkGamePush->>-105");
        // Each call posts a new lambda without removing earlier ones, so every failed publish adds
        // a separate pending check.
        handler.postDelayed(this::checkGamePush, 3000);
    }

    public void stopPk() {
        // stopped is set first so a check that still runs exits.
        // handler.removeCallbacksAndMessages(null) below drops every pending pull and push check.
        stopped = true;
        started = false;
        anchorPublished = false;
        captureEnabled = false;
        Logger.info("停止游戏pk，停止录音");
        audioCache = null;
        videoRenderHandler.stop();

        //停止游戏pk后需要清除计时器
        handler.removeCallbacksAndMessages(null);

        // pkStreams is not cleared here; startPk replaces it with a new list.
        for (String streamID : pkStreams) {
            engine.stopPlayingStream(streamID);
        }

        // The CDN removal runs only if the addition succeeded.
        if (cdnUrlAdded) {
            engine.removePublishCdnUrl(StreamIds.auxId(AppConfig.room.getStreamId()), AppConfig.room.getPushUrl(), new IZegoPublisherUpdateCdnUrlCallback() {
                @Override
                public void onPublisherUpdateCdnUrlResult(int errorCode) {
                    Logger.info("移除推流转推cdn返回值：" + errorCode);
                    cdnUrlAdded = false;
                }
            });
        }

        // The following calls undo what startCapture and startPk set up on the engine.
        engine.stopSoundLevelMonitor();

        engine.stopAudioDataObserver();

        engine.stopPublishingStream(ZegoPublishChannel.AUX);

        engine.stopPublishingStream(ZegoPublishChannel.MAIN);

        engine.setCustomVideoRenderHandler(null);

        engine.logoutRoom();

        roomService.setInRoom(false);

        // Only the task is cancelled; captureTimer, the buffer pool and the frame queue are kept
        // and reused by the next startCapture.
        if (captureTask != null) {
            captureTask.cancel();
        }

    }

    /**
     * 添加要拉取的流，跳过主播辅流和自己的流
     */
    public final void addPkStreams(String[] streamList) {

        // Skips IDs already listed, the own stream ID and any ID starting with "liveanchor_". For
        // own ID "abc", the list ["abc", "liveanchor_abc", "x", "x"] adds only "x". Every ID is
        // logged, including skipped ones.
        for (String streamID : streamList) {

            boolean exist = false;
            for (String pkStreamID : pkStreams) {
                if (pkStreamID.equals(streamID)) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                if (!streamID.startsWith("liveanchor_") && !streamID.equals(AppConfig.room.getStreamId())) {
                    pkStreams.add(streamID);
                }
            }

            Logger.info("----game-onStreamUpdated--->>,stream=" + streamID);
        }
    }

    //合并
    public final byte[] concatBytes(byte[] data1, byte[] data2) {
        // Allocates a new array of both lengths and copies data1 then data2, for example 640 + 320
        // bytes into 960. If data1 is null, the exception is caught and data2 is returned alone.
        // Each call copies the whole cache again.
        try {
            byte[] data3 = new byte[data1.length + data2.length];
            System.arraycopy(data1, 0, data3, 0, data1.length);
            System.arraycopy(data2, 0, data3, data1.length, data2.length);
            return data3;
        } catch (Exception e) {
            byte[] data = data2;
            Logger.info("游戏pk，音频回调缓存异常，byteMerger,e=" + e.getMessage());
            return data;
        }
    }

    /**
     * Reads pkStreams only; a stream that was listed but never played still counts.
     */
    public final boolean hasPkStreams() {
        return pkStreams.size() > 0;
    }

    public final void startCapture() {
        //注册音量回调
        engine.startSoundLevelMonitor(soundLevelInterval);

        audioFrameParam = new ZegoAudioFrameParam();
        audioFrameParam.channel = ZegoAudioChannel.MONO;
        audioFrameParam.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_16K;

        //音频数据回调类型
        int callbackBitMask = 0;
        // Four callback sources are requested, but the handler below handles only captured and
        // mixed audio.
        callbackBitMask |= ZegoAudioDataCallbackBitMask.CAPTURED.value();
        callbackBitMask |= ZegoAudioDataCallbackBitMask.PLAYBACK.value();
        callbackBitMask |= ZegoAudioDataCallbackBitMask.MIXED.value();
        callbackBitMask |= ZegoAudioDataCallbackBitMask.PLAYER.value();
        engine.startAudioDataObserver(callbackBitMask, audioFrameParam);

        engine.setAudioDataHandler(new IZegoAudioDataHandler() {
            @Override
            public void onCapturedAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam audioFrameParam) {
                super.onCapturedAudioData(data, dataLength, audioFrameParam);
                // Copies dataLength bytes into a new heap buffer and appends its array to
                // audioCache.
                if (captureEnabled) {
                    ByteBuffer byteBuffer = ByteBuffer.allocate(dataLength);
                    byteBuffer.position(0);
                    byteBuffer.put(data);

                    if (audioCache == null) {
                        audioCache = byteBuffer.array();
                    } else {
                        audioCache = concatBytes(audioCache, byteBuffer.array());
                    }
                }
            }

            @Override
            public void onMixedAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam audioFrameParam) {
                super.onMixedAudioData(data, dataLength, audioFrameParam);
                // The mixed bytes are copied out in the callback, so the timer task works from its
                // own array.
                final byte[] pcm = new byte[data.remaining()];
                data.get(pcm);

                // 在定时器线程中把混音数据写入音频帧队列
                captureTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // Takes a free direct buffer from the pool; if the pool is empty, a queued
                        // frame's buffer is reused and that frame is never sent. The 2400-byte
                        // buffers must hold the whole pcm array, or put throws.
                        ByteBuffer byteBuffer = bufferPool.get();

                        if (byteBuffer == null) {
                            AudioFrame audioFrame = frameQueue.get();
                            byteBuffer = audioFrame.buffer;
                        }

                        byteBuffer.position(0);
                        byteBuffer.put(pcm);

                        AudioFrame audioFrame = new AudioFrame();
                        audioFrame.buffer = byteBuffer;
                        // Length and format come from the callback that produced the data.
                        audioFrame.length = dataLength;
                        audioFrame.param = audioFrameParam;

                        frameQueue.put(audioFrame);
                    }
                }, 0);
            }
        });

        // The Timer, the pool and the queue are created only on the first startCapture. Five
        // 2400-byte direct buffers then circulate between bufferPool and frameQueue.
        if (captureTimer == null) {
            captureTimer = new Timer("mix-stream-capture-Timer");

            bufferPool = new RingBuffer<>(5);
            bufferPool.put(ByteBuffer.allocateDirect(2400));
            bufferPool.put(ByteBuffer.allocateDirect(2400));
            bufferPool.put(ByteBuffer.allocateDirect(2400));
            bufferPool.put(ByteBuffer.allocateDirect(2400));
            bufferPool.put(ByteBuffer.allocateDirect(2400));

            frameQueue = new RingBuffer<>(5);
        }

        // Each run takes at most one frame. The buffer goes back to the pool whether or not it was
        // sent, so frames before anchorPublished are dropped.
        captureTask = new TimerTask() {
            @Override
            public void run() {

                AudioFrame audioFrame = frameQueue.get();

                if (audioFrame == null) {
                    return;
                }

                //辅流已推成功时发送音频数据
                if (anchorPublished) {
                    engine.sendCustomAudioCapturePCMData(audioFrame.buffer, audioFrame.length, audioFrame.param, ZegoPublishChannel.AUX);
                }

                bufferPool.put(audioFrame.buffer);
            }
        };

        // Runs every 10 ms on the Timer thread, which also runs the tasks posted from
        // onMixedAudioData, so filling and sending frames never overlap.
        captureTimer.scheduleAtFixedRate(captureTask, 0, 10);

    }

    /**
     * Returns the current array, not a copy; later appends build a new array and leave the
     * returned one unchanged. Returns null before any capture and after stopPk.
     */
    public byte[] getAudioCache() {
        return this.audioCache;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Writes the slot and advances the index modulo 20: the 21st call overwrites slot 0 again.
     */
    public void recordVolume(float volume) {
        volumeHistory[sampleIndex] = volume;
        sampleIndex = (sampleIndex + 1) % volumeHistory.length;
    }

    /**
     * Orders IDs ascending: compare("b", "a") sees "a" < "b" and returns 1, placing "b" after "a".
     * Equal IDs give -1, never 0.
     */
    public class PkStreamComparator implements Comparator<String> {


        @Override
        public int compare(String s1, String s2) {
            return s2.compareTo(s1) < 0 ? 1 : -1;
        }
    }
}
