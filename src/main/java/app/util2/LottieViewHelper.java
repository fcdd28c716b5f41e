/*
 * Plays Lottie animations from assets or from a URL on a LottieAnimationView. For a URL, the
 * view's tag records the latest requested URL, and the composition-loaded listener shows and
 * starts the view only while the tag still matches, so a slow load for an older URL is not shown.
 * Load failures hide the view.
 */
package app.util2;

import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

public class LottieViewHelper {

    /**
     * 隐藏动画视图（用于动画加载失败时）。
     */
    private static void hideView(LottieAnimationView view, Throwable error) {
        view.setVisibility(View.GONE);
    }

    /**
     * 仅当视图标签与期望的动画 URL 一致时才显示视图。
     */
    private static void showIfTagMatches(LottieAnimationView view, String expectedTag, LottieComposition composition) {
        // The tag is cast to String, so it must hold a String or be unset.
        String currentTag = (String) view.getTag();
        if (!TextUtils.isEmpty(currentTag) && currentTag.equals(expectedTag)) {
            view.setVisibility(View.VISIBLE);
            view.playAnimation();
        }
    }


    /**
     * 播放本地 assets 动画。
     *
     * @param view 动画视图
     * @param animJsonPath json 文件（assets 路径）
     * @param isLoop       是否循环播放
     */
    public static void playAnimation(LottieAnimationView view, String animJsonPath, boolean isLoop) {
        try {
            view.setAnimation(animJsonPath);
            // A count of -1 repeats forever and 0 plays once.
            view.setRepeatCount(isLoop ? -1 : 0);
            view.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放 URL 动画。
     *
     * @param view        动画视图
     * @param url         动画 JSON 下载地址
     * @param repeatCount 重复次数（-1 表示无限循环）
     */
    public static void loadAnimationFromUrl(LottieAnimationView view, String url, int repeatCount) {
        try {
            if (view.isAnimating()) {
                view.cancelAnimation();
            }

            // An empty or null URL hides the view and leaves the tag and listeners as they were.
            if (TextUtils.isEmpty(url)) {
                view.setVisibility(View.GONE);
                return;
            }

            view.setTag(url); // 标记当前期望 URL
            view.cancelAnimation();
            view.setRepeatCount(repeatCount);

            view.setFailureListener(error -> hideView(view, error));
            // Earlier composition listeners are removed first, so a listener from a previous call
            // cannot fire for this load.
            view.removeAllLottieOnCompositionLoadedListener();
            view.addLottieOnCompositionLoadedListener(composition -> showIfTagMatches(view, url, composition));
            view.setAnimationFromUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放 URL 动画，自动无限循环。
     */
    public static void loadAnimationFromUrlLooping(LottieAnimationView view, String url) {
        loadAnimationFromUrl(view, url, -1);
    }

    /**
     * 释放动画资源。
     */
    public static void releaseAnimation(LottieAnimationView view) {
        // Does nothing when the view is null or not currently animating.
        if (view != null && view.isAnimating()) {
            view.cancelAnimation();
            view.clearAnimation();
        }
    }
}
