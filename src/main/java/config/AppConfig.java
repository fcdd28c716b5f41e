package config;

import android.content.Context;

import live.LiveStreamParams;
import util.StreamIds;
import video.LayoutItem;

import java.util.ArrayList;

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
    /** This anchor hosts the link or PK (the larger mix), rather than joining another's. */
    public static boolean isHost;
    /** The PK mix places its streams by the room's layout items instead of its default regions. */
    public static boolean customLayout;
    /** The stream this device publishes in a voice room; VoiceRoomMixer sets it as it publishes. */
    public static String publishStreamId;
    /** Where the effect resources are unpacked. */
    public static String resourcePath;
    /** The room this device is live in, as the mixers ask it (roomController is the same room). */
    public static final Room room = new Room();
    public static final Room roomController = room;
    /** The signed-in user, as the old PK stream controller asks it: the same room. */
    public static final Room user = room;
    /** The room a video is played beside (app.player.VideoPlayerView): the same room. */
    public static final Room current = room;
    /** That video is played without a view of its own, its frames going to the renderer; set by
     * nothing. */
    public static boolean externalPlayback;
    public static final AppConfig instance = new AppConfig();
    private Context context;
    /**
     * The anchor is in a PK (the anchor fragment sets it from the PK's type): the mix publishers
     * keep a stream that left in its slot, with the placeholder image and the PK background.
     */
    private boolean pkMode;
    /** The anchor's own video takes half the 16:9 height in the mix publisher's layout. */
    public boolean halfScreenVideo;

    public static AppConfig getInstance() {
        return instance;
    }

    /** The player view's placeholder image, shown until its first frame. */
    public int getHolderImageRes() {
        return com.sjmedia.R.drawable.ic_player_holder;
    }

    /** The application, once the live engine has been handed it. */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isPkMode() {
        return pkMode;
    }

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    /** The extra top margin (px) of the anchor's stream under the room's top bar; read by nothing. */
    private int topMargin;

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public static boolean isLive() {
        return live;
    }

    public static void setLive(boolean live) {
        AppConfig.live = live;
    }

    /** This device is in a voice room: it joined one (live), or hosts an audio house. */
    public static boolean isVoiceRoom() {
        return live || streamParams != null && streamParams.isAudioHouse();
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

    public static class Room {
        private boolean anchor;
        private boolean linking;
        /** The room's picture fills the screen's height, so a video beside it takes half of it. */
        private boolean verticalFullScreen;
        /** A video beside the room is a stream of the room, played by its title. */
        private boolean playByTitle;
        private final ArrayList<LayoutItem> layoutItems = new ArrayList<>();

        public String getStreamId() {
            return StreamIds.getStreamId();
        }

        public String getUserId() {
            return StreamIds.getUserId();
        }

        public String getPushUrl() {
            return pushConfig.getPushUrl();
        }

        /** This device is the room's anchor (stream updates are then its own). */
        public boolean isAnchor() {
            return anchor;
        }

        public void setAnchor(boolean anchor) {
            this.anchor = anchor;
        }

        /** This device is linked into another anchor's stream, whose side does the mixing. */
        public boolean isLinking() {
            return linking;
        }

        public void setLinking(boolean linking) {
            this.linking = linking;
        }

        public boolean isVerticalFullScreen() {
            return verticalFullScreen;
        }

        public boolean isPlayByTitle() {
            return playByTitle;
        }

        /** The regions of the room's custom PK mix (used while customLayout is on), a copy. */
        public ArrayList<LayoutItem> getLayoutItems() {
            return new ArrayList<>(layoutItems);
        }
    }
}
