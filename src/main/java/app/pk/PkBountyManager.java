/*
 * Shows a head-to-head bounty bar for both sides, fed by JSON messages. onBountyData parses each
 * message and, by its status, either redraws the bar through updateBounty or tears it down through
 * hide. updateBounty shows each side's amount either plainly or on a pulsing "danger" label, and
 * briefly shows signed change values. Those change labels are hidden again by a delayed handler
 * message. The two AnimatorSet fields hold the running pulses so that later updates or hide can
 * end them.
 */
package app.pk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.alsania.domain.PKBountyInfoBean;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.common.AppLog;

import java.text.DecimalFormat;

import app.binding.ActivityShowPkBountyLayoutBinding;

import org.json.JSONObject;

public class PkBountyManager {
    private TelraFenActivity activity;
    private RelativeLayout container;

    private ActivityShowPkBountyLayoutBinding binding;
    private AnimatorSet oppAnimator;
    private AnimatorSet selfAnimator;

    /**
     * Message 1 is the only one handled: it hides both change labels. updateBounty schedules it,
     * and hide cancels any pending one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null && msg.what == 1) {
                binding.tvSelfAddValue.setVisibility(View.GONE);
                binding.tvOppAddValue.setVisibility(View.GONE);
            }
        }
    };

    public PkBountyManager(TelraFenActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        setUpView();
    }

    /**
     * Always gives two decimals, and the sign comes from DecimalFormat itself, e.g. 3.456 becomes
     * "3.46" and -1.5 becomes "-1.50".
     */
    public static String formatMoney(double d) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(d);
    }

    /**
     * The container stays hidden until the first update arrives. Passing true to inflate attaches
     * the bound layout straight into the container, so the container must be sized before binding
     * is used.
     */
    private void setUpView() {
        container.setVisibility(View.GONE);
        container.getLayoutParams().height = Utils.getDefaultBarWidth();
        ((RelativeLayout.MarginLayoutParams) container.getLayoutParams()).topMargin = Utils.getCachedScaledSize();
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.activity_show_pk_bounty_layout, container, true);
    }

    private void updateBounty(PKBountyInfoBean bean) {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        // A zero flag means the side is safe: show the plain amount and end any pulse left over
        // from an earlier danger state.
        if (bean.selfInDanger == 0) {
            binding.tvSelfMoney.setVisibility(View.VISIBLE);
            binding.tvSelfDangerMoney.setVisibility(View.GONE);
            binding.tvSelfMoney.setText(formatMoney(bean.selfMoney));
            stopSelfAnimation();
        } else {
            binding.tvSelfMoney.setVisibility(View.GONE);
            binding.tvSelfDangerMoney.setText(formatMoney(bean.selfMoney));
            // isShown is false while the danger label, or any parent, is hidden. So the pulse
            // starts only on entering danger, and later updates during danger just change the text
            // without restarting the animation.
            if (!binding.tvSelfDangerMoney.isShown()) {
                binding.tvSelfDangerMoney.setVisibility(View.VISIBLE);
                startSelfAnimation(binding.tvSelfDangerMoney);
            }
        }

        if (bean.oppInDanger == 0) {
            binding.tvOppMoney.setVisibility(View.VISIBLE);
            binding.tvOppDangerMoney.setVisibility(View.GONE);
            binding.tvOppMoney.setText(formatMoney(bean.toMoney));
            stopOppAnimation();
        } else {
            binding.tvOppMoney.setVisibility(View.GONE);
            binding.tvOppDangerMoney.setText(formatMoney(bean.toMoney));
            if (!binding.tvOppDangerMoney.isShown()) {
                binding.tvOppDangerMoney.setVisibility(View.VISIBLE);
                startOppAnimation(binding.tvOppDangerMoney);
            }
        }

        // A zero or NaN change leaves the label as it is, so a label from an earlier update may
        // still show until the timer hides it.
        if (bean.addSelfValue != 0 && !Double.isNaN(bean.addSelfValue)) {
            binding.tvSelfAddValue.setVisibility(View.VISIBLE);
            // Gains get "#ff0000" and a "+" prefix. Losses get "#069D3B" and keep the minus sign
            // from formatMoney.
            binding.tvSelfAddValue.setTextColor(bean.addSelfValue > 0 ? Color.parseColor("#ff0000") : Color.parseColor("#069D3B"));
            binding.tvSelfAddValue.setText((bean.addSelfValue > 0 ? "+" : "") + formatMoney(bean.addSelfValue));
        }

        if (bean.addOppValue != 0 && !Double.isNaN(bean.addOppValue)) {
            binding.tvOppAddValue.setVisibility(View.VISIBLE);
            binding.tvOppAddValue.setTextColor(bean.addOppValue > 0 ? Color.parseColor("#ff0000") : Color.parseColor("#069D3B"));
            binding.tvOppAddValue.setText((bean.addOppValue > 0 ? "+" : "") + formatMoney(bean.addOppValue));
        }

        // Removing the pending message first restarts the 2000 ms timer on every update. The
        // change labels therefore vanish two seconds after the last update, not the first.
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * Ends the previous opponent pulse before building a new one on the given view. The view then
     * scales from 1 to 1.15 on both axes and fades between 0.7 and 1 alpha, each leg reversing
     * forever with 700 ms per pass.
     */
    private void startOppAnimation(View view) {
        if (oppAnimator != null) {
            if (oppAnimator.isRunning()) {
                oppAnimator.end();
            }
        }
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.15f);
        animator1.setRepeatCount(-1);//-1表示无限循环
        animator1.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.15f);
        animator2.setRepeatCount(-1);//-1表示无限循环
        animator2.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator animator7 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.7f, 1f);
        animator7.setInterpolator(new LinearInterpolator());
        animator7.setRepeatCount(-1);//-1表示无限循环
        animator7.setRepeatMode(ValueAnimator.REVERSE);

        oppAnimator = new AnimatorSet();
        oppAnimator.setDuration(700);
        oppAnimator.play(animator1).with(animator2).with(animator7);
        oppAnimator.start();
    }

    /**
     * Same pulse as startOppAnimation but kept in selfAnimator, so the two sides can start and end
     * on their own.
     */
    private void startSelfAnimation(View view) {
        if (selfAnimator != null) {
            if (selfAnimator.isRunning()) {
                selfAnimator.end();
            }
        }
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.15f);
        animator1.setRepeatCount(-1);//-1表示无限循环
        animator1.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.15f);
        animator2.setRepeatCount(-1);//-1表示无限循环
        animator2.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator animator7 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.7f, 1f);
        animator7.setInterpolator(new LinearInterpolator());
        animator7.setRepeatCount(-1);//-1表示无限循环
        animator7.setRepeatMode(ValueAnimator.REVERSE);

        selfAnimator = new AnimatorSet();
        selfAnimator.setDuration(700);
        selfAnimator.play(animator1).with(animator2).with(animator7);
        selfAnimator.start();
    }

    private void stopOppAnimation() {
        if (oppAnimator != null) {
            if (oppAnimator.isRunning()) {
                oppAnimator.end();
            }
        }
    }

    private void stopSelfAnimation() {
        if (selfAnimator != null) {
            if (selfAnimator.isRunning()) {
                selfAnimator.end();
            }
        }
    }


    /**
     * Besides hiding the container, this drops any pending timer message and hides both danger
     * labels. Hiding them makes isShown false, so the next danger update starts a fresh pulse.
     */
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopSelfAnimation();
        stopOppAnimation();
        binding.tvSelfDangerMoney.setVisibility(View.GONE);
        binding.tvOppDangerMoney.setVisibility(View.GONE);
    }

    /**
     * Statuses 1 and 2 redraw the bar and status 3 hides it. Any other status is ignored. A parse
     * failure is caught and printed, leaving the bar unchanged.
     */
    public void onBountyData(JSONObject jsonObject) {
        try {
            String dataJson = jsonObject.optString("dataJson");
            if (dataJson != null) {
                PKBountyInfoBean bean = PKBountyInfoBean.jsonToBean(new JSONObject(dataJson));
                switch (bean.status) {
                    case 1:
                    case 2:
                        updateBounty(bean);
                        AppLog.logError("PKBountyManager-pk开始", jsonObject.toString());
                        break;
                    case 3:
                        hide();
                        AppLog.logError("PKBountyManager-pk结束，惩罚开始", jsonObject.toString());
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
