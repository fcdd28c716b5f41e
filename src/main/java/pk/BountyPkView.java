/*
 * Shows the room's bounty PK panel: each side's money, a pulsing danger label when a side is in
 * danger, and short-lived change amounts. The constructor inflates the layout into container and
 * hides it. onPkDataUpdate parses the pushed JSON and either shows the bounty (status 1 or 2) or
 * hides the panel (status 3). Each show restarts a 2-second timer on hideHandler that hides both
 * change labels. hide cancels that timer and stops both pulses, and one AnimatorSet per side is
 * kept so that a restart or a stop can end the previous set.
 */
package pk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomBountyPkLayoutBinding;
import com.alsania.domain.PKBountyInfoBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.text.DecimalFormat;

import org.json.JSONObject;

import app.util2.Logger;

/**
 * 房间悬赏PK
 */

public class BountyPkView {
    public TelraFenActivity activity;

    /**
     * One set per side, held so the pulse can be ended when that side leaves danger or the panel
     * hides.
     */
    public AnimatorSet oppAnimator;
    public AnimatorSet selfAnimator;

    public RelativeLayout container;
    /**
     * Created in initViews during construction; the view methods use it without a null check.
     */
    public RoomBountyPkLayoutBinding binding;

    /**
     * container must be non-null here, since initViews reads its layout params at once.
     */
    public BountyPkView(TelraFenActivity activity,
                        RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        initViews();
    }


