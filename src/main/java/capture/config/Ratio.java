package capture.config;

/**
 * The aspect ratios a capture source outputs; CaptureFrameSender sends frames of 720x1280 for
 * PUSH_9_16 and of height 720 for the others (4:3, 2:3, 9:8, 4:5.8).
 */
public enum Ratio {
    PUSH_9_16,
    PUSH_4_3,
    PUSH_2_3,
    PUSH_9_8,
    PUSH_4_5_8,
}
