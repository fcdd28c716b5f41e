/*
 * View binding for a layout rooted at a SmartRefreshLayout that holds an image, a MagicIndicator
 * tab strip, a SwitchButton and a ViewPager. inflate builds the tree and defers to bind, which
 * resolves each child by id in a fixed order. bind returns a binding with final fields, or throws
 * a NullPointerException naming the first id that could not be found.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.suke.widget.SwitchButton;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentCylaRaRankListBinding implements ViewBinding {
  @NonNull
  public final SmartRefreshLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MagicIndicator tabIndicator;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final ViewPager viewPager;

  public FragmentCylaRaRankListBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull ImageView imageView, @NonNull MagicIndicator tabIndicator,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull SwitchButton switchButton,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.tabIndicator = tabIndicator;
    this.refreshLayout = refreshLayout;
    this.switchButton = switchButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCylaRaRankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493126, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCylaRaRankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCylaRaRankListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss, leaving id set to that view's id
      // for the error message below.
      id = 2131297727;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131298442;
      MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      // The refresh layout is the root itself, so it needs no lookup and cannot be missing;
      // rootView and refreshLayout therefore reference the same object.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = 2131299265;
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = 2131301281;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentCylaRaRankListBinding((SmartRefreshLayout) rootView, imageView,
          tabIndicator, refreshLayout, switchButton, viewPager);
    }
    // getResourceName turns the numeric id into its resource name for the exception text, and this
    // line is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
