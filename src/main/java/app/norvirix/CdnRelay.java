/*
 * Relays the local published stream into a room and to a CDN address. startRelay logs into the
 * room and begins publishing once login succeeds, updateCdnUrl adds or removes a CDN address on
 * that publish, and stopRelay undoes both before leaving the room. The running flag guards against
 * repeat starts and gates onStreamUpdate, which hands arrays of stream ids to the PkListener given
 * at start. cdnAdded is set by the asynchronous add callback and decides whether a removal is
 * sent.
 */
package app.norvirix;

import android.text.TextUtils;

import e4.PkListener;

import util.Logger;
import util.StreamIds;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;

import room.RoomController;
import config.AppConfig;
import core.ResultCallback;

public class CdnRelay {

    public boolean running = false;
    public String cdnUrl;
    public RoomController roomManager;
    public ZegoExpressEngine engine;
    public String roomName;

    public CdnRelay(ZegoExpressEngine expressEngine, RoomController roomController) {
        engine = expressEngine;
        roomManager = roomController;
    }

    /**
     * A second call while running returns at once, so the first room name and listener are kept
     * until stopRelay. Publishing begins only inside the login callback and only for error code 0;
     * on failure it just logs, and running stays true.
     */
    public void startRelay(String loginRoomName, PkListener listener) {
        if (running)
            return;
        Logger.info("startTuiTa\uff0cloginRoomName=" + loginRoomName);
        running = true;
        roomName = loginRoomName;
        streamListener = listener;
        roomManager.loginRoom(loginRoomName, StreamIds.getUserId(), 0, new ResultCallback() {
            @Override
            public void onResult(int roomErrorCode) {
                if (roomErrorCode == 0) {
                    Logger.info("tuita\uff0c\u8fdb\u623f\u95f4\u6210\u529f\uff0c\u5f00\u59cb\u63a8\u6d41,streamID=" + StreamIds.getStreamId());
                    engine.startPublishingStream(StreamIds.getStreamId());
                } else {
                    Logger.info("tuita\uff0c\u8fdb\u623f\u95f4\u5931\u8d25\uff0cerrorCode=" + roomErrorCode);
                }
            }
        });

    }

    public boolean cdnAdded = false;

    /**
     * cdnUrl is recorded for both add and remove, so stopRelay can later remove whatever address
     * was last passed in. The arguments go to the engine as url first and pushUrl second.
     */
    public void updateCdnUrl(String pushUrl, String url, boolean add) {
        cdnUrl = url;
        if (add) {
            engine.addPublishCdnUrl(url, pushUrl, new IZegoPublisherUpdateCdnUrlCallback() {
                @Override
                public void onPublisherUpdateCdnUrlResult(int errorCode) {
                    Logger.info("\u6dfb\u52a0\u63a8\u6d41\u8f6c\u63a8cdn\u8fd4\u56de\u503c\uff1a" + errorCode + ",pushurl=" + AppConfig.roomController.getPushUrl());
                    if (0 == errorCode) {
                        cdnAdded = true;
                    }
                }
            });

        } else {
            // Only remove a CDN url that was successfully added
            if (cdnAdded) {
                engine.removePublishCdnUrl(url, pushUrl, new IZegoPublisherUpdateCdnUrlCallback() {
                    @Override
                    public void onPublisherUpdateCdnUrlResult(int i) {
                        Logger.info("\u79fb\u9664\u63a8\u6d41\u8f6c\u63a8cdn\u8fd4\u56de\u503c\uff1a" + i);
                        // The flag is cleared whatever the returned code.
                        cdnAdded = false;
                    }
                });
            }
        }
    }

    public void stopRelay() {
        running = false;
        // The push URL is read fresh from the shared room controller, and clearing cdnUrl
        // afterwards makes a repeated stopRelay skip the removal.
        if (!TextUtils.isEmpty(cdnUrl)) {
            updateCdnUrl(AppConfig.roomController.getPushUrl(), cdnUrl, false);
            cdnUrl = "";
        }

        engine.stopPublishingStream();
        engine.logoutRoom(roomName);
    }


    public PkListener streamListener;

    // Forwards stream changes to the listener: 0 for added streams, 1 for deleted ones
    public void onStreamUpdate(ZegoUpdateType type, ArrayList<ZegoStream> streamList) {
        // Updates that arrive before startRelay, after stopRelay or while the room controller is
        // in link mode are dropped; update types other than ADD and DELETE are ignored.
        if (!running) {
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
            streamListener.onStreamUpdate(0, streamIds);
        } else if (type == ZegoUpdateType.DELETE) {
            streamListener.onStreamUpdate(1, streamIds);
        }
    }
}
