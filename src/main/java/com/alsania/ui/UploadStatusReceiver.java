package com.alsania.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsania.adapter.MediaUploadAdapter;
import com.alsania.service.UploadMediaService;

import java.util.ArrayList;

/**
 * The upload list's receiver: a new list (the service's answer, or the list after a delete) takes
 * the place of the shown one; a progress, finish or failure news asks the service for the list
 * again.
 */
class UploadStatusReceiver extends BroadcastReceiver {
    private final MediaUploadManage screen;

    UploadStatusReceiver(MediaUploadManage screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("dao_modification_broadcast_valsatia".equals(action) || "com.valsatia.action_status".equals(action)) {
            Object list = intent.getSerializableExtra("bundle");
            if (list == null) {
                return;
            }
            // A copy first: the list sent after a delete may be the shown list itself.
            ArrayList items = new ArrayList((ArrayList) list);
            screen.uploadList.clear();
            screen.uploadList.addAll(items);
            if (screen.listAdapter == null) {
                screen.listAdapter = new MediaUploadAdapter(screen, screen.uploadList);
                screen.setupUndoAdapter();
            }
            screen.handler.sendEmptyMessage(0);
        } else {
            Intent reload = new Intent(screen, UploadMediaService.class);
            reload.setAction("dao_modification");
            screen.startService(reload);
        }
    }
}
