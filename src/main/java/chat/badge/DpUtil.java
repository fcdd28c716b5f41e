package chat.badge;

import core.AppContext;

import android.content.Context;
import android.content.res.Resources;

public class DpUtil {
    public static int dpToPx(float dp) {
        return dpToPxWithContext(AppContext.getContext(), dp);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        Resources r = AppContext.getContext().getResources();
        float px = dp * r.getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values. For
        // example, 10dp at density 2.75 is 27.5px, which becomes 28.
        return (int) (px + 0.5f);
    }
}
