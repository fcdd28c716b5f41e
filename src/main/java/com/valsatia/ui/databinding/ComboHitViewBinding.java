/*
 * Abstract data binding that keeps six final view references: two Lottie animation views, two
 * RelativeLayouts, a LinearLayout container and a plain View. The constructor hands the binding
 * component, root and local field count up to ViewDataBinding, then stores each view exactly as
 * passed, so a subclass must resolve them from the root first.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ComboHitViewBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView lottieFirst;

  @NonNull
  public final LottieAnimationView lottieSecond;

  @NonNull
  public final RelativeLayout relativeFirst;

  @NonNull
  public final RelativeLayout relativeSecond;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final View dividerView;

  /**
   * Parameter order matters: a subclass passing views in a different order would silently bind the
   * wrong view to each field.
   */
  public ComboHitViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView lottieFirst, LottieAnimationView lottieSecond,
      RelativeLayout relativeFirst, RelativeLayout relativeSecond, LinearLayout linearContainer,
      View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lottieFirst = lottieFirst;
    this.lottieSecond = lottieSecond;
    this.relativeFirst = relativeFirst;
    this.relativeSecond = relativeSecond;
    this.linearContainer = linearContainer;
    this.dividerView = dividerView;
  }
}
