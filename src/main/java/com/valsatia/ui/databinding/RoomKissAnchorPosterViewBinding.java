/*
 * Exposes the close button and the WebView of room_kiss_anchor_poster_view as public final fields,
 * set once by a subclass constructor. The static methods route through DataBindingUtil, which
 * picks the concrete binding for this layout.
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
import com.tencent.smtt.sdk.WebView;

/** The views of layout room_kiss_anchor_poster_view, found by their ids. */
public abstract class RoomKissAnchorPosterViewBinding extends ViewDataBinding {
  @NonNull
  public final View closeButton;

  /**
   * Typed as the imported SDK's WebView, not android.webkit.WebView, so callers use that SDK's API
   * on it.
   */
  @NonNull
  public final WebView webView;

  protected RoomKissAnchorPosterViewBinding(Object bindingComponent, View root, int localFieldCount,
      View closeButton,
      WebView webView) {
    super(bindingComponent, root, localFieldCount);
    this.closeButton = closeButton;
    this.webView = webView;
  }

  @NonNull
  public static RoomKissAnchorPosterViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_kiss_anchor_poster_view, root, attachToRoot);
  }

  @NonNull
  public static RoomKissAnchorPosterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_kiss_anchor_poster_view, null, false);
  }

  /**
   * Returns the view's existing binding if it has one; otherwise it creates the binding from the
   * layout tag.
   */
  public static RoomKissAnchorPosterViewBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
