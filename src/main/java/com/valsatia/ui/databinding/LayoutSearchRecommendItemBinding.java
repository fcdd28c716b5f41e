/*
 * Exposes the leftItem and rightItem views of layout_search_recommend_item as final fields on a
 * ViewDataBinding. The static inflate and bind methods pass the layout resource to
 * DataBindingUtil, which picks the concrete subclass that fills both fields through the protected
 * constructor.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.ui.R;

import android.view.View;

/** The views of layout layout_search_recommend_item, found by their ids. */
public abstract class LayoutSearchRecommendItemBinding extends ViewDataBinding {
  /**
   * leftItem and rightItem are typed only as View, so anything beyond the View API needs a cast.
   */
  @NonNull
  public final View leftItem;

  @NonNull
  public final View rightItem;

  protected LayoutSearchRecommendItemBinding(Object bindingComponent, View root, int localFieldCount,
      View leftItem,
      View rightItem) {
    // ViewDataBinding records root and the observed-field count before the two views are stored.
    super(bindingComponent, root, localFieldCount);
    this.leftItem = leftItem;
    this.rightItem = rightItem;
  }

  @NonNull
  public static LayoutSearchRecommendItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root must be non-null when attachToRoot is true, because the inflated tree is added to it.
    return DataBindingUtil.inflate(inflater, R.layout.layout_search_recommend_item, root, attachToRoot);
  }

  @NonNull
  public static LayoutSearchRecommendItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root has no parent layout parameters until the caller adds it.
    return DataBindingUtil.inflate(inflater, R.layout.layout_search_recommend_item, null, false);
  }

  public static LayoutSearchRecommendItemBinding bind(@NonNull View view) {
    // Returns the binding already stored on view when one exists, and only otherwise has
    // DataBindingUtil create one.
    return DataBindingUtil.bind(view);
  }
}
