/*
 * Exposes the four views of layout_room_left_slide_other as final fields on a ViewDataBinding. The
 * static inflate and bind methods hand the layout resource to DataBindingUtil, which picks the
 * concrete subclass for it. That subclass fills the fields through the protected constructor, so
 * the fields never change once set.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.TextView;

/** The views of layout layout_room_left_slide_other, found by their ids. */
public abstract class LayoutRoomLeftSlideOtherBinding extends ViewDataBinding {
  @NonNull
  public final View container;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * Passes root and localFieldCount up to ViewDataBinding and stores each view exactly as given.
   * The implementing subclass passes 0 for localFieldCount because the layout observes no fields.
   */
  protected LayoutRoomLeftSlideOtherBinding(Object bindingComponent, View root, int localFieldCount,
      View container,
      TextView description,
      ImageView icon,
      TextView title) {
    super(bindingComponent, root, localFieldCount);
    this.container = container;
    this.description = description;
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public static LayoutRoomLeftSlideOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, root must be non-null, since the inflated tree is added to it.
    // When root is non-null, it also supplies layout parameters for the inflated root.
    return DataBindingUtil.inflate(inflater, R.layout.layout_room_left_slide_other, root, attachToRoot);
  }

  @NonNull
  public static LayoutRoomLeftSlideOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root gets no parent layout parameters until the
    // caller adds it somewhere.
    return DataBindingUtil.inflate(inflater, R.layout.layout_room_left_slide_other, null, false);
  }

  public static LayoutRoomLeftSlideOtherBinding bind(@NonNull View view) {
    // DataBindingUtil returns the binding already stored on view when there is one, and only
    // otherwise creates a new one.
    return DataBindingUtil.bind(view);
  }
}
