/*
 * Exposes the views of room_multi_pk_layout as public final fields: numbered groups of seat, rank,
 * badge and title views, two GroupPkProgressBarView fields, a LottieAnimationView and many
 * TextViews. A subclass maps the tree and passes every view to the single protected constructor,
 * which stores each one in its field. The static inflate and bind methods go through
 * DataBindingUtil to obtain that subclass. Nothing here updates a view, so all text, images and
 * visibility are set by callers.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.alsania.pk.view.GroupPkProgressBarView;

/** The views of layout room_multi_pk_layout, found by their ids. */
public abstract class RoomMultiPkLayoutBinding extends ViewDataBinding {
  /**
   * ivRankSeat1 to ivRankSeat5 share their index numbers with layoutRankSeat1 to 5 and
   * tvMoneySeat1 to 5. The Self variants form a sixth set with no name field, since tvNameSeat
   * stops at 5.
   */
  @NonNull
  public final ImageView ivRankSeat1;

  @NonNull
  public final ImageView ivRankSeat2;

  @NonNull
  public final ImageView ivRankSeat3;

  @NonNull
  public final ImageView ivRankSeat4;

  @NonNull
  public final ImageView ivRankSeat5;

  @NonNull
  public final ImageView ivRankSelf;

  /**
   * These column and container views are typed as plain View, so without a cast only View methods
   * such as setVisibility are available.
   */
  @NonNull
  public final View layoutColumnFirst;

  @NonNull
  public final View layoutColumnSecond;

  @NonNull
  public final View layoutColumnThird;

  @NonNull
  public final View layoutCountdown;

  @NonNull
  public final View layoutPkContent;

  /**
   * layoutRankSeat and layoutRoomSeat are RelativeLayouts numbered 1 to 5, while layoutSeat1 to
   * layoutSeat5 and layoutSeatSelf are plain Views. Code that reaches child views through the
   * plain ones has to cast first.
   */
  @NonNull
  public final RelativeLayout layoutRankSeat1;

  @NonNull
  public final RelativeLayout layoutRankSeat2;

  @NonNull
  public final RelativeLayout layoutRankSeat3;

  @NonNull
  public final RelativeLayout layoutRankSeat4;

  @NonNull
  public final RelativeLayout layoutRankSeat5;

  @NonNull
  public final RelativeLayout layoutRankSelf;

  @NonNull
  public final RelativeLayout layoutRoomSeat1;

  @NonNull
  public final RelativeLayout layoutRoomSeat2;

  @NonNull
  public final RelativeLayout layoutRoomSeat3;

  @NonNull
  public final RelativeLayout layoutRoomSeat4;

  @NonNull
  public final RelativeLayout layoutRoomSeat5;

  @NonNull
  public final View layoutSeat1;

  @NonNull
  public final View layoutSeat2;

  @NonNull
  public final View layoutSeat3;

  @NonNull
  public final View layoutSeat4;

  @NonNull
  public final View layoutSeat5;

  @NonNull
  public final View layoutSeatSelf;

  /**
   * leftColumn, middleColumn and rightColumn are a second set of three plain Views, separate from
   * layoutColumnFirst to layoutColumnThird. Each field is set from its own constructor argument,
   * and neither set is derived from the other.
   */
  @NonNull
  public final View leftColumn;

  @NonNull
  public final View middleColumn;

  /**
   * moneyText runs from 1 to 6 but nameText starts at 2. A loop that walks both sets by the same
   * index therefore finds no nameText for index 1.
   */
  @NonNull
  public final TextView moneyText1;

  @NonNull
  public final TextView moneyText2;

  @NonNull
  public final TextView moneyText3;

  @NonNull
  public final TextView moneyText4;

  @NonNull
  public final TextView moneyText5;

  @NonNull
  public final TextView moneyText6;

  @NonNull
  public final TextView nameText2;

  @NonNull
  public final TextView nameText3;

  @NonNull
  public final TextView nameText4;

  @NonNull
  public final TextView nameText5;

  @NonNull
  public final TextView nameText6;

  @NonNull
  public final TextView performMoneyText1;

  @NonNull
  public final TextView performMoneyText2;

  @NonNull
  public final TextView performMoneyText3;

  /**
   * performMoneyText4 and performMoneyText6 are plain Views, while 1, 2, 3 and 5 are TextViews.
   * Setting text on 4 or 6 needs a cast, which throws ClassCastException unless the layout holds a
   * TextView there.
   */
  @NonNull
  public final View performMoneyText4;

