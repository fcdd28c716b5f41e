/*
 * Re-sends a tapped push to the action stored in PushPrefs and then finishes. The link found under
 * skipLinkKey is copied to skipTypeKey, the extra that SJPushHelperActivity reads.
 */
package com.melvirex.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import push2.PushPrefs;

import push.PushManager;

public class OppoPushHelperActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String s = intent.getStringExtra(PushManager.skipLinkKey);
        Intent target = new Intent(PushPrefs.getAction(this));
        target.putExtra(PushManager.skipTypeKey, s);
        startActivity(target);
        finish();
    }
}
