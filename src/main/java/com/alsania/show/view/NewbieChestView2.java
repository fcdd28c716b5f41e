/*
 * Panel for the new-user chest rewards, built from a data-binding layout holding five chest item
 * views. setData hands list entries to the items in a fixed order and works out a state code that
 * the bottom button uses: it either opens the claimable chest or shows a hint toast. The shadow
 * and top spacer switch between the reward and chest containers, and each switch reports a
 * tracking event. Countdown updates go to every item.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.binding.BaseChestBinding;
import app.audio.show.NewbieChestController;
import app.room.track.NewUserBoxTrack;

import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

/**
 * 新手福利总view
 */
public class NewbieChestView2 extends ConstraintLayout {

    private BaseChestBinding binding;

    private NewbieChestController model;
    private TelraFenActivity activity;
    private RoomNewbieDialogChestItem[] chestItems;
    /**
     * 2 means a chest has status 1 and can be opened; 3 means all five have status 2; 1 means a
     * status-2 chest belongs to this room; 0 covers everything else. Set only by setData.
     */
    private int state;
    /**
     * Only meaningful while state is 2.
     */
    private int activeIndex;//当前可领取的index

    public NewbieChestView2(TelraFenActivity context, NewbieChestController model) {
        super(context);
        activity = context;
        this.model = model;
        // attachToParent is true, so the inflated views become children of this layout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), 2131494352, this, true);

        // List positions map to items in this order: list index 0 goes to chestItem2, index 4 to
        // chestItem1.
        chestItems = new RoomNewbieDialogChestItem[]{
                binding.chestItem2,
                binding.chestItem4,
                binding.chestItem5,
                binding.chestItem3,
                binding.chestItem1,
        };

        // Items receive their model, parent and index before setData gives them data.
        initChestItems();
        setData(this.model.getChestList());

        binding.shadow.setOnClickListener(this::onBackClick);

        binding.topSpacer.setOnClickListener(this::onShowClick);

        binding.bottomSpacer.setOnClickListener(this::onActionClick);
    }


    /**
     * Hides rewardContainer, shows chestContainer, then reports a tracking event.
     */
    private void showRewardPanel() {
        binding.rewardContainer.setVisibility(GONE);
        binding.chestContainer.setVisibility(VISIBLE);
        //礼物盒子曝光
        NewUserBoxTrack.reportNewUserBoxExit(model.getCurrentBean(), ((TelraFenActivity) getContext()).getRoomId());
    }

    private void onBackClick(View view) {
        hideRewardPanel();
    }

    private void onShowClick(View view) {
        showRewardPanel();
    }

    /**
     * Only state 2 acts; the other states show a toast explaining why no chest can be opened.
     */
    private void onActionClick(View view) {
        switch (state) {
            case 0:
                Utils.showToast("满90s方可领取，请您耐心等待哦");
                break;
            case 1:
                Utils.showToast("去看看其他小姐姐才能开宝箱哦");
                break;
            case 2:
                //可以领宝箱
                chestItems[activeIndex].openChest();
                break;
            case 3:
                Utils.showToast("今日已领完，明天还有更多豪礼！");
                break;
            default:
                break;
        }
    }

    private void initChestItems() {
        for (int i = 0; i < chestItems.length; i++) {
            chestItems[i].setModel(model);
            chestItems[i].setParentView(this);
            chestItems[i].setIndex(i);
        }
    }

    /**
     * 隐藏奖励面板
     */
    private void hideRewardPanel() {
        // Shows rewardContainer, hides chestContainer, then reports a tracking event.
        binding.rewardContainer.setVisibility(VISIBLE);
        binding.chestContainer.setVisibility(GONE);
        //礼物盒子曝光
        NewUserBoxTrack.reportNewUserBoxRule(model.getCurrentBean(), ((TelraFenActivity) getContext()).getRoomId());
    }

    /**
     * 显示图标上的提示信息
     */
    public void showHint(int type) {
        // Type 0 shows rewardIcon2 and type 2 shows rewardIcon3; other types do nothing, and no
        // icon is hidden here.
        switch (type) {
            case 0:
                binding.rewardIcon2.setVisibility(VISIBLE);
                break;
            case 2:
                binding.rewardIcon3.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setItemLayout(int min, int second) {
        for (int i = 0; i < chestItems.length; i++) {
            // Every item gets the same minutes and seconds.
            chestItems[i].updateCountdown(min, second);
        }
    }

    public void setData(ArrayList<NewbieChestBean> chestList) {
        // A null list leaves items, state and background unchanged.
        if (chestList == null) {
            return;
        }

        for (int i = 0; i < chestItems.length; i++) {
            // Items past the end of the list get null.
            chestItems[i].setData(chestList.size() > i ? chestList.get(i) : null);
        }

        //是否全部可提取
        boolean canGetAll = true;
        for (int i = 0; i < chestItems.length; i++) {
            // Needs at least five entries, with the first five all at status 2. For example, four
            // entries all at status 2 give false.
            if (chestList.size() <= i || chestList.get(i).getChestStatus() != 2) {
                canGetAll = false;
                break;
            }
        }

        boolean hasGetItem = false; //本房间领取
        for (int i = 0; i < chestItems.length; i++) {
            // The first status-1 entry wins and returns early. Statuses [2,2,1,0,0] give state 2
            // and activeIndex 2, and later entries are not checked.
            chestItems[i].setData(chestList.size() > i ? chestList.get(i) : null);
            if (chestList.size() > i) {
                if (chestList.get(i).getChestStatus() == 1) {
                    //可领取本房间领取
                    state = 2;
                    activeIndex = i;
                    binding.bottomSpacer.setBackgroundResource(2131233115);
                    return;
                } else if (chestList.get(i).getChestStatus() == 2) {
                    // Only status-2 chests claimed in the current activity's room count.
                    if (chestList.get(i).getRoomId() == activity.getRoomId()) {
                        hasGetItem = true;
                    }
                }
            }
        }

        // Order of priority: all claimed, then claimed in this room, then waiting.
        if (canGetAll) {
            state = 3;
        } else if (hasGetItem) {
            state = 1;
        } else {
            state = 0;
        }
        // The inactive background is used for states 0, 1 and 3; state 2 set its own before
        // returning.
        binding.bottomSpacer.setBackgroundResource(2131233114);

    }


}
