// Stand-in for the Unity engine player (not rebuilt here): a plain view that runs no scene, with only the members the app calls.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    /** A message to a scene's game object; no scene runs here, so it is only logged. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
