/*
 * Starts and stops a plain anchor publish with the ZEGO live-room SDK, without stream mixing.
 * startAnchorPublish sets the CDN target, swaps room callbacks for publisher callbacks, applies
 * latency, echo-cancellation and codec settings, then logs into a room derived from the stream id.
 * When the login completes, it publishes through the LiveRoomManager singleton's room and reports
 * the outcome through the error listener. stopAnchorPublish ends publishing, releases that
 * singleton and detaches the renderer's frame listener, so it should follow a start made on the
 * same objects.
 */
package app.live2;

import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import glrender.GlRenderer;

import id.HeadsetUtil;

import app.chat2.FeatureFlags;
import liveroom.LiveRoomManager;

import app.live.LiveStreamPublisher;

import java.util.HashMap;
import java.util.Map;

/**
 * 普通推流
 */
public class AnchorPublisher {
    /**
     * Renderer whose rotation is reset to 0 on start and whose frame listener is cleared on stop.
     */
    private final GlRenderer viewHandler;
    private final ZegoLiveRoom liveRoom;
    /**
     * Receives one code per start attempt: the login error, or the publish result.
     */
    private final LiveStreamPublisher.PublishErrorListener publishCallback;
    private final IZegoLivePublisherCallback2 publisherCallback;

    public AnchorPublisher(GlRenderer viewHandler,
                           ZegoLiveRoom liveRoom,
                           IZegoLivePublisherCallback2 publisherCallback,
                           LiveStreamPublisher.PublishErrorListener publishCallback) {
        this.viewHandler = viewHandler;
        this.liveRoom = liveRoom;
        this.publishCallback = publishCallback;
        this.publisherCallback = publisherCallback;
    }

    public void startAnchorPublish(String streamId, String publishCdnTarget) {
        viewHandler.setRotation(0);

        // 设置cdn推流地址
        Map<String, Object> extParam = new HashMap<>();
        extParam.put("publish_cdn_target", publishCdnTarget);
        // The target travels as an extra publish config entry under the "publish_cdn_target" key,
        // so it must be set before the login that leads to startPublishing.
        liveRoom.setPublishConfig(extParam);

        //关闭房间回调
        liveRoom.setZegoRoomCallback(null);
        //开启发流相关回调
        liveRoom.setZegoLivePublisherCallback2(publisherCallback);
        liveRoom.setLatencyMode(2);
        // With AEC enabled, headset-time AEC is turned on and AEC is forced on for all outputs;
        // otherwise only headset-time AEC is turned off and the general AEC setting is left
        // untouched.
        if(HeadsetUtil.isAecEnabled()) {
            liveRoom.enableAECWhenHeadsetDetected(true);
            // 强制使用回声消除
            liveRoom.enableAEC(true);
        } else {
            liveRoom.enableAECWhenHeadsetDetected(false);
        }
        // The user and the room share the stream id as suffix; for streamId "42" the user id and
        // name are "liveanchor_42" and the room id and name are "liveroom_42".
        final String anchorId = "liveanchor_" + streamId;
        ZegoLiveRoom.setUser(anchorId, anchorId);//用户
        final String roomId = "liveroom_" + streamId;//房间id
        if (FeatureFlags.useDefaultCodec) {
            liveRoom.setVideoCodecId(0, 0);
        }

        // The login is asynchronous; this method returns before publishing starts and the result
        // arrives only through publishCallback.
        liveRoom.loginRoom(roomId, roomId, 1, new IZegoLoginCompletionCallback() {

            @Override
            public void onLoginCompletion(int error, ZegoStreamInfo[] streamList) {
                /*--------------------------登录房间回调----------------------------*/
                if (error == 0) {//登录成功
                    // Publishing goes through the LiveRoomManager singleton's room, not the
                    // liveRoom field, with the anchor id as both stream id and title.
                    boolean result = LiveRoomManager.getInstance().getLiveRoom().startPublishing(
                            anchorId, anchorId, 4, "android");
                    // Reports 0 on success and -105 if publishing fails to start. A failed login
                    // reports its error code.
                    publishCallback.onError(result ? 0 : -105);
                } else {
                    publishCallback.onError(error);
                }
            }

        });
    }

    /**
     * Stops publishing on the injected room but releases the singleton manager, the same one the
     * login callback published through.
     */
    public void stopAnchorPublish() {
        liveRoom.stopPublishing();
        LiveRoomManager.getInstance().release();
        viewHandler.setFrameListener(null);
    }
}
