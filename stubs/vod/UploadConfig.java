/*
 * Stand-in for the Aliyun VOD upload SDK's HTTP settings (not served), under the name the app's
 * code gives it: retries and timeouts in milliseconds.
 */
package vod;

public class UploadConfig {
    public final int retryTimes;
    public final int connectTimeout;
    public final int readTimeout;

    private UploadConfig(UploadConfigBuilder builder) {
        retryTimes = builder.retryTimes;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static class UploadConfigBuilder {
        private int retryTimes;
        private int connectTimeout = 15000;
        private int readTimeout = 15000;

        public UploadConfigBuilder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        public UploadConfigBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public UploadConfigBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public UploadConfig build() {
            return new UploadConfig(this);
        }
    }
}
