/*
 * Renders one chest in the newcomer chest dialog, with its look chosen by the bean's chest status.
 * Status 0 shows a countdown or a prompt, 1 shows the claimable look, and 2 shows the opened look
 * with the gift. The owning view calls setModel, setParentView and setIndex first, then passes
 * beans in through setData and ticks through updateCountdown. Tapping a status 1 chest reports the
 * open and asks the NewbieChestController to claim it. When a bean arrives at status 2 with its
 * animation flag set, the item plays RoomNewbieOpenChestView, and only after that shows the gift
 * and asks its parent for a hint.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomNewbieDialogChestItemBinding;
import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.audio.show.NewbieChestController;

import event.RoomUiEvent;

import drawable.RoundRectDrawables;

import stats.NewbieChestStats;

import util.ColorHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>description: 宝箱列表项</p>
 **/

public class RoomNewbieDialogChestItem extends RelativeLayout {

    public final RoomNewbieDialogChestItemBinding binding;
    public TelraFenActivity activity;
    public NewbieChestController model;
    public int index;
    public RoomNewbieDialogView parentView;

    public NewbieChestBean chest;
    public ImageLoader imageLoader;

    /**
     * Chest icons by position, picked in setIndex, so setIndex accepts only 0 to 4. Position 4 is
     * the last chest, which also gets its own background, description text and colour.
     */
    public int[] iconResIds = new int[]{
            R.drawable.room_newbie_chest_item_key_4,
            R.drawable.room_newbie_chest_item_key_3,
            R.drawable.room_newbie_chest_item_key_2,
            R.drawable.room_newbie_chest_item_key_1,
            R.drawable.room_newbie_chest_item_lock_5
    };

    public RoomNewbieDialogChestItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a TelraFenActivity; the item uses it for the room id, the image
        // loader and the open-chest dialog.
        activity = (TelraFenActivity) context;
        imageLoader = ImageLoader.getInstance(activity);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_newbie_dialog_chest_item, this, true);
        binding.chestLayout.setOnClickListener(this::onChestClick);
        GradientDrawable drawable;
        // A corner radius of half the declared height turns both the grey track and the
        // purple-to-pink bar into pills.
        binding.progressBackground.setBackground(RoundRectDrawables.create("#BFBFBF",
                binding.progressBackground.getLayoutParams().height / 2));

        drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ColorHelper.parseColor("#B47DFF"), ColorHelper.parseColor("#FF3FCE")});
        drawable.setCornerRadius(binding.progressBackground.getLayoutParams().height / 2);
        binding.progressBar.setBackground(drawable);
    }

    private void onChestClick(View view) {
        if (model == null || chest == null) {
            return;
        }
        int chestStatus = chest.getChestStatus();
        switch (chestStatus) {
            case 1:
                openChest();
                break;
            case 2:
                break;
            case 0:
                // A status 0 chest gets a toast only when it comes later in display order than the
                // controller's current chest; other status 0 chests ignore the tap.
                if (model.getCurrentBean() != null && chest.getDisplayOrder() > model.getCurrentBean().getDisplayOrder()) {
                    Utils.showToast("去看看其他小姐姐才能开宝箱哦");
                }
                break;
        }
    }

    public void openChest() {
        // Reports the open with the room being watched, but claims using the chest's own room id.
        NewbieChestStats.reportOpenChest(chest, activity.getRoomId());
        model.claimChest(chest.getRoomId(), chest.getChestId(), 2);
    }

    public final void showOpenedChest() {
        binding.giftIcon.setVisibility(View.VISIBLE);
        imageLoader.displayImage(chest.getChestGiftPic(), binding.giftIcon);
        binding.priceText.setVisibility(View.VISIBLE);
        binding.coinIcon.setVisibility(View.VISIBLE);
        binding.priceText.setText(chest.getChestGiftPrice() + "");
        binding.descText.setTextColor(Color.parseColor(index == 4 ? "#bd86e3" : "#bbbcbe"));
        // Name and count are joined with no separator, so a name "Rose" with count 3 shows
        // "Rose3".
        binding.descText.setText(chest.getChestGiftName() + chest.getChestGiftNum());

        binding.chestIcon.setVisibility(GONE);
        binding.progressBackground.setVisibility(GONE);
        binding.progressBar.setVisibility(GONE);
        binding.countdownText.setText("");

        // A registered NewbieChestView2 takes the hint; otherwise the RoomNewbieDialogView parent
        // must have been set.
        if (parentView2 != null) parentView2.showHint(index); else parentView.showHint(index);
    }

    public final void showClaimable() {
        binding.giftIcon.setVisibility(GONE);
        binding.priceText.setVisibility(GONE);
        binding.coinIcon.setVisibility(GONE);

        binding.descText.setTextColor(Color.parseColor("#333333"));
        binding.descText.setText("可领取");

        binding.chestIcon.setVisibility(View.VISIBLE);
        binding.progressBackground.setVisibility(GONE);
        binding.progressBar.setVisibility(GONE);
        binding.countdownText.setText("");
    }

    public final void updateProgress(int remainingSeconds) {
        ViewGroup.LayoutParams layoutParams = binding.progressBar.getLayoutParams();
        int maxProgress = 90;
        // Grows as time passes and never gets narrower than the track's height, which keeps the
        // pill shape: a 300 wide track with 30 seconds left gives 300 * 60 / 90 = 200, and with 90
        // left it gives the height.
        layoutParams.width = Math.max(binding.progressBackground.getMeasuredWidth() * (maxProgress - remainingSeconds) / maxProgress, binding.progressBackground.getLayoutParams().height);
        binding.progressBar.setLayoutParams(layoutParams);
    }

    public void updateCountdown(int chestId, int remainingSeconds) {
        if (chest == null) {
            return;
        }
        // The dialog sends every tick to every item, so only the item holding that chest id
        // reacts, and only while its chest is still status 0.
        if (chest.getChestId() != chestId) {
            return;
        }
        if (chest.getChestStatus() == 0 && remainingSeconds >= 0) {
            binding.countdownText.setText(remainingSeconds + "s");
            updateProgress(remainingSeconds);
        }
    }

    public void setData(NewbieChestBean chest) {
        // A null bean keeps the previous bean and look, so an item with no list entry stays as it
        // was.
        if (chest == null) {
            return;
        }
        // Read before the bean is replaced, so the open animation starts only when the flag turns
        // on, not on every refresh that repeats it.
        boolean oldInAnim = this.chest == null ? false : this.chest.isShowAnim();
        this.chest = chest;
        switch (this.chest.getChestStatus()) {
            case 0:
                binding.giftIcon.setVisibility(GONE);
                binding.priceText.setVisibility(GONE);
                binding.coinIcon.setVisibility(GONE);
                binding.chestIcon.setVisibility(VISIBLE);
                // While seconds remain, the item shows the countdown and the bar. At zero the
                // countdown gives way to text: a highlighted offer on the last chest and a grey
                // prompt on the others.
                if (chest.getSeconds() > 0) {
                    binding.progressBackground.setVisibility(VISIBLE);
                    binding.progressBar.setVisibility(VISIBLE);
                    binding.descText.setText("");
                    binding.countdownText.setText(chest.getSeconds() + "s");
                    updateProgress(chest.getSeconds());
                } else {
                    binding.progressBackground.setVisibility(GONE);
                    binding.progressBar.setVisibility(GONE);
                    binding.countdownText.setText("");
                    if (index == 4) {
                        binding.descText.setTextColor(Color.parseColor("#333333"));
                        binding.descText.setText(getLastChestDesc());
                    } else {
                        binding.descText.setTextColor(Color.parseColor("#bbbcbe"));
                        binding.descText.setText("换房间领取");
                    }
                }
                break;
            case 1:
                showClaimable();
                break;
            case 2:
                // While the flag is on, the claimable look stays under the animation dialog, and
                // the switch to the opened look happens in onOpened.
                if (chest.isShowAnim()) {
                    showClaimable();
                    if (!oldInAnim) {
                        // show does nothing if an open-chest dialog is already up, and in that
                        // case this listener is never called.
                        RoomNewbieOpenChestView.show(activity, this.chest, new RoomNewbieOpenChestView.OpenChestListener() {
                            @Override
                            public void onOpened() {
                                // Clearing the flag on the held bean means a later bean with the
                                // flag set counts as a new transition.
                                RoomNewbieDialogChestItem.this.chest.setShowAnim(false);
                                showOpenedChest();
                                // Chest type 1 carries a gift, so its bubble text is posted as a
                                // gift tip.
                                if (RoomNewbieDialogChestItem.this.chest.getChestType() == 1) {
                                    // 礼物提示
                                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_GIFT_TIP,
                                            new RoomUiEvent.UserInfo2(RoomNewbieDialogChestItem.this.chest.getBubbleDesc())));
                                }
                            }
                        });
                    }
                } else {
                    showOpenedChest();
                }
                break;
        }
    }

    private CharSequence getLastChestDesc() {
        return Html.fromHtml("再看90S，最高<font color='#A329F8'>100000</font>秀币");
    }

    public void setIndex(int index) {
        this.index = index;
        // Must run before setData, because the status 0 and opened layouts read index.
        binding.chestIcon.setImageResource(iconResIds[this.index]);
        int bottomBackgroundId;
        if (this.index == 4) {
            bottomBackgroundId = R.drawable.room_newbie_chest_item_bottom_bg_2;
        } else {
            bottomBackgroundId = R.drawable.room_newbie_chest_item_bottom_bg_1;
        }
        binding.chestLayout.setBackgroundResource(bottomBackgroundId);
    }

    public void setParentView(RoomNewbieDialogView parentView) {
        this.parentView = parentView;
    }

    /** The older chest view, NewbieChestView2, sets itself as the parent to hint on. */
    public NewbieChestView2 parentView2;

    /**
     * Overload chosen by the caller's static type; once set, this parent receives showHint instead
     * of the dialog view.
     */
    public void setParentView(NewbieChestView2 parentView) {
        this.parentView2 = parentView;
    }

    public void setModel(NewbieChestController model) {
        this.model = model;
    }
}
