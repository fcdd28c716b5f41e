/*
 * Keeps 39 views of one gift panel layout as public final fields, so a caller can reach each
 * widget without searching the tree. The only code is the protected constructor. A ViewDataBinding
 * subclass passes it the root, a local field count and every view, and each argument is stored
 * under the field of the same name. The views are TextViews, Buttons, ImageViews, Linear, Relative
 * and Frame layouts, two RoomGiftViewPagers, two PagerSlideGiftTabs, a RecyclerView and custom
 * views from other packages.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.show.utils.GiftCountAndUserView;
import com.alsania.show.utils.GiftNoteView;
import com.alsania.show.view.GiftBannerView;
import com.alsania.show.view.RoomGiftViewPager;
import com.alsania.view.PagerSlideGiftTab;
import com.alsania.view.combo.ComboHitLayout;

/**
 * The views of the room's gift panel (layout 2131494442, read by GiftDialog), in the order
 * ShowGiftDialogBindingImpl hands them over: its binding indexes sorted by view id.
 */
public abstract class ShowGiftDialogBinding extends ViewDataBinding {
  /**
   * Declared as TextView, though the constructor only accepts a Button for it. Button extends
   * TextView, so the wider type still fits, and Button methods need a cast.
   */
  @NonNull
  public final TextView giftTitleText;

  @NonNull
  public final TextView btnSendGift1;

  @NonNull
  public final Button btnSendGift2;

  /**
   * As with giftTitleText, this field holds a Button under the wider TextView type.
   */
  @NonNull
  public final TextView bagTitleText;

  @NonNull
  public final TextView btnUseProp;

  @NonNull
  public final Button rechargeButton;

  @NonNull
  public final FrameLayout giftContainer;

  @NonNull
  public final GiftBannerView giftBannerView;

  @NonNull
  public final ComboHitLayout comboHitView;

  @NonNull
  public final GiftCountAndUserView countAndUserView;

  @NonNull
  public final GiftNoteView giftTipView;

  @NonNull
  public final ImageView ivGiftTag;

  @NonNull
  public final ImageView ivGiftTagArrow;

  @NonNull
  public final LinearLayout layoutBottomBar;

  @NonNull
  public final LinearLayout layoutGiftCount;

  @NonNull
  public final LinearLayout layoutGiftPanel;

  @NonNull
  public final LinearLayout layoutMicList;

  @NonNull
  public final FrameLayout layoutReceiver;

  @NonNull
  public final LinearLayout layoutReceiverRow;

  @NonNull
  public final RoomGiftViewPager bagViewPager;

  @NonNull
  public final RoomGiftViewPager giftViewPager;

  @NonNull
  public final PagerSlideGiftTab bagTab;

  @NonNull
  public final PagerSlideGiftTab giftTab;

  @NonNull
  public final RelativeLayout layoutSelectCount;

  @NonNull
  public final RelativeLayout layoutSelectReceiver;

  @NonNull
  public final RelativeLayout layoutSend;

  @NonNull
  public final RelativeLayout layoutTip;

  @NonNull
  public final RecyclerView rvMicList;

  @NonNull
  public final TextView ivReceiverArrow;

  @NonNull
  public final TextView tvCount1;

  @NonNull
  public final TextView tvCount2;

  @NonNull
  public final TextView tvMicSelectAll;

  @NonNull
  public final TextView tvMoney1;

  @NonNull
  public final TextView tvMoney2;

  @NonNull
  public final TextView tvReceiver1;

  @NonNull
  public final TextView tvReceiver2;

  @NonNull
  public final TextView tvRecharge1;

  @NonNull
  public final TextView tvRecharge2;

  @NonNull
  public final View viewOutside;

