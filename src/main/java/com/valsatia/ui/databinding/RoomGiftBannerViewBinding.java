/*
 * Holds seven views of room_gift_banner_view as final fields: a container view, three images for
 * avatar, background and first recharge, upper and lower texts, and a WebView. Callers obtain it
 * through the static inflate or bind helpers, which go through DataBindingUtil and return the
 * concrete subclass for that layout.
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
import android.widget.TextView;

/** The views of layout room_gift_banner_view, found by their ids. */
public abstract class RoomGiftBannerViewBinding extends ViewDataBinding {
  @NonNull
  public final View clGiftBanner;

  @NonNull
  public final android.widget.ImageView ivAvatar;

  @NonNull
  public final android.widget.ImageView ivBg;

  @NonNull
  public final android.widget.ImageView ivFirstRecharge;

  @NonNull
  public final TextView tvLowerText;

  @NonNull
  public final TextView tvUpperText;

  /**
   * Typed as android.webkit.WebView, so the caller can load content into it directly through this
   * field.
   */
  @NonNull
  public final android.webkit.WebView webBanner;

  protected RoomGiftBannerViewBinding(Object bindingComponent, View root, int localFieldCount,
      View clGiftBanner,
      android.widget.ImageView ivAvatar,
      android.widget.ImageView ivBg,
      android.widget.ImageView ivFirstRecharge,
      TextView tvLowerText,
      TextView tvUpperText,
      android.webkit.WebView webBanner) {
    super(bindingComponent, root, localFieldCount);
    this.clGiftBanner = clGiftBanner;
    this.ivAvatar = ivAvatar;
    this.ivBg = ivBg;
    this.ivFirstRecharge = ivFirstRecharge;
    this.tvLowerText = tvLowerText;
    this.tvUpperText = tvUpperText;
    this.webBanner = webBanner;
  }

  @NonNull
  public static RoomGiftBannerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the given root for layout parameters and attaches to it only when attachToRoot is true.
    return DataBindingUtil.inflate(inflater, R.layout.room_gift_banner_view, root, attachToRoot);
  }

  @NonNull
  public static RoomGiftBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_gift_banner_view, null, false);
  }

  /**
   * Returns an existing binding from the view's tag when present.
   */
  public static RoomGiftBannerViewBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
