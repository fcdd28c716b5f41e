/*
 * Wires the five id views of layout_search_recommend_view into the abstract binding's fields; the
 * layout declares no variables, so nothing is ever bound to them. Either public constructor has
 * mapBindings collect the views into a six-slot array. The private constructor then passes slots 1
 * to 5 to the superclass in the order it expects, tags the root and requests a rebind, and that
 * rebind only resets the dirty flag.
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

/** Binds layout layout_search_recommend_view: no variables, the views by id. */
public class LayoutSearchRecommendViewBindingImpl extends LayoutSearchRecommendViewBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The value is the array slot: iv_avatar lands in bindings[1] and tv_nickname in
        // bindings[5], matching the casts in the private constructor, so renumbering one side
        // without the other breaks a cast.
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.iv_corner_mark, 2);
        sViewsWithIds.put(R.id.iv_level, 3);
        sViewsWithIds.put(R.id.tv_member_num, 4);
        sViewsWithIds.put(R.id.tv_nickname, 5);
    }

    private long mDirtyFlags = -1;

    public LayoutSearchRecommendViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public LayoutSearchRecommendViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // For a layout with several top-level views, mapBindings searches all of them, but only
        // roots[0] becomes the root that is passed on and tagged.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
    }

    private LayoutSearchRecommendViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]);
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