    /**
     * 延时隐藏双方的加减值
     */
    public Handler hideHandler = new Handler() {
        // A message with what 1 hides both change labels, and other values are ignored; the
        // no-argument Handler binds to the looper of the thread that builds this view.
        @Override
        public void handleMessage(Message msg) {
            if (hideHandler != null) {
                if (msg.what == 1) {
                    binding.selfAddValueText.setVisibility(View.GONE);
                    binding.oppAddValueText.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Always two decimals, for example 12.5 gives "12.50" and -3 gives "-3.00", with rounding in
     * DecimalFormat's default half-even mode.
     */
    public static String formatMoney(double money) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(money);
    }

    /**
     * Cancels pending label hides, ends both pulses and hides both danger labels, so the next show
     * finds them hidden and starts each pulse again.
     */
    public void hide() {
        if (container != null)
            container.setVisibility(View.GONE);
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        stopSelfPulse();
        stopOppPulse();
        binding.selfDangerMoneyText.setVisibility(View.GONE);
        binding.oppDangerMoneyText.setVisibility(View.GONE);
    }

    /**
     * Sizes the container from Utils before inflating the layout into it; the panel stays hidden
     * until showBounty.
     */
    public final void initViews() {
        container.setVisibility(View.GONE);
        container.getLayoutParams().height = Utils.getPkLayoutHeight();
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = Utils.getPkLayoutTopMargin();

        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_bounty_pk_layout, container, true);
    }

    /**
     * The bean is read from the nested dataJson string. Any parse error is caught and printed and
     * leaves the panel as it was, and statuses other than 1, 2 and 3 change nothing.
     */
    public void onPkDataUpdate(JSONObject data) {
        try {
            String dataJson = data.optString("dataJson");
            if (dataJson == null) {
                return;
            }
            JSONObject object = new JSONObject(dataJson);
            PKBountyInfoBean bountyInfoBean = PKBountyInfoBean.jsonToBean(object);
            switch (bountyInfoBean.status) {
                case 1:
                case 2:
                    showBounty(bountyInfoBean);
                    Logger.error("PKBountyManager-pk开始", data.toString());
                    break;
                case 3:
                    hide();
                    Logger.error("PKBountyManager-pk结束，惩罚开始", data.toString());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each side is updated on its own. Out of danger, it shows the plain label and stops the
     * pulse. In danger, it updates the danger text and starts the pulse only if that label was not
     * already shown, so repeated updates keep a single animation.
     */
    public final void showBounty(PKBountyInfoBean bountyInfoBean) {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        if (bountyInfoBean.selfInDanger == 0) {
            binding.selfMoneyText.setVisibility(View.VISIBLE);
            binding.selfDangerMoneyText.setVisibility(View.GONE);
            binding.selfMoneyText.setText(formatMoney(bountyInfoBean.selfMoney));
            stopSelfPulse();
        } else {
            binding.selfMoneyText.setVisibility(View.GONE);
            binding.selfDangerMoneyText.setText(formatMoney(bountyInfoBean.selfMoney));
            if (!binding.selfDangerMoneyText.isShown()) {
                binding.selfDangerMoneyText.setVisibility(View.VISIBLE);
                startSelfPulse(binding.selfDangerMoneyText);
            }
        }

        if (bountyInfoBean.oppInDanger == 0) {
            binding.oppMoneyText.setVisibility(View.VISIBLE);
            binding.oppDangerMoneyText.setVisibility(View.GONE);
            binding.oppMoneyText.setText(formatMoney(bountyInfoBean.toMoney));
            stopOppPulse();
        } else {
            binding.oppMoneyText.setVisibility(View.GONE);
            binding.oppDangerMoneyText.setText(formatMoney(bountyInfoBean.toMoney));
            if (!binding.oppDangerMoneyText.isShown()) {
                binding.oppDangerMoneyText.setVisibility(View.VISIBLE);
                startOppPulse(binding.oppDangerMoneyText);
            }
        }

        // A change label shows only for a non-zero, non-NaN amount: gains in red with a plus sign,
        // losses in green, for example 5 gives "+5.00" and -2.5 gives "-2.50". A zero amount
        // leaves the label as it was until the timer hides it.
        if (bountyInfoBean.addSelfValue != 0 && !Double.isNaN(bountyInfoBean.addSelfValue)) {
            binding.selfAddValueText.setVisibility(View.VISIBLE);
            binding.selfAddValueText.setTextColor(bountyInfoBean.addSelfValue > 0 ? Color.parseColor("#ff0000") : Color.parseColor("#069D3B"));
            binding.selfAddValueText.setText((bountyInfoBean.addSelfValue > 0 ? "+" : "") + formatMoney(bountyInfoBean.addSelfValue));
        }
        if (bountyInfoBean.addOppValue != 0 && !Double.isNaN(bountyInfoBean.addOppValue)) {
            binding.oppAddValueText.setVisibility(View.VISIBLE);
            binding.oppAddValueText.setTextColor(bountyInfoBean.addOppValue > 0 ? Color.parseColor("#ff0000") : Color.parseColor("#069D3B"));
            binding.oppAddValueText.setText((bountyInfoBean.addOppValue > 0 ? "+" : "") + formatMoney(bountyInfoBean.addOppValue));
        }

        // Removing message 1 first restarts the 2000 ms timer, so the labels stay up for 2 seconds
        // after the latest update.
        if (hideHandler != null) {
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }


    /**
     * Ends any running set first so two sets never drive one view; scale goes from 1.0 to 1.15 and
     * alpha from 0.7 to 1.0, 700 ms each way, reversing forever until ended.
     */
    public final void startOppPulse(View o) {
        if (oppAnimator != null && oppAnimator.isRunning()) {
            oppAnimator.end();
        }
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(o, View.SCALE_X, 1.f, 1.15f);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorX.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(o, View.SCALE_Y, 1.f, 1.15f);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(o, View.ALPHA, 0.7f, 1.f);
        animatorA.setInterpolator(new LinearInterpolator());
        animatorA.setRepeatCount(ValueAnimator.INFINITE);
        animatorA.setRepeatMode(ValueAnimator.REVERSE);

        oppAnimator = new AnimatorSet();
        oppAnimator.setDuration(700);
        oppAnimator.play(animatorX).with(animatorY).with(animatorA);

        oppAnimator.start();
    }

    /**
     * Same pulse as startOppPulse, held in selfAnimator for the self side.
     */
    public final void startSelfPulse(View o) {
        if (selfAnimator != null && selfAnimator.isRunning()) {
            selfAnimator.end();
        }
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(o, View.SCALE_X, 1.f, 1.15f);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorX.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(o, View.SCALE_Y, 1.f, 1.15f);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(o, View.ALPHA, 0.7f, 1.f);
        animatorA.setInterpolator(new LinearInterpolator());
        animatorA.setRepeatCount(ValueAnimator.INFINITE);
        animatorA.setRepeatMode(ValueAnimator.REVERSE);

        selfAnimator = new AnimatorSet();
        selfAnimator.setDuration(700);
        selfAnimator.play(animatorX).with(animatorY).with(animatorA);

        selfAnimator.start();
    }


    /**
     * Does nothing when no set was started or it is no longer running.
     */
    public final void stopOppPulse() {
        if (oppAnimator != null && oppAnimator.isRunning()) {
            oppAnimator.end();
        }
    }

    public final void stopSelfPulse() {
        if (selfAnimator != null && selfAnimator.isRunning()) {
            selfAnimator.end();
        }
    }

}
