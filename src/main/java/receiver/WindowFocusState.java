package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsania.ui.show.RoomEntry;

import app.common.AudioFocusManager;
import app.config.RechargeHelper;

/**
 * Receives the game screen's requests to the home screen: open a live room (UNITY_ACTION_ROOM
 * with roomId), open recharge (UNITY_ACTION_RECHARGE), and stop or resume the live audio
 * (UNITY_ACTION_STOP_LIVE_AUDIO with stop).
 */
public class WindowFocusState extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("UNITY_ACTION_ROOM".equals(action)) {
            RoomEntry.openPullStream(context, intent.getIntExtra("roomId", 0), RoomEntry.EntrySource.FROM_GAME.getCode());
        } else if ("UNITY_ACTION_RECHARGE".equals(action)) {
            RechargeHelper.startRechargeDefault(context);
        } else if ("UNITY_ACTION_STOP_LIVE_AUDIO".equals(action)) {
            AudioFocusManager.getInstance().setPaused(intent.getBooleanExtra("stop", false));
        }
    }
}
