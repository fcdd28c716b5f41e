/*
 * Builds a gift alert from a JSON string and plays it in the container owned by the AlertWebDialog
 * callback. The constructor inflates the layout, reads the gift fields and starts loading the
 * images, so every field is set before show() runs. show() attaches the view, starts a countdown
 * of persistSeconds and a looping gift-box frame animation. When enterRoom is 1 it also slides the
 * view in, then runs the exit animation; otherwise it hides the box. The countdown's finish
 * dismisses the callback and empties its container. release() stops the timer and any running
 * animator, and the cancelled flag keeps a cut-short entry from starting the exit animation.
 */
package app.cylara.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.show.overlay.AlertWebDialog;
import app.util2.DensityUtils;
import app.config.ImageLoaders;

import com.alsania.R;
import com.alsania.ui.show.TelraFenActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertView extends RelativeLayout {
    private AnimatorSet animatorSet;
    private AnimationDrawable frameAnimation;

    private ObjectAnimator moveAnimator;
    private ValueAnimator widthAnimator;

    /**
     * Both values are in pixels. slideDistance is the screen width minus dp2px(208), and the exit
     * animation adds it to the gift box's leftward travel. For example, if dp2px(208) returns 624
     * on a screen 1080 pixels wide, slideDistance is 456.
     */
    private float screenWidth;
    private float slideDistance;

    private TelraFenActivity activity;
    private AlertWebDialog callback;
    /**
     * Set only in release(), and only while animatorSet is still running. It is read in the set's
     * end callback.
     */
    private boolean cancelled;
    /**
     * optInt gives 0 when the key is missing or the JSON fails to parse. A 0-second countdown
     * finishes almost at once and closes the alert.
     */
    private int persistSeconds;
    /**
     * Only the value 1 plays the entry animation. Any other value, including a missing key, hides
     * the gift box.
     */
    private int enterRoomFlag;
    private CountDownTimer countDownTimer;

    private RelativeLayout contentLayout;
    private ImageView avatarImage;
    private ImageView anchorAvatarImage;
    private ImageView giftImage;
    private TextView giftCountText;
    private TextView countdownText;
    private ImageView giftBoxImage;

    public AlertView(TelraFenActivity activity, AlertWebDialog callback, String giftInfo) {
        super(activity);

        this.activity = activity;
        this.callback = callback;

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        slideDistance = screenWidth - DensityUtils.dp2px(208.0F);

        // Parsing happens here, in the constructor, so show() depends on it having already filled
        // persistSeconds and enterRoomFlag.
        parseGiftInfo(giftInfo);
    }

    /**
     * playSequentially starts the rotation only when the 2000 ms slide from the right edge has
     * finished. The whole set therefore takes 3000 ms before its end callback can start the exit
     * animation.
     */
    private void playEnterAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, screenWidth, 0f);
        ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(giftBoxImage, View.ROTATION, 0.0F, -43.0F);

        animator.setDuration(2000);
        rotationAnimation.setDuration(1000);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator, rotationAnimation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // end() in release also reaches this callback. The flag stops the exit
                // animation from starting after a cancel.
                if (!cancelled) {
                    playExitAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.start();
    }

    /**
     * The gift box's move and the content's width change run side by side as two separate
     * animators. Each one is kept in a field so release() can end it on its own. Both fields stay
     * null until this method runs. AnticipateInterpolator makes the box pull back a little before
     * it flies left.
     */
    private void playExitAnimation() {
        moveAnimator = ObjectAnimator.ofFloat(giftBoxImage, View.TRANSLATION_X, 0.0F, -DensityUtils.dp2px(57.0F) - slideDistance);
        moveAnimator.setInterpolator(new AnticipateInterpolator());
        moveAnimator.setDuration(1000);
        moveAnimator.start();

        // One LayoutParams object is fetched once and changed on every frame. Calling
        // setLayoutParams again is what makes the new width take effect in the layout.
        final RelativeLayout.LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        widthAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(193.0F), DensityUtils.dp2px(165.0F));
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a boxed Integer, so this cast unboxes it. The width moves
                // from dp2px(193) down to dp2px(165).
                layoutParams.width = (int) animation.getAnimatedValue();
                contentLayout.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.setDuration(1000);
        widthAnimator.start();
    }

    /**
     * Inflating and binding the views happens before the parse, so the views exist even when
     * giftInfo is not valid JSON. On a parse failure the method returns early, and
     * setOnContentClickListener and show() still find their views.
     */
    private void parseGiftInfo(String giftInfo) {
        // 加载布局结构
        inflate(activity, R.layout.audio_show_game_gift_effect_layout, this);

        contentLayout = (RelativeLayout) findViewById(R.id.av_video_gift_content);
        avatarImage = (ImageView) findViewById(R.id.av_video_gift_avatar);
        anchorAvatarImage = (ImageView) findViewById(R.id.av_video_gift_anchor_avatar);
        giftImage = (ImageView) findViewById(R.id.av_video_gift_image);
        giftCountText = (TextView) findViewById(R.id.av_video_gift_count);
        countdownText = (TextView) findViewById(R.id.av_video_gift_countdown);
        giftBoxImage = (ImageView) findViewById(R.id.av_video_gift_box);

        JSONObject jGiftInfo = null;
        try {
            jGiftInfo = new JSONObject(giftInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null == jGiftInfo) {
            return;
        }

        // A missing key gives an empty string from optString and 0 from optInt. It does not throw.
        String giftUrl = jGiftInfo.optString("giftUrl");
        int giftCount = jGiftInfo.optInt("giftCount");
        String avatar = jGiftInfo.optString("avatar");
        String anchorAvatar = jGiftInfo.optString("anchorAvatar");
        persistSeconds = jGiftInfo.optInt("persistSeconds");
        enterRoomFlag = jGiftInfo.optInt("enterRoom");

        ImageLoaders.loadImage(activity, giftUrl, giftImage);
        // A giftCount of 3 shows as "x3". A missing count shows as "x0".
        giftCountText.setText("x" + giftCount);

        ImageLoaders.loadCircleImageWithSize(activity, avatar,
                R.drawable.default_head_icon, R.drawable.default_head_icon,
                avatarImage);
        ImageLoaders.loadCircleImageWithSize(activity, anchorAvatar,
                R.drawable.default_head_icon, R.drawable.default_head_icon,
                anchorAvatarImage);
    }

    private void hideGiftBox() {
        giftBoxImage.setVisibility(GONE);
    }

    /**
     * There are six frames of 100 ms each, so one cycle lasts 600 ms. AnimationDrawable is not
     * one-shot by default, so the cycle repeats. It is set as the background of the same image
     * that the entry and exit animations rotate and move.
     */
    private void startFrameAnimation() {
        frameAnimation = new AnimationDrawable();

        Drawable frame1 = getResources().getDrawable(R.drawable.av_video_effect_gift_box_frame1);
        Drawable frame2 = getResources().getDrawable(R.drawable.av_video_effect_gift_box_frame2);
        Drawable frame3 = getResources().getDrawable(R.drawable.av_video_effect_gift_box_frame3);
        Drawable frame4 = getResources().getDrawable(R.drawable.av_video_effect_gift_box_frame4);
        Drawable frame5 = getResources().getDrawable(R.drawable.av_video_effect_gift_box_frame5);
        Drawable frame6 = getResources().getDrawable(R.drawable.av_video_effect_gift_box_frame6);

        frameAnimation.addFrame(frame1, 100);
        frameAnimation.addFrame(frame2, 100);
        frameAnimation.addFrame(frame3, 100);
        frameAnimation.addFrame(frame4, 100);
        frameAnimation.addFrame(frame5, 100);
        frameAnimation.addFrame(frame6, 100);

        giftBoxImage.setBackground(frameAnimation);
        frameAnimation.start();
    }

    private void startCountDown(int seconds) {
        // The total time is computed in int milliseconds. Ticks come every 1000 ms.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 4999 ms left shows as "4s".
                countdownText.setText(millisUntilFinished / 1000 +  "s");
            }

            @Override
            public void onFinish() {
                // Cleared so that release does not touch a timer that has already
                // finished.
                countDownTimer = null;
                // Emptying the callback's views also removes this alert.
                callback.dismissIfShowing();
                callback.removeAllViews();
            }
        };

        countDownTimer.start();
    }

    /**
     * The timer is cancelled first so that onFinish cannot dismiss the callback after the release.
     * Each animator is checked for null because moveAnimator and widthAnimator exist only once the
     * exit animation has begun.
     */
    public void release() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        if (null != animatorSet && animatorSet.isRunning()) {
            cancelled = true;
            animatorSet.end();
        }

        // end() jumps an animator to its final value rather than leaving it partway.
        if (null != moveAnimator && moveAnimator.isRunning()) {
            moveAnimator.end();
        }

        if (null != widthAnimator && widthAnimator.isRunning()) {
            widthAnimator.end();
        }
    }

    /**
     * The annotation covers setBackground, used in startFrameAnimation, which needs API 16. It
     * only silences lint and does not guard the call at run time.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void show() {
        // The view is attached before the timer and animations start, so they act on a view that
        // is already in the container.
        callback.addAlertView(this);
        startCountDown(persistSeconds);
        startFrameAnimation();

        if (enterRoomFlag == 1) {
            playEnterAnimation();
        } else {
            hideGiftBox();
        }
    }

    /**
     * The listener goes on the inner content layout, not on this view. If the layout lookup found
     * no content view, the call does nothing.
     */
    public void setOnContentClickListener(OnClickListener clickListener) {
        if (null == contentLayout) {
            return;
        }

        contentLayout.setOnClickListener(clickListener);
    }
}
