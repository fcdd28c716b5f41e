/*
 * Converts dp to whole pixels using the display density of the application context, rounded to the
 * nearest integer: at density 2.75, 5 dp gives 13.75 + 0.5, truncated to 14.
 */
package richtext;

import android.content.Context;

import com.sjbase.SJBaseApplication;

public class DensityUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dpToPx(float dpValue) {
        return dpToPxInContext(SJBaseApplication.getContext(), dpValue);
    }

    public static int dpToPxInContext(Context context, float dpValue) {
        final float scale = SJBaseApplication.getContext().getResources().getDisplayMetrics()
                .density;
        return (int) (dpValue * scale + 0.5f);
    }
}
