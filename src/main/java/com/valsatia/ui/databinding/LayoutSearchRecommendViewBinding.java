/*
 * Holds the five views of layout_search_recommend_view, three images and two texts, as final
 * fields. Static entry points inflate or bind that layout through DataBindingUtil, which returns
 * the concrete subclass typed as this class.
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

/** The views of layout layout_search_recommend_view, found by their ids. */
public abstract class LayoutSearchRecommendViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivCornerMark;

  @NonNull
  public final ImageView ivLevel;

  @NonNull
  public final TextView tvMemberNum;

  @NonNull
  public final TextView tvNickname;

  /**
   * localFieldCount sizes the base class's table of observed fields; the subclass shown passes 0
   * because it observes none.
   */
  protected LayoutSearchRecommendViewBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView ivAvatar,
      ImageView ivCornerMark,
      ImageView ivLevel,
      TextView tvMemberNum,
      TextView tvNickname) {
    super(bindingComponent, root, localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivCornerMark = ivCornerMark;
    this.ivLevel = ivLevel;
    this.tvMemberNum = tvMemberNum;
    this.tvNickname = tvNickname;
  }

  @NonNull
  public static LayoutSearchRecommendViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_search_recommend_view, root, attachToRoot);
  }

  @NonNull
  public static LayoutSearchRecommendViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return DataBindingUtil.inflate(inflater, R.layout.layout_search_recommend_view, null, false);
  }

  /**
   * Works on a view already inflated from this layout; DataBindingUtil returns the binding stored
   * in the view's tag if one exists, otherwise it builds one.
   */
  public static LayoutSearchRecommendViewBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
