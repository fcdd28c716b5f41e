/*
 * Wraps one lazily created ZegoExpressEngine behind the RoomController interface, covering
 * single-host publishing over RTC with a CDN relay or directly to a CDN, stream playback and audio
 * and video settings, while PK, voice-room, link, relay and co-host work is handed to helper
 * objects. init stores the credentials and runs initEngineModules, which sets up logging, custom
 * render and audio, registers one event handler and builds the six helpers, each given the engine
 * and this service. Until that runs, the helper fields stay null. The event handler turns engine
 * callbacks into login results, speaking-state changes, player and publisher updates, and
 * stream-list fan-out to the helpers, reading and writing loginCallback, publishing, muteMap and
 * cdnPushed.
 */
package app.zego.live;

import android.app.Application;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoAudioSourceType;
import im.zego.zegoexpress.constants.ZegoPlayerMediaEvent;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoStreamResourceMode;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.constants.ZegoVideoFrameFormatSeries;
import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoCDNConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomAudioConfig;
import im.zego.zegoexpress.entity.ZegoCustomVideoRenderConfig;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoLogConfig;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoTrafficControlInfo;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.norvirix.CdnRelay;
import app.norvirix.CoHostStreamPuller;
import app.norvirix.GamePkController;
import app.norvirix.LinkMixer;
import app.norvirix.PkMixer;
import app.norvirix.VoiceRoomMixer;

import media.zego.ZegoCaptureManager;

import org.json.JSONException;
import org.json.JSONObject;

import room.RoomController;
import pk.PkListener;
import config.AppConfig;
import core.ResultCallback;

import callback.PlayerCallback;
import callback.PublisherCallback;
import callback.StartCallback;

import listener.PlayerListener;
import listener.PlayerMediaListener;
import listener.MediaListener;

import event.MediaEventMapper;
import model.SpeakState;
import model.SpeakerInfo;
import video.VideoConfig;
import util.Logger;
import com.alsania.utils.Utils;
import util.StreamIds;
import params.ChannelInfo;
import params.PkParams;
import params.VideoParams;
import capture.CaptureListener;
import capture.config.CaptureConfig;
import delegate.RoomDelegate;

public class ZegoLiveService extends RoomController {
    /**
     * Created on first use by getEngine; most wrappers below check it for null and do nothing
     * before it exists, but the audio and video setters go through getEngine and will create it.
     */
    public ZegoExpressEngine engine;
    public long appId;
    public String appSign;
    /**
     * When non-empty, getEngine passes it to the engine as the init_domain_name advanced setting
     * before the engine is created.
     */
    public String domainName;
    public Application application;
    /**
     * Kept after use, so onRoomStateUpdate invokes it again for every later error or CONNECTED
     * state until loginRoom replaces it.
     */
    public ResultCallback loginCallback;
    /**
     * Used by onCapturedSoundLevelUpdate as the local speaking flag: true after a SPEAKING event,
     * false after a SILENCE event; joinVoiceRoom resets it to false.
     */
    public boolean publishing = false;
    /**
     * Last known speaking state of each remote stream, keyed by stream ID, with true meaning
     * speaking; a stream not yet in the map counts as silent.
     */
    public HashMap<String, Boolean> muteMap = new HashMap<>();
    /**
     * In RTC mode the sound-level handlers call this without a null check, relying on their guard
     * that lets RTC mode through only when it is non-null.
     */
    public PlayerCallback playerCallback;
    public PlayerListener playerListener;
    public PublisherCallback publisherCallback;
    public PkMixer pkMixer;
    public VoiceRoomMixer voiceRoomMixer;
    public GamePkController gamePkController;
    public CdnRelay cdnRelay;
    public CoHostStreamPuller coHostStreamPuller;
    public RoomDelegate roomDelegate;
    public LinkMixer liveModule;
    /**
     * Replaced on every startPlayStream call, so it always refers to the view of the latest
     * playback request.
     */
    public ZegoCanvas canvas;
    // whether the single-host stream was also relayed to the CDN
    public boolean cdnPushed = false;
    /**
     * Built and registered once by initEventHandlers; later calls keep the existing handler.
     */
    public IZegoEventHandler eventHandler;
    public static ZegoLiveService instance;

    public ZegoLiveService() {
    }

