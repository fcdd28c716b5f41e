/*
 * Holds direct references to the views of a card layout with four images, two Lottie animation
 * views and three text views, so callers do no repeated lookups. inflate adds the layout's views
 * straight into a given parent and then hands that parent to bind. bind looks up each child by id
 * in a fixed order. It either returns a binding with every field set or throws naming the first id
 * it could not find, so a built instance never holds a null view.
 */
package app.binding;

import com.valsatia.ui.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Objects;

public final class CardLottieBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final LottieAnimationView firstLottie;

  @NonNull
  public final LottieAnimationView secondLottie;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private CardLottieBinding(@NonNull View rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull ImageView fourthImage, @NonNull LottieAnimationView firstLottie,
      @NonNull LottieAnimationView secondLottie, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.firstLottie = firstLottie;
    this.secondLottie = secondLottie;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view the lookups were made on; after inflate this is the caller's parent, not a
    // view created here.
    return rootView;
  }

  @NonNull
  public static CardLottieBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked up front because inflate attaches into parent and bind then searches it; with no
    // parent there is nothing to bind to.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, so the layout's children
    // become children of parent rather than of a new root.
    inflater.inflate(2131494085, parent);
    // bind runs on parent itself because the children were added to it, which makes parent the
    // returned binding's root.
    return bind(parent);
  }

  @NonNull
  public static CardLottieBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first child that was not found.
    int id;
    // Lookups run in constructor order. For example, if first_image and second_image are found but
    // third_image is absent, id still holds third_image when the break happens, and that name goes
    // into the message.
    missingId: {
      id = R.id.first_image;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.third_image;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.fourth_image;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.first_lottie;
      LottieAnimationView firstLottie = ViewBindings.findChildViewById(rootView, id);
      if (firstLottie == null) {
        break missingId;
      }

      id = R.id.second_lottie;
      LottieAnimationView secondLottie = ViewBindings.findChildViewById(rootView, id);
      if (secondLottie == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      return new CardLottieBinding(rootView, firstImage, secondImage, thirdImage, fourthImage,
          firstLottie, secondLottie, firstText, secondText, thirdText);
    }
    // Reached only through a break; getResourceName turns the numeric id back into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child fails here, at bind time, instead of surfacing later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
