/*
 * Sets up an Activity's status bar according to API level. From 19 the window gets the
 * translucent-status flag; from 21 a transparent bar color plus full-screen layout flags; from 23
 * the light-status-bar flag, with reflective flags tried on 19 to 22. Because content then lies
 * under the bar, a fake bar view of the status bar's height is added to the content frame for
 * tinting, and top views get a matching margin or padding. setTransparentStatusBar calls
 * setTranslucentCompat, which calls setTranslucentStatusBar: window flags first, then the tint
 * view, then a one-time topView margin.
 */
package statusbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.sjmedia.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 用代码设置和代码实现沉浸式状态栏效果，这种方法适合整个APP统一的状态栏效果。
 * 此工具类封装了给Activity设置状态栏背景颜色，状态栏文字/图标颜色。
 * 代码会自动计算状态栏高度，给顶部View加上等高的topMargin。
 * <p>
 * 方案实现思路为：
 * 4.4版本：给window应用透明状态栏的FLAG，并通过代码向content里添加一个高度等于status_bar_height、颜色可变的View。
 * 5.0版本：将状态栏颜色设为透明，并设置全屏布局的system ui flags。
 * Android6.0：给需要在状态栏显示深色文字的window添加LIGHT STATUS BAR的FLAG；6.0以下尝试小米MIUI、魅族的深色模式。
 */
public class StatusBarUtil {

    /**
     * statusBarViewId marks the view made by createStatusBarView so that setStatusBarAlpha can
     * find and reuse it. statusBarTintId is only searched for, across the whole decor view, by
     * removeStatusBarView.
     */
    public static final int statusBarTintId = R.id.s;
    public static final int statusBarViewId = R.id.t;
    /**
     * 当前状态栏颜色
     */
    public static int tintColor = 0;
    /**
     * 状态栏透明度
     */
    public static int tintAlpha = 0;

    /**
     * 屏幕的size
     */
    @NonNull
    public static volatile Point[] sizeCache = new Point[2];


