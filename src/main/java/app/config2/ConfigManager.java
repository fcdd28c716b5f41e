package app.config2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.AppConfig;

/**
 * The synced configuration (app.db.AppConfig) under the name that its other callers use; the names
 * they give its lookups and permission checks stand in AppConfig.
 */
public class ConfigManager extends AppConfig {
    /** The one synced config: the sync writes it as AppConfig, the screens read it under this name. */
    public static ConfigManager getInstance() {
        return (ConfigManager) AppConfig.getInstance();
    }

    /** The family chat menu's texts (config group 136, key "menu") open to this credit level (subtype). */
    public List<String> getMenuItems(int creditLevel) {
        List<String> items = new ArrayList<String>();
        Cursor c = getReadableDatabase().rawQuery("select content from sys_resource where type = 136 and key = 'menu'"
                + " and subtype <= ? order by id", new String[]{"" + creditLevel});
        try {
            while (c.moveToNext()) items.add(c.getString(0));
        } finally {
            c.close();
        }
        return items;
    }
}
