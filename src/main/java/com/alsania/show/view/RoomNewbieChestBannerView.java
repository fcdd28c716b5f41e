/*
 * Shows a banner for the newcomer chest that either counts down the viewing time or says a chest
 * can be opened. After every update it reports whether the banner is meant to be visible. The
 * banner starts hidden, and refreshState and updateCountdown make it visible unless the host
 * activity's pendingVisible flag is set. The close button sets that flag, so a banner the user
 * closed stays closed. Each state change posts an UPDATE_NEWBIE_CHEST_BANNER_STATE DataEvent
 * carrying that visibility on the default EventBus.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomNewbieChestBannerViewBinding;
import com.alsania.ui.show.PullStreamActivity;

import event.DataEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>description: 新人宝箱</p>
 **/

public class RoomNewbieChestBannerView extends ConstraintLayout {

    public PullStreamActivity activity;

    public RoomNewbieChestBannerViewBinding binding;

    public RoomNewbieChestBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a PullStreamActivity or the cast throws; the banner reads and writes
        // that activity's pendingVisible flag.
        activity = (PullStreamActivity) context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_newbie_chest_banner_view,
                this, true);
        initListeners();
    }

    public final void initListeners() {
        binding.closeButton.setOnClickListener(this::onBannerClicked);
        setVisibility(View.GONE);
    }

    private void onBannerClicked(View view) {
        // Setting the flag before hiding keeps later refreshState and updateCountdown calls from
        // showing the banner again.
        activity.pendingVisible = true;
        setVisibility(View.GONE);
        EventBus.getDefault().post(new DataEvent(DataEvent.DataOperation.UPDATE_NEWBIE_CHEST_BANNER_STATE, false));
    }

    public void hide() {
        setVisibility(View.GONE);
        EventBus.getDefault().post(new DataEvent(DataEvent.DataOperation.UPDATE_NEWBIE_CHEST_BANNER_STATE, false));
    }

    public void refreshState() {
        if (!activity.pendingVisible) {
            setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.GONE);
            binding.titleText.setText("可以开宝箱啦^_^");
            binding.countdownText.setText("");
        }
        // Posted even when the banner stays hidden, so listeners then receive false.
        EventBus.getDefault().post(new DataEvent(DataEvent.DataOperation.UPDATE_NEWBIE_CHEST_BANNER_STATE, !activity.pendingVisible));
    }

    /**
     * @param remainingSeconds 剩余秒数
     * @param totalSeconds     总秒数
     */
    public void updateCountdown(int remainingSeconds, int totalSeconds) {
        if (!activity.pendingVisible) {
            setVisibility(View.VISIBLE);
            binding.titleText.setText("观看" + totalSeconds + "S免费开宝箱");
            binding.countdownText.setText(remainingSeconds + "S");
            // The bar shrinks with the remaining time and uses the background's declared layout
            // width, not its measured one: a width of 300 with 30 of 90 seconds left gives 100.
            int targetWidth = binding.progressBackground.getLayoutParams().width * remainingSeconds / totalSeconds;
            binding.progressBar.getLayoutParams().width = targetWidth;
            if (remainingSeconds == 0) {
                binding.progressBar.setVisibility(GONE);
            } else {
                binding.progressBar.setVisibility(VISIBLE);
            }
        }
        EventBus.getDefault().post(new DataEvent(DataEvent.DataOperation.UPDATE_NEWBIE_CHEST_BANNER_STATE, !activity.pendingVisible));
    }

    public void setOnShowDialogListener(View.OnClickListener listener) {
        binding.bannerLayout.setOnClickListener(listener);
    }

}
