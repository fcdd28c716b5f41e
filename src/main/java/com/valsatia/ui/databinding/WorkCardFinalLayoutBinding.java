/*
 * Holds the nineteen views of work_card_final_layout as public final fields. They are: four
 * numbered thumbImage and thumbLayout pairs; a second avatar, content text and thumbnail under the
 * single prefix; the containers multiLayout and singleLayout; and four button views. Callers
 * inflate or bind through DataBindingUtil, which resolves the layout id to the concrete binding.
 * That binding finds every view by id and passes it to the protected constructor in parameter
 * order.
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
import android.widget.ImageView;
import android.widget.TextView;

/** The views of layout work_card_final_layout, found by their ids. */
public abstract class WorkCardFinalLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarView;

  /**
   * The buttons are typed as plain View, so callers get only View methods, such as click listeners
   * and visibility, without a cast.
   */
  @NonNull
  public final View bottomButton;

  @NonNull
  public final TextView cardContentView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final View menuButton;

  @NonNull
  public final View modifyButton;

  @NonNull
  public final View multiLayout;

  @NonNull
  public final ImageView singleAvatarView;

  @NonNull
  public final TextView singleCardContentView;

  @NonNull
  public final View singleLayout;

  @NonNull
  public final ImageView singleThumbImage;

  /**
   * The numbered images 1 to 4 come in the same order as the numbered layouts below. This holds in
   * the constructor and in the concrete class's binding slots, 12 to 15 for the images and 16 to
   * 19 for the layouts.
   */
  @NonNull
  public final ImageView thumbImage1;

  @NonNull
  public final ImageView thumbImage2;

  @NonNull
  public final ImageView thumbImage3;

  @NonNull
  public final ImageView thumbImage4;

  @NonNull
  public final View thumbLayout1;

  @NonNull
  public final View thumbLayout2;

  @NonNull
  public final View thumbLayout3;

  @NonNull
  public final View thumbLayout4;

  /**
   * Parameters follow the field order, which is alphabetical by view id, and each field is set
   * from the argument of the same name.
   */
  protected WorkCardFinalLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView avatarView,
      View bottomButton,
      TextView cardContentView,
      View closeButton,
      View menuButton,
      View modifyButton,
      View multiLayout,
      ImageView singleAvatarView,
      TextView singleCardContentView,
      View singleLayout,
      ImageView singleThumbImage,
      ImageView thumbImage1,
      ImageView thumbImage2,
      ImageView thumbImage3,
      ImageView thumbImage4,
      View thumbLayout1,
      View thumbLayout2,
      View thumbLayout3,
      View thumbLayout4) {
    super(bindingComponent, root, localFieldCount);
    this.avatarView = avatarView;
    this.bottomButton = bottomButton;
    this.cardContentView = cardContentView;
    this.closeButton = closeButton;
    this.menuButton = menuButton;
    this.modifyButton = modifyButton;
    this.multiLayout = multiLayout;
    this.singleAvatarView = singleAvatarView;
    this.singleCardContentView = singleCardContentView;
    this.singleLayout = singleLayout;
    this.singleThumbImage = singleThumbImage;
    this.thumbImage1 = thumbImage1;
    this.thumbImage2 = thumbImage2;
    this.thumbImage3 = thumbImage3;
    this.thumbImage4 = thumbImage4;
    this.thumbLayout1 = thumbLayout1;
    this.thumbLayout2 = thumbLayout2;
    this.thumbLayout3 = thumbLayout3;
    this.thumbLayout4 = thumbLayout4;
  }

  @NonNull
  public static WorkCardFinalLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.work_card_final_layout, root, attachToRoot);
  }

  /**
   * The overload with no parent leaves the root without parent layout params until the caller adds
   * it.
   */
  @NonNull
  public static WorkCardFinalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.work_card_final_layout, null, false);
  }

  /**
   * Reuses a binding already stored on view, or else builds one; view must be the root of this
   * layout.
   */
  public static WorkCardFinalLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
