package app.pk;

/***视频分辨率**/
public enum VideoResolution {
    /**
     * Each resolution carries an integer code exposed by getValue.
     */
    Video_540(1),
    Video_720(2),
    Video_1080(3);

    public int value;
    private VideoResolution(int value) {
        this.value=value;
    }
    public int getValue() {
        return this.value;
    }
}
