/*
 * Ties the views of layout room_multi_pk_layout to the fields of RoomMultiPkLayoutBinding and
 * keeps the data binding bookkeeping for a layout with no variables. A static table gives each
 * view id a slot number. mapBindings walks the inflated tree and fills a 99-slot array by that
 * table, and the private constructor casts each slot to its view type and hands it to the
 * superclass in slot order. The dirty flag is the only mutable state: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, each under the object's lock. Since
 * nothing is bound, a rebind changes no view.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.alsania.pk.view.GroupPkProgressBarView;

/** Binds layout room_multi_pk_layout: no variables, the views by id. */
public class RoomMultiPkLayoutBindingImpl extends RoomMultiPkLayoutBinding {
    /**
     * Null because the layout includes no other binding layouts, so mapBindings has no included
     * layouts to resolve.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table shared by all instances and filled once in the static block below;
     * mapBindings puts the view with a listed id into the slot given here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots start at 1 because slot 0 holds the root view; for example the view with id
        // iv_rank_seat1 lands in bindings[1] and reaches the superclass as its first view
        // argument, cast to ImageView.
        sViewsWithIds.put(R.id.iv_rank_seat1, 1);
        sViewsWithIds.put(R.id.iv_rank_seat2, 2);
        sViewsWithIds.put(R.id.iv_rank_seat3, 3);
        sViewsWithIds.put(R.id.iv_rank_seat4, 4);
        sViewsWithIds.put(R.id.iv_rank_seat5, 5);
        sViewsWithIds.put(R.id.iv_rank_self, 6);
        // The slot numbers run without gaps from 1 to 98, in alphabetical order of the id names,
        // and must agree with the argument order of the superclass constructor call; a new id
        // needs a new slot, a larger array size in the public constructor and a matching cast and
        // argument.
        sViewsWithIds.put(R.id.layout_column_first, 7);
        sViewsWithIds.put(R.id.layout_column_second, 8);
        sViewsWithIds.put(R.id.layout_column_third, 9);
        sViewsWithIds.put(R.id.layout_countdown, 10);
        sViewsWithIds.put(R.id.layout_pk_content, 11);
        sViewsWithIds.put(R.id.layout_rank_seat1, 12);
        sViewsWithIds.put(R.id.layout_rank_seat2, 13);
        sViewsWithIds.put(R.id.layout_rank_seat3, 14);
        sViewsWithIds.put(R.id.layout_rank_seat4, 15);
        sViewsWithIds.put(R.id.layout_rank_seat5, 16);
        sViewsWithIds.put(R.id.layout_rank_self, 17);
        sViewsWithIds.put(R.id.layout_room_seat1, 18);
        sViewsWithIds.put(R.id.layout_room_seat2, 19);
        sViewsWithIds.put(R.id.layout_room_seat3, 20);
        sViewsWithIds.put(R.id.layout_room_seat4, 21);
        sViewsWithIds.put(R.id.layout_room_seat5, 22);
        sViewsWithIds.put(R.id.layout_seat1, 23);
        sViewsWithIds.put(R.id.layout_seat2, 24);
        sViewsWithIds.put(R.id.layout_seat3, 25);
        sViewsWithIds.put(R.id.layout_seat4, 26);
        sViewsWithIds.put(R.id.layout_seat5, 27);
        sViewsWithIds.put(R.id.layout_seat_self, 28);
        sViewsWithIds.put(R.id.left_column, 29);
        sViewsWithIds.put(R.id.middle_column, 30);
        sViewsWithIds.put(R.id.money_text1, 31);
        sViewsWithIds.put(R.id.money_text2, 32);
        sViewsWithIds.put(R.id.money_text3, 33);
        sViewsWithIds.put(R.id.money_text4, 34);
        sViewsWithIds.put(R.id.money_text5, 35);
        sViewsWithIds.put(R.id.money_text6, 36);
        sViewsWithIds.put(R.id.name_text2, 37);
        sViewsWithIds.put(R.id.name_text3, 38);
        sViewsWithIds.put(R.id.name_text4, 39);
        sViewsWithIds.put(R.id.name_text5, 40);
        sViewsWithIds.put(R.id.name_text6, 41);
        sViewsWithIds.put(R.id.perform_money_text1, 42);
        sViewsWithIds.put(R.id.perform_money_text2, 43);
        sViewsWithIds.put(R.id.perform_money_text3, 44);
        sViewsWithIds.put(R.id.perform_money_text4, 45);
        sViewsWithIds.put(R.id.perform_money_text5, 46);
        sViewsWithIds.put(R.id.perform_money_text6, 47);
        sViewsWithIds.put(R.id.pk_content_layout, 48);
        sViewsWithIds.put(R.id.pk_progress_bar, 49);
        sViewsWithIds.put(R.id.pk_progress_view, 50);
        sViewsWithIds.put(R.id.pk_status_text, 51);
        sViewsWithIds.put(R.id.rank_icon1, 52);
        sViewsWithIds.put(R.id.rank_icon2, 53);
        sViewsWithIds.put(R.id.rank_icon3, 54);
        sViewsWithIds.put(R.id.rank_icon4, 55);
        sViewsWithIds.put(R.id.rank_icon5, 56);
        sViewsWithIds.put(R.id.rank_icon6, 57);
        sViewsWithIds.put(R.id.rank_layout1, 58);
        sViewsWithIds.put(R.id.rank_layout2, 59);
        sViewsWithIds.put(R.id.rank_layout3, 60);
        sViewsWithIds.put(R.id.rank_layout4, 61);
        sViewsWithIds.put(R.id.rank_layout5, 62);
        sViewsWithIds.put(R.id.rank_layout6, 63);
        sViewsWithIds.put(R.id.right_column, 64);
        sViewsWithIds.put(R.id.seat_badge1, 65);
        sViewsWithIds.put(R.id.seat_badge2, 66);
        sViewsWithIds.put(R.id.seat_badge3, 67);
        sViewsWithIds.put(R.id.seat_badge4, 68);
        sViewsWithIds.put(R.id.seat_badge5, 69);
        sViewsWithIds.put(R.id.seat_badge6, 70);
        sViewsWithIds.put(R.id.seat_layout1, 71);
        sViewsWithIds.put(R.id.seat_layout2, 72);
        sViewsWithIds.put(R.id.seat_layout3, 73);
        sViewsWithIds.put(R.id.seat_layout4, 74);
        sViewsWithIds.put(R.id.seat_layout5, 75);
        sViewsWithIds.put(R.id.seat_layout6, 76);
        sViewsWithIds.put(R.id.start_anim_layout, 77);
        sViewsWithIds.put(R.id.start_anim_view, 78);
        sViewsWithIds.put(R.id.time_layout, 79);
        sViewsWithIds.put(R.id.time_text, 80);
        sViewsWithIds.put(R.id.title_layout2, 81);
        sViewsWithIds.put(R.id.title_layout3, 82);
        sViewsWithIds.put(R.id.title_layout4, 83);
        sViewsWithIds.put(R.id.title_layout5, 84);
        sViewsWithIds.put(R.id.title_layout6, 85);
        sViewsWithIds.put(R.id.tv_countdown, 86);
        sViewsWithIds.put(R.id.tv_money_seat1, 87);
        sViewsWithIds.put(R.id.tv_money_seat2, 88);
        sViewsWithIds.put(R.id.tv_money_seat3, 89);
        sViewsWithIds.put(R.id.tv_money_seat4, 90);
        sViewsWithIds.put(R.id.tv_money_seat5, 91);
        sViewsWithIds.put(R.id.tv_money_self, 92);
        sViewsWithIds.put(R.id.tv_name_seat1, 93);
        sViewsWithIds.put(R.id.tv_name_seat2, 94);
        sViewsWithIds.put(R.id.tv_name_seat3, 95);
        sViewsWithIds.put(R.id.tv_name_seat4, 96);
        sViewsWithIds.put(R.id.tv_name_seat5, 97);
        sViewsWithIds.put(R.id.tv_pk_status, 98);
    }

    /**
     * All 64 bits are set, so hasPendingBindings reports pending work from the moment the object
     * exists; the constructor then replaces the value with 1 through invalidateAll, and
     * executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1;

    /**
     * Entry point used with an inflated root: 99 is the slot count, one for the root plus the 98
     * ids in the table, so every slot index used by the private constructor is within the array.
     */
    public RoomMultiPkLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 99, sIncludes, sViewsWithIds));
    }

    /**
     * Receives the filled slot array and unpacks it; the 0 passed first is the count of observed
     * local fields, zero because the layout binds no observable data.
     */
    private RoomMultiPkLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (View) bindings[7]
            , (View) bindings[8]
            , (View) bindings[9]
            , (View) bindings[10]
            , (View) bindings[11]
            , (RelativeLayout) bindings[12]
            , (RelativeLayout) bindings[13]
            , (RelativeLayout) bindings[14]
            , (RelativeLayout) bindings[15]
            , (RelativeLayout) bindings[16]
            , (RelativeLayout) bindings[17]
            , (RelativeLayout) bindings[18]
            , (RelativeLayout) bindings[19]
            , (RelativeLayout) bindings[20]
            , (RelativeLayout) bindings[21]
            , (RelativeLayout) bindings[22]
            , (View) bindings[23]
            , (View) bindings[24]
            , (View) bindings[25]
            , (View) bindings[26]
            , (View) bindings[27]
            , (View) bindings[28]
            , (View) bindings[29]
            , (View) bindings[30]
            , (TextView) bindings[31]
            , (TextView) bindings[32]
            , (TextView) bindings[33]
            , (TextView) bindings[34]
            , (TextView) bindings[35]
            , (TextView) bindings[36]
            , (TextView) bindings[37]
            , (TextView) bindings[38]
            , (TextView) bindings[39]
            , (TextView) bindings[40]
            , (TextView) bindings[41]
            , (TextView) bindings[42]
            , (TextView) bindings[43]
            , (TextView) bindings[44]
            , (View) bindings[45]
            , (TextView) bindings[46]
            , (View) bindings[47]
            , (View) bindings[48]
            , (GroupPkProgressBarView) bindings[49]
            , (GroupPkProgressBarView) bindings[50]
            , (TextView) bindings[51]
            , (ImageView) bindings[52]
            , (ImageView) bindings[53]
            , (ImageView) bindings[54]
            , (ImageView) bindings[55]
            , (ImageView) bindings[56]
            , (ImageView) bindings[57]
            , (RelativeLayout) bindings[58]
            , (RelativeLayout) bindings[59]
            , (RelativeLayout) bindings[60]
            , (RelativeLayout) bindings[61]
            , (RelativeLayout) bindings[62]
            , (RelativeLayout) bindings[63]
            , (View) bindings[64]
            , (View) bindings[65]
            , (View) bindings[66]
            , (View) bindings[67]
            , (View) bindings[68]
            , (View) bindings[69]
            , (View) bindings[70]
            , (View) bindings[71]
            , (View) bindings[72]
            , (View) bindings[73]
            , (View) bindings[74]
            , (View) bindings[75]
            , (View) bindings[76]
            , (RelativeLayout) bindings[77]
            , (LottieAnimationView) bindings[78]
            , (View) bindings[79]
            , (TextView) bindings[80]
            , (RelativeLayout) bindings[81]
            , (RelativeLayout) bindings[82]
            , (RelativeLayout) bindings[83]
            , (RelativeLayout) bindings[84]
            , (RelativeLayout) bindings[85]
            , (TextView) bindings[86]
            , (TextView) bindings[87]
            , (TextView) bindings[88]
            , (TextView) bindings[89]
            , (TextView) bindings[90]
            , (TextView) bindings[91]
            , (TextView) bindings[92]
            , (TextView) bindings[93]
            , (TextView) bindings[94]
            , (TextView) bindings[95]
            , (TextView) bindings[96]
            , (TextView) bindings[97]
            , (TextView) bindings[98]);
        ((View) bindings[0]).setTag(null);
        // After the root's tag is cleared, the root is tagged with this binding so a later lookup
        // of the binding from the root view finds this object.
        setRootTag(root);
        // Marks the binding dirty and schedules a first rebind, which for this layout only resets
        // the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets the flag under the lock so that a concurrent executeBindings or hasPendingBindings
        // sees either the old or the new value.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Called outside the lock; it schedules executeBindings rather than running it at once.
        requestRebind();
    }

    /**
     * True from construction or the last invalidateAll until executeBindings has run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Returns false for every id because the layout declares no variables, telling the caller the
     * value was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * No observable fields are registered, since the local field count is 0, so no change is
     * handled and false tells the framework nothing needs rebinding.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is bound to any view; the only work is clearing the dirty flag so hasPendingBindings
     * turns false.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
