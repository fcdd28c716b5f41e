/*
 * Holds one anchor's live session as private fields read through getters. Quality, room, user,
 * name, the audio-only flag, push URL and stream count also have setters; the other fields keep
 * their initial values because the class offers no setter for them. The audio-only flag is written
 * by setAudioOnly and read back by isAudioHouse.
 */
package live;

import sdk.PushSchemeType;
import stream.StreamType;

/**
 * An anchor's live session: room, user, quality, where it is pushed and how many streams it
 * mixes; audio-only for a voice room.
 */
public class LiveStreamParams {
    private String quality;
    private String roomId;
    private String userId;
    private String userName;
    private boolean audioOnly;
    private String pushUrl;
    /**
     * Zero until setStreamCount is called; nothing here checks the value.
     */
    private int streamCount;
    /**
     * Fixed at 3 because no setter exists, so every instance reports the same limit.
     */
    private int retryLimit = 3;
    /**
     * Final and created with the params, so every getVideoConfig caller works on this one
     * VideoConfig object.
     */
    private final VideoConfig videoConfig = new VideoConfig();
    private PushSchemeType scheme = PushSchemeType.SJPushSchemeType_CDN;
    private String streamName;
    private StreamType streamType = StreamType.SJPushStreamType_SingleAnchor;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    /** A voice room's session carries audio only. */
    public boolean isAudioHouse() {
        return audioOnly;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public void setStreamCount(int streamCount) {
        this.streamCount = streamCount;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public PushSchemeType getScheme() {
        return scheme;
    }

    public String getStreamName() {
        return streamName;
    }

    public StreamType getStreamType() {
        return streamType;
    }
}
