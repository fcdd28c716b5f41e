/*
 * Pairs a ListView with a separate empty-state view, both supplied by a subclass and stored once
 * after ViewDataBinding is initialised with the root and local field count.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseListBinding extends ViewDataBinding {
  @NonNull
  public final ListView listView;

  @NonNull
  public final View emptyView;

  protected BaseListBinding(Object bindingComponent, @NonNull View root, int localFieldCount,
      ListView listView, View emptyView) {
    super(bindingComponent, root, localFieldCount);
    this.listView = listView;
    this.emptyView = emptyView;
  }
}