  @NonNull
  public final TextView performMoneyText5;

  @NonNull
  public final View performMoneyText6;

  /**
   * pkContentLayout and layoutPkContent are distinct fields with similar names, both typed View.
   * Each is set from its own constructor argument.
   */
  @NonNull
  public final View pkContentLayout;

  /**
   * Both pkProgressBar and pkProgressView have the GroupPkProgressBarView type, so callers can use
   * that type's API on either without a cast.
   */
  @NonNull
  public final GroupPkProgressBarView pkProgressBar;

  @NonNull
  public final GroupPkProgressBarView pkProgressView;

  @NonNull
  public final TextView pkStatusText;

  /**
   * rankIcon, rankLayout, seatBadge and seatLayout each run from 1 to 6, one more than the seat
   * groups above. titleLayout runs from 2 to 6, like nameText.
   */
  @NonNull
  public final ImageView rankIcon1;

  @NonNull
  public final ImageView rankIcon2;

  @NonNull
  public final ImageView rankIcon3;

  @NonNull
  public final ImageView rankIcon4;

  @NonNull
  public final ImageView rankIcon5;

  @NonNull
  public final ImageView rankIcon6;

  @NonNull
  public final RelativeLayout rankLayout1;

  @NonNull
  public final RelativeLayout rankLayout2;

  @NonNull
  public final RelativeLayout rankLayout3;

  @NonNull
  public final RelativeLayout rankLayout4;

  @NonNull
  public final RelativeLayout rankLayout5;

  @NonNull
  public final RelativeLayout rankLayout6;

  @NonNull
  public final View rightColumn;

  /**
   * The seatBadge and seatLayout fields are plain Views, unlike the RelativeLayout rankLayout set,
   * so without a cast they support only View methods.
   */
  @NonNull
  public final View seatBadge1;

  @NonNull
  public final View seatBadge2;

  @NonNull
  public final View seatBadge3;

  @NonNull
  public final View seatBadge4;

  @NonNull
  public final View seatBadge5;

  @NonNull
  public final View seatBadge6;

  @NonNull
  public final View seatLayout1;

  @NonNull
  public final View seatLayout2;

  @NonNull
  public final View seatLayout3;

  @NonNull
  public final View seatLayout4;

  @NonNull
  public final View seatLayout5;

  @NonNull
  public final View seatLayout6;

  /**
   * startAnimView is typed LottieAnimationView, so callers can start and stop its animation
   * directly; startAnimLayout is a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout startAnimLayout;

  @NonNull
  public final LottieAnimationView startAnimView;

  /**
   * timeLayout and layoutCountdown are typed View. The fields typed TextView, timeText and
   * tvCountdown, are the ones that accept text directly.
   */
  @NonNull
  public final View timeLayout;

  @NonNull
  public final TextView timeText;

  /**
   * titleLayout2 to titleLayout6 are RelativeLayouts whose numbers match nameText2 to nameText6.
   * Index 1 has neither a title layout nor a name text.
   */
  @NonNull
  public final RelativeLayout titleLayout2;

  @NonNull
  public final RelativeLayout titleLayout3;

  @NonNull
  public final RelativeLayout titleLayout4;

  @NonNull
  public final RelativeLayout titleLayout5;

  @NonNull
  public final RelativeLayout titleLayout6;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvMoneySeat1;

  @NonNull
  public final TextView tvMoneySeat2;

  @NonNull
  public final TextView tvMoneySeat3;

  @NonNull
  public final TextView tvMoneySeat4;

  @NonNull
  public final TextView tvMoneySeat5;

  @NonNull
  public final TextView tvMoneySelf;

  @NonNull
  public final TextView tvNameSeat1;

  @NonNull
  public final TextView tvNameSeat2;

  @NonNull
  public final TextView tvNameSeat3;

  @NonNull
  public final TextView tvNameSeat4;

  @NonNull
  public final TextView tvNameSeat5;

  /**
   * tvPkStatus is a second status TextView alongside pkStatusText, and each is set from its own
   * constructor argument.
   */
  @NonNull
  public final TextView tvPkStatus;

