/*
 * Stand-in for the Aliyun VOD short-video upload SDK (com.alibaba.sdk, not served): the upload
 * client that the app's upload screens drive; upload.VodUploader does the work.
 */
package com.alibaba.sdk.android.vod.upload;

import vod.UploadRequest;

public interface VODSVideoUploadClient {
    void init();

    void setRegion(String region);

    void setRecordUploadProgressEnabled(boolean enabled);

    void uploadWithVideoAndImg(UploadRequest request, VODSVideoUploadCallback callback);

    void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration);

    void pause();

    void resume();

    void release();
}
