/*
 * Wires the seven id views of room_gift_banner_view into RoomGiftBannerViewBinding; the layout has
 * no variables, so setVariable refuses every id and nothing is observed. Either public constructor
 * fills an eight-slot array with mapBindings. The private constructor casts slots 1 to 7 in the
 * superclass's parameter order, clears the root's tag, stores this binding on the root and
 * requests a rebind. From then on, hasPendingBindings stays true until executeBindings clears the
 * flag.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.TextView;

/** Binds layout room_gift_banner_view: no variables, the views by id. */
public class RoomGiftBannerViewBindingImpl extends RoomGiftBannerViewBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cl_gift_banner, 1);
        sViewsWithIds.put(R.id.iv_avatar, 2);
        sViewsWithIds.put(R.id.iv_bg, 3);
        sViewsWithIds.put(R.id.iv_first_recharge, 4);
        sViewsWithIds.put(R.id.tv_lower_text, 5);
        sViewsWithIds.put(R.id.tv_upper_text, 6);
        // web_banner goes to slot 7, which the private constructor casts to WebView; the count 8
        // passed to mapBindings is this last slot plus one.
        sViewsWithIds.put(R.id.web_banner, 7);
    }

    private long mDirtyFlags = -1;

    public RoomGiftBannerViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public RoomGiftBannerViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // mapBindings scans all roots, but roots[0] alone is passed on and tagged.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds));
    }

    private RoomGiftBannerViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (android.webkit.WebView) bindings[7]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, since no observable field is registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
