/*
 * Inflates a draggable task panel from a ViewStub and positions it through two layout listeners.
 * On the panel's first layout it is pushed to the right screen edge, and the anchor view's height
 * becomes its minimum top. On every layout of the follow view, unless isHidden is set, the follow
 * view's top becomes the panel's maximum bottom. The first such layout also places the panel just
 * above the follow view. EventBus CodeArgsCommand codes 0 and 1 set and clear isHidden, and
 * onDestroy unregisters from EventBus.
 */
package app.show.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alsania.show.utils.AnchorTaskDraggableFrameLayout;
import com.alsania.utils.Utils;

import event.CodeArgsCommand;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 悬浮主播任务面板
 */
public class AnchorTaskOverlay implements PanelCallback {

    //主播任务面板
    public AnchorTaskDraggableFrameLayout layout;
    //主播任务是否被隐藏
    public boolean isHidden;

    //已经贴底标志
    public boolean hasAnchored;
    //anchorView 在屏幕上的纵坐标
    public int anchorTop;

    public AnchorTaskOverlay(ViewStub layoutStub, View anchorView, View followView) {
        registerTaskListener();
        EventBus.getDefault().register(this);
        // ViewStub.inflate swaps the stub for its layout, so one stub can back only one overlay.
        layout = (AnchorTaskDraggableFrameLayout) layoutStub.inflate();
        bindLayoutListeners(anchorView, followView);
    }

    public final void bindLayoutListeners(View anchorView, View followView) {
        layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener first makes this placement run once; the requestLayout
                // below would otherwise trigger it again.
                v.removeOnLayoutChangeListener(this);
                //放到屏幕右侧
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                int screenWidth = Utils.getScreenWidth();
                // Puts the panel's right edge on the screen edge, e.g. 1080 - 200 = 880.
                lp.leftMargin = screenWidth - (right - left);
                layout.setMinTop(anchorView.getHeight());
                // Index 1 of the window location array is the y coordinate.
                anchorTop = Utils.getLocationInWindow(anchorView)[1];
                v.requestLayout();
            }
        });
        followView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //隐藏时不处理
                if (!isHidden) {
                    // v is followView here, so this equals followTop below.
                    int layoutTop = v.getTop();
                    // hasAnchored makes the initial snap happen once; later layouts only update
                    // the bottom limit.
                    if (!hasAnchored) {
                        hasAnchored = true;
                        int followTop = followView.getTop();
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                        // Example: follow top 1500 with panel height 300 gives topMargin 1200, so
                        // the panel's bottom sits on the follow view.
                        lp.topMargin = followTop - layout.getHeight();
                    }
                    layout.setMaxBottom(layoutTop);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsCommand event) {
        // Code 0 sets isHidden and code 1 clears it; any other code is ignored.
        switch (event.code) {
            case 0:
                isHidden = true;
                break;
            case 1:
                isHidden = false;
                break;

        }
    }

    @Override
    public void release() {
    }

    public void registerTaskListener() {
        MessageObserverRegistry.register(this);
    }
}
