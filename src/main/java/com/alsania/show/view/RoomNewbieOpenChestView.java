/*
 * Plays a one-shot Lottie chest-opening animation in a popup and calls a listener when the popup
 * closes. show builds the view, and the view loads the asset from the app's assets. If the
 * composition has the matching image asset, the chest's gift picture is downloaded with OkHttp,
 * scaled into that asset and played through the shared handler; otherwise the animation plays at
 * once. Ending, cancelling, tapping or a failed load dismisses the popup. onDialogDismiss then
 * detaches the Lottie listeners, cancels the download, drops pending handler work and calls the
 * listener. The dialog, task, listeners, call and handler are static, so one opening is tracked at
 * a time.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomNewbieOpenChestLayoutBinding;
import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import net.lorralin.HttpClientHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import app.util2.BitmapScaler;

public class RoomNewbieOpenChestView extends ConstraintLayout {

    public RoomNewbieOpenChestLayoutBinding binding;
    /**
     * Static, so each new view replaces the handler that the download callback posts through.
     */
    public static Handler handler;
    public static LottieTask<LottieComposition> compositionTask;
    public static LottieListener<LottieComposition> successListener;
    public static LottieListener<Throwable> failureListener;
    public static Call imageCall;

    public static PopupDialog dialog;

    public interface OpenChestListener {
        void onOpened();
    }

    public static OpenChestListener openListener;

    public RoomNewbieOpenChestView(Context context, NewbieChestBean chest) {
        super(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.room_newbie_open_chest_layout, this, true);
        // Bound to the looper of the thread that constructs the view.
        handler = new Handler();
        loadLottie(chest);
    }

    public final void clearAndDismiss() {
        // These references are nulled first, so the dismiss callback then has nothing to detach or
        // cancel, though it still clears the handler and calls the listener.
        compositionTask = null;
        successListener = null;
        failureListener = null;
        imageCall = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onLoadFailed(Throwable e) {
        clearAndDismiss();
    }

    public final void loadLottie(NewbieChestBean chest) {
        boolean hasGift = chest.getChestType() == 1;
        compositionTask = LottieCompositionFactory.fromAsset(getContext(), "lottie/newbie/"
                + (hasGift ? "room_newbie_open_chest_with_gift.json" : "room_newbie_open_chest.json"));
        String imgUrl = chest.getChestGiftPic();
        // The listener is kept in a field so onDialogDismiss can remove it if the popup closes
        // while the asset is still loading.
        compositionTask.addListener(successListener = composition -> {
            loadAnimation(hasGift, imgUrl, composition);
        });
        compositionTask.addFailureListener(failureListener = this::onLoadFailed);
    }

    public final void playAnimation(LottieComposition composition) {
        binding.lottieView.setComposition(composition);
        binding.lottieView.playAnimation();
        // Ending or cancelling the animation closes the popup, which in turn fires the open
        // listener.
        binding.lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismissView(RoomNewbieOpenChestView.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismissView(RoomNewbieOpenChestView.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public static void onDialogDismiss(DialogInterface dialogInterface) {
        // Clearing dialog lets the next show create a new popup.
        dialog = null;
        if (compositionTask != null) {
            compositionTask.removeListener(successListener);
            compositionTask.removeFailureListener(failureListener);
            compositionTask = null;
        }
        if (imageCall != null) {
            imageCall.cancel();
            imageCall = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Runs on every dismissal, whether the animation ended, failed or was tapped away; the
        // listener is not cleared here.
        if (openListener != null) {
            openListener.onOpened();
        }
    }

    public static void onDialogClick(View view) {
        // A tap anywhere on the animation closes it early.
        dialog.dismiss();
    }

    public static void show(TelraFenActivity activity,
                            NewbieChestBean chest,
                            OpenChestListener listener) {
        // While a popup is up, further calls are dropped together with their listener.
        if (dialog == null) {
            openListener = listener;
            dialog = new PopupDialog();
            View view = new RoomNewbieOpenChestView(activity, chest);
            view.setOnClickListener(RoomNewbieOpenChestView::onDialogClick);
            // Height follows screen width on a 750-wide design: with a 1080 wide screen a gift
            // chest gets 1080 * 893 / 750 = 1285, and other chests 607.
            dialog.show(activity, view, 1.0F, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getScreenWidth() * (chest.getChestType() == 1 ? 893 : 422) / 750,
                    R.style.ActionSheetDialogTransparent, R.style.c_dialog_animation);
            dialog.setOnDismissListener(RoomNewbieOpenChestView::onDialogDismiss);
        }
    }

    private void loadAnimation(boolean realDownload,
                               String url,
                               LottieComposition composition) {
        boolean downloadImage = false;
        for (Map.Entry<String, LottieImageAsset> entry : composition.getImages().entrySet()) {
            // The gift animation replaces image asset "1" and the plain one asset "0"; only the
            // first match is used, and with no match the animation plays at once.
            if ((realDownload ? "1" : "0").equals(entry.getKey())) {
                downloadImage = true;
                downloadImage(composition, entry, url);
                break;
            }
        }
        if (!downloadImage) {
            playAnimation(composition);
        }
    }

    public final void downloadImage(LottieComposition composition,
                                    Map.Entry<String, LottieImageAsset> entry,
                                    String url) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Kept in a static field so a dismissal can cancel the request.
        imageCall = HttpClientHolder.getClient().newCall(request);
        imageCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissView(RoomNewbieOpenChestView.this);
            }

            private void showLoaded(LottieComposition composition1) {
                playAnimation(composition1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful response leaves the asset's own image in place, and the
                // animation still plays.
                if (response.isSuccessful() && response.body() != null) {
                    InputStream in = response.body().byteStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    options.inDensity = 160;
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    LottieImageAsset asset = entry.getValue();
                    // The picture is scaled to the asset's declared size so it fits the layer it
                    // replaces.
                    asset.setBitmap(BitmapScaler.scaleBitmap(bitmap, asset.getWidth(),
                            asset.getHeight()));
                }
                response.close();
                // OkHttp calls back off the UI thread, so playback goes through the handler to
                // reach the Lottie view on the handler's thread.
                if (getSharedHandler() != null) {
                    getSharedHandler().post(() -> showLoaded(composition));
                }
            }
        });
    }

    public static void dismissView(RoomNewbieOpenChestView view) {
        view.clearAndDismiss();
    }

    public static Handler getSharedHandler() {
        return handler;
    }
}
