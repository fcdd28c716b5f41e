/*
 * Holds the eleven views of work_card_layout as public final fields, among them a RecyclerView, a
 * SmartRefreshLayout, content and count TextViews, and button views. DataBindingUtil turns the
 * layout id into the concrete binding, which looks up each view by id and passes it to the
 * protected constructor.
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
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** The views of layout work_card_layout, found by their ids. */
public abstract class WorkCardLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View bottomButton;

  @NonNull
  public final View cardLayout;

  @NonNull
  public final View closeButton;

  @NonNull
  public final TextView contentEdit;

  @NonNull
  public final TextView countText;

  @NonNull
  public final View editButton;

  @NonNull
  public final View emptyLayout;

  /**
   * Unlike the other buttons, modifyButton is typed as TextView, so its text can be set without a
   * cast.
   */
  @NonNull
  public final TextView modifyButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Declared by its fully qualified name; the concrete class casts slot 10 to the same type.
   */
  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;

  @NonNull
  public final View saveButton;

  /**
   * Parameters follow the field order, and each field is set from the argument with its name; the
   * concrete class fills them from slots 1 to 11.
   */
  protected WorkCardLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      View bottomButton,
      View cardLayout,
      View closeButton,
      TextView contentEdit,
      TextView countText,
      View editButton,
      View emptyLayout,
      TextView modifyButton,
      RecyclerView recyclerView,
      com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout,
      View saveButton) {
    super(bindingComponent, root, localFieldCount);
    this.bottomButton = bottomButton;
    this.cardLayout = cardLayout;
    this.closeButton = closeButton;
    this.contentEdit = contentEdit;
    this.countText = countText;
    this.editButton = editButton;
    this.emptyLayout = emptyLayout;
    this.modifyButton = modifyButton;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.saveButton = saveButton;
  }

  @NonNull
  public static WorkCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.work_card_layout, root, attachToRoot);
  }

  @NonNull
  public static WorkCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are derived and nothing is attached.
    return DataBindingUtil.inflate(inflater, R.layout.work_card_layout, null, false);
  }

  /**
   * Returns the binding already stored on view, or creates one; view must be the root of this
   * layout.
   */
  public static WorkCardLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
