/*
 * Runs one live session on a Zego room: startLive registers room, player, publisher, audio-record
 * and sound-level callbacks, logs in, then publishes and pulls the room's other streams, and
 * stopLive unhooks and releases all of it. Remote stream ids live in the shared streams list,
 * which the login result and stream-added events fill. pullAllStreams plays each listed stream and
 * hands the list to the GL renderer. A failed publish or play state schedules a check on a
 * main-thread Handler 3 s later, which retries up to five times before reporting -105 or -106 to
 * the error listener. The stopped flag makes the login callback, stream events and retry checks
 * return early once stopLive has run.
 */
package app.live2;

import android.os.Handler;
import android.util.Log;

import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import app.live.LiveStreamPublisher.PublishErrorListener;
import app.stream.config.StreamConfig;
import event.LayoutChangeEvent;
import glrender.GlRenderer;
import render.StreamResolver;
import id.HeadsetUtil;
import id.StringUtils2;

/**
 * Zego 直播房间管理类
 *
 */

public class LiveRoomManager{
	private final ZegoLiveRoom liveRoom; //直播房间
	private final GlRenderer callback; //渲染
	private StreamConfig audioParams; //音频参数
	private final PublishErrorListener gameListener; //错误码回调
	private final StreamResolver streamHelper; //外部视频渲染回调
	private final RoomListener roomCallback; //房间 callback
	private AudioRecordListener audioCallback; //音频录制回调
	private final SoundLevelListener soundLevelCallback; //音频波形 callback
	private final PublisherListener publisherCallback; //推流 callback
	private final PlayerListener playerCallback; //拉流 callback
	/**
	 * Set by stopLive and cleared by startLive, so async results that arrive after a stop are
	 * dropped.
	 */
	private boolean stopped; //房间是否停止推拉流
	private String name="";
	private int pushRetryCount=0; //推流重试次数
	/**
	 * Created without a Looper, so it posts to the constructing thread's looper; both retry checks
	 * run on it and stopLive clears all of its posts.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * Kept as one instance so schedulePullCheck can remove the pending pull check before posting
	 * it again.
	 */
	private final Runnable pullCheckTask = this::checkStreamPull;
	/**
	 * Remote streams to play; addStreams keeps out duplicate ids, liveanchor_ ids and this room's
	 * own id.
	 */
	private ArrayList<ZegoStreamInfo> streams = new ArrayList<>(); //zego获取的 注入流
	private int pullRetryCount = 0; //拉流重试次数
	private int soundLevelCycle = 500; //音量监听周期 ms
	private int soundLevelIndex = 0; //音量记录下标
	/**
	 * Ring buffer of the last 20 capture levels; at the 500 ms cycle it spans about 10 s.
	 */
	private final float[] soundLevels = new float[20]; //音量值记录
	private boolean previewOnly = false; //只预览不推流
	/**
	 * Both flags are set by SDK state callbacks and read by the 3 s retry checks.
	 */
	private boolean playing; //是否正在拉流
	private boolean publishing; //是否正在推流

	private String roomId;
	private String token;
	private String publishTarget;

	/**
	 * The listener objects are created once here, so each startLive registers the same instances
	 * again.
	 */
	public LiveRoomManager(GlRenderer callback, ZegoLiveRoom liveRoom, PublishErrorListener gameListener) {
		this.callback = callback;
		this.liveRoom = liveRoom;
		this.gameListener = gameListener;
		streamHelper = new StreamResolver();
		roomCallback = new RoomListener();
		audioCallback = new AudioRecordListener();
		soundLevelCallback = new SoundLevelListener();
		publisherCallback = new PublisherListener();
		playerCallback = new PlayerListener();
		stopped = false;
	}

	public void setAudioParams(StreamConfig audioParams) {
		this.audioParams = audioParams;
	}

	/**
	 * An empty roomId, streamId or url keeps the value from the previous call, so a restart may
	 * pass only what changed. Publishing and pulling start only inside the login callback, after
	 * the room login succeeds.
	 */
	public void startLive(String roomId, String streamId, String url, boolean previewOnly) {
		//进入直播间 需要重置数据
		streams = new ArrayList<>();
		pushRetryCount = 0;
		pullRetryCount = 0;
		stopped = false;
		playing = false;
		publishing = false;
		this.previewOnly = previewOnly;

		// Set before login so frames of pulled streams reach streamHelper; stopLive sets the type
		// back to NONE.
		ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_EXTERNAL_INTERNAL_RGB);
		ZegoExternalVideoRender.setVideoRenderCallback(streamHelper);

