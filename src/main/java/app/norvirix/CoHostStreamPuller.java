/*
 * Keeps, on the audience side, a duplicate-free list of the stream IDs that room events add while
 * enabled is set, and drops IDs and stops their playback when those streams are deleted. Each room
 * stream event enters through onStreamUpdate, which passes the list on to addCoHostStreams or
 * removeCoHostStreams. The engine is used here only to stop playing removed streams.
 */
package app.norvirix;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import util.Logger;
import room.RoomController;
import config.AppConfig;

/**
 * 观众端记录多人连麦的流
 */
public class CoHostStreamPuller {

    // 是否开启了观众连麦的标识位
    public boolean enabled = false;

    // 当前记录的连麦流的streamID
    public CopyOnWriteArrayList<String> pulledStreams = new CopyOnWriteArrayList<>();

    /**
     * Keeps the engine that removeCoHostStreams uses to stop playback of deleted streams.
     */
    public CoHostStreamPuller(ZegoExpressEngine engine, RoomController roomController) {
        this.engine = engine;
        this.roomController = roomController;
    }

    public ZegoExpressEngine engine;

    public RoomController roomController;

    /**
     * 流更新时的回调
     */
    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {

        // Events that arrive while disabled are dropped, not queued, so streams announced before
        // enabled is set are not recorded by this call.
        if (!enabled) {
            return;
        }

        // 如果是主播自己的增删流事件，暂不关注
        if (AppConfig.room.isAnchor()) {
            // The anchor check comes after the enabled check, so an anchor never records or stops
            // anything here.
            return;
        }

        // Update types other than ADD and DELETE change nothing.
        if (updateType == ZegoUpdateType.ADD) {
            addCoHostStreams(streamList);

        } else if (updateType == ZegoUpdateType.DELETE) {
            removeCoHostStreams(streamList);
        }
    }

    /**
     * 移除已删除的流并停止拉流
     */
    public final void removeCoHostStreams(ArrayList<ZegoStream> streamList) {

        // Stream IDs that were never recorded are skipped without calling the engine.
        for (ZegoStream coHostStream : streamList) {

            // The CopyOnWriteArrayList iterates over a snapshot, so removing the matched ID inside
            // this loop does not throw; one match is enough because addCoHostStreams never stores
            // an ID twice.
            for (String mPullStreamID : pulledStreams) {

                if (coHostStream.streamID.equals(mPullStreamID)) {

                    pulledStreams.remove(mPullStreamID);
                    engine.stopPlayingStream(mPullStreamID);
                    Logger.info("主播用户连麦，主播停止拉流，streamID=" + mPullStreamID);
                    break;
                }
            }
        }
    }

    /**
     * 记录新增的流
     */
    public final void addCoHostStreams(ArrayList<ZegoStream> streamList) {

        for (ZegoStream coHostStream : streamList) {

            // Linear scan for duplicates: an event that repeats a known ID leaves the list
            // unchanged and logs nothing.
            boolean exist = false;
            for (String mPullStreamID : pulledStreams) {
                if (mPullStreamID.equals(coHostStream.streamID)) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                pulledStreams.add(coHostStream.streamID);
                Logger.info("主播用户连麦，主播开始拉流，streamID=" + coHostStream.streamID);
            }
        }
    }
}
