/*
 * Holds a Lottie animation view and a text label for a subclass binding; both are stored once
 * after ViewDataBinding is initialised.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class BaseLottieBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView labelView;

  protected BaseLottieBinding(Object bindingComponent, @NonNull View root, int localFieldCount,
      LottieAnimationView animationView, TextView loadingTextView) {
    super(bindingComponent, root, localFieldCount);
    this.animationView = animationView;
    // The constructor parameter loadingTextView is the value that ends up in labelView.
    this.labelView = loadingTextView;
  }
}
