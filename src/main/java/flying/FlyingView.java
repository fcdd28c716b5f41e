/*
 * Builds a banner from a SuperFlyingInfo, adds it to the given container as soon as it is
 * constructed, and moves it across the screen when startAnimation is called. The click handler set
 * up in bindView passes the info's refer link to openTarget, which shows a same-room tip, loads a
 * half-screen web page in the activity, or starts the parsed intent. When the animation set ends,
 * whether it runs out or stopAnimation ends it early, the view removes itself from the container
 * and then calls the FlyListener, if one was set.
 */
package flying;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppPreferences;
import app.common.DeepLinkRouter;
import app.util2.DensityUtils;
import app.config.ImageLoaders;
import app.config.ResourceConfigHelper;
import app.room.track.RoomTrack;

import com.alsania.domain.flying.SuperFlyingInfo;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import emoji.EmojiTextHelper;

import java.util.ArrayList;

public class FlyingView extends RelativeLayout {

    /**
     * Display width in pixels, read once at construction; the slide starts at this translation,
     * just past the right edge.
     */
    private int screenWidth;
    private float itemWidth;
    /**
     * Resting translationX during the hold phase, e.g. a 1080px screen, a 600px item and an 18px
     * margin give 462, so the item's right edge stops 18px short of the screen edge.
     */
    private float hiddenX;
    private int margin;

    /**
     * Milliseconds; totalDuration is whole seconds times 1000, so the half and quarter splits are
     * exact, e.g. 8 s gives 2000 + 4000 + 2000 = 8000.
     */
    private int totalDuration;
    private int midDuration;
    private int shortDuration;

    private AnimatorSet animatorSet;

    /**
     * Cached login user id, sent with each click report.
     */
    private int userId;

    private FlyListener listener;
    private FrameLayout container;

    public interface FlyListener {
        void onFlyEnd(FlyingView view);
    }

    public FlyingView(final TelraFenActivity activity, FrameLayout container, final SuperFlyingInfo info, float max) {
        super(activity);
        this.userId = AppPreferences.getCachedLoginInfo().getUserId();
        // Must be set before bindView, which adds this view to the container.
        this.container = container;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.itemWidth = getResources().getDimension(R.dimen.flying_super_item_width);

        this.margin = DensityUtils.dpToPx(6);
        this.hiddenX = screenWidth - itemWidth - margin;

        this.totalDuration = ResourceConfigHelper.getFlyMessageSuperRunSeconds() * 1000;
        this.midDuration = totalDuration / 2;
        this.shortDuration = totalDuration / 4;
        bindView(info, activity, max);

    }