  /**
   * The arguments come in an order that differs from the field order above. btnUseProp comes
   * first, then giftTitleText and bagTitleText; layoutSend comes before layoutSelectReceiver and
   * layoutSelectCount; tvMicSelectAll and the tvRecharge pair come before ivReceiverArrow,
   * tvMoney, tvReceiver and tvCount. A subclass must therefore follow this parameter list, not the
   * field list. Swapping two arguments of the same type still compiles but stores the wrong
   * widgets.
   */
  protected ShowGiftDialogBinding(Object bindingComponent, View root, int localFieldCount,
      TextView btnUseProp,
      Button giftTitleText,
      Button bagTitleText,
      TextView btnSendGift1,
      Button btnSendGift2,
      Button rechargeButton,
      FrameLayout giftContainer,
      GiftBannerView giftBannerView,
      ComboHitLayout comboHitView,
      GiftCountAndUserView countAndUserView,
      GiftNoteView giftTipView,
      ImageView ivGiftTag,
      ImageView ivGiftTagArrow,
      LinearLayout layoutBottomBar,
      LinearLayout layoutGiftCount,
      LinearLayout layoutGiftPanel,
      LinearLayout layoutMicList,
      FrameLayout layoutReceiver,
      LinearLayout layoutReceiverRow,
      RoomGiftViewPager bagViewPager,
      RoomGiftViewPager giftViewPager,
      PagerSlideGiftTab bagTab,
      PagerSlideGiftTab giftTab,
      RelativeLayout layoutSend,
      RelativeLayout layoutSelectReceiver,
      RelativeLayout layoutSelectCount,
      RelativeLayout layoutTip,
      RecyclerView rvMicList,
      TextView tvMicSelectAll,
      TextView tvRecharge1,
      TextView tvRecharge2,
      TextView ivReceiverArrow,
      TextView tvMoney1,
      TextView tvMoney2,
      TextView tvReceiver1,
      TextView tvReceiver2,
      TextView tvCount1,
      TextView tvCount2,
      View viewOutside) {
    // localFieldCount sizes the base class's table of observed fields for this binding.
    super(bindingComponent, root, localFieldCount);
    // Each assignment goes by name, so a field's value depends only on the argument with that
    // name, whatever its position.
    this.giftTitleText = giftTitleText;
    this.btnSendGift1 = btnSendGift1;
    this.btnSendGift2 = btnSendGift2;
    this.bagTitleText = bagTitleText;
    this.btnUseProp = btnUseProp;
    this.rechargeButton = rechargeButton;
    this.giftContainer = giftContainer;
    this.giftBannerView = giftBannerView;
    this.comboHitView = comboHitView;
    this.countAndUserView = countAndUserView;
    this.giftTipView = giftTipView;
    this.ivGiftTag = ivGiftTag;
    this.ivGiftTagArrow = ivGiftTagArrow;
    this.layoutBottomBar = layoutBottomBar;
    this.layoutGiftCount = layoutGiftCount;
    this.layoutGiftPanel = layoutGiftPanel;
    this.layoutMicList = layoutMicList;
    this.layoutReceiver = layoutReceiver;
    this.layoutReceiverRow = layoutReceiverRow;
    // The two pagers share one type, as do bagTab and giftTab, so only the field name tells a
    // caller which one it holds.
    this.bagViewPager = bagViewPager;
    this.giftViewPager = giftViewPager;
    this.bagTab = bagTab;
    this.giftTab = giftTab;
    this.layoutSelectCount = layoutSelectCount;
    this.layoutSelectReceiver = layoutSelectReceiver;
    this.layoutSend = layoutSend;
    this.layoutTip = layoutTip;
    this.rvMicList = rvMicList;
    this.ivReceiverArrow = ivReceiverArrow;
    this.tvCount1 = tvCount1;
    this.tvCount2 = tvCount2;
    this.tvMicSelectAll = tvMicSelectAll;
    this.tvMoney1 = tvMoney1;
    this.tvMoney2 = tvMoney2;
    this.tvReceiver1 = tvReceiver1;
    this.tvReceiver2 = tvReceiver2;
    this.tvRecharge1 = tvRecharge1;
    this.tvRecharge2 = tvRecharge2;
    // viewOutside is a plain View, the one field with no widget type; it comes last in both the
    // parameter list and the field list.
    this.viewOutside = viewOutside;
  }
}
