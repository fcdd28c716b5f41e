package com.alsania.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alsania.manager.TaskHandler;
import com.alsania.utils.UserInfoManager;

/**
 * The upload queue's service as the upload list asks it: "dao_modification" reads the signed-in
 * user's queued videos and answers with the list (dao_modification_broadcast_valsatia, "bundle").
 * Nothing in this version queues a video (PutvideoActivity's uploadMedia hands it to UploadService),
 * so no upload runs here and "upload_delete" has none to stop.
 */
public class UploadMediaService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "dao_modification".equals(intent.getAction())) {
            Intent answer = new Intent("dao_modification_broadcast_valsatia");
            answer.setPackage(getPackageName());
            answer.putExtra("bundle", TaskHandler.getInstance(this)
                    .getUploads(UserInfoManager.getUserInfo(this).getUserId()));
            sendBroadcast(answer);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
