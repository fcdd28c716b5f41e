/*
 * Holds the PK regals panel's views as public final fields: one Lottie animation view, seven plain
 * views and six ElneNixItemView regal items, three in each row. A subclass finds these views under
 * the root and hands them to the protected constructor. The constructor stores each one after
 * ViewDataBinding's own setup.
 */
package app.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.utils.pk.view.ElneNixItemView;

/**
 * The PK regals panel's bound views: its animation, seven more views, and the three bottom and three top regal items.
 */
public abstract class ElneNixBaseBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final View viewOne;

  @NonNull
  public final View viewTwo;

  @NonNull
  public final View viewThree;

  @NonNull
  public final View viewFour;

  @NonNull
  public final View viewFive;

  @NonNull
  public final View viewSix;

  @NonNull
  public final View viewSeven;

  @NonNull
  public final ElneNixItemView bottomRegal1;

  @NonNull
  public final ElneNixItemView bottomRegal2;

  @NonNull
  public final ElneNixItemView bottomRegal3;

  @NonNull
  public final ElneNixItemView topRegal1;

  @NonNull
  public final ElneNixItemView topRegal2;

  @NonNull
  public final ElneNixItemView topRegal3;

  /**
   * Takes fourteen views in a fixed order: the animation, viewOne to viewSeven, bottomRegal1 to 3,
   * then topRegal1 to 3. Many of them share the type View or ElneNixItemView, so a subclass that
   * passes two in the wrong order still compiles but fills the wrong fields.
   */
  protected ElneNixBaseBinding(Object bindingComponent, View root, int localFieldCount,
      LottieAnimationView animationView,
      View viewOne,
      View viewTwo,
      View viewThree,
      View viewFour,
      View viewFive,
      View viewSix,
      View viewSeven,
      ElneNixItemView bottomRegal1,
      ElneNixItemView bottomRegal2,
      ElneNixItemView bottomRegal3,
      ElneNixItemView topRegal1,
      ElneNixItemView topRegal2,
      ElneNixItemView topRegal3) {
    super(bindingComponent, root, localFieldCount);
    this.animationView = animationView;
    this.viewOne = viewOne;
    this.viewTwo = viewTwo;
    this.viewThree = viewThree;
    this.viewFour = viewFour;
    this.viewFive = viewFive;
    this.viewSix = viewSix;
    this.viewSeven = viewSeven;
    this.bottomRegal1 = bottomRegal1;
    this.bottomRegal2 = bottomRegal2;
    this.bottomRegal3 = bottomRegal3;
    this.topRegal1 = topRegal1;
    this.topRegal2 = topRegal2;
    this.topRegal3 = topRegal3;
  }
}
