/*
 * Disables the refresh layout's controller when given a CoordinatorLayout, then registers an
 * offset listener on each AppBarLayout child, reporting to the supplied listener whether the bar
 * is fully expanded and whether it is fully collapsed. Any other view is left untouched, and any
 * throwable is printed and swallowed.
 */
package appbar;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.refresh.RefreshLayoutBuilder;

import app.scroll.AppBarStateListener;

/**
 * 头部高度变化监听帮助类
 */
public class AppBarOffsetHelper {

    public static void applyAppBarOffsetListener(View view, RefreshLayoutBuilder refreshLayoutBuilder, AppBarStateListener appBarStateListener) {
        try {
            if (view instanceof CoordinatorLayout) {
                // Disabled as soon as the view is a CoordinatorLayout, even if no AppBarLayout
                // child is found later.
                refreshLayoutBuilder.getLayoutController().setEnabled(false);
                ViewGroup vg = (ViewGroup) view;
                int childCount = vg.getChildCount();
                for (int i = childCount - 1; i >= 0; i--) {
                    View childAt = vg.getChildAt(i);
                    // Expanded when the offset is 0 or more; collapsed when range plus offset is 0
                    // or less. With a range of 200: offset 0 gives (true, false), -200 gives
                    // (false, true), and -80 gives (false, false).
                    if (childAt instanceof AppBarLayout) {
                        ((AppBarLayout) childAt).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                // 完全展开 / 完全折叠
                                appBarStateListener.onStateChanged(verticalOffset >= 0, appBarLayout.getTotalScrollRange() + verticalOffset <= 0);
                            }
                        });
                    }
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
