/*
 * Abstract data binding that holds the avatar-choice card's views as final public fields, each set
 * once by the protected constructor. A subclass finds the views and passes them in, together with
 * the component, the root and its local field count, which go on to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The avatar-choice card's bound views: its two buttons, the three avatars to pick from, the user's avatar and five more views.
 */
public abstract class CardBindingBase extends ViewDataBinding {
  @NonNull
  public final View btnCancel;

  @NonNull
  public final View btnConfirm;

  @NonNull
  public final ImageView ivAvatarOne;

  @NonNull
  public final ImageView ivAvatarThree;

  @NonNull
  public final ImageView ivAvatarTwo;

  @NonNull
  public final ImageView ivUserAvatar;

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

  /**
   * The order of the parameters puts ivAvatarThree before ivAvatarTwo. A subclass that passes the
   * avatars in on-screen order would swap those two fields.
   */
  protected CardBindingBase(Object bindingComponent, View root, int localFieldCount,
      View btnCancel,
      View btnConfirm,
      ImageView ivAvatarOne,
      ImageView ivAvatarThree,
      ImageView ivAvatarTwo,
      ImageView ivUserAvatar,
      View viewOne,
      View viewTwo,
      View viewThree,
      View viewFour,
      View viewFive) {
    // ViewDataBinding's constructor takes the component, the root view and the number of observed
    // local fields, which a subclass sets.
    super(bindingComponent, root, localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.ivAvatarOne = ivAvatarOne;
    this.ivAvatarThree = ivAvatarThree;
    this.ivAvatarTwo = ivAvatarTwo;
    this.ivUserAvatar = ivUserAvatar;
    this.viewOne = viewOne;
    this.viewTwo = viewTwo;
    this.viewThree = viewThree;
    this.viewFour = viewFour;
    this.viewFive = viewFive;
  }
}
