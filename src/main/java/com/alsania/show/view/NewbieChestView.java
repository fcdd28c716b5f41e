/*
 * Plays a chest-opening Lottie animation in a popup dialog, with only one dialog at a time. show
 * creates the dialog only when none is open, and the view then loads one of two asset animations
 * chosen by chest type. When the animation has an image asset keyed "1" for type 1 (or "0" for
 * other types), it first downloads the chest gift picture into that asset with OkHttp and then
 * plays. Static fields hold the load task, its listeners, the pending call, the handler and the
 * dialog, so the static dismiss handler can detach the listeners, cancel the download and drop
 * posted callbacks. The animation ending or being cancelled, or a failed load, dismisses the
 * dialog, and dismissal runs onDialogDismissed, which calls the opened listener.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.binding.LottieBaseBinding;
import app.util2.BitmapScaler;
import app.network.HttpClientProvider;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class NewbieChestView extends ConstraintLayout {
    /**
     * Static so that the static dismiss handler can reach the in-flight load without an instance.
     */
    private static LottieTask<LottieComposition> compositionTask;
    private static LottieListener<LottieComposition> successListener;
    private static LottieListener<Throwable> failureListener;
    private static Call imageCall;
    private static Handler handler;

    private static PopupDialog dialog;
    private static OnChestOpenedListener openedListener;

    private LottieBaseBinding binding;

    public NewbieChestView(Context context, NewbieChestBean bean) {
        super(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), 2131494353, this, true);
        // A handler for the constructing thread, used to hand network callbacks back to it; each
        // new view replaces it.
        handler = new Handler();
        loadAnimation(bean);
    }

    private void loadGiftImage(LottieComposition composition, Map.Entry<String, LottieImageAsset> entry, String urlPath) {
        Request request = new Request.Builder().url(urlPath).get().build();
        imageCall = HttpClientProvider.getClient().newCall(request);
        // Both callbacks run on an OkHttp worker thread, so they post back through handler before
        // touching the view or the dialog.
        imageCall.enqueue(new Callback() {
            private void playLoaded(LottieComposition composition) {
                playAnimation(composition);
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (handler != null) {
                    handler.post(() -> reset());
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    InputStream is = response.body().byteStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                    is.close();

                    // The decoded picture is resized to the asset's own width and height so it
                    // fits the slot the animation declares.
                    LottieImageAsset asset = entry.getValue();
                    asset.setBitmap(BitmapScaler.scaleBitmap(bitmap, asset.getWidth(), asset.getHeight()));

                }
                // The composition plays whether or not the download succeeded; on a failed or
                // empty response, no bitmap is set here.
                response.close();
                if (handler != null) {
                    handler.post(() -> playLoaded(composition));
                }
            }
        });
    }

    /**
     * Any tap on the chest view closes the dialog.
     */
    private static void onViewClick(View view) {
        dialog.dismiss();
    }

    /**
     * Clears dialog first so a later show can open a new one. It then detaches the listeners from
     * the task, cancels a pending download and drops queued handler posts, so no late callback
     * plays into a dismissed view.
     */
    private static void onDialogDismissed(DialogInterface dialog) {
        NewbieChestView.dialog = null;
        if (NewbieChestView.compositionTask != null) {
            NewbieChestView.compositionTask.removeListener(successListener);
            NewbieChestView.compositionTask.removeFailureListener(failureListener);
            NewbieChestView.compositionTask = null;
        }

        if (NewbieChestView.imageCall != null) {
            NewbieChestView.imageCall.cancel();
            NewbieChestView.imageCall = null;
        }

        if (NewbieChestView.handler != null) {
            // A null token removes every pending callback and message on this handler.
            NewbieChestView.handler.removeCallbacksAndMessages(null);
        }

        if (NewbieChestView.openedListener != null) {
            NewbieChestView.openedListener.onChestOpened();
        }
    }

    /**
     * Only the first entry whose key matches is used. With no match, the animation plays at once
     * with no download.
     */
    private void chooseAnimation(boolean withGift, String urlPath, LottieComposition composition) {
        Map<String, LottieImageAsset> images = composition.getImages();
        for (Map.Entry<String, LottieImageAsset> entry : images.entrySet()) {
            if ((withGift ? "1" : "0").equals(entry.getKey())) {
                loadGiftImage(composition, entry, urlPath);
                return;
            }
        }
        playAnimation(composition);
    }

    private void onLoadFailed(Throwable throwable) {
        reset();
    }

    /**
     * Clears the shared load state, then dismisses the dialog if it is still showing, which runs
     * the dismiss handler and its listener.
     */
    private void reset() {
        NewbieChestView.compositionTask = null;
        NewbieChestView.successListener = null;
        NewbieChestView.failureListener = null;
        NewbieChestView.imageCall = null;

        if (NewbieChestView.dialog != null && NewbieChestView.dialog.isShowing()) {
            NewbieChestView.dialog.dismiss();
        }
    }

    private void playAnimation(LottieComposition composition) {
        binding.animation.setComposition(composition);
        binding.animation.playAnimation();
        binding.animation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                reset();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                reset();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public static void show(TelraFenActivity activity, NewbieChestBean bean, OnChestOpenedListener listener) {
        // A second call while a chest dialog exists is ignored, and its listener is not stored.
        if (dialog == null) {
            openedListener = listener;
            dialog = new PopupDialog();
            View view = new NewbieChestView(activity, bean);
            view.setOnClickListener(NewbieChestView::onViewClick);

            int sceneType = bean.getChestType();
            // The height keeps a 750-wide ratio: 893/750 of screen width for type 1 and 422/750
            // for other types. On a 1080 px screen, integer division gives 1080*893/750 = 1285 for
            // type 1 and 607 for the others.
            int height = (Utils.getScreenWidth() * (sceneType == 1 ? 893 : 422) / 750);
            dialog.show(activity, view, 1f, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, height, 2131887210, 2131887227);
            dialog.setOnDismissListener(NewbieChestView::onDialogDismissed);
        }
    }

    public interface OnChestOpenedListener {
        void onChestOpened();
    }

    private void loadAnimation(NewbieChestBean bean) {
        int sceneType = bean.getChestType();
        // Type 1 picks the with-gift animation and the asset key "1"; every other type uses the
        // plain animation and the key "0".
        boolean withGiftInfo = sceneType == 1;
        String fileName = "lottie/newbie/" + (withGiftInfo ? "room_newbie_open_chest_with_gift.json" : "room_newbie_open_chest.json");
        compositionTask = LottieCompositionFactory.fromAsset(this.getContext(), fileName);
        String urlPath = bean.getChestGiftPic();

        // Listeners are kept in static fields so the dismiss handler can remove these same
        // instances from the task.
        successListener = (composition) -> chooseAnimation(withGiftInfo, urlPath, composition);
        compositionTask.addListener(successListener);
        failureListener = (throwable) -> onLoadFailed(throwable);
        compositionTask.addFailureListener(failureListener);
    }
}
