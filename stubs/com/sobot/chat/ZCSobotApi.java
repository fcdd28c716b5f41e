// Stand-in for the Sobot customer-service SDK (com.sobot.chat), which no registry serves: keeps
// the app key, partner and display settings the app hands it and opens SobotChatActivity for a
// chat; no service is reached.
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;

import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.conversation.SobotChatActivity;
import com.sobot.chat.listener.SobotFunctionClickListener;

public class ZCSobotApi {
    static String appKey;
    static String partnerId;
    static String chatTitle;
    static SobotFunctionClickListener functionClickListener;

    public static void initSobotSDK(Context context, String key, String partner) {
        SobotApp.setApplicationContext(context.getApplicationContext());
        appKey = key;
        partnerId = partner;
    }

    public static void setSwitchMarkStatus(int mark, boolean on) {
    }

    public static void checkIMConnected(Context context, String partner) {
        partnerId = partner;
    }

    public static void setFunctionClickListener(SobotFunctionClickListener listener) {
        functionClickListener = listener;
    }

    /** Tells the app's listener that a function button of the chat screen was tapped. */
    public static void onFunctionClick(Context context, com.sobot.chat.listener.SobotFunctionType type) {
        if (functionClickListener != null) {
            functionClickListener.onClickFunction(context, type);
        }
    }

    /** Forgets the signed-in user. */
    public static void outCurrentUserZCLibInfo(Context context, String reason) {
        partnerId = null;
    }

    public static void setShowDebug(boolean debug) {
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String title, boolean custom) {
        chatTitle = mode == SobotChatTitleDisplayMode.ShowFixedText ? title : null;
    }

    /** Opens the chat screen for the user the information names. */
    public static void openZCChat(Context context, Information info) {
        partnerId = info.getPartnerid();
        Intent intent = new Intent(context, SobotChatActivity.class);
        intent.putExtra(SobotChatActivity.EXTRA_TITLE, chatTitle);
        intent.putExtra(SobotChatActivity.EXTRA_USER_NICK, info.getUser_nick());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
