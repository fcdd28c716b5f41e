/*
 * Builds the concrete binding for work_card_final_layout. mapBindings walks the view tree once,
 * putting the root in slot 0 and each view listed in sViewsWithIds in its own slot. The private
 * constructor then casts slots 1 to 19 into the parent's fields. There are no variables, so
 * setVariable turns every id down, no field is observed, and executeBindings only clears the dirty
 * flags that invalidateAll set.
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
import android.widget.TextView;

/** Binds layout work_card_final_layout: no variables, the views by id. */
public class WorkCardFinalLayoutBindingImpl extends WorkCardFinalLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. The slot numbers 1 to 19 follow the
     * parent constructor's parameter order, so a new view needs an id here and a cast below at the
     * same position.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.avatar_view, 1);
        sViewsWithIds.put(R.id.bottom_button, 2);
        sViewsWithIds.put(R.id.card_content_view, 3);
        sViewsWithIds.put(R.id.close_button, 4);
        sViewsWithIds.put(R.id.menu_button, 5);
        sViewsWithIds.put(R.id.modify_button, 6);
        sViewsWithIds.put(R.id.multi_layout, 7);
        sViewsWithIds.put(R.id.single_avatar_view, 8);
        sViewsWithIds.put(R.id.single_card_content_view, 9);
        sViewsWithIds.put(R.id.single_layout, 10);
        sViewsWithIds.put(R.id.single_thumb_image, 11);
        sViewsWithIds.put(R.id.thumb_image1, 12);
        sViewsWithIds.put(R.id.thumb_image2, 13);
        sViewsWithIds.put(R.id.thumb_image3, 14);
        sViewsWithIds.put(R.id.thumb_image4, 15);
        sViewsWithIds.put(R.id.thumb_layout1, 16);
        sViewsWithIds.put(R.id.thumb_layout2, 17);
        sViewsWithIds.put(R.id.thumb_layout3, 18);
        sViewsWithIds.put(R.id.thumb_layout4, 19);
    }

    /**
     * Starts with all bits set. The constructor's invalidateAll replaces it with 1, and
     * executeBindings sets it to 0; after construction it only holds those two values.
     */
    private long mDirtyFlags = -1;

    public WorkCardFinalLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 20 is the root plus the nineteen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private WorkCardFinalLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (View) bindings[2]
            , (TextView) bindings[3]
            , (View) bindings[4]
            , (View) bindings[5]
            , (View) bindings[6]
            , (View) bindings[7]
            , (ImageView) bindings[8]
            , (TextView) bindings[9]
            , (View) bindings[10]
            , (ImageView) bindings[11]
            , (ImageView) bindings[12]
            , (ImageView) bindings[13]
            , (ImageView) bindings[14]
            , (ImageView) bindings[15]
            , (View) bindings[16]
            , (View) bindings[17]
            , (View) bindings[18]
            , (View) bindings[19]);
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root under its own key once the root's plain tag has been
        // cleared, so the view leads back to this binding.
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
        // Returns false for every id, which tells the caller that the variable does not belong to
        // this layout.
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
