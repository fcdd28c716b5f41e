/*
 * Plays a one-shot winner animation with a user name and an optional downloaded picture, then
 * hides itself after a timed delay. play loads the composition from assets, and on success
 * applyComposition either shows it at once or first fetches the picture with OkHttp. The fetched
 * picture is decoded, scaled into the matching image asset, and showAnimation is posted back
 * through the handler. showAnimation plays the animation and schedules a hide that runs resetView.
 * cancelPending drops the composition listeners, cancels the download and clears handler
 * callbacks; clear, onDestroy and window detach all go through it.
 */
package com.alsania.show.utils.pk.view;

import app.network.HttpClientProvider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alsania.utils.Utils;

import app.util2.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import app.binding.BaseLottieBinding;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PkWinnerMvpLottieView extends ConstraintLayout {
	private Context context;
	private BaseLottieBinding binding;
	private LottieTask<LottieComposition> compositionTask;
	private LottieListener<Throwable> failureListener;
	private LottieListener<LottieComposition> successListener;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the view; it
	 * carries download results back to that thread and runs the delayed hide.
	 */
	private Handler handler;
	/**
	 * The in-flight image download, kept so cancelPending can cancel it.
	 */
	private Call call;

	public PkWinnerMvpLottieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.handler = new Handler();
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.binding = DataBindingUtil.inflate(LayoutInflater.from(context), 2131494372, this, true);
		// The view stays hidden until showAnimation makes it visible.
		setVisibility(View.GONE);
	}

	private void resetView() {
		setVisibility(View.GONE);
		binding.labelView.setText("");
		binding.animationView.cancelAnimation();
	}

	private void scheduleHide(int delayMillis) {
		if (null != handler) {
			handler.postDelayed(() -> onDelayedHide(), delayMillis);
		}
	}

	private void onDelayedHide() {
		resetView();
	}

	private void cancelPending() {
		if (null != compositionTask) {
			compositionTask.removeListener(successListener);
			compositionTask.removeFailureListener(failureListener);
			compositionTask = null;
		}

		if (null != call) {
			call.cancel();
			call = null;
		}

		if (null != handler) {
			// Passing null removes every pending callback and message, including scheduled hides
			// and queued showResult posts.
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void onLoadError(Throwable throwable) {
		resetView();
	}

	private void applyComposition(String imageUrl, String userName, LottieComposition composition) {
		if (TextUtils.isEmpty(imageUrl)) {
			showAnimation(composition, userName);
			return;
		}

		// Only the asset keyed image_4 receives the downloaded picture; if no such key exists, the
		// animation plays without a download.
		Set<Map.Entry<String, LottieImageAsset>> set = composition.getImages().entrySet();
		for (Map.Entry<String, LottieImageAsset> entry : set) {
			String key = entry.getKey();
			if ("image_4".equals(key)) {
				loadImageAsset(composition, entry, imageUrl, userName);
				return;
			}
		}
		showAnimation(composition, userName);
	}

	private void loadImageAsset(LottieComposition composition, Map.Entry<String, LottieImageAsset> entry, String imageUrl, String userName) {
		try {
			Request request = new Request.Builder().url(imageUrl).get().build();
			OkHttpClient okHttpClient = HttpClientProvider.getClient();
			call = okHttpClient.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// This runs on an OkHttp thread, so the reset is posted through the handler
					// rather than touching views here.
					scheduleHide(0);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (response.isSuccessful() && response.body() != null) {
						ResponseBody body = response.body();
						InputStream inputStream = body.byteStream();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inScaled = true;
						options.inDensity = 160;
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
						inputStream.close();
						// If the response fails or decoding returns null, the composition still
						// plays with its bundled image.
						if (null != bitmap) {
							LottieImageAsset asset = entry.getValue();
							// Scaled to the asset's declared width and height so the picture fits
							// its slot in the composition.
							Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, asset.getWidth(), asset.getHeight());
							asset.setBitmap(scaledBitmap);
						}
					}
					if (null != handler) {
						handler.post(() -> showResult(composition, userName));
					}
				}

				private void showResult(LottieComposition composition, String userName) {
					showAnimation(composition, userName);
				}
			});
		} catch (Exception e) {
			// Building the request can throw, for example on a malformed URL; the view is then
			// reset.
			scheduleHide(0);
		}
	}

	private void showAnimation(LottieComposition composition, String userName) {
		binding.animationView.setComposition(composition);
		setVisibility(VISIBLE);
		// Cancelling first makes playback restart from the beginning if an earlier run is still
		// going.
		binding.animationView.cancelAnimation();
		binding.animationView.playAnimation();
		binding.labelView.setText(userName);
		// After the time given by Utils.getTopUserDisplayTime, the view is hidden and cleared.
		scheduleHide(Utils.getTopUserDisplayTime());
	}

	/**
	 * A null or empty imageUrl skips the download, since applyComposition checks it with
	 * TextUtils.isEmpty.
	 */
	public void play(String imageUrl, String userName) {
		compositionTask = LottieCompositionFactory.fromAsset(context, "lottie/room_pk_winner_mvp.json");
		successListener = (LottieComposition composition) -> {
			applyComposition(imageUrl, userName, composition);
		};
		failureListener = (Throwable throwable) -> {
			onLoadError(throwable);
		};
		compositionTask.addListener(successListener);
		compositionTask.addFailureListener(failureListener);
	}

	/**
	 * Stops all pending work, then hides the view and clears its label right away.
	 */
	public void clear() {
		cancelPending();
		resetView();
	}

	public void onDestroy() {
		cancelPending();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pending work is cancelled here, including any scheduled hide, but resetView is not
		// called.
		onDestroy();
	}
}
