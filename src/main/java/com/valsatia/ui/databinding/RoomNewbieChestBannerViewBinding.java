/*
 * Declares the typed view fields of layout room_newbie_chest_banner_view and the static ways to
 * get a binding for it. The fields are set once in the constructor from views the generated
 * subclass found, and inflate and bind delegate to DataBindingUtil, which picks that subclass from
 * the layout id.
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

/** The views of layout room_newbie_chest_banner_view, found by their ids. */
public abstract class RoomNewbieChestBannerViewBinding extends ViewDataBinding {
  @NonNull
  public final View bannerLayout;

  @NonNull
  public final View closeButton;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final View progressBackground;

  @NonNull
  public final View progressBar;

  @NonNull
  public final TextView titleText;

  /**
   * Called by the subclass with views already looked up; localFieldCount is forwarded to
   * ViewDataBinding unchanged.
   */
  protected RoomNewbieChestBannerViewBinding(Object bindingComponent, View root, int localFieldCount,
      View bannerLayout,
      View closeButton,
      TextView countdownText,
      View progressBackground,
      View progressBar,
      TextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.bannerLayout = bannerLayout;
    this.closeButton = closeButton;
    this.countdownText = countdownText;
    this.progressBackground = progressBackground;
    this.progressBar = progressBar;
    this.titleText = titleText;
  }

  /**
   * When attachToRoot is true the inflated layout is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static RoomNewbieChestBannerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_newbie_chest_banner_view, root, attachToRoot);
  }

  /**
   * Inflates with no parent and unattached, so the caller must add the binding's root view to a
   * container itself.
   */
  @NonNull
  public static RoomNewbieChestBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_newbie_chest_banner_view, null, false);
  }

  /**
   * Obtains the binding for an already inflated root view of this layout through DataBindingUtil.
   */
  public static RoomNewbieChestBannerViewBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
