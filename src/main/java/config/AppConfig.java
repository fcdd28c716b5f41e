package config;

/**
 * The live engine's switches: whether another streamer has taken it over (settings.disabled), and
 * whether this device is live in a voice room.
 */
public class AppConfig {
    public static final Settings settings = new Settings();
    private static boolean live;

    public static boolean isLive() {
        return live;
    }

    public static void setLive(boolean live) {
        AppConfig.live = live;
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
}
