package app.refresh;

/**
 * Decides for a refresh target whether its content may still scroll; handed to
 * RefreshTarget.setCallback.
 */
public interface PlatformCallback {
}
