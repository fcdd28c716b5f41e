package app.card;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports card and game-entry clicks to the analytics tracker: each call sends one event named
 * after the method, with its arguments as parameters.
 */
public class CardHelper {

    public static void onAvatarClick(int sourceType, int uid) {
        track("onAvatarClick", "sourceType", sourceType, "uid", uid);
    }

    public static void reportGameEntry(int roomId, int gameCode, String appearance) {
        track("reportGameEntry", "roomId", roomId, "gameCode", gameCode, "appearance", appearance);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Card." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
