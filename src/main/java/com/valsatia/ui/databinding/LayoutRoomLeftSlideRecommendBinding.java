/*
 * Exposes the card and title views of layout_room_left_slide_recommend as final fields on a
 * ViewDataBinding. The static inflate and bind methods hand the layout resource to
 * DataBindingUtil, which picks the concrete subclass that fills these fields.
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

import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of layout layout_room_left_slide_recommend, found by their ids. */
public abstract class LayoutRoomLeftSlideRecommendBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout card;

  @NonNull
  public final TextView title;

  /**
   * Stores card and title exactly as passed after ViewDataBinding has recorded the root. The
   * implementing subclass passes 0 for localFieldCount.
   */
  protected LayoutRoomLeftSlideRecommendBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout card,
      TextView title) {
    super(bindingComponent, root, localFieldCount);
    this.card = card;
    this.title = title;
  }

  @NonNull
  public static LayoutRoomLeftSlideRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // A true attachToRoot requires a non-null root, because the inflated tree is added to it.
    return DataBindingUtil.inflate(inflater, R.layout.layout_room_left_slide_recommend, root, attachToRoot);
  }

  @NonNull
  public static LayoutRoomLeftSlideRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters until it is added
    // somewhere.
    return DataBindingUtil.inflate(inflater, R.layout.layout_room_left_slide_recommend, null, false);
  }

  public static LayoutRoomLeftSlideRecommendBinding bind(@NonNull View view) {
    // Returns the binding already stored on view if there is one; otherwise DataBindingUtil
    // creates one.
    return DataBindingUtil.bind(view);
  }
}
