package config;

import live.LiveStreamParams;

/**
 * The live engine's state and switches: the anchor's session (streamParams) while it runs, how it
 * publishes and plays, whether another streamer has taken the engine over (settings.disabled), and
 * whether this device is live in a voice room.
 */
public class AppConfig {
    public static final Settings settings = new Settings();
    public static final PushConfig pushConfig = new PushConfig();
    public static final PlayConfig playConfig = new PlayConfig();
    public static LiveStreamParams streamParams;
    public static boolean running;
    public static boolean audioChat;
    /** Streams go through the engine's rooms (RTC) rather than straight to and from the CDN. */
    public static boolean rtcMode;
    public static boolean pullMode;
    /** Sound levels above this count as speaking. */
    public static float speakThreshold = 7.0f;
    public static String localUserId;
    private static boolean live;

    public static boolean isLive() {
        return live;
    }

    public static void setLive(boolean live) {
        AppConfig.live = live;
    }

    public static boolean isVoiceRoom() {
        return streamParams != null && streamParams.isAudioHouse();
    }

    public static class Settings {
        private boolean disabled;

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
    }

    public static class PushConfig {
        private boolean rtcPush;

        /** Publishes into the room and relays to the push URL, instead of pushing to it directly. */
        public boolean isRtcPush() {
            return rtcPush;
        }

        public void setRtcPush(boolean rtcPush) {
            this.rtcPush = rtcPush;
        }

        public String getPushUrl() {
            return streamParams == null ? null : streamParams.getPushUrl();
        }
    }

    public static class PlayConfig {
        private boolean l3Enabled;

        /** Plays through the engine's low-latency (L3) network only. */
        public boolean isL3Enabled() {
            return l3Enabled;
        }

        public void setL3Enabled(boolean l3Enabled) {
            this.l3Enabled = l3Enabled;
        }
    }
}
