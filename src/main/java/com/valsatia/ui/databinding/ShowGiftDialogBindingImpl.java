/*
 * Data-binding implementation that turns an inflated view tree into typed fields: mapBindings
 * walks the views under root and fills a 40-slot array, slot 0 with the root RelativeLayout and
 * slots 1 to 39 with views whose ids appear in sViewsWithIds, and the array constructor casts
 * those slots into the superclass fields. A single dirty bit in mDirtyFlags tracks pending work:
 * invalidateAll sets it and requests a rebind, hasPendingBindings reports it, and executeBindings
 * only clears it, so this class writes no values into any view.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ShowGiftDialogBindingImpl extends ShowGiftDialogBinding {

    /**
     * No included layouts are mapped, so every slot other than 0 is filled only through
     * sViewsWithIds.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps each id key to its slot in the bindings array; mapBindings looks the keys up among
        // the views under root. Slots run from 1 to 39 without gaps, which is why 40 is passed as
        // the array size below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131301133, 1);
        sViewsWithIds.put(2131298263, 2);
        sViewsWithIds.put(2131298551, 3);
        sViewsWithIds.put(2131296609, 4);
        sViewsWithIds.put(2131298552, 5);
        sViewsWithIds.put(2131297011, 6);
        sViewsWithIds.put(2131298502, 7);
        sViewsWithIds.put(2131298501, 8);
        sViewsWithIds.put(2131298262, 9);
        sViewsWithIds.put(2131298260, 10);
        sViewsWithIds.put(2131300834, 11);
        sViewsWithIds.put(2131300398, 12);
        sViewsWithIds.put(2131300427, 13);
        sViewsWithIds.put(2131298948, 14);
        sViewsWithIds.put(2131300836, 15);
        sViewsWithIds.put(2131298955, 16);
        sViewsWithIds.put(2131300838, 17);
        sViewsWithIds.put(2131296522, 18);
        sViewsWithIds.put(2131296519, 19);
        sViewsWithIds.put(2131298261, 20);
        sViewsWithIds.put(2131297782, 21);
        sViewsWithIds.put(2131297783, 22);
        sViewsWithIds.put(2131300835, 23);
        sViewsWithIds.put(2131300399, 24);
        sViewsWithIds.put(2131298949, 25);
        sViewsWithIds.put(2131300837, 26);
        sViewsWithIds.put(2131296520, 27);
        sViewsWithIds.put(2131298950, 28);
        sViewsWithIds.put(2131300839, 29);
        sViewsWithIds.put(2131296521, 30);
        sViewsWithIds.put(2131296523, 31);
        sViewsWithIds.put(2131298287, 32);
        sViewsWithIds.put(2131297051, 33);
        sViewsWithIds.put(2131298074, 34);
        sViewsWithIds.put(2131299236, 35);
        sViewsWithIds.put(2131300033, 36);
        sViewsWithIds.put(2131297055, 37);
        sViewsWithIds.put(2131297053, 38);
        sViewsWithIds.put(2131297052, 39);
    }

    /**
     * The root RelativeLayout taken from slot 0; it is kept here instead of being passed to the
     * superclass.
     */
    @NonNull
    public final RelativeLayout mboundView0;

    /**
     * Used with an already inflated root: collects all 40 views first, then hands the array to the
     * constructor below.
     */
    public ShowGiftDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    public ShowGiftDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered, which matches
        // onFieldChange returning false. Each slot is cast to the type the superclass expects; for
        // example key 2131301133 maps to slot 1, cast to View as the last argument, and slot 19
        // becomes the first argument, a TextView. A view of another type in that position fails
        // here with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[19]
            , (android.widget.Button) bindings[27]
            , (android.widget.Button) bindings[30]
            , (android.widget.TextView) bindings[18]
            , (android.widget.Button) bindings[31]
            , (android.widget.Button) bindings[4]
            , (android.widget.FrameLayout) bindings[6]
            , (com.alsania.show.view.GiftBannerView) bindings[33]
            , (com.alsania.view.combo.ComboHitLayout) bindings[39]
            , (com.alsania.show.utils.GiftCountAndUserView) bindings[38]
            , (com.alsania.show.utils.GiftNoteView) bindings[37]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[32]
            , (com.alsania.show.view.RoomGiftViewPager) bindings[8]
            , (com.alsania.show.view.RoomGiftViewPager) bindings[7]
            , (com.alsania.view.PagerSlideGiftTab) bindings[3]
            , (com.alsania.view.PagerSlideGiftTab) bindings[5]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[29]
            , (android.view.View) bindings[1]);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the plain tag on the slot 0 view now that mapping has read it.
        this.mboundView0.setTag(null);
        // Associates this binding with root so library lookups such as DataBindingUtil.getBinding
        // can return it.
        setRootTag(root);
        // Replaces the all-ones value from the field initializer with the single dirty bit and
        // schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are written under the lock because a rebind may be requested from a thread
        // other than the one running executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executePendingBindings instead of running it at once, so several
        // invalidations before the next frame lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial all-ones value, counts as pending until
            // executeBindings resets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set, and the passed value is not kept by this class.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, a change callback never asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Only the flags are reset; after this hasPendingBindings returns false until
        // invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