		if (!StringUtils2.isEmpty(roomId)) {
			this.roomId = roomId;
		}

		if (!StringUtils2.isEmpty(url)) {
			this.token = url;
		}

		if (!StringUtils2.isEmpty(streamId)) {
			this.publishTarget = streamId;
		}
		liveRoom.setLatencyMode(2);

		if (HeadsetUtil.isHeadsetConnected()) {
			liveRoom.enableAECWhenHeadsetDetected(true);
			liveRoom.enableAEC(true);
		}else {
			liveRoom.enableAECWhenHeadsetDetected(false);
		}

		HashMap<String, Object> config = new HashMap<>();
		// Read after the update above, so an empty streamId reuses the last publish target.
		config.put("publish_cdn_target", publishTarget);
		liveRoom.setPublishConfig(config); //配置房间

		// Paired with release() on the same singleton in stopLive.
		liveroom.LiveRoomManager.getInstance().prepare();
		liveRoom.setZegoRoomCallback(roomCallback); //房间事件, 拉起流注入事件
		liveRoom.setZegoLivePlayerCallback(playerCallback); //拉流
		liveRoom.setZegoLivePublisherCallback(publisherCallback); //推流
		ZegoAudioRecordConfig audioRecordConfig = new ZegoAudioRecordConfig();
		audioRecordConfig.mask = 1;//选择录制通道（麦克风或系统外放）
		// Without audio params the record config keeps its own default sample rate and channel
		// count.
		if(audioParams != null) {
			audioRecordConfig.sampleRate = audioParams.getAudioSampleRate();
			audioRecordConfig.channels = audioParams.getChannels();
		}
		liveRoom.enableSelectedAudioRecord(audioRecordConfig); //启用音频录制回调
		liveRoom.setZegoAudioRecordCallback(audioCallback); //从zego内部拿音频data

