/*
 * View binding for a ConstraintLayout dialog that holds a tab indicator, a record RecyclerView,
 * notice views, empty-state views and a close image. inflate inflates the notice layout and passes
 * its root to bind. bind searches for eight children by id in a fixed order; all of them must be
 * found for a binding to be returned, and the first one missing is named in a
 * NullPointerException.
 */
package app.binding;

import com.valsatia.ui.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import net.lucode.hackware.magicindicator.MagicIndicator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The audio room's notice dialog: the notice and record tabs, the notice text, the empty state and the
 * close button.
 */
public final class NoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicIndicator tabIndicator;

  @NonNull
  public final RecyclerView recordList;

  /**
   * noticeLayout is a plain View, so layout-specific calls on it need a cast.
   */
  @NonNull
  public final View noticeLayout;

  @NonNull
  public final TextView noticeText;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView closeButton;

  /**
   * Private, so every instance has passed bind's null checks.
   */
  private NoticeBinding(@NonNull ConstraintLayout rootView, @NonNull MagicIndicator tabIndicator, @NonNull RecyclerView recordList, @NonNull View noticeLayout, @NonNull TextView noticeText, @NonNull LinearLayout emptyLayout, @NonNull ImageView emptyImage, @NonNull TextView emptyText, @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.tabIndicator = tabIndicator;
    this.recordList = recordList;
    this.noticeLayout = noticeLayout;
    this.noticeText = noticeText;
    this.emptyLayout = emptyLayout;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the inflated root's layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cyla_ra_notice_dialog, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeBinding bind(@NonNull View rootView) {
    // The first view not found ends the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cyla_ra_notice_tab_indicator;
      // The generic result takes its type from the variable, so a view of another type under this
      // id throws a ClassCastException at this assignment.
      MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.cyla_ra_notice_record_list;
      RecyclerView recordList = ViewBindings.findChildViewById(rootView, id);
      if (recordList == null) {
        break missingId;
      }

      id = R.id.cyla_ra_notice_layout;
      View noticeLayout = ViewBindings.findChildViewById(rootView, id);
      if (noticeLayout == null) {
        break missingId;
      }

      id = R.id.cyla_ra_notice_text;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.cyla_ra_notice_empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.cyla_ra_notice_empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.cyla_ra_notice_empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.cyla_ra_notice_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Reached only once all eight lookups have succeeded; the root itself is cast to
      // ConstraintLayout and must be one.
      return new NoticeBinding((ConstraintLayout) rootView, tabIndicator, recordList, noticeLayout, noticeText, emptyLayout, emptyImage, emptyText, closeButton);
    }
    // Reached only through a break; getResourceName turns the last id tried into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
