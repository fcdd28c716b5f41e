/*
 * Shows the top three contributors for each side of a PK as two rows of item views. The
 * constructor hides the view and binds each slot's side and rank once. show and showResults make
 * the view visible, fill the slots and play the banner animation. update only refills the slots,
 * and hide clears all six.
 */
package com.alsania.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomPkRegalsLayoutBinding;
import com.alsania.domain.ElneNixBean;

import java.util.ArrayList;

public class PkRegalsView extends ConstraintLayout {
    public RoomPkRegalsLayoutBinding binding;

    /**
     * Three slots per side, so any list entries after the third are not shown.
     */
    public ElneNixItemView[] myItems = new ElneNixItemView[3];
    public ElneNixItemView[] rivalItems = new ElneNixItemView[3];

    public PkRegalsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.room_pk_regals_layout, this, true);
        // Stays hidden until show or showResults is called.
        setVisibility(GONE);
        initItems();
    }

    public final void initItems() {
        myItems[0] = binding.myRegal1;
        myItems[1] = binding.myRegal2;
        myItems[2] = binding.myRegal3;
        for (int i = 0; i < myItems.length; i++) {
            // The slot index becomes the rank, so the badges read 1, 2 and 3; my side uses the
            // selected styling and the rival side the other.
            myItems[i].bind(true, i);
        }

        rivalItems[0] = binding.rivalRegal1;
        rivalItems[1] = binding.rivalRegal2;
        rivalItems[2] = binding.rivalRegal3;
        for (int i = 0; i < myItems.length; i++) {
            rivalItems[i].bind(false, i);
        }
    }

    public void show(ArrayList<ElneNixBean> myRegalBeans,
                     ArrayList<ElneNixBean> rivalRegalBeans) {
        setVisibility(VISIBLE);
        setData(myRegalBeans, rivalRegalBeans);
        playAnimation();
    }

    public void update(ArrayList<ElneNixBean> myRegalBeans,
                       ArrayList<ElneNixBean> rivalRegalBeans) {
        setData(myRegalBeans, rivalRegalBeans);
    }

    /**
     * Performs the same steps as show.
     */
    public void showResults(ArrayList<ElneNixBean> myRegalBeans, ArrayList<ElneNixBean> rivalRegalBeans) {
        setVisibility(VISIBLE);
        setData(myRegalBeans, rivalRegalBeans);
        playAnimation();
    }

    public void hide() {
        setVisibility(GONE);
        for (ElneNixItemView view : myItems) {
            view.clear();
        }
        for (ElneNixItemView view : rivalItems) {
            view.clear();
        }
    }

    public void playAnimation() {
        // The asset is set again before each play, so every call plays the banner again.
        binding.lottieRegals.setAnimation("lottie/room_pk_regals.json");
        binding.lottieRegals.playAnimation();
    }

    public void setData(ArrayList<ElneNixBean> myRegalBeans,
                        ArrayList<ElneNixBean> rivalRegalBeans) {
        fillViews(myItems, myRegalBeans);
        fillViews(rivalItems, rivalRegalBeans);
    }

    public final void fillViews(ElneNixItemView[] views, ArrayList<ElneNixBean> list) {

        // A null list counts as empty, so all three slots are cleared.
        int size = list != null ? list.size() : 0;

        // Each slot gets the full list size as its count. With two entries, slots 0 and 1 get
        // beans, slot 2 gets null, and all three get count 2.
        for (int i = 0; i < views.length; i++) {
            if (i < size) {
                views[i].setData(list.get(i), size);
            } else {
                views[i].setData(null, size);
            }
        }
    }

    /**
     * One listener serves all six slots; it can tell them apart by the clicked view or its tags.
     */
    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        for (ElneNixItemView view : myItems) {
            view.setOnItemClickListener(onItemClickListener);
        }
        for (ElneNixItemView view : rivalItems) {
            view.setOnItemClickListener(onItemClickListener);
        }
    }
}
