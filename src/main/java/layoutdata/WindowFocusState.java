package layoutdata;

/**
 * Unchecked. SplitLayout.fromBytes throws it when the chunk's first byte marks it as not valid.
 */
public class WindowFocusState extends RuntimeException {
}