    private void openTarget(TelraFenActivity activity, String refer,
                            Object templates) {
        String templat = "";
        // Only the first entry of a non-empty ArrayList is reported; any other value reports an
        // empty template.
        if (templates != null && templates instanceof ArrayList && ((ArrayList<String>) templates).size() > 0) {
            templat = ((ArrayList<String>) templates).get(0);
        }
        RoomTrack.reportSuperFlyClick(templat, activity.getRoomId(), userId);
        // A link to the room the user is already in shows a tip instead of navigating
        String[] tempArrary = refer.split("/");
        String roomid = String.valueOf(activity.getRoomId());
        if (tempArrary.length > 3 && roomid.equals(tempArrary[3])) {
            String title = activity.getString(R.string.flying_story_room_tip);
            Utils.startTask(activity, null, title, null, 0, activity
                            .getString(R.string.flying_story_room_confirm),
                    activity.getResources().getColor(R.color.dialog_confirm_text_color), null,
                    true);
        } else {
            Intent intent = null;
            // A parse failure is only logged, and the null intent then makes the click do nothing.
            try {
                intent = DeepLinkRouter.parseUrlIntent(refer, activity, RoomEnterHelper.RoomEntrySource.ROOM_SUPER_TRACK);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (intent != null) {
                // A "halfwebview" extra is loaded inside the current activity instead of starting
                // a new screen.
                String halfWebUrl = intent.getStringExtra("halfwebview");
                if (!TextUtils.isEmpty(halfWebUrl)) {
                    activity.loadUrl(halfWebUrl);
                } else {
                    // From a PushStreamActivity a link without that extra is not opened.
                    if (activity instanceof PushStreamActivity) {
                        return;
                    }
                    DeepLinkRouter.startActivity(activity, intent);
                }
            }
        }
    }

    private void bindView(SuperFlyingInfo info, TelraFenActivity activity, float max) {
        // Inflating with this as the root attaches the layout's children to this view.
        View view = RelativeLayout.inflate(activity, R.layout.layout_super_flying_view, this);
        RelativeLayout layout = view.findViewById(R.id.layout);
        TextView contentText = view.findViewById(R.id.txt_content);
        ImageView avatarView = view.findViewById(R.id.iv_avatar);

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTarget(activity, info.refer, info.templates);
            }
        });
        if (!TextUtils.isEmpty(info.avatar)) {
            ImageLoaders.loadCircleImage(getContext(), info.avatar, avatarView);
        }
        // Scaling only changes how the text is drawn, not its measured layout size.
        contentText.setScaleX(max);
        contentText.setScaleY(max);
        EmojiTextHelper.setEmojiText(contentText, info.spannableString);
        // With no bitmaps, six built-in frames loop at 100 ms each (a 600 ms cycle); one bitmap is
        // a static background; two or more loop at 100 ms per frame, e.g. three bitmaps give a 300
        // ms cycle.
        if (info.bgList == null || info.bgList.size() == 0) {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.addFrame(getResources().getDrawable(R.drawable.flying_story_1), 100);
            animationDrawable.addFrame(getResources().getDrawable(R.drawable.flying_story_2), 100);
            animationDrawable.addFrame(getResources().getDrawable(R.drawable.flying_story_3), 100);
            animationDrawable.addFrame(getResources().getDrawable(R.drawable.flying_story_4), 100);
            animationDrawable.addFrame(getResources().getDrawable(R.drawable.flying_story_5), 100);
            animationDrawable.addFrame(getResources().getDrawable(R.drawable.flying_story_6), 100);
            layout.setBackground(animationDrawable);
            animationDrawable.start();
        } else if (info.bgList.size() == 1) {
            Drawable background = new BitmapDrawable(getResources(), info.bgList.get(0));
            layout.setBackground(background);
        } else {
            final AnimationDrawable animationDrawable = new AnimationDrawable();
            for (int index = 0; index < info.bgList.size(); index++) {
                Bitmap bitmap = info.bgList.get(index);
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                animationDrawable.addFrame(drawable, 100);
            }
            layout.setBackground(animationDrawable);
            animationDrawable.start();
        }

        // The banner is visible as soon as it is built, before startAnimation moves it.
        container.addView(this);
    }

    public void startAnimation() {
        // Slide in from the right edge, hold, then slide out past the left edge
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, screenWidth, hiddenX);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, hiddenX, hiddenX);
        // Ending at -itemWidth leaves the item's right edge at the layout's left edge, so it is
        // fully out of view before removal.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, hiddenX, -itemWidth);
        animator1.setDuration(shortDuration);
        animator2.setDuration(midDuration);
        animator3.setDuration(shortDuration);

        animatorSet = new AnimatorSet();
        // The three durations run one after another, so the whole pass lasts totalDuration.
        animatorSet.playSequentially(animator1, animator2, animator3);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束移除霸屏的view,并且回调消息队列的方法
                container.removeView(FlyingView.this);
                if (listener != null) {
                    listener.onFlyEnd(FlyingView.this);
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

    public void stopAnimation() {
        // Nothing happens before startAnimation or after the set has finished; end() jumps to the
        // final position and fires onAnimationEnd, so removal and the listener callback still run.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
    }

    /**
     * The listener is read only when the animation ends, so it must be set before then to be
     * called.
     */
    public void setFlyListener(FlyListener listener) {
        this.listener = listener;
    }
}