    /**
     * Takes the class lock only around the null check and creation, so concurrent first calls
     * still produce a single instance; the public constructor can still create others.
     */
    public static ZegoLiveService getInstance() {
        synchronized (ZegoLiveService.class) {
            if (instance == null) {
                instance = new ZegoLiveService();
            }
        }
        return instance;
    }

    @Override
    public void setApplication(Application application) {
        this.application = application;
        // Also hands the context to AppConfig; this must run before init, because
        // initEngineModules reads the application's external files directory and getEngine passes
        // the application to the engine profile.
        AppConfig.getInstance().setContext(application);
    }

    @Override
    public void init(long appId, byte[] data, String appSign, String domainName) {
        // The byte array is not stored; only appId, appSign and domainName reach the engine
        // profile.
        this.appId = appId;
        this.appSign = appSign;
        this.domainName = domainName;
        initEngineModules();
    }

    @Override
    public void logoutRoom(String roomID) {
        if (this.engine != null) {
            this.engine.logoutRoom(roomID);
        }

    }

    @Override
    public void loginRoom(String roomId, String userId, int role, ResultCallback callback) {
        this.loginCallback = callback;
        ZegoUser user = new ZegoUser(userId);
        // Logs out of any room first, so the service is in at most the room that loginRoom was
        // last called with.
        this.engine.logoutRoom();
        this.engine.loginRoom(roomId, user);
    }

    public void logoutRoomSelf() {
        if (this.engine != null) {
            this.engine.logoutRoom();
        }

    }

    @Override
    public void enableCamera(boolean enable) {
        if (this.engine != null) {
            this.engine.enableCamera(enable);
        }

    }

    @Override
    public void setAudioChannels(int channels) {
        ZegoAudioConfig audioConfig = this.getEngine().getAudioConfig();
        // Only the value 2 selects stereo; 1, 0 or any other count falls back to mono.
        audioConfig.channel = channels == 2 ? ZegoAudioChannel.STEREO : ZegoAudioChannel.MONO;
        this.getEngine().setAudioConfig(audioConfig);
    }

    @Override
    public void setAudioBitrate(int bitrate) {
        ZegoAudioConfig audioConfig = this.getEngine().getAudioConfig();
        // Converts to the engine's units by integer division, e.g. 48000 becomes 48 and 64500
        // becomes 64, so values under 1000 become 0.
        audioConfig.bitrate = bitrate / 1000;
        this.getEngine().setAudioConfig(audioConfig);
    }

    @Override
    public void setCaptureVolume(int volume) {
        if (this.engine != null) {
            this.engine.setCaptureVolume(volume);
        }

    }

    @Override
    public void muteMicrophone(boolean mute) {
        if (this.engine != null) {
            this.engine.muteMicrophone(mute);
        }

    }

    @Override
    public void startPublishSelf() {
        if (this.engine != null) {
            Logger.debug("推流startPublishSelf");
            // With a network, both headphone and regular echo cancellation are enabled; without
            // one, only headphone cancellation is switched off and the regular setting is left as
            // it was.
            if (Utils.isNetworkAvailable(this.application)) {
                this.enableHeadphoneAec(true);
                this.enableAec(true);
            } else {
                this.enableHeadphoneAec(false);
            }
            // setAudioCodec sends a freshly built audio config, so it goes through before the
            // engine has published anything in this method.
            this.setAudioCodec(2);
            this.enableCamera(true);
            // loginRoom is asynchronous and this callback only logs, so the publishing calls below
            // run without waiting for the room to connect.
            this.loginRoom(StreamIds.getRoomId(), StreamIds.getUserId(), 0, new ResultCallback() {
                @Override
                public void onResult(int errorCode) {
                    Logger.debug("单主播推流进房间，errorCode=" + errorCode);
                }
            });
            if (AppConfig.pushConfig.isRtcPush()) {
                // RTC path: the stream is published to the engine's servers first, then a relay of
                // that same stream ID to the push URL is added.
                this.engine.startPublishingStream(StreamIds.getStreamId());
                this.engine.addPublishCdnUrl(StreamIds.getStreamId(), AppConfig.pushConfig.getPushUrl(), new IZegoPublisherUpdateCdnUrlCallback() {
                    @Override
                    public void onPublisherUpdateCdnUrlResult(int error) {
                        Logger.debug("单主播rtc推流返回值：" + error + ",pushurl=" + AppConfig.pushConfig.getPushUrl());
                        // cdnPushed records a successful relay so stopPublishSelf knows to remove
                        // it; a failed relay leaves the flag false.
                        if (error == 0) {
                            ZegoLiveService.this.cdnPushed = true;
                        }

                    }
                });
            } else {
                // Direct path: direct-to-CDN publishing with the push URL is switched on before
                // startPublishingStream, so the stream starts out on that route.
                ZegoCDNConfig config = new ZegoCDNConfig();
                config.url = AppConfig.pushConfig.getPushUrl();
                this.engine.enablePublishDirectToCDN(true, config);
                this.engine.startPublishingStream(StreamIds.getStreamId());
                Logger.debug("单主播推流直推cdn模式,pushurl=" + AppConfig.pushConfig.getPushUrl());
            }
        }

    }

