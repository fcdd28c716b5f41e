/*
 * Stand-in for the Aliyun VOD short-video upload SDK (com.alibaba.sdk, not served): what an upload
 * reports back.
 */
package com.alibaba.sdk.android.vod.upload;

public interface VODSVideoUploadCallback {
    void onUploadSucceed(String videoId, String imageUrl);

    void onUploadFailed(String code, String message);

    void onUploadProgress(long uploadedSize, long totalSize);

    void onUploadRetry(String code, String message);

    void onUploadRetryResume();

    void onSTSTokenExpried();
}
