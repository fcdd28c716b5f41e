/*
 * Looks up eight required child views of the profile_stats layout and wraps them, together with a
 * root view, in a ViewBinding whose fields are all final. inflate inflates the layout into the
 * given parent and then binds from that parent, so the parent becomes the root. bind searches the
 * root's children in a fixed order and throws on the first view it cannot find.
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

import java.util.Objects;

/**
 * Generated ViewBinding for @layout/profile_stats.
 *
 * Implement {@link ViewBinding}，Both `inflate(LayoutInflater)` and `bind(View)` are provided.。
 */
public final class ProfileStatsBinding implements ViewBinding {
  /**
   * For a binding made by inflate, this is the parent ViewGroup, not the top view of the inflated
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final View separatorOne;

  @NonNull
  public final View separatorTwo;

  @NonNull
  public final View separatorThree;

  @NonNull
  public final View separatorFour;

  private ProfileStatsBinding(@NonNull View rootView, @NonNull ImageView imageView,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView valueText,
      @NonNull View separatorOne, @NonNull View separatorTwo, @NonNull View separatorThree,
      @NonNull View separatorFour) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.separatorOne = separatorOne;
    this.separatorTwo = separatorTwo;
    this.separatorThree = separatorThree;
    this.separatorFour = separatorFour;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of the layout into the parent and return the corresponding binding.。
   *
   * @param inflater The inflater used to inflate the layout。
   * @param parent The parent layout for the generated view to attach。
   */
  @NonNull
  public static ProfileStatsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with a NullPointerException whose message is "parent", before any
    // inflation. Given a parent, the two-argument inflate attaches the new views to it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.profile_stats, parent);
    return bind(parent);
  }

  /**
   * Create a new ProfileStatsBinding instance using an existing inflated view hierarchy.。
   *
   * @param rootView Root view that has been inflated from `R.layout.profile_stats`。
   */
  @NonNull
  public static ProfileStatsBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, when a lookup returns null and break leaves the block,
    // id still holds the missing view's id. For example, if title_text is absent, the image view
    // is found, id becomes R.id.title_text, and the exception names that resource.
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.separator_one;
      View separatorOne = ViewBindings.findChildViewById(rootView, id);
      if (separatorOne == null) {
        break missingId;
      }

      id = R.id.separator_two;
      View separatorTwo = ViewBindings.findChildViewById(rootView, id);
      if (separatorTwo == null) {
        break missingId;
      }

      id = R.id.separator_three;
      View separatorThree = ViewBindings.findChildViewById(rootView, id);
      if (separatorThree == null) {
        break missingId;
      }

      id = R.id.separator_four;
      View separatorFour = ViewBindings.findChildViewById(rootView, id);
      if (separatorFour == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed, so every field is non-null as annotated.
      return new ProfileStatsBinding(rootView, imageView, titleText, subtitleText, valueText,
          separatorOne, separatorTwo, separatorThree, separatorFour);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message, and the caller gets a NullPointerException instead of a null binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
