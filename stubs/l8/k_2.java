/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): its scroll-boundary
 * decider (whether a pull may refresh, a(), or load more, b(), on the content view), under the
 * short name that the app's code uses.
 */
package l8;

import android.view.View;

public interface k_2 {
    boolean a(View content);

    boolean b(View content);
}
