/*
 * Inflates dialog_audio_room_notice and collects eight of its child views, plus the root
 * ConstraintLayout, into final fields. Both inflate overloads end in bind, which looks up each
 * child by ID in a fixed order. bind calls the constructor only when every child is found. A
 * missing child aborts binding with a NullPointerException naming that view's resource, so the
 * layout must keep every listed ID.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatia.ui.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class DialogCylaRaNoticeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Group contentGroup;

  @NonNull
  public final MagicIndicator tabIndicator;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView footerText;

  public DialogCylaRaNoticeBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView titleText, @NonNull Group contentGroup,
      @NonNull MagicIndicator tabIndicator, @NonNull ImageView closeIcon,
      @NonNull ImageView helpIcon, @NonNull NestedScrollView scrollView,
      @NonNull RecyclerView listView, @NonNull TextView footerText) {
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.contentGroup = contentGroup;
    this.tabIndicator = tabIndicator;
    this.closeIcon = closeIcon;
    this.helpIcon = helpIcon;
    this.scrollView = scrollView;
    this.listView = listView;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogCylaRaNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's XML layout parameters are not turned into LayoutParams until
    // it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCylaRaNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root itself, which bind needs, while
    // parent still supplies layout params; when attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.dialog_audio_room_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCylaRaNoticeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID and report it below.
    int id;
    missingId: {
      id = 2131296865;
      // findChildViewById searches the root's children, not the root itself, and returns null for
      // a root that is not a ViewGroup, so such a root fails here on the first ID.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297070;
      Group contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = 2131297192;
      // The result is cast to the declared type on assignment, so a view with this ID but of
      // another class throws ClassCastException rather than breaking out.
      MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = 2131297217;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = 2131297219;
      ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
      if (helpIcon == null) {
        break missingId;
      }

      id = 2131298525;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131299255;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = 2131300043;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root cast runs only after all eight lookups succeed; a root other than a
      // ConstraintLayout throws ClassCastException here.
      return new DialogCylaRaNoticeBinding((ConstraintLayout) rootView, titleText, contentGroup,
          tabIndicator, closeIcon, helpIcon, scrollView, listView, footerText);
    }
    // id still holds the value set before the failed lookup, so the name resolved here belongs to
    // the first missing view; later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
