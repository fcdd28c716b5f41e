/*
 * Shows two rows of three avatar items, the top row for the first list and the bottom row for the
 * second, hidden until shown. Items get their style and rank once at construction; each show or
 * update rebinds both rows, and hide resets them.
 */
package com.alsania.show.utils.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.alsania.domain.ElneNixBean;

import java.util.ArrayList;

import app.binding.ElneNixBaseBinding;

/**
 * PK 头像列表视图，分两行展示双方的头像项。
 */
public class PkRegalsView extends ConstraintLayout {


    private ElneNixBaseBinding binding;
    private ElneNixItemView[] topItems = new ElneNixItemView[3];
    private ElneNixItemView[] bottomItems = new ElneNixItemView[3];

    public PkRegalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, 2131494366, this, true);
        // Starts hidden; showRegals or showRegalsAnimated make it visible.
        setVisibility(GONE);
        initItems();
    }

    private void initItems() {
        topItems[0] = binding.topRegal1;
        topItems[1] = binding.topRegal2;
        topItems[2] = binding.topRegal3;
        for (int i = 0; i < topItems.length; i++) {
            // Top items use the selected style with ranks 0 to 2, shown as 1 to 3.
            topItems[i].setRankInfo(true, i);
        }

        bottomItems[0] = binding.bottomRegal1;
        bottomItems[1] = binding.bottomRegal2;
        bottomItems[2] = binding.bottomRegal3;
        for (int i = 0; i < topItems.length; i++) {
            // Bottom items use the unselected style with the same ranks.
            bottomItems[i].setRankInfo(false, i);
        }
    }

    /**
     * Binds beans to slots in order and clears the remaining slots with null; every item also
     * receives the full list size. E.g. a two-bean list binds slots 0 and 1, clears slot 2 and
     * passes 2 to all three. A null list clears every slot with size 0, and beans past the third
     * are ignored.
     */
    private void bindItems(ElneNixItemView[] views, ArrayList<ElneNixBean> dataSet) {
        int dataCount = 0;
        if (dataSet != null) {
            dataCount = dataSet.size();
        }
        for (int i = 0; i < views.length; i++) {
            if (i < dataCount) {
                views[i].bindBean(dataSet.get(i), dataCount);
            } else {
                views[i].bindBean(null, dataCount);
            }
        }
    }

    public void showRegals(ArrayList<ElneNixBean> winners, ArrayList<ElneNixBean> losers) {
        setVisibility(VISIBLE);
        setRegals(winners, losers);
        playAnimation();
    }

    public void updateRegals(ArrayList<ElneNixBean> winners, ArrayList<ElneNixBean> losers) {
        setRegals(winners, losers);
    }

    public void showRegalsAnimated(ArrayList<ElneNixBean> winners, ArrayList<ElneNixBean> losers) {
        setVisibility(VISIBLE);
        setRegals(winners, losers);
        playAnimation();
    }

    public void hide() {
        setVisibility(GONE);
        // reset undoes MVP badges and clears avatars so a later show starts clean.
        for (ElneNixItemView itemView : topItems) {
            itemView.reset();
        }
        for (ElneNixItemView itemView : bottomItems) {
            itemView.reset();
        }
    }

    public void playAnimation() {
        // Reloads the Lottie asset on each call before playing.
        binding.animationView.setAnimation("lottie/room_pk_regals.json");
        binding.animationView.playAnimation();
    }

    public void setRegals(ArrayList<ElneNixBean> winners, ArrayList<ElneNixBean> losers) {
        bindItems(topItems, winners);
        bindItems(bottomItems, losers);
    }

    /**
     * 为两行头像项设置点击监听。
     *
     * @param listener 点击监听
     */
    public void setOnItemClickListener(OnClickListener listener) {
        for (ElneNixItemView itemView : topItems) {
            itemView.setOnItemClickListener(listener);
        }
        for (ElneNixItemView itemView : bottomItems) {
            itemView.setOnItemClickListener(listener);
        }
    }
}
