package app.zego.live;

import android.text.TextUtils;

import java.util.Random;

import pushconfig.StreamParams;

/**
 * The user id a player logs in with: the streamer's account, or a random one when none is set.
 * Visitors share accounts, so theirs get the time put in front.
 */
final class UserIds {
    private static final Random random = new Random();

    private UserIds() {
    }

    static String nextId() {
        StreamParams params = PlayerEngine.getInstance().params;
        if (params != null && !TextUtils.isEmpty(params.getAccount())) {
            return params.getAccount();
        }
        return String.valueOf(random.nextInt(Integer.MAX_VALUE));
    }

    static boolean useTimestamp() {
        StreamParams params = PlayerEngine.getInstance().params;
        return params == null || params.isVisitor();
    }
}
