package com.unity3d.player;

import android.os.Bundle;
import android.util.Log;

public abstract class OverrideUnityActivity extends UnityPlayerActivity
{
    public static OverrideUnityActivity instance;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        instance=this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       // Only clear the field if it still refers to this activity, so a newer instance stays reachable.
       // Callers must null-check it.
       if(instance==this){
           instance=null;
       }
    }

    public abstract String GetUserInfoJson();
    public void sendMsgToUnity(String json){
        Log.i("MainUnityActivity", "-----sendMsgToUnity---->>"+json);
    }
    public abstract  void StopLiveAudio(boolean isOn);

    public abstract void goToRecharge();

    public abstract void quitUnity();
    public abstract void goToLiveRoom(int roomId);
}