  /**
   * Parameters arrive in alphabetical order of field name and are stored one to one. Most
   * neighbours share a type, so a subclass that passes two of them swapped still compiles but
   * binds the wrong views.
   */
  protected RoomMultiPkLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView ivRankSeat1,
      ImageView ivRankSeat2,
      ImageView ivRankSeat3,
      ImageView ivRankSeat4,
      ImageView ivRankSeat5,
      ImageView ivRankSelf,
      View layoutColumnFirst,
      View layoutColumnSecond,
      View layoutColumnThird,
      View layoutCountdown,
      View layoutPkContent,
      RelativeLayout layoutRankSeat1,
      RelativeLayout layoutRankSeat2,
      RelativeLayout layoutRankSeat3,
      RelativeLayout layoutRankSeat4,
      RelativeLayout layoutRankSeat5,
      RelativeLayout layoutRankSelf,
      RelativeLayout layoutRoomSeat1,
      RelativeLayout layoutRoomSeat2,
      RelativeLayout layoutRoomSeat3,
      RelativeLayout layoutRoomSeat4,
      RelativeLayout layoutRoomSeat5,
      View layoutSeat1,
      View layoutSeat2,
      View layoutSeat3,
      View layoutSeat4,
      View layoutSeat5,
      View layoutSeatSelf,
      View leftColumn,
      View middleColumn,
      TextView moneyText1,
      TextView moneyText2,
      TextView moneyText3,
      TextView moneyText4,
      TextView moneyText5,
      TextView moneyText6,
      TextView nameText2,
      TextView nameText3,
      TextView nameText4,
      TextView nameText5,
      TextView nameText6,
      TextView performMoneyText1,
      TextView performMoneyText2,
      TextView performMoneyText3,
      View performMoneyText4,
      TextView performMoneyText5,
      View performMoneyText6,
      View pkContentLayout,
      GroupPkProgressBarView pkProgressBar,
      GroupPkProgressBarView pkProgressView,
      TextView pkStatusText,
      ImageView rankIcon1,
      ImageView rankIcon2,
      ImageView rankIcon3,
      ImageView rankIcon4,
      ImageView rankIcon5,
      ImageView rankIcon6,
      RelativeLayout rankLayout1,
      RelativeLayout rankLayout2,
      RelativeLayout rankLayout3,
      RelativeLayout rankLayout4,
      RelativeLayout rankLayout5,
      RelativeLayout rankLayout6,
      View rightColumn,
      View seatBadge1,
      View seatBadge2,
      View seatBadge3,
      View seatBadge4,
      View seatBadge5,
      View seatBadge6,
      View seatLayout1,
      View seatLayout2,
      View seatLayout3,
      View seatLayout4,
      View seatLayout5,
      View seatLayout6,
      RelativeLayout startAnimLayout,
      LottieAnimationView startAnimView,
      View timeLayout,
      TextView timeText,
      RelativeLayout titleLayout2,
      RelativeLayout titleLayout3,
      RelativeLayout titleLayout4,
      RelativeLayout titleLayout5,
      RelativeLayout titleLayout6,
      TextView tvCountdown,
      TextView tvMoneySeat1,
      TextView tvMoneySeat2,
      TextView tvMoneySeat3,
      TextView tvMoneySeat4,
      TextView tvMoneySeat5,
      TextView tvMoneySelf,
      TextView tvNameSeat1,
      TextView tvNameSeat2,
      TextView tvNameSeat3,
      TextView tvNameSeat4,
      TextView tvNameSeat5,
      TextView tvPkStatus) {
    // localFieldCount goes to ViewDataBinding before any field is assigned, so the views are not
    // yet stored while the base constructor runs.
    super(bindingComponent, root, localFieldCount);
    this.ivRankSeat1 = ivRankSeat1;
    this.ivRankSeat2 = ivRankSeat2;
    this.ivRankSeat3 = ivRankSeat3;
    this.ivRankSeat4 = ivRankSeat4;
    this.ivRankSeat5 = ivRankSeat5;
    this.ivRankSelf = ivRankSelf;
    this.layoutColumnFirst = layoutColumnFirst;
    this.layoutColumnSecond = layoutColumnSecond;
    this.layoutColumnThird = layoutColumnThird;
    this.layoutCountdown = layoutCountdown;
    this.layoutPkContent = layoutPkContent;
    this.layoutRankSeat1 = layoutRankSeat1;
    this.layoutRankSeat2 = layoutRankSeat2;
    this.layoutRankSeat3 = layoutRankSeat3;
    this.layoutRankSeat4 = layoutRankSeat4;
    this.layoutRankSeat5 = layoutRankSeat5;
    this.layoutRankSelf = layoutRankSelf;
    this.layoutRoomSeat1 = layoutRoomSeat1;
    this.layoutRoomSeat2 = layoutRoomSeat2;
    this.layoutRoomSeat3 = layoutRoomSeat3;
    this.layoutRoomSeat4 = layoutRoomSeat4;
    this.layoutRoomSeat5 = layoutRoomSeat5;
    this.layoutSeat1 = layoutSeat1;
    this.layoutSeat2 = layoutSeat2;
    this.layoutSeat3 = layoutSeat3;
    this.layoutSeat4 = layoutSeat4;
    this.layoutSeat5 = layoutSeat5;
    this.layoutSeatSelf = layoutSeatSelf;
    this.leftColumn = leftColumn;
    this.middleColumn = middleColumn;
    this.moneyText1 = moneyText1;
    this.moneyText2 = moneyText2;
    this.moneyText3 = moneyText3;
    this.moneyText4 = moneyText4;
    this.moneyText5 = moneyText5;
    this.moneyText6 = moneyText6;
    this.nameText2 = nameText2;
    this.nameText3 = nameText3;
    this.nameText4 = nameText4;
    this.nameText5 = nameText5;
    this.nameText6 = nameText6;
    this.performMoneyText1 = performMoneyText1;
    this.performMoneyText2 = performMoneyText2;
    this.performMoneyText3 = performMoneyText3;
    this.performMoneyText4 = performMoneyText4;
    this.performMoneyText5 = performMoneyText5;
    this.performMoneyText6 = performMoneyText6;
    this.pkContentLayout = pkContentLayout;
    this.pkProgressBar = pkProgressBar;
    this.pkProgressView = pkProgressView;
    this.pkStatusText = pkStatusText;
    this.rankIcon1 = rankIcon1;
    this.rankIcon2 = rankIcon2;
    this.rankIcon3 = rankIcon3;
    this.rankIcon4 = rankIcon4;
    this.rankIcon5 = rankIcon5;
    this.rankIcon6 = rankIcon6;
    this.rankLayout1 = rankLayout1;
    this.rankLayout2 = rankLayout2;
    this.rankLayout3 = rankLayout3;
    this.rankLayout4 = rankLayout4;
    this.rankLayout5 = rankLayout5;
    this.rankLayout6 = rankLayout6;
    this.rightColumn = rightColumn;
    this.seatBadge1 = seatBadge1;
    this.seatBadge2 = seatBadge2;
    this.seatBadge3 = seatBadge3;
    this.seatBadge4 = seatBadge4;
    this.seatBadge5 = seatBadge5;
    this.seatBadge6 = seatBadge6;
    this.seatLayout1 = seatLayout1;
    this.seatLayout2 = seatLayout2;
    this.seatLayout3 = seatLayout3;
    this.seatLayout4 = seatLayout4;
    this.seatLayout5 = seatLayout5;
    this.seatLayout6 = seatLayout6;
    this.startAnimLayout = startAnimLayout;
    this.startAnimView = startAnimView;
    this.timeLayout = timeLayout;
    this.timeText = timeText;
    this.titleLayout2 = titleLayout2;
    this.titleLayout3 = titleLayout3;
    this.titleLayout4 = titleLayout4;
    this.titleLayout5 = titleLayout5;
    this.titleLayout6 = titleLayout6;
    this.tvCountdown = tvCountdown;
    this.tvMoneySeat1 = tvMoneySeat1;
    this.tvMoneySeat2 = tvMoneySeat2;
    this.tvMoneySeat3 = tvMoneySeat3;
    this.tvMoneySeat4 = tvMoneySeat4;
    this.tvMoneySeat5 = tvMoneySeat5;
    this.tvMoneySelf = tvMoneySelf;
    this.tvNameSeat1 = tvNameSeat1;
    this.tvNameSeat2 = tvNameSeat2;
    this.tvNameSeat3 = tvNameSeat3;
    this.tvNameSeat4 = tvNameSeat4;
    this.tvNameSeat5 = tvNameSeat5;
    this.tvPkStatus = tvPkStatus;
  }

  @NonNull
  public static RoomMultiPkLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil inflates the layout and builds the binding class registered for this layout
    // id. With attachToRoot true, it also adds the tree to root.
    return DataBindingUtil.inflate(inflater, R.layout.room_multi_pk_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomMultiPkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent; the caller adds the returned root to a container.
    return DataBindingUtil.inflate(inflater, R.layout.room_multi_pk_layout, null, false);
  }

  /**
   * Returns the binding already attached to the view, or creates one from its layout tag. The view
   * must be the root of this layout.
   */
  public static RoomMultiPkLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
