/*
 * Hosts the newcomer chest dialog: an info panel and a chest panel with five
 * RoomNewbieDialogChestItem views that share one NewbieChestController. The constructor wires each
 * item to the controller and to this view. It then loads the controller's chest list through
 * setData, which fills the items and derives state and chestIndex for the open button. Countdown
 * ticks go out to every item, and opened items call back into showHint.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomNewbieDialogLayoutBinding;
import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.audio.show.NewbieChestController;

import stats.NewbieChestStats;

import java.util.ArrayList;

/**
 * <p>description: 新人宝箱页面</p>
 **/

public class RoomNewbieDialogView extends ConstraintLayout {

    public TelraFenActivity activity;
    public NewbieChestController model;

    public RoomNewbieDialogLayoutBinding binding;

    public RoomNewbieDialogChestItem[] chestItems;

    /*
     *0:等待90S | 1:本房间已领取，需换房间 | 2:可领取 | 3:已领取所有礼物
     */
    public int state;
    /**
     * Position of the first status 1 chest; only meaningful while state is 2.
     */
    public int chestIndex;

    public RoomNewbieDialogView(TelraFenActivity context, NewbieChestController model) {
        super(context);
        activity = context;
        this.model = model;
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_newbie_dialog_layout, this, true);
        chestItems = new RoomNewbieDialogChestItem[]{
                binding.chestItem1, binding.chestItem2, binding.chestItem3, binding.chestItem4, binding.chestItem5
        };
        // Must come before setData, because items need their index, model and parent before they
        // render.
        bindChestItems();
        setData(this.model.getChestList());
        binding.infoButton.setOnClickListener(this::onInfoClick);
        binding.backButton.setOnClickListener(this::onOpenClick);
        // What the open button does depends on the state computed in setData.
        binding.openButton.setOnClickListener(this::onChestItemClick);
    }


    private void onInfoClick(View view) {
        showInfoPanel();
    }

    private void onOpenClick(View view) {
        showOpenPanel();
    }

    private void onChestItemClick(View view) {
        switch (state) {
            case 0:
                Utils.showToast("满90s方可领取，请您耐心等待哦");
                break;
            case 1:
                Utils.showToast("去看看其他小姐姐才能开宝箱哦");
                break;
            case 2:
                // Opens the first status 1 chest found by setData.
                chestItems[chestIndex].openChest();
                break;
            case 3:
                Utils.showToast("今日已领完，明天还有更多豪礼！");
                break;
        }
    }

    public final void showOpenPanel() {
        binding.infoPanel.setVisibility(GONE);
        binding.chestPanel.setVisibility(VISIBLE);
        // Each panel switch reports a stats event with the controller's current chest and this
        // room's id; the context must be a TelraFenActivity.
        NewbieChestStats.reportShowChests(model.getCurrentBean(), ((TelraFenActivity) getContext()).getRoomId());
    }

    public final void bindChestItems() {
        for (int i = 0; i < chestItems.length; i++) {
            chestItems[i].setModel(model);
            chestItems[i].setParentView(this);
            chestItems[i].setIndex(i);
        }
    }

    public void showHint(int index) {
        // Only the first and third chests have hints; other indexes are ignored.
        switch (index) {
            case 0:
                binding.firstHint.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.thirdHint.setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void showInfoPanel() {
        binding.infoPanel.setVisibility(VISIBLE);
        binding.chestPanel.setVisibility(GONE);
        NewbieChestStats.reportShowInfo(model.getCurrentBean(), ((TelraFenActivity) getContext()).getRoomId());
    }

    public void updateCountdown(int chestId, int remainingSeconds) {
        for (int i = 0; i < chestItems.length; i++) {
            // Every item gets the tick, and each one checks the chest id itself.
            chestItems[i].updateCountdown(chestId, remainingSeconds);
        }
    }

    public void setData(ArrayList<NewbieChestBean> chestList) {
        // A null list leaves the items and state unchanged. Entries beyond the fifth are ignored,
        // and a missing entry leaves its item as it was.
        if (chestList != null) {
            for (int i = 0; i < chestItems.length; i++) {
                chestItems[i].setData(chestList.size() > i ? chestList.get(i) : null);
            }
            boolean hasClaimed = true, hasClaimableInRoom = false;
            for (int i = 0; i < chestItems.length; i++) {
                // The all-claimed state needs all five entries present and each at status 2.
                if (chestList.size() <= i || chestList.get(i).getChestStatus() != 2) {
                    hasClaimed = false;
                    break;
                }
            }
            for (int i = 0; i < chestItems.length; i++) {
                chestItems[i].setData(chestList.size() > i ? chestList.get(i) : null);
                if (chestList.size() > i) {
                    // The first status 1 chest wins and returns at once, which skips the fallback
                    // below.
                    if (chestList.get(i).getChestStatus() == 1) {
                        state = 2;
                        chestIndex = i;
                        binding.openButton.setBackgroundResource(R.drawable.room_newbie_dialog_open_all_2);
                        return;
                    } else if (chestList.get(i).getChestStatus() == 2 &&
                            chestList.get(i).getRoomId() == activity.getRoomId()) {
                        hasClaimableInRoom = true;
                    }
                }
            }
            // Statuses 2,2,0,0,0 with an opened chest from this room give 1; all five at 2 give 3;
            // 2,0,0,0,0 whose opened chest came from another room give 0.
            state = hasClaimed ? 3 : (hasClaimableInRoom ? 1 : 0);
            binding.openButton.setBackgroundResource(R.drawable.room_newbie_dialog_open_all_1);
        }
    }
}
