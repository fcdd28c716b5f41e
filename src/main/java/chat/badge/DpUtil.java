/*
 * Converts dp to whole pixels by scaling with display density and adding 0.5 before truncating.
 * For example, 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
 */
package chat.badge;

import com.sjbase.SJBaseApplication;

import android.content.Context;
import android.content.res.Resources;

public class DpUtil {
    public static int dpToPx(float dp) {
        return dpToPxWithContext(SJBaseApplication.getContext(), dp);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        Resources r = context.getResources();
        float px = dp * r.getDisplayMetrics().density;
        return (int) (px + 0.5f);
    }
}
