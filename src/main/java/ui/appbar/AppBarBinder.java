/*
 * Links the scroll offset of an app bar inside a CoordinatorLayout to a play-state listener. For a
 * CoordinatorLayout root it disables the refresh layout controller, then adds a listener to each
 * direct AppBarLayout child.
 */
package ui.appbar;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.media.listener.PlayStateListener;
import app.refresh.RefreshLayoutBuilder;

/**
 * 为 CoordinatorLayout 中的 AppBarLayout 添加偏移监听，并把展开/收起状态回调给 listener。
 */
public class AppBarBinder {

    public static void bindAppBar(View root, RefreshLayoutBuilder activity, PlayStateListener listener) {
        try {
            // Other roots are left alone, and their refresh controller stays enabled.
            if (root instanceof CoordinatorLayout) {
                activity.getLayoutController().setEnabled(false);
                ViewGroup parent = (ViewGroup) root;
                // 给 AppBarLayout 添加偏移监听
                for (int i = parent.getChildCount() - 1; i >= 0; --i) {
                    View child = parent.getChildAt(i);
                    if (child instanceof AppBarLayout) {
                        ((AppBarLayout) child)
                                .addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                                    // The first flag is true at offset 0, when the bar is fully
                                    // expanded. The second is true when the offset reaches minus
                                    // the scroll range: with a range of 300, an offset of -300
                                    // gives 0, so the bar is collapsed.
                                    @Override
                                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                        // verticalOffset ，AppBarLayout 向上移动一半的高度，则是加上一个一半的负值。
                                        listener.onPlayStateChanged(verticalOffset >= 0, verticalOffset + appBarLayout.getTotalScrollRange() <= 0);
                                    }

                                });

                    }
                }
            }
        } catch (Throwable e) {
            // Any listeners added before a failure stay registered.
            e.printStackTrace();
        }
    }

}
