/*
 * Builds RoomPkLayoutBinding from an inflated room_pk_layout. The public constructor collects
 * thirteen slots with mapBindings: slot 0 for the root and slots 1 to 12 for the ids in
 * sViewsWithIds. The private constructor casts each slot to its field type, clears the root's tag,
 * tags the root with this binding and marks everything dirty. mDirtyFlags, guarded by this
 * object's monitor, is the only mutable state, and executeBindings resets it to zero.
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
import com.airbnb.lottie.LottieAnimationView;
import com.alsania.pk.view.PkResultView;

/** Binds layout room_pk_layout: no variables, the views by id. */
public class RoomPkLayoutBindingImpl extends RoomPkLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * To add an id, give it the next slot here, raise the array size passed to mapBindings, and
     * add a matching cast in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.contribute_rank_view, 1);
        sViewsWithIds.put(R.id.critical_countdown_text, 2);
        sViewsWithIds.put(R.id.critical_layout, 3);
        sViewsWithIds.put(R.id.critical_lottie_view, 4);
        sViewsWithIds.put(R.id.match_hint_view, 5);
        sViewsWithIds.put(R.id.opponent_add_score_view, 6);
        sViewsWithIds.put(R.id.opponent_info_layout, 7);
        sViewsWithIds.put(R.id.opponent_name_text, 8);
        sViewsWithIds.put(R.id.pk_kill_view, 9);
        sViewsWithIds.put(R.id.pk_progress_view, 10);
        sViewsWithIds.put(R.id.pk_result_view, 11);
        sViewsWithIds.put(R.id.self_add_score_view, 12);
    }

    private long mDirtyFlags = -1;

    public RoomPkLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count is the twelve ids plus the root. A smaller count would leave no slot for the
        // highest index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private RoomPkLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view missing from the layout leaves its slot null, even though the field is marked
        // @NonNull.
        super(bindingComponent, root, 0
            , (pk.ContributeRankView) bindings[1]
            , (TextView) bindings[2]
            , (View) bindings[3]
            , (LottieAnimationView) bindings[4]
            , (View) bindings[5]
            , (pk.AddScoreView) bindings[6]
            , (View) bindings[7]
            , (TextView) bindings[8]
            , (pk.PkKillView) bindings[9]
            , (pk.PkProgressView) bindings[10]
            , (PkResultView) bindings[11]
            , (pk.AddScoreView) bindings[12]);
        ((View) bindings[0]).setTag(null);
        // Called after the root's own tag is cleared, so the binding is stored under its separate
        // key on a reset view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until the scheduled executeBindings has run, because the flags start at -1 and
            // invalidateAll sets 1.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are tracked (local field count 0), so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flags is the whole binding pass, since no expression writes to these
            // views.
            mDirtyFlags = 0;
        }
    }
}
