// Stand-in for the cocos2d-x engine's GL view (org.cocos2dx.lib). It draws nothing: with no engine,
// the events queued for its GL thread are dropped.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void queueEvent(Runnable runnable) {
    }
}
