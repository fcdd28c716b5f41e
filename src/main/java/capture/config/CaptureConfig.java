package capture.config;

/** The settings a capture source is created with: the publish channel its frames go to. */
public class CaptureConfig {

    private final int publishChannel;

    public CaptureConfig(int publishChannel) {
        this.publishChannel = publishChannel;
    }

    public int getPublishChannel() {
        return publishChannel;
    }
}
