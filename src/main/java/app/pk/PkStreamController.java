/*
 * Drives the anchor side of a PK: requestPk asks the room for a PK and turns its listener
 * callbacks into stream-state changes, player URL pushes and layout events on the EventBus. endPk
 * tears the PK down in a fixed order, and onPublishState reacts to publish results for the user's
 * own stream and anchor stream before forwarding every state to the room.
 */
package app.pk;

import android.os.CountDownTimer;

import java.util.ArrayList;

import config.AppConfig;
import event.LayoutChangeEvent;
import media.VideoRenderHandler;
import mixer.LivingListeners;
import app.render.PlaybackController;
import room.RoomController;
import rtc.PkListener;
import util.Logger;
import org.greenrobot.eventbus.EventBus;

public class PkStreamController {

    /**
     * When set, onPublishState ignores all publish updates, including forwarding them to the room.
     */
    public boolean stopped = false;
    public final PlaybackController dataSource;
    public RoomController liveRoom;
    public CountDownTimer countDownTimer;

    public final LivingListeners.LivingEventListener listener;
    public PkStreamController(PlaybackController danmuInterface, RoomController liveRoom,
                          LivingListeners.LivingEventListener listener) {
        this.dataSource = danmuInterface;
        this.liveRoom = liveRoom;
        this.listener=listener;

    }

    /**
     * 开启一个pk
     */
    public void requestPk(final String pkId, final boolean sendUrlToPlayer) {
        // The listener passes the raw result to the outer listener, unlike the 0/-105 mapping used
        // elsewhere.
        liveRoom.requestPk(pkId, sendUrlToPlayer, new PkListener() {
            @Override
            public void onResult(int res) {
                listener.onStreamStatus(res);
            }

            @Override
            public void onPkStart(int res, String msg) {
                if (0 == res) {
                    dataSource.setStreamState(2);

                }

            }

            @Override
            public void onStreamUpdate(int res, String[] streamIds) {
                if (0 == res) {
                   // Only a zero result switches the layout to PK mode.
                   EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.CHANGE_LAYOUT_TO_PK_MODE, 1,true));
                }
            }
            @Override
            public void onMixStreamSet() {

            }
            @Override
            public void onPkInfo(VideoRenderHandler virtualGift, ArrayList<String> userIds) {
                dataSource.updatePkStreams(virtualGift, userIds);
            }

            @Override
            public void onPkStreamsReady(int res, ArrayList<String> userIds) {
                // State 2 is set whatever res is; the URL push is optional and depends on the flag
                // given to requestPk.
                dataSource.setStreamState(2);
                if (sendUrlToPlayer) {
                    dataSource.sendUrlToPlayer();
                }
            }
        });

    }

    public final void cancelTimer() {
        // Null-safe when no timer has been set.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    /**
     * 主播端 结束PK
     */
    public void endPk() {
        // The timer is cancelled first so it cannot fire during teardown, then the room PK ends
        // before local playback stops and the state returns to 0.
        cancelTimer();
        liveRoom.endPk();
        dataSource.stopPlayer();
        dataSource.setStreamState(0);

    }

    /**
     * 响应推流状态，如果是自己则切换到PK布局
     */
    public void onPublishState(int state, String streamName) {
        if (stopped) {
            return;
        }
        Logger.info("onPublishStateUpdate,streamID=" + streamName);

        // The user's own stream triggers the PK layout on every state, and pushes the player URL
        // only on state 0.
        if (streamName.equals(AppConfig.user.getUserId())) {
            if (0 == state) {
                dataSource.sendUrlToPlayer();
            }

            EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.CHANGE_LAYOUT_TO_PK_MODE, 1,true));

        } else if (streamName.equals("liveanchor_" + AppConfig.user.getUserId())) {
            listener.onStreamStatus(state == 0 ? 0 : -105);
        }
        //通知rtc 当前推流状态
        liveRoom.onPublishStateUpdate(state, streamName);
    }


}
