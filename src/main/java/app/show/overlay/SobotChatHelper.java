package app.show.overlay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.sobot.chat.SobotApi;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.enumtype.SobotChatAvatarDisplayMode;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.SobotFunctionClickListener;
import com.sobot.chat.listener.SobotFunctionType;
import com.sobot.chat.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.util2.AppConfig;
import app.util2.AppPrefs;

/**
 * Process-wide holder for the customer-service chat SDK setup. getInstance hands out one shared
 * instance, so its fields outlive any single activity.
 */
public class SobotChatHelper {

    public static SobotChatHelper instance;
    public String appKey = "YOUR_SOBOT_APP_KEY";
    public String apiHost = "https://www.soboten.com";
    public Context appContext;
    public int channelId;
    public boolean serviceAvailable = false;
    public UnreadCountReceiver unreadReceiver;
    public boolean receiverRegistered = false;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two helpers.
     */
    public synchronized static SobotChatHelper getInstance() {
        if (instance == null) {
            instance = new SobotChatHelper();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Activity activity, int channelId) {
        this.channelId = channelId;
        // Only the first call captures the application context. Later inits reuse it, so the
        // receiver is registered and unregistered on the same context.
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        SobotBaseUrl.setApi_Host(apiHost);
        // The SDK takes the channel as text: channelId 12 is passed as "12".
        ZCSobotApi.initSobotSDK(appContext, appKey, channelId + "");
        ZCSobotApi.setSwitchMarkStatus(16, true);
        ZCSobotApi.checkIMConnected(SobotApp.getApplicationContext(), channelId + "");
        ZCSobotApi.setFunctionClickListener(new SobotFunctionClickListener() {
            @Override
            public void onClickFunction(Context context, SobotFunctionType sobotFunctionType) {
                LogUtils.i(sobotFunctionType.toString());
                // serviceAvailable is set by the most recent openChat. Only when that chat had
                // status 0 does a function click log the user out of the SDK and stop unread
                // counting.
                boolean isServiceAvailable = serviceAvailable;
                if (isServiceAvailable) {
                    //注销页面上的用户信息
                    ZCSobotApi.outCurrentUserZCLibInfo(context, "");
                    unregisterReceiver();
                }



            }
        });

        //未读消息广播
        IntentFilter unreadIntentFilter = new IntentFilter();
        unreadIntentFilter.addAction("sobot_unreadCountBrocast");
        unreadReceiver = new UnreadCountReceiver();
        receiverRegistered = true;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(appContext, unreadReceiver, unreadIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Builds the SDK user record from server JSON and opens the chat screen. Missing keys fall
     * back to optInt's 0 and optString's empty string, so an absent showId gives partner id "0".
     */
    public void openChat(Activity activity, JSONObject obj) {
        // Reset first so availability from a previous chat never carries over.
        serviceAvailable = false;
        Information info = new Information();
        ZCSobotApi.setShowDebug(true);
        info.setApp_key(appKey);
        info.setPartnerid(obj.optInt("showId")+"");
        info.setUser_nick(obj.optString("nickname"));
        info.setFace(obj.optString("avatar"));
        info.setUseVoice(false);
        // Status 0 selects service mode 4 and marks service available; any other status selects
        // -1.
        if (obj.optInt("status") == 0) {
            info.setService_mode(4);
            serviceAvailable = true;
        } else {
            info.setService_mode(-1);
            serviceAvailable = false;
        }
        // Keys are fixed numbered field slots. Renumbering a key moves its value into a different
        // field.
        Map<String, String> customParams = new HashMap<>();
        //游戏专属客户标识
        customParams.put("customField53", obj.optString("exclusiveCustomer"));
        //过去30天游戏赢分率
        customParams.put("customField52", obj.optString("thirtyDayGameGetRate"));
        //过去30天游戏赢分
        customParams.put("customField51", obj.optString("thirtyDayGameGetAmount"));
        //过去30天游戏投分
        customParams.put("customField50", obj.optString("thirtyDayGameSpendAmount"));
        //过去7天游戏赢分率
        customParams.put("customField49", obj.optString("sevenDayGameGetRate"));
        //过去7天游戏赢分
        customParams.put("customField48", obj.optString("sevenDayGameGetAmount"));
        //过去7天游戏投分
        customParams.put("customField47", obj.optString("sevenDayGameSpendAmount"));
        //过去24小时游戏赢分率
        customParams.put("customField46", obj.optString("twentyFourHourGameGetRate"));
        //过去24小时游戏赢分
        customParams.put("customField45", obj.optString("twentyFourHourGameGetAmount"));
        //过去24小时游戏投分
        customParams.put("customField44", obj.optString("twentyFourHourGameSpendAmount"));
        //充值	30天内的充值总额
        customParams.put("customField43", obj.optString("thirtyDayChargeAmount"));
        //充值	7天内的充值总额
        customParams.put("customField42", obj.optString("sevenDayChargeAmount"));
        //充值	24小时内的充值总额
        customParams.put("customField41", obj.optString("twentyFourHourChargeAmount"));
        //开播时间
        customParams.put("customField40", obj.optString("showStartDate"));
        //主播注册时间
        customParams.put("customField39", obj.optString("anchorCreateDate"));
        //主播等级
        customParams.put("customField38", obj.optString("anchorLevelName"));
        //房间ID
        customParams.put("customField37", obj.optInt("roomId") + "");
        //手机信息
        customParams.put("customField36", "" + Build.MANUFACTURER + ":" +
                Build.MODEL);
        //APP版本
        customParams.put("customField35", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        //注册时间
        customParams.put("customField34", obj.optLong("createDate") + "");
        //家族名称
        customParams.put("customField33", obj.optString("familyName"));
        //公会名称
        customParams.put("customField32", obj.optString("armyName"));
        //是否是大客户
        customParams.put("customField31", obj.optInt("superUser") == 0 ? "普通用户" : "大客户");
        //用户角色
        customParams.put("customField30", obj.optInt("role") == 0 ? "用户" : "主播");
        //用户等级
        customParams.put("customField29", obj.optString("creditLevelName"));
        //账号状态
        customParams.put("customField28", obj.optInt("status") == 0 ? "封号账号" : "正常账号");
        //用户ID
        customParams.put("customField27", obj.optInt("showId") + "");
        //用户昵称
        customParams.put("customField26", obj.optString("nickname"));

        info.setCustomer_fields(customParams);
        ZCSobotApi.setChatTitleDisplayMode(SobotApp.getApplicationContext(), SobotChatTitleDisplayMode.ShowFixedText, obj.optString("customerNickName"), true);
        SobotApi.setChatAvatarDisplayMode(SobotApp.getApplicationContext(), SobotChatAvatarDisplayMode.Default, "", false);
        ZCSobotApi.openZCChat(activity, info);
        // Stores a count of 0 under this user's showId once the chat opens.
        AppPrefs.saveSobotShowid(obj.optInt("showId"), 0);
    }

    /**
     * Runs once per SDK unread broadcast: stores an incremented count, then sends two broadcasts
     * so other screens can update.
     */
    public class UnreadCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int showId = AppPrefs.loadLoginInfo(context).getShowid();
            int unreadCount = AppPrefs.getSobotShowid(showId);
            AppPrefs.saveSobotShowid(channelId, unreadCount + 1);
            context.sendBroadcast(new Intent(AppConfig.notificationAction));
            context.sendBroadcast(new Intent("com.valsatia.receive_sobot_msg"));
        }
    }

    /**
     * The flag is cleared before unregistering, so a second call does nothing. Unregistering an
     * unregistered receiver throws IllegalArgumentException.
     */
    public void unregisterReceiver() {
        if (appContext != null && unreadReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            appContext.unregisterReceiver(unreadReceiver);
        }
    }

}
