package refreshcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The base of the app's pull-to-refresh headers: a RelativeLayout that the refresh layout shows
 * above the list; each header answers the refresh layout's callbacks itself.
 */
public abstract class BaseHeaderView extends RelativeLayout {
    protected BaseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
