/*
 * Shows a one-shot winner animation with a nickname. playWinnerAnimation loads a Lottie
 * composition from the app assets. On success, showWithImage either plays it at once or first
 * downloads a remote picture into the image asset keyed "image_4". show starts playback, sets the
 * nickname and schedules hide through the shared handler after Utils.getTopUserDisplayTime()
 * milliseconds. cancelPending tears down the pending composition task, its listeners, the OkHttp
 * call and every queued handler callback; reset, onDestroy and detaching from the window all run
 * it. A load failure hides the view, and so does a download that fails with no response.
 */
package com.alsania.pk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomPkWinnerMvpLayoutBinding;
import com.alsania.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import net.lorralin.HttpClientHolder;

import app.util2.BitmapScaler;

public class PkWinnerMvpLottieView extends ConstraintLayout {
    public Context context;
    public RoomPkWinnerMvpLayoutBinding binding;
    /**
     * Pending asset load, kept together with its two listeners so that cancelPending can remove
     * exactly the listeners that were added.
     */
    public LottieTask<LottieComposition> compositionTask;
    public LottieListener<LottieComposition> successListener;
    public LottieListener<Throwable> failureListener;
    /**
     * The in-flight image download; cancelPending cancels it and clears the field.
     */
    public Call call;
    /**
     * Bound to the looper of the thread that constructs the view, so posted hide and show
     * callbacks run on that thread.
     */
    public Handler handler = new Handler();

    public PkWinnerMvpLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Even a delay of 0 runs later on the handler's thread, which lets failures reported on a
     * network thread hide the view safely.
     */
    public final void scheduleHide(int delayMillis) {
        if (handler != null) {
            handler.postDelayed(() -> hideDelayed(), delayMillis);
        }
    }

    private void hideDelayed() {
        hide();
    }

    /**
     * With an empty URL, or when no asset has the key image_4, the animation plays at once. When
     * the key is found, the download path calls show later, so this method returns without
     * playing.
     */
    private void showWithImage(String imageUrl, String nickName, LottieComposition composition) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Map<String, LottieImageAsset> images = composition.getImages();
            for (Map.Entry<String, LottieImageAsset> entry : images.entrySet()) {
                String key = entry.getKey();
                if ("image_4".equals(key)) {
                    downloadImage(composition, entry, imageUrl, nickName);
                    return;
                }
            }
        }
        show(composition, nickName);
    }

    /**
     * The throwable is ignored; any asset load failure simply hides the view.
     */
    private void onLoadFailure(Throwable e) {
        hide();
    }

    /**
     * Removing the listeners means a load that finishes later never reaches showWithImage.
     * Clearing every handler message also drops a queued hide or a post-download show.
     */
    public final void cancelPending() {
        if (compositionTask != null) {
            compositionTask.removeListener(successListener);
            compositionTask.removeFailureListener(failureListener);
            compositionTask = null;
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void show(LottieComposition composition, String nickName) {
        binding.lottieView.setComposition(composition);
        setVisibility(VISIBLE);
        // cancelAnimation stops any run still in progress before playAnimation starts a new one.
        binding.lottieView.cancelAnimation();
        binding.lottieView.playAnimation();
        binding.tvNickname.setText(nickName);
        int duration = Utils.getTopUserDisplayTime();
        // The hide timer starts now, so the view stays up for the configured display time whatever
        // the animation's own length.
        scheduleHide(duration);
    }

    /**
     * OkHttp runs the callbacks off the UI thread, so each view change goes back through the
     * handler. A response that is not successful, or whose body does not decode, still shows the
     * animation without the downloaded picture.
     */
    public final void downloadImage(final LottieComposition composition, final Map.Entry<String, LottieImageAsset> entry, String imageUrl, final String nickName) {
        try {
            // Request.Builder.url throws for a malformed URL, and the catch below turns that into
            // a hide.
            Request request = new Request.Builder()
                    .url(imageUrl)
                    .get()
                    .build();

            call = HttpClientHolder.getClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Runs on a network thread, so the hide is posted rather than run here.
                    scheduleHide(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            InputStream inputStream = response.body().byteStream();
                            // 使用BitmapFactory.decodeStream直接缩放
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inScaled = true;  // 启用缩放
                            options.inDensity = DisplayMetrics.DENSITY_DEFAULT; // 重置密度

                            Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                            inputStream.close();
                            if (originalBitmap != null) {
                                // The decoded picture is scaled to the width and height the
                                // composition declares for this asset before it is set on the
                                // asset.
                                LottieImageAsset imageAsset = entry.getValue();
                                // 将bitmap设置到LottieAsset
                                imageAsset.setBitmap(BitmapScaler.scaleBitmap(originalBitmap, imageAsset.getWidth(), imageAsset.getHeight()));
                            }
                        }
                    } finally {
                        // Closing in finally releases the connection even when decoding throws.
                        response.close();
                    }
                    if (handler != null) {
                        // Posted because setComposition and the visibility change must run on the
                        // handler's thread.
                        handler.post(() -> show(composition, nickName));
                    }
                }
            });
        } catch (Exception e) {
            // 请求异常时直接隐藏
            scheduleHide(0);
        }
    }

    public final void hide() {
        setVisibility(GONE);
        // Clearing the nickname and stopping playback leave the view idle for the next show.
        binding.tvNickname.setText("");
        binding.lottieView.cancelAnimation();
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflates the layout and attaches it to this view, which gives the binding its lottieView
        // and tvNickname; the view starts hidden.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_winner_mvp_layout, this, true);
        setVisibility(GONE);
    }

    /**
     * 重置view
     */
    public void reset() {
        // Cancelling before hiding ensures no queued show from a finished download makes the view
        // visible again.
        cancelPending();
        hide();
    }

    /**
     * 取消加载、请求和延时任务
     */
    public void onDestroy() {
        cancelPending();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detachment cancels pending work, so no callback touches a view that has left the window.
        onDestroy();
    }

    /**
     * 播放胜利者动画
     *
     * @param imageUrl 显示的url
     * @param nickName 显示的昵称
     */
    public void playWinnerAnimation(String imageUrl, String nickName) {
        // These fields are overwritten, so listeners from an earlier call stay attached to that
        // earlier task unless cancelPending ran first.
        compositionTask = LottieCompositionFactory.fromAsset(context,
                "lottie/room_pk_winner_mvp.json");
        successListener = composition -> showWithImage(imageUrl, nickName, composition);
        compositionTask.addListener(successListener);
        failureListener = this::onLoadFailure;
        compositionTask.addFailureListener(failureListener);
    }
}