    @Override
    public void stopPublishSelf() {
        Logger.debug("停止单主播推流");
        if (this.engine != null) {
            if (AppConfig.pushConfig.isRtcPush()) {
                // Only a relay that was reported added is removed; the reset in the callback runs
                // whatever error code comes back.
                if (this.cdnPushed) {
                    this.engine.removePublishCdnUrl(StreamIds.getStreamId(), AppConfig.pushConfig.getPushUrl(), new IZegoPublisherUpdateCdnUrlCallback() {
                        @Override
                        public void onPublisherUpdateCdnUrlResult(int error) {
                            Logger.debug("移除推流转推cdn返回值：" + error);
                            ZegoLiveService.this.cdnPushed = false;
                        }
                    });
                }
            } else {
                // Direct mode is switched off with the same push URL that was used to switch it
                // on.
                ZegoCDNConfig config = new ZegoCDNConfig();
                config.url = AppConfig.pushConfig.getPushUrl();
                this.engine.enablePublishDirectToCDN(false, config);
            }
            stopPublishing();
            // The no-argument logout leaves every room, not just the one from startPublishSelf.
            this.logoutRoomSelf();
        }

    }

    @Override
    public void stopPublishing() {
        if (this.engine != null) {
            this.engine.stopPublishingStream();
        }

    }

    @Override
    public void startPk(PkParams params) {
        // Like the other PK, voice, link and relay wrappers below, this requires initEngineModules
        // to have built its helper first, since the field is otherwise null.
        this.pkMixer.startPk(params.roomId, params.streamId, params.userId, params.pushUrl, params.mixStreamId);
    }

    @Override
    public void stopPk() {
        this.pkMixer.stopPk();
    }

    @Override
    public void startPkMixing() {
        this.pkMixer.startMixing();
    }

    public void enableAec(boolean enabled) {
        if (this.engine != null) {
            this.engine.enableAEC(enabled);
        }

    }

    public void enableHeadphoneAec(boolean enabled) {
        if (this.engine != null) {
            this.engine.enableHeadphoneAEC(enabled);
        }

    }

    /**
     * Builds a new ZegoAudioConfig with only codecID set from the numeric ID and passes it to the
     * engine, so other audio settings come from that new object's defaults, not from the engine's
     * current config.
     */
    public void setAudioCodec(int codecId) {
        if (this.engine != null) {
            ZegoAudioConfig audioConfig = new ZegoAudioConfig();
            audioConfig.codecID = ZegoAudioCodecID.getZegoAudioCodecID(codecId);
            this.getEngine().setAudioConfig(audioConfig);
        }

    }

    @Override
    public void setPkVolume(int id, boolean mute) {
        this.pkMixer.setVolume(id, mute);
    }

    @Override
    public void setMixConfig(VideoConfig config) {
        // The same VideoConfig goes to the link, PK and voice-room mixers, in that order.
        this.liveModule.setConfig(config);
        this.pkMixer.setConfig(config);
        this.voiceRoomMixer.setMixerConfig(config);
    }

    @Override
    public void setVideoConfig(VideoParams videoParams, ChannelInfo channelInfo) {
        ZegoVideoConfig config = new ZegoVideoConfig();
        config.captureHeight = videoParams.getCaptureHeight();
        config.captureWidth = videoParams.getCaptureWidth();
        config.encodeHeight = videoParams.getEncodeHeight();
        config.encodeWidth = videoParams.getEncodeWidth();
        config.fps = videoParams.getFps();
        // The bitrate is divided by 1000 with integer division, e.g. 1500000 becomes 1500, while
        // sizes and fps are passed unchanged.
        config.bitrate = videoParams.getBitrate() / 1000;
        // The numeric channel from ChannelInfo is mapped to a ZegoPublishChannel so the config
        // applies only to that publish channel.
        this.getEngine().setVideoConfig(config, ZegoPublishChannel.getZegoPublishChannel(channelInfo.getChannel()));
    }

