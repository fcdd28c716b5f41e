package com.melvirex.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.xiaomi.mipush.sdk.MiPushMessage;

import push2.PushPrefs;

import push.PushManager;

public class VivoPushHelperActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String s = "";
        // For channel type 1, the link is looked up under skipLinkKey in getExtra() of the
        // serialized key_message extra. A null message or a null getExtra() gives "".
        if (PushPrefs.getDeviceType(this) == 1) {
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
            s = message == null || message.getExtra() == null ? "" : message.getExtra().get(PushManager.skipLinkKey);
        } else {
            s = intent.getStringExtra(PushManager.skipLinkKey);
        }
        // Forwarded under skipTypeKey, as in the Oppo helper.
        Intent target = new Intent(PushPrefs.getAction(this));
        target.putExtra(PushManager.skipTypeKey, s);
        startActivity(target);
        finish();
    }
}
