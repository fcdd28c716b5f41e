/*
 * Fills RoomPkResultLayoutBinding from an inflated room_pk_result_layout. Both public constructors
 * gather a five-slot array with mapBindings, the root at 0 and the four ids at 1 to 4. The private
 * constructor casts those slots into the parent, tags the root and marks the binding dirty. With
 * no variables, executeBindings only returns the flags to zero.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.view.View;
import com.airbnb.lottie.LottieAnimationView;

/** Binds layout room_pk_result_layout: no variables, the views by id. */
public class RoomPkResultLayoutBindingImpl extends RoomPkResultLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here must match the indices read in the private constructor, such as
     * top_user_view at 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.lottie_count_down, 1);
        sViewsWithIds.put(R.id.lottie_my_result, 2);
        sViewsWithIds.put(R.id.lottie_rival_result, 3);
        sViewsWithIds.put(R.id.top_user_view, 4);
    }

    private long mDirtyFlags = -1;

    public RoomPkResultLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the four ids plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public RoomPkResultLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // For a layout that inflates to several top-level views; roots[0] is the one tagged with
        // this binding.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }

    private RoomPkResultLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view missing from the layout leaves its field null, despite the @NonNull on the
        // parent's field.
        super(bindingComponent, root, 0
            , (LottieAnimationView) bindings[1]
            , (LottieAnimationView) bindings[2]
            , (LottieAnimationView) bindings[3]
            , (com.alsania.pk.view.TopUserView) bindings[4]);
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root so a later DataBindingUtil.bind on that view returns it.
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
            // Taken under the lock so a reader sees the latest write from invalidateAll or
            // executeBindings.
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
            // Only the flags change, because no expression targets these views.
            mDirtyFlags = 0;
        }
    }
}