    @Override
    public void joinVoiceRoom(String roomId, StartCallback callback, PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
        // Clears the remote speaking states and the local flag so each voice room starts with
        // every stream treated as silent.
        this.muteMap.clear();
        this.publishing = false;
        this.voiceRoomMixer.joinRoom(roomId, callback);
    }

    @Override
    public void stopVoicePublish() {
        this.voiceRoomMixer.stopPublish();
    }

    @Override
    public void leaveVoiceRoom() {
        // Clearing the callback stops RTC-mode speaking events, since both sound-level handlers
        // require it in RTC mode.
        this.playerCallback = null;
        this.voiceRoomMixer.leaveRoom();
    }

    @Override
    public void startVoicePublish() {
        this.voiceRoomMixer.startPublish();
    }

    @Override
    public void restartVoiceMixer(String roomId) {
        this.voiceRoomMixer.restartMixer();
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void release() {
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void startRelay(String roomId, e4.PkListener relayCallback) {
        this.cdnRelay.startRelay(roomId, relayCallback);
    }

    @Override
    public void stopRelay() {
        this.cdnRelay.stopRelay();
    }

    @Override
    public void startOtherRoomStream() {
    }

    @Override
    public void stopPlayOtherRoom() {
    }

    @Override
    public void updateRelayCdnUrl(String roomId, String url, boolean fromPull) {
        this.cdnRelay.updateCdnUrl(roomId, url, fromPull);
    }

    @Override
    public void startLinkMixer() {
        this.liveModule.startMixerTask();
    }

    @Override
    public void startLink(String localCdn, String roomId, String remoteCdn, TextureView localView) {
        // The local view is handed over before the room link starts; the three-argument overload
        // below skips that step.
        this.liveModule.setLocalView(localView);
        this.liveModule.startLinkRoom(localCdn, roomId, remoteCdn);
    }

    @Override
    public void startLink(String localCdn, String roomId, String remoteCdn) {
        this.liveModule.startLinkRoom(localCdn, roomId, remoteCdn);
    }

    @Override
    public void stopLink() {
        this.liveModule.stopLink();
    }

    public ZegoExpressEngine getEngine() {
        // Creates the engine on first call only; any later change to appId, appSign or domainName
        // has no effect on an engine that already exists.
        if (this.engine == null) {
            if (!TextUtils.isEmpty(this.domainName)) {
                ZegoEngineConfig engineConfig = new ZegoEngineConfig();
                engineConfig.advancedConfig.put("init_domain_name", this.domainName);
                // The advanced config is applied through a static call before createEngine, so the
                // engine is created with the domain setting in place.
                ZegoExpressEngine.setEngineConfig(engineConfig);
                Logger.info("设置隔离域名,DOMAIN_NAME_KEY=init_domain_name,domainName=" + this.domainName + ",appID=" + this.appId);
            }

            ZegoEngineProfile profile = new ZegoEngineProfile();
            profile.appID = this.appId;
            Logger.debug("initLiveRoom,zgexpree=--id--" + (this.appId + 1234L));
            profile.appSign = this.appSign;
            profile.scenario = ZegoScenario.BROADCAST;
            profile.application = this.application;
            // No event handler is given here; initEventHandlers attaches one afterwards with
            // setEventHandler.
            this.engine = ZegoExpressEngine.createEngine(profile, null);
        }

        return this.engine;
    }

    public final void initEngineModules() {
        // Runs only while no engine exists, so a second init after the engine is created skips all
        // module setup.
        if (this.engine == null) {
            ZegoLogConfig logConfig = new ZegoLogConfig();
            // The log path is built under the app's external files directory and the log config is
            // set before the first getEngine call below, so it is in place when the engine is
            // created.
            logConfig.logPath = this.application.getExternalFilesDir(null).getAbsolutePath() + File.separator + "logFile" + File.separator + "zegofile";
            logConfig.logSize = RoomController.LOG_SIZE;
            ZegoExpressEngine.setLogConfig(logConfig);
            ZegoCustomVideoRenderConfig renderConfig = new ZegoCustomVideoRenderConfig();
            // Engine rendering stays on alongside custom render, with frames delivered as raw RGB
            // data.
            renderConfig.enableEngineRender = true;
            renderConfig.frameFormatSeries = ZegoVideoFrameFormatSeries.RGB;
            renderConfig.bufferType = ZegoVideoBufferType.RAW_DATA;
            this.getEngine().enableCustomVideoRender(true, renderConfig);
            Logger.debug("start enableCustomVideoRender");
            ZegoCustomAudioConfig customAudioConfig = new ZegoCustomAudioConfig();
            customAudioConfig.sourceType = ZegoAudioSourceType.CUSTOM;
            // Custom audio input is enabled for the AUX publish channel only; the main channel
            // keeps its normal source.
            this.getEngine().enableCustomAudioIO(true, customAudioConfig, ZegoPublishChannel.AUX);
            this.getEngine();
            // The event handler is registered before the helpers are built, so engine callbacks
            // that arrive afterwards find the helper fields set.
            this.initEventHandlers();
            this.liveModule = new LinkMixer(this.getEngine(), this);
            this.pkMixer = new PkMixer(this.getEngine(), this);
            this.voiceRoomMixer = new VoiceRoomMixer(this.getEngine(), this);
            this.gamePkController = new GamePkController(this.getEngine(), this);
            this.cdnRelay = new CdnRelay(this.getEngine(), this);
            // Each helper gets the same engine and this service; onRoomStreamUpdate calls all six,
            // so none may be left null in RTC mode.
            this.coHostStreamPuller = new CoHostStreamPuller(this.getEngine(), this);
        }

    }

    /**
     * Creates and registers the engine event handler once, but the custom video capture handler
     * below is set on every call; that capture handler only logs its callbacks.
     */
    public final void initEventHandlers() {
        if (eventHandler == null) {
            eventHandler = new IZegoEventHandler() {
                @Override
                public void onCapturedSoundLevelUpdate(float level) {
                    SpeakerInfo info;
                    // During a started game PK in RTC mode the local level is only recorded for
                    // the PK, and no speaking events are raised.
                    if (ZegoLiveService.this.gamePkController != null && ZegoLiveService.this.gamePkController.isStarted() && AppConfig.rtcMode) {
                        ZegoLiveService.this.gamePkController.recordVolume(level);
                    } else if (ZegoLiveService.this.playerCallback != null || !AppConfig.rtcMode) {
                        info = new SpeakerInfo();
                        info.soundLevel = level;
                        // Only a threshold crossing sets a state; e.g. with threshold 5, levels 3,
                        // 8, 9, 4 give SPEAKING at 8, nothing at 9 and SILENCE at 4, and a level
                        // equal to the threshold changes nothing.
                        if (level > AppConfig.speakThreshold && !ZegoLiveService.this.publishing) {
                            info.state = SpeakState.SPEAKING;
                            ZegoLiveService.this.publishing = true;
                        } else if (level < AppConfig.speakThreshold && ZegoLiveService.this.publishing) {
                            info.state = SpeakState.SILENCE;
                            ZegoLiveService.this.publishing = false;
                        }

                        if (info.state != null) {
                            // Local events use the local user ID in the streamId field, which
                            // callers can use to tell them apart from remote stream IDs.
                            info.streamId = AppConfig.localUserId;
                            if (AppConfig.rtcMode) {
                                // The second argument is true for the local capture and false for
                                // remote streams in the handler below.
                                ZegoLiveService.this.playerCallback.onSoundLevel(info, true);
                            } else if (PlayerEngine.getInstance().getSoundLevelListener() != null) {
                                PlayerEngine.getInstance().getSoundLevelListener().onSoundLevelUpdate(info);
                            }

                        }
                    }
                }

                @Override
                public void onRemoteSoundLevelUpdate(HashMap<String, Float> level) {
                    // Same guard and threshold rules as the local handler, applied per stream ID
                    // with muteMap in place of the single publishing flag.
                    if (ZegoLiveService.this.playerCallback != null || !AppConfig.rtcMode) {
                        for (Map.Entry<String, Float> entry : level.entrySet()) {
                            String keyID = entry.getKey();
                            Float lev = entry.getValue();
                            SpeakerInfo speakerInfo = new SpeakerInfo();
                            speakerInfo.soundLevel = lev;
                            speakerInfo.streamId = keyID;
                            boolean prevSpeak = false;
                            if (ZegoLiveService.this.muteMap.containsKey(keyID)) {
                                prevSpeak = ZegoLiveService.this.muteMap.get(keyID);
                            }

                            boolean currentSpeaking = prevSpeak;
                            if (lev > AppConfig.speakThreshold && !prevSpeak) {
                                speakerInfo.state = SpeakState.SPEAKING;
                                currentSpeaking = true;
                            } else if (lev < AppConfig.speakThreshold && prevSpeak) {
                                speakerInfo.state = SpeakState.SILENCE;
                                currentSpeaking = false;
                            }

                            // The state is written back on every update, even without a change, so
                            // each reported stream ends up in the map.
                            ZegoLiveService.this.muteMap.put(keyID, currentSpeaking);
                            if (speakerInfo.state != null) {
                                if (AppConfig.rtcMode) {
                                    ZegoLiveService.this.playerCallback.onSoundLevel(speakerInfo, false);
                                } else if (PlayerEngine.getInstance().getSoundLevelListener() != null) {
                                    PlayerEngine.getInstance().getSoundLevelListener().onSoundLevelUpdate(speakerInfo);
                                }
                            }
                        }

                    }
                }

                @Override
                public void onRoomStateUpdate(String s, ZegoRoomState state, int errorCode, JSONObject extDate) {
                    Logger.debug("-zgexpree--onRoomStateUpdate----->>state=" + state.name() + ",errorCode=" + errorCode + ",roomID=" + s);
                    // Reports any non-zero error at once and a success only on CONNECTED; states
                    // such as CONNECTING with code 0 are not reported.
                    if (ZegoLiveService.this.loginCallback != null) {
                        if (errorCode != 0) {
                            ZegoLiveService.this.loginCallback.onResult(errorCode);
                        } else if (state.name().equals(ZegoRoomState.CONNECTED.name())) {
                            ZegoLiveService.this.loginCallback.onResult(errorCode);
                        }
                    }

                }

                @Override
                public void onPlayerStateUpdate(String s, ZegoPlayerState state, int errorCode, JSONObject extDate) {
                    Logger.debug(s + "-engine-zgexpree--onPlayerStateUpdate------>>" + "state=" + state.name() + ",error=" + errorCode);
                    // An error goes only to the player listener; the game PK controller is told
                    // only about streams that reached PLAYING without error.
                    if (errorCode != 0) {
                        if (ZegoLiveService.this.playerListener != null) {
                            ZegoLiveService.this.playerListener.onPlayStateUpdate(errorCode, s);
                        }
                    } else if (state.name().equals(ZegoPlayerState.PLAYING.name())) {
                        if (ZegoLiveService.this.playerListener != null) {
                            ZegoLiveService.this.playerListener.onPlayStateUpdate(errorCode, s);
                        }

                        if (ZegoLiveService.this.gamePkController != null && ZegoLiveService.this.gamePkController.isStarted()) {
                            ZegoLiveService.this.gamePkController.onPlayStateUpdate(errorCode, s);
                        }
                    }

                }

                @Override
                public void onRoomStreamUpdate(String roomId, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
                    super.onRoomStreamUpdate(roomId, updateType, streamList, extendedData);
                    Logger.debug("-zgexpree--onRoomStreamUpdate---roomID-->>" + roomId + ",updateType=" + updateType.name() + ",streamList=" + streamList.get(0).streamID);
                    // In RTC mode the stream list goes to all six helpers in a fixed order, each
                    // deciding for itself what concerns it.
                    if (AppConfig.rtcMode) {
                        ZegoLiveService.this.liveModule.onStreamUpdate(updateType, streamList);
                        ZegoLiveService.this.pkMixer.onStreamUpdate(updateType, streamList);
                        ZegoLiveService.this.voiceRoomMixer.onStreamUpdate(updateType, streamList);
                        ZegoLiveService.this.gamePkController.onStreamUpdate(updateType, streamList);
                        ZegoLiveService.this.cdnRelay.onStreamUpdate(updateType, streamList);
                        ZegoLiveService.this.coHostStreamPuller.onStreamUpdate(updateType, streamList);
                    } else if (!AppConfig.pullMode && !AppConfig.isVoiceRoom()) {
                        RoomDelegate delegate = ZegoLiveService.this.roomDelegate;
                    } else {
                        // Reached in pull mode or in a voice room when RTC mode is off; the list
                        // goes to the PlayerEngine singleton.
                        PlayerEngine.getInstance().dispatchStreamUpdate(updateType, streamList);
                    }

                }

                @Override
                public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extData) {
                    super.onPublisherStateUpdate(streamID, state, errorCode, extData);
                    Logger.debug("-zgexpree--onPublisherStateUpdate---state-->>" + state + ",streamID=" + streamID + ",errorCode=" + errorCode);
                    // Nothing is reported, and the voice mixer is not started, unless a publisher
                    // callback is registered.
                    if (ZegoLiveService.this.publisherCallback != null) {
                        if (errorCode != 0) {
                            ZegoLiveService.this.publisherCallback.onPublishStateUpdate(errorCode, streamID);
                        } else if (state != null && state.name().equals(ZegoPublisherState.PUBLISHING.name())) {
                            ZegoLiveService.this.publisherCallback.onPublishStateUpdate(errorCode, streamID);
                            if (AppConfig.isVoiceRoom() && AppConfig.rtcMode) {
                                // In an RTC voice room the mixer starts only once the local stream
                                // reports PUBLISHING, so mixing begins after our own stream is
                                // live.
                                ZegoLiveService.this.voiceRoomMixer.startMixer();
                            }
                        }
                    }

                }

                @Override
                public void onPlayerVideoSizeChanged(String streamId, int width, int height) {
                    if (ZegoLiveService.this.playerListener != null) {
                        ZegoLiveService.this.playerListener.onVideoSizeChanged(streamId, width, height);
                    }

                }

                @Override
                public void onPlayerRecvAudioFirstFrame(String streamId) {
                    if (ZegoLiveService.this.playerListener != null) {
                        ZegoLiveService.this.playerListener.onRecvAudioFirstFrame(streamId);
                    }

                }

                @Override
                public void onPlayerRecvVideoFirstFrame(String streamId) {
                    Logger.debug("--zgexpree--onPlayerRecvVideoFirstFrame------>>" + streamId);
                    if (ZegoLiveService.this.playerListener != null) {
                        ZegoLiveService.this.playerListener.onRecvVideoFirstFrame(streamId);
                    }

                }

                @Override
                public void onPlayerMediaEvent(String streamID, ZegoPlayerMediaEvent event) {
                    super.onPlayerMediaEvent(streamID, event);

                    try {
                        // mediaEventListener comes from RoomController; the engine event is
                        // converted by its numeric value before it is passed on.
                        PlayerMediaListener listener = ZegoLiveService.this.mediaEventListener;
                        if (listener != null) {
                            listener.onMediaEvent(streamID, MediaEventMapper.map(event.value()));
                        }
                    } catch (Exception exception) {
                        Logger.debug("onPlayerMediaEvent error,e=" + exception.getMessage());
                    }

                }
            };
            this.getEngine().setEventHandler(this.eventHandler);
        }

        Logger.debug("start setCustomVideoCaptureHandler");
        // A new capture handler replaces the previous one each time this method runs.
        this.getEngine().setCustomVideoCaptureHandler(new IZegoCustomVideoCaptureHandler() {
            @Override
            public void onStart(ZegoPublishChannel channel) {
                super.onStart(channel);
                Logger.debug("setCustomVideoCaptureHandler===>onStart,channel=" + channel.name());
            }

            @Override
            public void onStop(ZegoPublishChannel channel) {
                super.onStop(channel);
                Logger.debug("setCustomVideoCaptureHandler===>onStop,channel=" + channel.name());
            }

            @Override
            public void onEncodedDataTrafficControl(ZegoTrafficControlInfo trafficControlInfo, ZegoPublishChannel channel) {
                super.onEncodedDataTrafficControl(trafficControlInfo, channel);
                Logger.debug("setCustomVideoCaptureHandler===>onEncodedDataTrafficControl,channel=" + channel.name());
            }
        });
    }

    @Override
    public void setPlayStreamBufferRange(String roomId, int leastTime, int maxTime) {
        if (this.engine != null) {
            // The value passed as roomId is handed to the engine as the ID of the stream whose
            // buffer range is set.
            this.engine.setPlayStreamBufferIntervalRange(roomId, leastTime, maxTime);
        }

    }

    @Override
    public void setKeyFrameInterval(int gop) {
        // Builds
        // {"method":"express.video.set_video_key_frame_interval","params":{"interval_in_second":gop}};
        // e.g. gop 2 requests a key frame every 2 seconds through the engine's experimental API.
        JSONObject params = new JSONObject();

        try {
            params.put("method", "express.video.set_video_key_frame_interval");
            JSONObject content = new JSONObject();
            content.put("interval_in_second", gop);
            params.put("params", content);
            this.getEngine().callExperimentalAPI(params.toString());
        } catch (JSONException exception) {
            // A JSON failure is rethrown unchecked, so a caller sees a RuntimeException, not a
            // silent no-op.
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void startGamePk(String roomId, boolean isHost, PkListener listener) {
        this.gamePkController.startPk(roomId, isHost, listener);
    }

    @Override
    public void stopGamePk() {
        this.gamePkController.stopPk();
    }

    @Override
    public byte[] getGamePkAudio() {
        // Returns whatever audio cache the game PK controller currently holds.
        return this.gamePkController.getAudioCache();
    }

    @Override
    public void setGamePkMixResult(int result, String flvUrl) {
        this.gamePkController.onPublishStateUpdate(result, flvUrl);
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        // Login state is kept by the PlayerEngine singleton, not by this service.
        PlayerEngine.getInstance().setLoggedIn(loggedIn);
    }

    @Override
    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void setPublisherCallback(PublisherCallback publisherCallback) {
        this.publisherCallback = publisherCallback;
    }

    @Override
    public void setPreviewView(View playView) {
    }

    @Override
    public void setStreamMute(String streamId, boolean mute) {
    }

    @Override
    public boolean startPlayStream(String roomId, String cdnUrl, View playView) {
        if (this.engine != null) {
            this.canvas = new ZegoCanvas(playView);
            this.canvas.viewMode = ZegoViewMode.ASPECT_FILL;
            ZegoCDNConfig cdnConfig = new ZegoCDNConfig();
            cdnConfig.url = cdnUrl;
            ZegoPlayerConfig playerConfig = new ZegoPlayerConfig();
            playerConfig.cdnConfig = cdnConfig;
            // The L3-only resource mode applies only when L3 is enabled in the play config and RTC
            // mode is off; otherwise the default mode is used.
            if (AppConfig.playConfig.isL3Enabled() && !AppConfig.rtcMode) {
                playerConfig.resourceMode = ZegoStreamResourceMode.ONLY_L3;
            } else {
                playerConfig.resourceMode = ZegoStreamResourceMode.DEFAULT;
            }

            // With a null or empty URL the stream is played without the player config, so neither
            // the CDN URL nor the chosen resource mode is applied.
            if (!TextUtils.isEmpty(cdnUrl)) {
                this.engine.startPlayingStream(roomId, this.canvas, playerConfig);
            } else {
                this.engine.startPlayingStream(roomId, this.canvas);
            }
        }

        return false;
    }

    @Override
    public boolean stopPlayStream(String streamId) {
        if (this.engine != null) {
            this.engine.stopPlayingStream(streamId);
        }

        return false;
    }

    @Override
    public boolean setPlayVolume(int volume, String playStreamId) {
        if (this.engine != null) {
            // The engine call takes the stream ID first and the volume second, the reverse of this
            // method's parameters; the method always returns false.
            this.engine.setPlayVolume(playStreamId, volume);
        }

        return false;
    }

    @Override
    public void setVolume(int volume) {
        if (this.engine != null) {
            // Volume only controls muting: 0 mutes the speaker and any other value, including a
            // negative one, unmutes it without scaling the level.
            this.engine.muteSpeaker(volume == 0);
        }
    }

    @Override
    public CaptureListener createCaptureSource(CaptureConfig config) {
        // A new capture manager is built from the config on each call, so callers own and must
        // keep the instance they get.
        return new ZegoCaptureManager(config);
    }

    @Override
    public MediaListener getMediaListener() {
        // Media events are served by the PlayerEngine singleton, the same object that gets sound
        // levels and stream updates outside RTC mode.
        return PlayerEngine.getInstance();
    }
}
