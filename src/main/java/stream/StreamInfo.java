package stream;

/**
 * One stream that can be played: its id, its URL, and how that URL ranks among the others.
 */
public class StreamInfo {
    private String streamId;
    private String url;
    private int level;
    private int flag;
    private int codecType;
    private int index;
    private int priority;

    public StreamInfo(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLevel() {
        return level;
    }

    public int getFlag() {
        return flag;
    }

    public int getCodecType() {
        return codecType;
    }

    public int getIndex() {
        return index;
    }

    public int getPriority() {
        return priority;
    }
}
