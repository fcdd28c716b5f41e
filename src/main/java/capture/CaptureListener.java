package capture;

import capture.config.Ratio;

/**
 * A capture source that a room controller creates (RoomController.createCaptureSource): it takes
 * the output ratio and the GL textures of the captured frames.
 */
public interface CaptureListener {

    void setRatio(Ratio ratio);

    void sendTexture(int textureId);
}
