/*
 * Holds the stream encoding and layout settings as mutable defaults, with getters for every field
 * and setters only for width and height. parseConfig overwrites just the frame rate, video bitrate
 * and audio bitrate from an underscore-separated string and leaves every other field at its
 * default.
 */
package app.stream.config;

import android.text.TextUtils;

import java.io.Serializable;

public class StreamConfig implements Serializable {

    private int width=720;

    private int height=1280;

    private int fps=15;

    /**
     * Stored in bits per second. parseConfig replaces it only when segment [4] is positive, so a
     * zero or negative value keeps this default of 56000.
     */
    private int audioBitrate =56000;

    /**
     * Bits per second. The default is used until parseConfig finds at least five parts. Segment
     * [2] of the config string is read in thousands.
     */
    private int videoBitrate =1500000;

    private int channels =1;

    private int keyFrameInterval = 2;

    private int audioSampleRate = 16000;

    private int avPreset = 4;

    private int latencyMode = 2;

    private int bitrateLevel = 4;

    private int maxBitrateLimit = 500000;

    private int maxVideoBitrate = 1000000;

    private int landscapeHeight = 810;

    private int portraitWidth = 720;

    private int portraitHeight = 405;

    private int previewWidth = 720;//预览宽度

    private int previewHeight = 360;//预览高度

    public static int presetWidthSmall = 720;

    public static int presetWidthSmallAlt = 540;

    public static int presetHeightLarge = 1280;

    public static int presetWidthMedium = 720;

    public static int presetHeightMedium = 810;

    public static int presetWidthAlt = 720;

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getChannels() {
        return channels;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getFps() {
        return fps;
    }

    public int getMaxVideoBitrate() {
        return maxVideoBitrate;
    }

    public int getBitrateLevel() {
        return bitrateLevel;
    }

    public int getKeyFrameInterval() {
        return keyFrameInterval;
    }

    public int getMaxBitrateLimit() {
        return maxBitrateLimit;
    }

    public int getLatencyMode() {
        return latencyMode;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getAvPreset() {
        return avPreset;
    }

    public int getPortraitHeight() {
        return portraitHeight;
    }

    public int getPortraitWidth() {
        return portraitWidth;
    }

    public int getLandscapeHeight() {
        return landscapeHeight;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 解析流配置
     * @param config
     */
    public void parseConfig(String config) {
        // A null or empty string, or one with fewer than five parts, changes nothing. Segments [0]
        // and [3] are never read. A non-numeric segment [1], [2] or [4] throws
        // NumberFormatException and leaves earlier fields already assigned. For example,
        // "x_20_800_y_64" gives fps 20, videoBitrate 800000 and audioBitrate 64000.
        if(!TextUtils.isEmpty(config)){
            String[] details = config.split("_");
            if(details.length >= 5){
                fps = Integer.parseInt(details[1]);
                videoBitrate = Integer.parseInt(details[2]) * 1000;

                // The audio value is in kbps and is clamped to 48..196 before scaling, so 30
                // becomes 48000 and 300 becomes 196000.
                if(Integer.parseInt(details[4]) > 0){
                    audioBitrate = Integer.parseInt(details[4]);
                    if(audioBitrate < 48) {
                        audioBitrate = 48;
                    }
                    if(audioBitrate > 196){
                        audioBitrate = 196;
                    }
                    audioBitrate *= 1000;
                }
            }
        }
    }
}
