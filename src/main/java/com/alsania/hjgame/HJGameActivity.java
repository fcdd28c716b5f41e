/*
 * Hosts a Unity game screen and links it to the rest of the app. On creation it reads a route and
 * an anchor uid from the launching intent, then sends the logged-in user's id and those values as
 * JSON to the Unity object "GameBoot" after a five-second delay. Callbacks from Unity either
 * finish the activity or become broadcasts (room, recharge, stop audio) for other components to
 * handle. Lifecycle calls reach the superclass only while mUnityPlayer is set.
 */
package com.alsania.hjgame;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.alsania.domain.LoginResultInfo;
import com.unity3d.player.OverrideUnityActivity;
import com.unity3d.player.UnityPlayer;

import app.util2.AppPrefs;
import app.util2.Logger;

public class HJGameActivity extends OverrideUnityActivity {

    public boolean shouldQuit = false;

    /**
     * Both fields stay 0 when the intent lacks the extra; an anchorUid of 0 also stops onDestroy
     * from sending the stop-audio broadcast.
     */
    public int route = 0;
    public int anchorUid = 0;

    @Override
    public String GetUserInfoJson() {
        // Login info is reloaded from preferences on every call, so the JSON reflects the
        // currently saved user, with a fixed platform tag and net_type 2.
        LoginResultInfo loginInfo= AppPrefs.loadLoginInfo(this);

        JSONObject jsonObject=new JSONObject();
        jsonObject.put("userId",loginInfo.getUserId());
        jsonObject.put("platform","VALSATIA");
        jsonObject.put("userName",loginInfo.getUserName());
        jsonObject.put("gender",loginInfo.getGender());
        jsonObject.put("device", Build.MODEL);
        jsonObject.put("net_type",2);
        return jsonObject.toJSONString();
    }

    @Override
    public void quitUnity() {
        finishActivity();
    }

    @Override
    public void goToLiveRoom(int crId) {
        Intent intent = new Intent("UNITY_ACTION_ROOM");
        intent.putExtra("roomId", crId);
        sendBroadcast(intent);
    }

    @Override
    public void goToRecharge() {
        Intent intent = new Intent("UNITY_ACTION_RECHARGE");
        sendBroadcast(intent);
    }

    @Override
    public void StopLiveAudio(boolean flag) {
        Intent intent = new Intent("UNITY_ACTION_STOP_LIVE_AUDIO");
        intent.putExtra("stop", flag);
        sendBroadcast(intent);
    }

    public void finishActivity(){
        HJGameActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        route=getIntent().getIntExtra("route", 0);
        anchorUid=getIntent().getIntExtra("anchorUid", 0);
        Logger.debug("Unity","HJGameActivity route is " + route);
        Logger.debug("Unity","HJGameActivity anchorUid is " + anchorUid);
        sendPlayerInfoToUnity();
    }

    //发送玩家信息到Unity
    public final void sendPlayerInfoToUnity(){
        LoginResultInfo loginInfo= AppPrefs.loadLoginInfo(this);
        final JSONObject params=new JSONObject();
        params.put("platformUid",loginInfo.getUserId());
        params.put("platform","VALSATIA");
        params.put("sourceType", route);
        params.put("targetPlatformUid", anchorUid);
        params.put("netType", 2);
        // The handler is bound to the looper of the calling thread, which is the main thread when
        // called from onCreate; params is final so the delayed runnable can capture it.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug("Unity","UnityPlayer.UnitySendMessage");
                UnityPlayer.UnitySendMessage("GameBoot","OnReceiveMessageFromNative",params.toString());
            }
        },5000);
    }

    @Override
    public void onDestroy() {
        // Only a nonzero anchor uid leads to a stop broadcast, with stop set to false.
        if (anchorUid!=0){
            StopLiveAudio(false);
        }
        if (mUnityPlayer != null) {
            super.onDestroy();
        }
        // The shared static instance is cleared even when super.onDestroy was skipped.
        OverrideUnityActivity.instance=null;
    }

    @Override
    public void onPause() {
        if (mUnityPlayer != null) {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mUnityPlayer != null) {
            super.onResume();
        }
    }
}
