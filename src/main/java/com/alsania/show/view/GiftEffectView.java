package com.alsania.show.view;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.ImageLoaders;
import app.telrafen.AlertPopup;

/**
 * The gift alert of the older room alert popup (AlertPopup), as app.cylara.ui.AlertView is the
 * newer one's: the gift, its count and the sender's and anchor's avatars from the alert's JSON
 * ("giftUrl", "giftCount", "avatar", "anchorAvatar"), shown in the popup's container for
 * "persistSeconds" with a countdown, sliding in from the right when "enterRoom" is 1. When the
 * countdown ends the popup's page closes and its container is emptied.
 */
public class GiftEffectView extends RelativeLayout {
    private final AlertPopup popup;
    private RelativeLayout contentLayout;
    private TextView countdownText;
    private ImageView giftBoxImage;
    private int persistSeconds;
    private int enterRoomFlag;
    private CountDownTimer countDownTimer;
    private ObjectAnimator enterAnimator;

    public GiftEffectView(TelraFenActivity activity, AlertPopup popup, String content) {
        super(activity);
        this.popup = popup;
        inflate(activity, R.layout.audio_show_game_gift_effect_layout, this);
        contentLayout = findViewById(R.id.av_video_gift_content);
        countdownText = findViewById(R.id.av_video_gift_countdown);
        giftBoxImage = findViewById(R.id.av_video_gift_box);
        try {
            JSONObject info = new JSONObject(content);
            persistSeconds = info.optInt("persistSeconds");
            enterRoomFlag = info.optInt("enterRoom");
            ImageLoaders.loadImage(activity, info.optString("giftUrl"), (ImageView) findViewById(R.id.av_video_gift_image));
            ((TextView) findViewById(R.id.av_video_gift_count)).setText("x" + info.optInt("giftCount"));
            ImageLoaders.loadCircleImageWithSize(activity, info.optString("avatar"), R.drawable.default_head_icon,
                    R.drawable.default_head_icon, (ImageView) findViewById(R.id.av_video_gift_avatar));
            ImageLoaders.loadCircleImageWithSize(activity, info.optString("anchorAvatar"), R.drawable.default_head_icon,
                    R.drawable.default_head_icon, (ImageView) findViewById(R.id.av_video_gift_anchor_avatar));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnContentClickListener(View.OnClickListener listener) {
        contentLayout.setOnClickListener(listener);
    }

    public void show() {
        popup.addContentView(this);
        countDownTimer = new CountDownTimer(persistSeconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                popup.dismissDialog();
                popup.clearContainer();
            }
        };
        countDownTimer.start();
        if (enterRoomFlag == 1) {
            enterAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, getResources().getDisplayMetrics().widthPixels, 0f);
            enterAnimator.setDuration(2000);
            enterAnimator.start();
        } else {
            giftBoxImage.setVisibility(GONE);
        }
    }

    /** Stops the countdown (so the popup is not closed by it) and the slide-in. */
    public void cancelAnimations() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (enterAnimator != null && enterAnimator.isRunning()) {
            enterAnimator.end();
        }
    }
}
