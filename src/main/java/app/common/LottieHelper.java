package app.common;

import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

public class LottieHelper {

    /**
     * 播放 assets 中的 Lottie 动画。
     *
     * @param view   Lottie 展示容器
     * @param rawRes Lottie json 文件名
     * @param infinite true 表示循环播放，false 表示播放一次
     */
    public static void playAssetAnimation(LottieAnimationView view, String rawRes, boolean infinite) {
        try {
            view.setAnimation(rawRes);
            // A repeat count of -1 loops forever and 0 plays once.
            view.setRepeatCount(infinite ? -1 : 0);
            view.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 循环播放网络 Lottie 动画。
     *
     * @param view         Lottie 展示容器
     * @param animationUrl 动画地址
     */
    public static void loadLoopingUrlAnimation(LottieAnimationView view, String animationUrl) {
        loadUrlAnimation(view, animationUrl, -1);
    }

    /**
     * 加载并播放远程 Lottie 动画，成功后显示，失败后隐藏。
     *
     * @param view           Lottie 展示容器
     * @param animationUrl   Lottie json 地址
     * @param repeatCount    动画重复次数
     */
    private static void loadUrlAnimation(LottieAnimationView view, String animationUrl, int repeatCount) {
        try {
            if (view.isAnimating()) {
                view.cancelAnimation();
            }
            // An empty URL hides the view and loads nothing.
            if (TextUtils.isEmpty(animationUrl)) {
                view.setVisibility(View.GONE);
                return;
            }
            // The tag records the latest requested URL. A slower load for an older URL is then
            // ignored when it finishes.
            view.setTag(animationUrl);
            view.cancelAnimation();
            view.setRepeatCount(repeatCount);
            // A failed load hides the view. A successful one is shown only after
            // onUrlAnimationReady checks the tag.
            view.setFailureListener(throwable -> hideOnError(view, throwable));
            view.removeAllLottieOnCompositionLoadedListener();
            view.addLottieOnCompositionLoadedListener(composition -> onUrlAnimationReady(view, animationUrl, composition));
            // The URL is set last, so the listeners and repeat count are in place before loading
            // begins.
            view.setAnimationFromUrl(animationUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止正在播放的 Lottie 动画。
     *
     * @param view Lottie 展示容器
     */
    public static void stopAnimation(LottieAnimationView view) {
        // A null view, or a view that is not playing, is left untouched.
        if (view != null && view.isAnimating()) {
            view.cancelAnimation();
            view.clearAnimation();
        }
    }

    /**
     * Lottie 加载失败时隐藏动画。
     *
     * @param view      Lottie 展示容器
     * @param throwable 加载失败原因
     */
    private static void hideOnError(LottieAnimationView view, Throwable throwable) {
        view.setVisibility(View.GONE);
    }

    /**
     * 动画加载完成后，只在当前 view 仍然绑定同一地址时显示并播放。
     *
     * @param view         Lottie 展示容器
     * @param animationUrl 当前请求的动画地址
     * @param composition  加载完成的 Lottie 动画
     */
    private static void onUrlAnimationReady(LottieAnimationView view, String animationUrl, LottieComposition composition) {
        String currentTag = (String) view.getTag();
        // A view with no tag, or one rebound to a different URL, stays hidden, so a stale load
        // never appears.
        if (!TextUtils.isEmpty(currentTag) && currentTag.equals(animationUrl)) {
            view.setVisibility(View.VISIBLE);
            view.playAnimation();
        }
    }
}
