/*
 * Data-binding class for a LinearLayout root holding a MagicIndicator, an image, a Lottie
 * animation view, a RecyclerView and four text views, with no variables or expressions.
 * mapBindings collects nine slots: slot 0 is the root, and slots 1 to 8 are each placed by view id
 * through sViewsWithIds. The private constructor hands slots 1 to 8 to the base class in the
 * base's parameter order, then marks a rebind pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MagicIndicatorBinding extends com.valsatia.ui.databinding.FragmentAvatarFrameBinding  {
	/**
	 * Starts at -1 so hasPendingBindings is true until executeBindings sets it to 0.
	 */
	private long dirtyFlags = -1L;
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	@NonNull
	private final LinearLayout rootLayout;

	public MagicIndicatorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Nine slots: the root plus the eight ids listed in the static block.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			// Nothing to evaluate, so running the bindings only clears the pending state.
			this.dirtyFlags = 0L;
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return this.dirtyFlags != 0L;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			this.dirtyFlags = 1L;
		}

		this.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object value) {
		// Every variable id is accepted and its value is ignored.
		boolean variableSet = true;

		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		boolean changed;
		switch(localFieldId) {
			default:
				changed = false;
		}

		return changed;
	}

	private MagicIndicatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Passes slots in the order 7, 1, 2, 8, 4, 3, 5, 6 to match the base's parameters;
		// changing the order breaks the casts or hands a text view to the wrong field.
		super(bindingComponent, root, 0, (MagicIndicator)bindings[7], (ImageView)bindings[1], (LottieAnimationView)bindings[2], (RecyclerView)bindings[8], (TextView)bindings[4], (TextView)bindings[3], (TextView)bindings[5], (TextView)bindings[6]);
		this.rootLayout = (LinearLayout)bindings[0];
		// Only the root's tag is cleared here; the views placed by id keep theirs.
		this.rootLayout.setTag((Object)null);
		this.setRootTag(root);
		// Marks the binding pending and requests the first rebind.
		this.invalidateAll();
	}

	static {
		// View ids mapped to their slots in the bindings array
		(sViewsWithIds = new SparseIntArray()).put(2131297329, 1);
		sViewsWithIds.put(2131297932, 2);
		sViewsWithIds.put(2131300122, 3);
		sViewsWithIds.put(2131300121, 4);
		sViewsWithIds.put(2131300123, 5);
		sViewsWithIds.put(2131300998, 6);
		sViewsWithIds.put(2131297180, 7);
		sViewsWithIds.put(2131299187, 8);
	}
}
