/*
 * Holds at most one active ShareManager in a static field. start replaces any previous manager,
 * wires the listener and begins login. Activity results are routed to the current manager, and
 * reset releases it.
 */
package app.garvorio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsania.utils.Utils;

import app.login.OneKeyLoginPlatform;

public class ShareLauncher {

    public static ShareManager current;

    public static void reset() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    public static void start(int type, Context context, ShareListener listener, String data,
                             Bundle state) {
        // The dialog stays up until a listener callback or the channel itself dismisses it.
        Utils.showProgressDialog(context);
        if (current != null) {
            current.release();
            current = null;
        }
        current = new ShareManager(type, context);
        current.setShareListener(listener);
        // Only OneKeyLoginPlatform receives the saved state bundle.
        if (current.getChannel() != null &&
                current.getChannel() instanceof OneKeyLoginPlatform) {
            ((OneKeyLoginPlatform)current.getChannel()).setExtras(state);
        }
        current.login();
    }

    public static void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current.dispatchActivityResult(requestCode, resultCode, data);
        }
    }
}
