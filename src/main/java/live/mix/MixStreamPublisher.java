/*
 * Publishes the local stream into a room and asks the stream mixer to combine it with the other
 * streams seen there, sending the mix to an output URL. configure must run first, because it
 * creates the mixer and config that mixStreams and stopLive use. startLive joins the room and,
 * after a successful login, starts publishing and mixes any streams already present. RoomCallback
 * then adds or removes stream IDs as the room changes and remixes each time. stopLive clears the
 * list, sends an empty input list to the same task, stops publishing and releases the shared room.
 */
package live.mix;

import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import app.live.LiveStreamPublisher;

import app.stream.config.StreamConfig;

import glrender.GlRenderer;

import id.HeadsetUtil;

import id.StringUtils2;

import app.chat2.FeatureFlags;

import liveroom.LiveRoomManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class MixStreamPublisher {
	/**
	 * Volatile because SDK callbacks read and write it, as well as callers of startLive and
	 * stopLive.
	 */
	private volatile boolean started = false;
	private GlRenderer listener;
	private RoomCallback roomCallback;
	private LiveStreamPublisher.PublishErrorListener publishCallback;
	private ZegoLiveRoom liveRoom;
	private StreamConfig videoConfig;

	private ZegoStreamMixer streamMixer = null;
	private ZegoMixStreamConfig mixStreamConfig = null;
	/**
	 * Remote stream IDs in order of first arrival, which fixes their mix positions. Copy-on-write
	 * lets removeStreams remove inside its own for-each without ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<String> playStreamIds = new CopyOnWriteArrayList<>();

	/**
	 * Only startLive sets these, and only from non-empty arguments, so an empty argument keeps the
	 * previous value.
	 */
	private String outputUrl, publishStreamId, mixTaskId, roomId;
	private final IZegoLivePublisherCallback2 publisherCallback;

	public MixStreamPublisher(GlRenderer listener, ZegoLiveRoom liveRoom,
	                          IZegoLivePublisherCallback2 callback, LiveStreamPublisher.PublishErrorListener publishCallback) {
		this.listener = listener;
		this.liveRoom = liveRoom;
		this.roomCallback = new RoomCallback();
		this.publishCallback = publishCallback;
		this.publisherCallback = callback;

		this.liveRoom.setZegoLivePlayerCallback(null);
	}

	/**
	 * Skips IDs already listed, so repeated notifications or duplicates within one array add
	 * nothing.
	 */
	private void addStreams(ZegoStreamInfo[] streamInfos) {
		for (ZegoStreamInfo info : streamInfos) {
			boolean exist = false;
			for (String streamId : playStreamIds) {
				if (streamId.equals(info.streamID)) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				playStreamIds.add(info.streamID);
			}
		}
	}

	/**
	 * One removal per given stream is enough, because addStreams never stores duplicates.
	 */
	private void removeStreams(ZegoStreamInfo[] streamInfos) {
		for (ZegoStreamInfo streamInfo : streamInfos) {
			for (String streamId : playStreamIds) {
				if (streamInfo.streamID.equals(streamId)) {
					playStreamIds.remove(streamId);
					break;
				}
			}
		}
	}

	// 混流控制,主播 + 副主播一起混流
	public void mixStreams() {
		// Needs configure to have run; otherwise videoConfig and mixStreamConfig are null.
		// Example: two remote IDs give a three-entry array.
		int playSize = playStreamIds.size();
		ZegoMixStreamInfo[] mixStreamInfos = new ZegoMixStreamInfo[playSize + 1];

		// 主播流
		if (playSize == 0) {
			ZegoMixStreamInfo mixStreamInfo = new ZegoMixStreamInfo();
			mixStreamInfo.streamID = publishStreamId;
			mixStreamInfo.top = 0;
			mixStreamInfo.left = 0;
			mixStreamInfo.right = videoConfig.getWidth();
			mixStreamInfo.bottom = videoConfig.getHeight();
			mixStreamInfos[0] = mixStreamInfo;
		} else {
			// Entry 0 is always the publisher's stream, covering 0,0 to the configured width and
			// height. Remote entries get no rectangle here.
			ZegoMixStreamInfo mixStreamInfo = new ZegoMixStreamInfo();
			mixStreamInfo.streamID = publishStreamId;
			mixStreamInfo.top = 0;
			mixStreamInfo.left = 0;
			mixStreamInfo.right = videoConfig.getWidth();
			mixStreamInfo.bottom = videoConfig.getHeight();

			//增加到混流数组
			mixStreamInfos[0] = mixStreamInfo;

			//副主播
			for (int i = 0; i < playSize; i++) {
				ZegoMixStreamInfo mixStreamInfo1 = new ZegoMixStreamInfo();
				mixStreamInfo1.streamID = playStreamIds.get(i);
				mixStreamInfos[i + 1] = mixStreamInfo1;
			}
		}

		// The shared config is overwritten on every call, so each request reflects the current
		// list.
		mixStreamConfig.inputStreamList = mixStreamInfos;

		//设置混流输出
		ZegoMixStreamOutput mixStreamOut = new ZegoMixStreamOutput();
		mixStreamOut.isUrl = true;
		mixStreamOut.target = outputUrl;
		mixStreamConfig.outputList = new ZegoMixStreamOutput[]{mixStreamOut};

		//增加回调接口
		streamMixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
			@Override
			public void onMixStreamExConfigUpdate(int errorCode, String mixStreamID, ZegoMixStreamResultEx mixStreamInfo) {
				if (errorCode == 0) {
					// A successful update starts local playback only when exactly one remote
					// stream is listed; with two or more, nothing is played here.
					if (playStreamIds.size() == 1) {
						// 只有单一流场景
						liveRoom.setViewMode(1, playStreamIds.get(0));
						liveRoom.startPlayingStream(playStreamIds.get(0), null);
					}
				}
			}
		});
		// stopLive passes the same mixTaskId, so both calls address one task ID.
		streamMixer.mixStreamEx(mixStreamConfig, mixTaskId);
	}

	/**
	 * Builds a fresh mixer and config; the output size equals the rectangle mixStreams gives the
	 * publisher's stream.
	 */
	public void configure(StreamConfig config) {
		this.videoConfig = config;

		streamMixer = new ZegoStreamMixer();

		mixStreamConfig = new ZegoMixStreamConfig();
		mixStreamConfig.channels = config.getChannels();
		mixStreamConfig.outputBitrate = config.getVideoBitrate();
		mixStreamConfig.outputFps = config.getFps();
		mixStreamConfig.outputAudioBitrate = config.getAudioBitrate();
		mixStreamConfig.outputRateControlMode = 0;
		mixStreamConfig.outputWidth = config.getWidth();
		mixStreamConfig.outputHeight = config.getHeight();
		mixStreamConfig.outputBackgroundColor = 0x2f335300;
		mixStreamConfig.outputAudioConfig = 1;
		mixStreamConfig.withSoundLevel = false;
	}

	public void startLive(String publishStreamId, String mixTaskId, String outputUrl, String roomId) {
		// started is set before login completes, so a second call made during login is ignored
		// too.
		if (started) {
			return;
		}
		started = true;

		if (!StringUtils2.isEmpty(publishStreamId)) {
			this.publishStreamId = publishStreamId;
		}

		if (!StringUtils2.isEmpty(outputUrl)) {
			this.outputUrl = outputUrl;
		}

		if (!StringUtils2.isEmpty(roomId)) {
			this.roomId = roomId;
		}

		if (!StringUtils2.isEmpty(mixTaskId)) {
			this.mixTaskId = mixTaskId;
		}
		liveRoom.setLatencyMode(2);

		// 耳机模式下开启AEC，使用系统底层AEC
		if (HeadsetUtil.isHeadsetDetected()) {
			liveRoom.enableAECWhenHeadsetDetected(true);
			liveRoom.enableAEC(true);
		} else {
			liveRoom.enableAECWhenHeadsetDetected(false);
		}
		liveRoom.setZegoRoomCallback(roomCallback);
		liveRoom.setZegoLivePublisherCallback2(publisherCallback);
		// The publish stream ID serves as both user arguments.
		ZegoLiveRoom.setUser(this.publishStreamId, this.publishStreamId);

		if (FeatureFlags.useDefaultCodec) {
			liveRoom.setVideoCodecId(0, 0);
		}
		// roomId is passed as both the room ID and the name.
		liveRoom.switchRoom(this.roomId, this.roomId, 1, new IZegoLoginCompletionCallback() {
			@Override
			public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
				// Zero means login succeeded; anything else is reported and allows a new start.
				if (i == 0) {
					ZegoLiveRoom liveRoom = LiveRoomManager.getInstance().getLiveRoom();
					// Uses the room held by LiveRoomManager, not the field, and passes the publish
					// stream ID for both string arguments.
					boolean r = liveRoom.startPublishing(MixStreamPublisher.this.publishStreamId, MixStreamPublisher.this.publishStreamId, 0, "android");

					// The listener is called on success too, with 0; a failed start reports -105.
					// If the room had no streams yet, the first mix waits for a stream update.
					publishCallback.onError(r ? 0 : -105);
					if (r && zegoStreamInfos.length > 0) {
						listener.setRotation(1);
						addStreams(zegoStreamInfos);
						mixStreams();
					}
				} else {
					started = false;
					publishCallback.onError(i);
				}
			}
		});
	}

	/**
	 * Cleanup runs even when not started, so configure must have run first.
	 */
	public void stopLive() {
		if (started) {
			started = false;
			this.roomId = null;
		}
		liveRoom.setZegoRoomCallback(null);
		listener.setRotation(0);

		if (playStreamIds.size() >= 1) {
			// Only the first listed stream is stopped, the one the mix callback plays when it is
			// the only stream.
			liveRoom.stopPlayingStream(playStreamIds.get(0));
		}

		playStreamIds.clear();
		this.mixStreamConfig.inputStreamList = new ZegoMixStreamInfo[0];
		// A null task ID becomes the empty string before the empty input list is sent.
		if (mixTaskId == null) {
			mixTaskId = "";
		}
		streamMixer.mixStreamEx(mixStreamConfig, mixTaskId);

		liveRoom.stopPublishing();
		LiveRoomManager.getInstance().release();
		listener.setFrameListener(null);
	}


	private class RoomCallback implements IZegoRoomCallback {

		@Override
		public void onDisconnect(int i, String s) {

		}

		@Override
		public void onKickOut(int i, String s, String s1) {

		}

		@Override
		public void onReconnect(int i, String s) {

		}

		@Override
		public void onTempBroken(int i, String s) {

		}

		@Override
		public void onStreamUpdated(int type, ZegoStreamInfo[] streamInfos, String s) {
			// Updates that arrive before startLive or after stopLive are ignored.
			if (!started) {
				return;
			}

			// Type 2001 adds streams and remixes; type 2002 stops, removes and remixes. Other
			// types are ignored.
			if (type == 2001) {
				// 添新流，再加入播放
				addStreams(streamInfos);
				listener.setRotation(0);
				mixStreams();
			} else if (type == 2002) {
				// Playback stops before removal, because contains() needs the IDs that
				// removeStreams then drops.
				for (ZegoStreamInfo info : streamInfos) {
					if (playStreamIds.contains(info.streamID)) {
						liveRoom.stopPlayingStream(info.streamID);
					}
				}
				removeStreams(streamInfos);
				listener.setRotation(0);
				mixStreams();
			}
		}

		@Override
		public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

		}

		@Override
		public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

		}

		@Override
		public void onNetworkQuality(String s, int i, int i1) {

		}

		@Override
		public void onTokenWillExpired(String s, int i) {

		}

		@Override
		public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

		}
	}

}
