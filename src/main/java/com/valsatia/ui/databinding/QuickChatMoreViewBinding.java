/*
 * Base data binding for a layout pairing a QuickChatPagerSlideTab with a ViewPager, keeping both
 * as final fields set once in the constructor.
 */
package com.valsatia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.alsania.show.view.QuickChatPagerSlideTab;

public abstract class QuickChatMoreViewBinding extends ViewDataBinding {
  @NonNull
  public final QuickChatPagerSlideTab slideTab;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Arguments are stored as given, and the superclass receives the root view and field count.
   */
  public QuickChatMoreViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QuickChatPagerSlideTab slideTab, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.slideTab = slideTab;
    this.viewPager = viewPager;
  }
}