    /**
     * 设置状态栏透明度
     *
     * @param alpha 透明度
     */
    public static void setStatusBarAlpha(Activity activity, @IntRange(from = 0, to = 255) int alpha) {
        // Despite its name, decorView here is the android.R.id.content frame. An existing fake bar
        // is reused, and shown again if GONE, so repeated calls never stack views. The color is
        // black at the given alpha; 128 gives 0x80000000, half transparent.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        View fakeStatusBarView = decorView.findViewById(statusBarViewId);
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            fakeStatusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            decorView.addView(createStatusBarView(activity, alpha));
        }
    }

    /**
     * 移除物理StatusBarView
     *
     * @param activity activity
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void removeStatusBarView(Activity activity) {
        // Only when a view with statusBarTintId exists is it removed and the padding of the
        // content frame's first child reset to zero. This requires the content frame to have at
        // least one child.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarTintView = decorView.findViewById(statusBarTintId);
        if (statusBarTintView != null) {
            decorView.removeView(statusBarTintView);
            ViewGroup containerView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            containerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * create the fake status bar view.
     *
     * @param context
     * @param alpha
     * @return
     */
    public static View createStatusBarView(Activity context, int alpha) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(context);
        // The height comes from getStatusBarHeight, so below API 19 the view is zero pixels tall.
        // The id lets setStatusBarAlpha find it later.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        statusBarView.setId(statusBarViewId);

        return statusBarView;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int result = 0;
        // Reads the platform dimension named status_bar_height in pixels. Below API 19 it returns
        // 0 without looking the dimension up.
        if (Build.VERSION.SDK_INT >= 19) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 是否支持沉浸式状态栏
     *
     * @return true is support Translucent status bar
     */
    public static boolean isSupported() {
        return (Build.VERSION.SDK_INT >= 19);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity     activity
     * @param statusBar    statusBar
     * @param trackidColor 颜色资源id
     * @param showFiled    版本不满足时显示默认颜色，允许 showFiled为true
     */
    public static void setStatusBarColor2(Activity activity, View statusBar, int trackidColor, boolean showFiled) {

        // From API 23, the window's system UI flags are replaced, not merged, by light-status-bar
        // plus full-screen layout, then statusBar gets the color resource. On 19 to 22 the color
        // is applied only if setMiuiDarkMode, or failing that setMeizuDarkMode, reports success.
        // Otherwise, and below 19, showFiled decides whether the view is shown with R.color.a
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //android 4.4以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0 以上
                Window window = activity.getWindow();
                //白底黑字
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                statusBar.setBackgroundColor(activity.getResources().getColor(trackidColor));// 设置颜色
            } else {
                //Android4.4以上，6.0以下，特殊处理，提供更优的降级点
                if (setMiuiDarkMode(activity, true)) {//小米MIUI的深色模式
                    statusBar.setBackgroundColor(activity.getResources().getColor(trackidColor));
                } else {
                    if (setMeizuDarkMode(activity, true)) {
                        statusBar.setBackgroundColor(activity.getResources().getColor(trackidColor));
                    } else {
                        //低版本，设置statusBarColor 不生效，需要主动降级
                        if (showFiled) {
                            statusBar.setVisibility(View.VISIBLE);
                            statusBar.setBackgroundColor(activity.getResources().getColor(R.color.a));
                        }
                    }
                }
            }
        } else {
            //Android4.4以下 降级
            if (showFiled) {
                statusBar.setVisibility(View.VISIBLE);
                statusBar.setBackgroundColor(activity.getResources().getColor(R.color.a));
            }
        }
    }


    /**
     * 适配小米MIUI
     *
     * @param activity 上下文
     * @param dark     是否黑暗
     * @return 是否成功
     */
    public static boolean setMiuiDarkMode(@NonNull Activity activity, boolean dark) {
        // Reads a static flag from a LayoutParams class loaded by name and calls
        // setExtraFlags(value, mask) on the window's runtime class. Passing the flag as both
        // arguments sets it; passing 0 with the flag as mask clears it. Any reflection failure
        // lands in the catch and returns false, which lets setStatusBarColor2 fall through to its
        // next attempt.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Window window = activity.getWindow();
            @SuppressLint("PrivateApi") Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            // The dark branch replaces all visibility flags outright. The other branch clears only
            // the light-status-bar bit and keeps the rest.
            if (dark) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
                systemUiVisibility &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 适配魅族
     *
     * @param activity 上下文
     * @param dark     是否黑暗
     * @return 是否成功
     */
    public static boolean setMeizuDarkMode(@NonNull Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are read reflectively from WindowManager.LayoutParams. If either is
            // absent, getDeclaredField throws before anything is written, so the window stays as
            // it was and false is returned.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears only the dark-icon bit: with value 0b0100 and bit 0b0010, dark gives
            // 0b0110 and not dark leaves 0b0100.
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // setAttributes is needed for the window to pick up the changed parameters.
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 设置状态栏全透明 从4.4开始支持
     *
     * @param activity 需要设置的activity
     * @param alpha
     */
    public static void setTranslucentStatusBar(Activity activity, @IntRange(from = 0, to = 255) int alpha, View topView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setStatusBarFlags(activity);

        setStatusBarAlpha(activity, alpha);

        // 设置topView被填，解决和状态栏背景重叠问题
        if (topView != null) {
            // tag -123 标记topView已经加过状态栏高度的偏移
            Object needOffsetView = topView.getTag(-123);
            // The -123 tag makes the margin a one-time change. With topMargin 10 and a 72-pixel
            // bar, the first call sets 82 and tags the view; later calls reapply the flags and
            // alpha, then return here.
            if (needOffsetView != null && (boolean) needOffsetView) {
                return;
            }
            // topView's layout params must be MarginLayoutParams, or this cast throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin,
                    layoutParams.topMargin + getStatusBarHeight(activity),
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            topView.setTag(-123, true);
        }
    }

    /**
     * 设置状态栏透明，4.4-5.0之间额外移除状态栏着色View
     *
     * @param activity 需要设置的activity
     * @param alpha    0为全透明，255为不透明的黑色
     * @param topView  内容在顶部的View 如getChildAt(0) 或者 findViewById(android.R.id.content)
     */
    public static void setTranslucentCompat(Activity activity, @IntRange(from = 0, to = 255) int alpha, View topView) {
        setTranslucentStatusBar(activity, alpha, topView);
        // On API 19 and 20 only, the view with statusBarTintId is removed afterwards and the
        // content child's padding reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            removeStatusBarView(activity);
        }
    }


    /**
     * 设置状态栏全透明
     *
     * @param activity 需要设置的activity
     * @param topView  内容在顶部的View 如getChildAt(0) 或者 findViewById(android.R.id.content)
     */
    public static void setTransparentStatusBar(Activity activity, View topView) {
        // Alpha 0 makes the fake bar fully transparent, so only window content shows behind the
        // bar.
        setTranslucentCompat(activity, 0x00, topView);
    }

    /**
     * 设置状态栏flag 包括状态栏颜色的初始设置
     *
     * @param activity activity
     */
    public static void setStatusBarFlags(Activity activity) {
        // From API 21 the bar is painted transparent and the layout flags let content extend
        // beneath it. These flags replace any earlier visibility flags, such as light status bar.
        // On 19 and 20, setFlags(flag, mask) turns on translucent status; below 19 the window is
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT); // 改变状态栏的背景色
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Lays the window's content out under a transparent status bar. */
    public static void applyImmersive(View decorView) {
        // The layout flags are set at any API level and replace earlier visibility flags. The bar
        // color changes only when the view's context is itself an Activity on API 21 or later, so
        // a wrapped context leaves the color alone.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        Context context = decorView.getContext();
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Same as applyImmersive; setupDecorView below is another alias.
     */
    public static void apply(View decorView) {
        applyImmersive(decorView);
    }

    public static void setupDecorView(View decorView) {
        applyImmersive(decorView);
    }

    /** Pads the view's top by the status bar height, so it shows below the bar. */
    public static void fitStatusBar(View view) {
        // Adds to the current top padding with no guard, so each call moves the view down by one
        // more bar height; padding 0 becomes 72, then 144.
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getContext()),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Same as fitStatusBar.
     */
    public static void adaptStatusBar(View view) {
        fitStatusBar(view);
    }

    /** Pads the view's bottom by the bottom window inset (the navigation bar laid over it). */
    public static void applyBottomInset(View view) {
        // The original bottom padding is captured once, so each insets pass recomputes from it
        // instead of adding up. With 16 and an inset of 48 the padding becomes 64, and a later
        // inset of 0 restores 16. This listener replaces any earlier one on the view, and the
        // insets are returned unchanged.
        if (view != null) {
            final int bottom = view.getPaddingBottom();
            view.setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                        bottom + insets.getSystemWindowInsetBottom());
                return insets;
            });
        }
    }
}
