/*
 * Keeps a draggable floating layout, inflated from a ViewStub, inside a vertical band set by two
 * anchor views. A one-shot listener pins the layout to the right screen edge and sets its minimum
 * top from the first anchor's height. A lasting listener on the second anchor places the layout
 * just above that anchor once, then caps its bottom at the anchor's top on each layout. EventBus
 * events pause and resume that capping through a flag shared with the layout callback, and both
 * run on the main thread.
 */
package app.telrafen;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alsania.show.utils.AnchorTaskDraggableFrameLayout;
import com.alsania.utils.Utils;

import org.greenrobot.eventbus.ThreadMode;

import event.IndexedArgsEventV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnchorTaskController implements Lifecycle2 {

    /**
     * Set by event index 0 and cleared by index 1; while true, layouts of the top anchor leave the
     * layout's top margin and max bottom unchanged.
     */
    private boolean suppressed;
    private int anchorY;
    /**
     * Makes the top margin be derived only on the first unsuppressed layout of the top anchor.
     */
    private boolean topMarginSet;

    private AnchorTaskDraggableFrameLayout anchorLayout;

    public AnchorTaskController(ViewStub viewStub,View anchor,View tofAnchor) {
        registerComponent();
        EventBus.getDefault().register(this);
        // A ViewStub can be inflated only once, so each stub backs a single controller; the stub's
        // layout must be an AnchorTaskDraggableFrameLayout or this cast throws.
        anchorLayout = (AnchorTaskDraggableFrameLayout) viewStub.inflate();
        bindLayoutListeners(anchor, tofAnchor);
    }

    private void bindLayoutListeners(View anchor, View topAnchor) {
        anchorLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself first makes this run once; otherwise the requestLayout below
                // would trigger it again.
                v.removeOnLayoutChangeListener(this);
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin = Utils.getScreenWidth() - (right - left);
                anchorLayout.setMinTop(anchor.getHeight());
                anchorY = Utils.getLocationInWindow(anchor)[1];
                v.requestLayout();
            }
        });
        topAnchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!suppressed) {
                    int max = view.getTop();
                    if (!topMarginSet) {
                        topMarginSet = true;
                        int topY = topAnchor.getTop();
                        ((ViewGroup.MarginLayoutParams)anchorLayout.getLayoutParams()).topMargin = topY - anchorLayout.getHeight();
                    }
                    anchorLayout.setMaxBottom(max);
                }
            }
        });
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(IndexedArgsEventV eventV) {
        // Any other index leaves the flag as it is.
        switch (eventV.index) {
            case 0:
                suppressed = true;
                break;
            case 1:
                suppressed = false;
                break;
        }
    }

    public void registerComponent() {
        ObserverRegistry.register(this);
    }
}