		streamHelper.init(); //初始化视频渲染回调
		// The room id serves as both the Zego user id and the user name.
		ZegoLiveRoom.setUser(this.roomId, this.roomId); //设置 zego 用户
		ZegoSoundLevelMonitor.getInstance().setCycle(soundLevelCycle); //设置音量监听频率 ms/次
		ZegoSoundLevelMonitor.getInstance().setCallback(soundLevelCallback); //设置音量回调
		ZegoSoundLevelMonitor.getInstance().start();  //启动
		// The token, taken from the url argument, is passed as both room id and room name.
		liveRoom.loginRoom(token, token, 1, (errorCode, streamInfos) ->{ //进入直播间

			Log.i("mZegoApi", "----game-loginRoom--errorcode->>" + errorCode);
			// The stopped check drops a login result that arrives after stopLive.
			if (errorCode == 0 && !stopped) {
				ZegoLiveRoom mZegoLiveRoom = liveroom.LiveRoomManager.getInstance().getLiveRoom();
				boolean isSuccess = false;
				// Publishes a liveanchor_ stream first; addStreams and pullAllStreams skip ids
				// with that prefix, so it is never pulled back. A false return is reported as
				// -105, and success as 0.
				isSuccess = mZegoLiveRoom.startPublishing2("liveanchor_" + this.roomId, "liveanchor_" + this.roomId, 4, "android", 0);
				Log.i("mZegoApi", "----game-startPublishing2--ret->>" + isSuccess);
				gameListener.onError(isSuccess ? 0 : -105);
				callback.setRotation(2);

				// Preview-only sessions render the local camera and skip stream bookkeeping, the
				// second publish and both retry checks; onPublishStateUpdate also ignores events
				// in this mode.
				if (previewOnly) {
					callback.startPreview(); //渲染
				} else {
					addStreams(streamInfos); //保存 流集合
					startPublishing(); //开始推流
					pullStreamsIfAny(); //是否开始拉流
					schedulePushCheck(); //检测推流
					schedulePullCheck(); //检测拉流
				}
			}
		});
	}

	/**
	 * Sets stopped first and removes every pending Handler post, so no retry check restarts
	 * publishing or pulling during teardown. Callbacks are unhooked before stopPublishing and
	 * stopPlayingStream, so the state changes those calls cause cannot schedule new checks.
	 */
	public void stopLive() {
		stopped = true;
		mainHandler.removeCallbacksAndMessages(null);
		liveRoom.setZegoLivePublisherCallback(null);
		liveRoom.setZegoLivePlayerCallback(null);
		liveRoom.setZegoRoomCallback(null);
		liveRoom.setZegoAudioRecordCallback((IZegoAudioRecordCallback2) null);

		liveRoom.stopPublishing(1);
		callback.stopPreview();
		//释放;
		callback.setRotation(0);

		// Stops every stream still listed; the list itself stays until the next startLive replaces
		// it.
		for (ZegoStreamInfo info: streams) {
			liveRoom.stopPlayingStream(info.streamID);
		}

		streamHelper.release(); //视频流 释放
		liveroom.LiveRoomManager.getInstance().release();
		ZegoSoundLevelMonitor.getInstance().setCallback(null);
		ZegoSoundLevelMonitor.getInstance().stop();

		// Drops the recorded audio, so getAudioBuffer returns null after a stop.
		recordingAudio = false;
		audioBuffer = null;
		ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_NONE);
		ZegoExternalVideoRender.setVideoRenderCallback(null);
	}

	/**
	 * Returns the accumulated array itself, not a copy; it is null until the first recorded chunk
	 * arrives.
	 */
	public byte[] getAudioBuffer() {
		return audioBuffer;
	}

	private boolean recordingAudio;
	private byte[] audioBuffer;
	/**
	 * Appends each chunk from Zego to audioBuffer only while recordingAudio is true; every append
	 * copies the whole buffer into a new array.
	 */
	private class AudioRecordListener implements IZegoAudioRecordCallback2{
		/**
		 * Returns a new array holding buffer1 followed by buffer2; for example, 4 and 6 bytes give
		 * 10. If the copy throws, for example on a null array, only buffer2 is returned and the
		 * earlier data is lost.
		 */
		public byte[] mergeBuffers(byte[] buffer1, byte[] buffer2) {
			try {
				byte[] mergedBuffer = new byte[buffer1.length + buffer2.length];
				System.arraycopy(buffer1, 0, mergedBuffer, 0, buffer1.length);
				System.arraycopy(buffer2, 0, mergedBuffer, buffer1.length, buffer2.length);
				return mergedBuffer;
			}catch (Exception e) {
			}
			return buffer2;
		}

		/**
		 * length, sampleBit, sampleRate and channels are not read; the whole data array is stored
		 * or appended.
		 */
		@Override
		public void onAudioRecordCallback(byte[] data, int length, int sampleBit, int sampleRate, int channels) {
			if(!recordingAudio) {
				return;
			}
			if(audioBuffer == null) {
				// The first chunk is kept by reference, not copied.
				audioBuffer = data;
			}else {
				audioBuffer = mergeBuffers(audioBuffer, data);
			}
		}

	}

	private class SoundLevelListener implements IZegoSoundLevelCallback {
		@Override
		public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {


		}

		@Override
		public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
			// The index wraps from 19 back to 0, so the 21st update overwrites slot 0, which holds
			// the oldest level.
			soundLevels[soundLevelIndex] = zegoSoundLevelInfo.soundLevel;
			soundLevelIndex++;
			soundLevelIndex %= soundLevels.length;
		}
	}

	private class PublisherListener implements IZegoLivePublisherCallback {

		@Override
		public void onCaptureAudioFirstFrame() { }

		@Override
		public void onCaptureVideoFirstFrame() { }

		@Override
		public void onCaptureVideoSizeChangedTo(int i, int i1) { }

		/**
		 * Only the stream published under roomId in startPublishing counts, so updates for the
		 * liveanchor_ stream are ignored. State 0 marks publishing; any other state clears it and
		 * schedules a push check.
		 */
		@Override
		public void onPublishStateUpdate(int state, String streamID, HashMap<String, Object> info) {
			if (previewOnly) {
				return;
			}

			if (streamID.equals(roomId)) {
				if (state == 0) {
					publishing = true;
				} else {
					publishing = false;
					schedulePushCheck();
				}
			}
		}

		@Override
		public void onJoinLiveRequest(int seq, String from_userId, String roomId, String from_userName) { }

		@Override
		public void onPublishQualityUpdate(String streamId, ZegoPublishStreamQuality quality) { }

	}

	private class PlayerListener implements IZegoLivePlayerCallback2 {

		/**
		 * One flag covers all pulled streams: success on any stream sets playing and resets the
		 * pull retry count, and a failure on any stream clears it and reschedules the pull check.
		 */
		@Override
		public void onPlayStateUpdate(int state, String streamId) {
			if (state == 0) {
				callback.setRotation(2);
				pullRetryCount = 0;
				playing = true;
			} else {
				playing = false;
				schedulePullCheck();
			}
		}

		@Override
		public void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality quality) { }

		@Override
		public void onInviteJoinLiveRequest(int seq, String from_userId, String roomId, String from_userName) { }

		@Override
		public void onVideoSizeChangedTo(String streamId, int width, int height) { }

		@Override
		public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String s2) { }

		@Override
		public void onVideoDecoderError(int code, int reason, String streamID) { }

		@Override
		public void onRenderRemoteVideoFirstFrame(String streamId) { }

		@Override
		public void onPlayStatsUpdate(ZegoPlayStats stats) { }

		@Override
		public void onRecvRemoteAudioFirstFrame(String streamID) {

		}

		@Override
		public void onRecvRemoteVideoFirstFrame(String streamID) {

		}

		@Override
		public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

		}

		@Override
		public void onRemoteMicStatusUpdate(String s, int i, int i1) {

		}

		@Override
		public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {

		}
	}

	private class RoomListener implements IZegoRoomCallback { //房间接口实现类

		@Override
		public void onKickOut(int i, String s, String s1) { }

		@Override
		public void onDisconnect(int i, String s) { }

		@Override
		public void onReconnect(int i, String s) { }

		@Override
		public void onTempBroken(int i, String s) { }

		/**
		 * Type 2001 adds streams, switches the layout to PK mode over EventBus and starts playing
		 * every listed stream again, including ones already playing.
		 */
		@Override
		public void onStreamUpdated(int type, ZegoStreamInfo[] infos, String s) {
			Log.i("mZegoApi", "----game-onStreamUpdated--->>" + type);
			if (stopped) {
				return;
			}

			if (type == 2001) { //新增流
				addStreams(infos);
				org.greenrobot.eventbus.EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.CHANGE_LAYOUT_TO_PK_MODE, 1, true));
				pullAllStreams();
			} else if (type == 2002) { //删除流
				// Removed streams leave the list and playing is cleared. The check that follows
				// retries the streams still listed.
				for (ZegoStreamInfo info: infos) {
					for (int i = streams.size() - 1; i >= 0; i--) {
						if (streams.get(i).streamID.equals(info.streamID)) {
							streams.remove(i);
						}
					}
				}
				playing = false;
				schedulePullCheck();
			}
		}

		@Override
		public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) { }

		@Override
		public void onRecvCustomCommand(String userId, String userName, String content, String roomId) { }

		@Override
		public void onRoomInfoUpdated(ZegoRoomInfo info, String s) { }

		@Override
		public void onTokenWillExpired(String roomId, int i) { }

		@Override
		public void onNetworkQuality(String userId, int upstreamQuality, int downstreamQuality)
		{

		}
	}

	/**
	 * Skips ids already listed, ids starting with liveanchor_ and this room's own id; for example,
	 * with [a] listed, infos [a, liveanchor_x, b] add only b.
	 */
	private void addStreams(ZegoStreamInfo[] infos) {
		for (ZegoStreamInfo info: infos) {
			boolean richer = false;
			for (ZegoStreamInfo stream: streams) {
				if (stream.streamID.equals(info.streamID)) {
					richer = true;
					break;
				}
			}

			if (!richer && !info.streamID.startsWith("liveanchor_") && !info.streamID.equals(roomId)) { //非liveanchor_
				streams.add(info);
				Log.i("mZegoApi", "----game-onStreamUpdated--->>,stream=" + info.streamID);
			}
		}
	}

	/**
	 * compare(x, y) returns 1 when y's id sorts before x's and -1 otherwise; for example, ("b",
	 * "a") gives 1, so "a" ends up first.
	 */
	private class StreamInfoComparator implements Comparator<ZegoStreamInfo> { //按streamID升序排序

		@Override
		public int compare(ZegoStreamInfo streamInfo1, ZegoStreamInfo streamInfo2) {
			return streamInfo2.streamID.compareTo(streamInfo1.streamID) < 0 ? 1 : -1;
		}
	}

	private void pullStreamsIfAny() {
		if (hasStreams()) {
			pullAllStreams();
		}
	}

	/**
	 * Sorts by id so streams start in a fixed order, starts playing each one, registers each with
	 * streamHelper for external render frames, and finally gives the renderer the helper and the
	 * sorted list.
	 */
	private void pullAllStreams() { //启动拉流
		if (streams.size() > 0) {
			if (streams.size() > 1) {
				Collections.sort(streams, new StreamInfoComparator());
			}
			String idString = "";
			for (int i = 0; i < streams.size(); i++) {
				ZegoStreamInfo info = streams.get(i);
				// Entries were already filtered by addStreams, so each pass uses that entry's own
				// id.
				if(!info.streamID.startsWith("liveanchor_") && !info.streamID.equals(roomId)) {
					idString = info.streamID;
				}
				boolean ret = liveRoom.startPlayingStream(idString, null);
				Log.i("mZegoApi", "---pullStream-->>"+idString +",当前roomId=" + roomId +",isPlay="+ret);
				streamHelper.addStream(idString);
			}
			callback.setStreamSource(streamHelper, streams);
		}
	}

	/**
	 * The local liveRoom comes from the liveroom singleton and shadows this class's field. Preview
	 * starts only when the call returns true, while the PK layout event is posted either way,
	 * including on each push retry.
	 */
	private void startPublishing() { //开始推流
		liveroom.LiveRoomManager config = liveroom.LiveRoomManager.getInstance();
		ZegoLiveRoom liveRoom = config.getLiveRoom();
		if (liveRoom.startPublishing2(roomId, roomId, 0, "android", 1)) {
			callback.startPreview();
		}
		org.greenrobot.eventbus.EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.CHANGE_LAYOUT_TO_PK_MODE, 1, true));
	}

	/**
	 * Runs 3 s after a failure event or a rescheduled check. While streams exist and none is
	 * playing, it replays them up to five times; the next check, with the count at 5, reports
	 * -106, resets the count and posts no further check until another failure event.
	 */
	private void checkStreamPull() { //检测拉流
		if (stopped) {
			return;
		}

		if (hasStreams() && !playing) {
			if (pullRetryCount >= 5) {
				pullRetryCount = 0;
				gameListener.onError(-106);
				Log.i("mZegoApi", "----game-checkGamePull->>-106");
			} else {
				++pullRetryCount;
				pullAllStreams();
				schedulePullCheck();
			}
		} else {
			pullRetryCount = 0;
		}
	}

	/**
	 * Calls startPublishing again on every check that finds publishing false, including the check
	 * that reports. After five retries, the check with the count at 5 reports -105 and posts no
	 * further check. A check that finds publishing true resets the count.
	 */
	private void checkPublish() { //检测推流
		if (stopped) {
			return;
		}

		if (!publishing) {
			startPublishing(); //开始推流
			if (pushRetryCount >= 5) {
				gameListener.onError(-105);
				Log.i("mZegoApi", "----game-checkGamePush->>-105");
			} else {
				if (!publishing) {
					++pushRetryCount;
					schedulePushCheck();
				}
			}
		} else {
			pushRetryCount = 0;
		}

	}

	private void schedulePullCheck() {
		// Each failure event moves the single pending check 3 s later. It is removed in stopLive.
		mainHandler.removeCallbacks(pullCheckTask);
		mainHandler.postDelayed(pullCheckTask, 3000L); //拉流检测
	}

	/**
	 * Unlike schedulePullCheck, each call posts a new check without removing earlier ones;
	 * stopLive clears all pending posts.
	 */
	private void schedulePushCheck() {
		mainHandler.postDelayed(this::checkPublish, 3000L); //推流检测
	}


	private boolean hasStreams() {
		return streams.size() > 0;
	}
}
