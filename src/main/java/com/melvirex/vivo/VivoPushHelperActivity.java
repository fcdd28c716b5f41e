package com.melvirex.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.xiaomi.mipush.sdk.d_2;

import push2.PushPrefs;

import push.PushManager;

public class VivoPushHelperActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String s = "";
        // For channel type 1, the link is looked up under skipLinkKey in d() of the serialized
        // key_message extra. A null message or a null d() gives "".
        if (PushPrefs.getDeviceType(this) == 1) {
            d_2 message = (d_2) intent.getSerializableExtra("key_message");
            s = message == null || message.d() == null ? "" : message.d().get(PushManager.skipLinkKey);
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
