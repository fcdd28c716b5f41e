/*
 * Builds the binding for layout_room_left_slide_other. It looks each view up through a static
 * table from id to slot, then passes each slot to the base constructor in parameter order. The
 * layout has no variables and no observed fields. So the dirty-flag cycle only marks the binding
 * dirty on construction and on invalidateAll, and clears it in executeBindings without touching
 * any view.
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

/** Binds layout layout_room_left_slide_other: no variables, the views by id. */
public class LayoutRoomLeftSlideOtherBindingImpl extends LayoutRoomLeftSlideOtherBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Numbering starts at 1 because slot 0
     * holds the root view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.description, 2);
        sViewsWithIds.put(R.id.icon, 3);
        sViewsWithIds.put(R.id.title, 4);
    }

    /**
     * Starts with all bits set, so hasPendingBindings already reports true before the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public LayoutRoomLeftSlideOtherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array length: the root in slot 0 plus id slots 1 to 4. Adding an id to
        // sViewsWithIds means raising this count and adding a matching cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LayoutRoomLeftSlideOtherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (TextView) bindings[4]);
        ((View) bindings[0]).setTag(null);
        // The previous line clears the root's tag. Storing this binding on the root then lets
        // DataBindingUtil.bind find this instance from the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written only under this lock, which executeBindings and
        // hasPendingBindings also take.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Schedules executeBindings to run later instead of running it now. Several invalidations
        // before that run collapse into one pass.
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
        // The layout declares no variables, so every variableId is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to bind, clearing the flags is the whole pass; afterwards
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
