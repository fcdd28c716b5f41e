package app.config2;

import app.db.AppConfig;

/**
 * The synced configuration (app.db.AppConfig) under the name that its other callers use; the names
 * they give its lookups and permission checks stand in AppConfig.
 */
public class ConfigManager extends AppConfig {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
