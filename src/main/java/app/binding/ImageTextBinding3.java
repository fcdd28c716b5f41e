/*
 * Data-binding class built from an array of root views, with four slots and no variables or
 * expressions. mapBindings gathers the views into four slots without an id table. The private
 * constructor passes them to ImageTextBindingBase, with roots[0] as the root. dirtyFlags records
 * only whether a rebind is pending: invalidateAll sets it and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageTextBinding3 extends ImageTextBindingBase  {
	private long dirtyFlags = -1L;
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;

	public ImageTextBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
		// sViewsWithIds is null, so no view is placed in a slot through an id table.
		this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			dirtyFlags = 0L;
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return dirtyFlags != 0L;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			dirtyFlags = 1L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object value) {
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

	private ImageTextBinding3(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
		// All four slots, 0 to 3, go to the base; only roots[0] is passed as the base root.
		super(bindingComponent, roots[0], 0, (ImageView)bindings[1], (TextView)bindings[3], (View)bindings[0], (View)bindings[2]);
		// Clears the tag on each of the four views the base now holds.
		this.avatarImage.setTag((Object)null);
		this.rankText.setTag((Object)null);
		this.frame.setTag((Object)null);
		this.ringView.setTag((Object)null);
		// Tags every root in the array, not only roots[0], with this binding.
		this.setRootTag(roots);
		// Marks a rebind pending right after construction.
		this.invalidateAll();
	}
}
