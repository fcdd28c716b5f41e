/*
 * Stand-in for the Aliyun VOD upload SDK's upload request (not served), under the name the app's
 * code gives it: the video and cover files, the STS credentials and the video's details.
 */
package vod;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

public class UploadRequest {
    public final String workDir;
    public final String videoPath;
    public final String accessKeyId;
    public final String accessKeySecret;
    public final String securityToken;
    public final String coverPath;
    public final String expiration;
    public final SvideoInfo videoInfo;
    public final long partSize;
    public final UploadConfig config;

    private UploadRequest(UploadRequestBuilder b) {
        workDir = b.workDir;
        videoPath = b.videoPath;
        accessKeyId = b.accessKeyId;
        accessKeySecret = b.accessKeySecret;
        securityToken = b.securityToken;
        coverPath = b.coverPath;
        expiration = b.expiration;
        videoInfo = b.videoInfo;
        partSize = b.partSize;
        config = b.config;
    }

    public static class UploadRequestBuilder {
        private String workDir;
        private String videoPath;
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String coverPath;
        private String expiration;
        private SvideoInfo videoInfo;
        private long partSize = 1024 * 1024;
        private UploadConfig config = new UploadConfig.UploadConfigBuilder().build();

        /** The cover image file, or a folder (then no cover is sent). */
        public UploadRequestBuilder setWorkDir(String workDir) {
            this.workDir = workDir;
            return this;
        }

        public UploadRequestBuilder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public UploadRequestBuilder setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public UploadRequestBuilder setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
            return this;
        }

        public UploadRequestBuilder setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
            return this;
        }

        /** A cover image sent instead of the one in workDir, when set. */
        public UploadRequestBuilder setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public UploadRequestBuilder setExpiration(String expiration) {
            this.expiration = expiration;
            return this;
        }

        /** Resuming an interrupted upload from a checkpoint: here every upload starts whole. */
        public UploadRequestBuilder setCheckpointEnabled(boolean enabled) {
            return this;
        }

        public UploadRequestBuilder setVideoInfo(SvideoInfo videoInfo) {
            this.videoInfo = videoInfo;
            return this;
        }

        public UploadRequestBuilder setPartSize(long partSize) {
            this.partSize = partSize;
            return this;
        }

        public UploadRequestBuilder setConfig(UploadConfig config) {
            this.config = config;
            return this;
        }

        public UploadRequest build() {
            return new UploadRequest(this);
        }
    }
}
