package app.telrafen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.alsania.domain.LoginResultInfo;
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

import app.common.AppConstants;
import app.common.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SobotManager {
    private int showId;
    private static SobotManager instance;
    private String appKey = "YOUR_SOBOT_APP_KEY";
    private String apiHost = "https://www.soboten.com";
    private Context appContext;
    private UnreadReceiver unreadReceiver;
    private boolean online = false;
    private boolean receiverRegistered = false;

    public static synchronized SobotManager getInstance() {
        if (instance == null) {
            instance = new SobotManager();
        }
        return instance;
    }

    public void init(Activity activity, int showId) {
        this.showId = showId;
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        SobotBaseUrl.setApi_Host(apiHost);
        ZCSobotApi.initSobotSDK(appContext, appKey, showId + "");
        ZCSobotApi.setSwitchMarkStatus(16, true);
        ZCSobotApi.checkIMConnected(SobotApp.getApplicationContext(), showId+"");
        ZCSobotApi.setFunctionClickListener(new SobotFunctionClickListener() {
            @Override
            public void onClickFunction(Context context, SobotFunctionType functionType) {
                LogUtils.i(functionType.toString());
                if (online) {
                    ZCSobotApi.outCurrentUserZCLibInfo(context, "");
                    unregister();
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
        unreadReceiver = new UnreadReceiver();
        receiverRegistered = true;
        ContextCompat.registerReceiver(appContext, unreadReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    public void openChat(Activity activity, JSONObject data) {
        online = false;
        Information info = new Information();
        ZCSobotApi.setShowDebug(true);
        info.setApp_key(appKey);
        info.setPartnerid(data.optInt("showId") + "");
        info.setUser_nick(data.optString("nickname"));
        info.setFace(data.optString("avatar"));
        info.setUseVoice(false);
        if (data.optInt("status") == 0) {
            info.setService_mode(4);
            online = true;
        } else {
            info.setService_mode(-1);
            online = false;
        }
        Map map = new HashMap<>();
        map.put("customField53", data.optString("exclusiveCustomer"));
        map.put("customField52", data.optString("thirtyDayGameGetRate"));
        map.put("customField51", data.optString("thirtyDayGameGetAmount"));
        map.put("customField50", data.optString("thirtyDayGameSpendAmount"));
        map.put("customField49", data.optString("sevenDayGameGetRate"));
        map.put("customField48", data.optString("sevenDayGameGetAmount"));
        map.put("customField47", data.optString("sevenDayGameSpendAmount"));
        map.put("customField46", data.optString("twentyFourHourGameGetRate"));
        map.put("customField45", data.optString("twentyFourHourGameGetAmount"));
        map.put("customField44", data.optString("twentyFourHourGameSpendAmount"));
        map.put("customField43", data.optString("thirtyDayChargeAmount"));
        map.put("customField42", data.optString("sevenDayChargeAmount"));
        map.put("customField41", data.optString("twentyFourHourChargeAmount"));
        map.put("customField40", data.optString("showStartDate"));
        map.put("customField39", data.optString("anchorCreateDate"));
        map.put("customField38", data.optString("anchorLevelName"));
        map.put("customField37", data.optInt("roomId") + "");
        map.put("customField36", Build.MANUFACTURER + ":" + Build.MODEL);
        map.put("customField35", Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        map.put("customField34", data.optLong("createDate") + "");
        map.put("customField33", data.optString("familyName"));
        map.put("customField32", data.optString("armyName"));
        map.put("customField31", data.optInt("superUser") == 0 ? "普通用户" : "大客户");
        map.put("customField30", data.optInt("role") == 0 ? "用户" : "主播");
        map.put("customField29", data.optString("creditLevelName"));
        map.put("customField28", data.optInt("status") == 0 ? "封号账号" : "正常账号");
        map.put("customField27", data.optInt("showId") + "");
        map.put("customField26", data.optString("nickname"));
        info.setCustomer_fields(map);
        ZCSobotApi.setChatTitleDisplayMode(SobotApp.getApplicationContext(), SobotChatTitleDisplayMode.ShowFixedText, data.optString("customerNickName"), true);
        SobotApi.setChatAvatarDisplayMode(SobotApp.getApplicationContext(), SobotChatAvatarDisplayMode.Default, "", false);
        ZCSobotApi.openZCChat(activity, info);
        AppPreferences.saveSobotShowId(data.optInt("showId"), 0);
    }

    public void unregister() {
        if (appContext != null && unreadReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            appContext.unregisterReceiver(unreadReceiver);
        }
    }

    public class UnreadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginResultInfo userInfo = AppPreferences.loadLoginInfo(context);
            int count = AppPreferences.getSobotShowId(userInfo.getShowid());
            AppPreferences.saveSobotShowId(showId, count + 1);
            context.sendBroadcast(new Intent(AppConstants.notificationAction));
            context.sendBroadcast(new Intent("com.valsatia.receive_sobot_msg"));
        }
    }
}
