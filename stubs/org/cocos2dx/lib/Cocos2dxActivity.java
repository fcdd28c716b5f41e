// Stand-in for the cocos2d-x engine's Java activity (org.cocos2dx.lib, shipped with the engine, not
// served by any registry). No engine runs here: the GL view takes no scene, events queued for the GL
// thread are dropped, and the engine's callbacks into the activity are never made. The app built the
// engine's activity on its own base activity (its room activity is used as a BaseActivity), so this one is too.
package org.cocos2dx.lib;

import android.widget.FrameLayout;

import com.alsania.ui.BaseActivity;

import org.json.JSONObject;

public abstract class Cocos2dxActivity extends BaseActivity {

    public Cocos2dxGLSurfaceView mGLSurfaceView;
    private boolean shouldHandleTouch;
    private CocosBridge cocosBridge;

    /** Called by the subclass once its content view is set. */
    public void init() {
    }

    /** Puts the engine's view into the given container. */
    public void initWithFrameContainer(FrameLayout container) {
        if (mGLSurfaceView == null) {
            mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
            cocosBridge = new CocosBridge();
        }
        if (mGLSurfaceView.getParent() == null) {
            container.addView(mGLSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** The bridge to the engine's scene, once its view is up (initWithFrameContainer); null before. */
    public CocosBridge getCocosBridge() {
        return cocosBridge;
    }

    public void setShouldHandleTouch(boolean handle) {
        shouldHandleTouch = handle;
        if (mGLSurfaceView != null) {
            mGLSurfaceView.setClickable(handle);
        }
    }

    public void runOnGLThread(Runnable runnable) {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.queueEvent(runnable);
        }
    }

    public abstract void cocosAction();

    public abstract void cocosDisplayButton();

    public abstract void onGameReady(int gameId);

    public abstract void onCocosToAppPlayBubbleMsg(String msg);

    public abstract void onGameClose();

    public abstract void onCocoEngineReady();

    public abstract void onCocosToAppInteraction(int state);

    public abstract void onGLSurfaceViewCreate();

    public abstract void onGotoRoomLiveShow(int targetRoomId, int type);

    public abstract void sendCocosXmppMsg(String packet);

    public abstract void sendGameRequest(String params, String path);

    public abstract void onCocosInitDone();

    public abstract void onCocosToAppMinimize(int gameId, String url);

    public abstract void onToAppPlayPlatFormAnimation(JSONObject json);
}
