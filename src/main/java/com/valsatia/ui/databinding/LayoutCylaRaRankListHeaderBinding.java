/*
 * Binds a ranking header that is a LinearLayout holding six icon views, six text views and three
 * item containers. The inflate overloads create the layout and optionally attach it, then hand the
 * new root to bind. bind looks up each of the fifteen children by id in a fixed order. It fails on
 * the first one missing, so a binding is only ever built with every view present.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatia.ui.R;

public final class LayoutCylaRaRankListHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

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
  public final LinearLayout rankItemLayout1;

  @NonNull
  public final LinearLayout rankItemLayout2;

  @NonNull
  public final LinearLayout rankItemLayout3;

  @NonNull
  public final TextView rankText1;

  @NonNull
  public final TextView rankText2;

  @NonNull
  public final TextView rankText3;

  @NonNull
  public final TextView rankText4;

  @NonNull
  public final TextView rankText5;

  @NonNull
  public final TextView rankText6;

  public LayoutCylaRaRankListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView rankIcon1, @NonNull ImageView rankIcon2, @NonNull ImageView rankIcon3,
      @NonNull ImageView rankIcon4, @NonNull ImageView rankIcon5, @NonNull ImageView rankIcon6,
      @NonNull LinearLayout rankItemLayout1, @NonNull LinearLayout rankItemLayout2,
      @NonNull LinearLayout rankItemLayout3, @NonNull TextView rankText1,
      @NonNull TextView rankText2, @NonNull TextView rankText3, @NonNull TextView rankText4,
      @NonNull TextView rankText5, @NonNull TextView rankText6) {
    this.rootView = rootView;
    this.rankIcon1 = rankIcon1;
    this.rankIcon2 = rankIcon2;
    this.rankIcon3 = rankIcon3;
    this.rankIcon4 = rankIcon4;
    this.rankIcon5 = rankIcon5;
    this.rankIcon6 = rankIcon6;
    this.rankItemLayout1 = rankItemLayout1;
    this.rankItemLayout2 = rankItemLayout2;
    this.rankItemLayout3 = rankItemLayout3;
    this.rankText1 = rankText1;
    this.rankText2 = rankText2;
    this.rankText3 = rankText3;
    this.rankText4 = rankText4;
    this.rankText5 = rankText5;
    this.rankText6 = rankText6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached from any parent, which is the same as calling the three-argument form with
   * null and false.
   */
  @NonNull
  public static LayoutCylaRaRankListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCylaRaRankListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which bind needs. Passing parent still lets the inflater build layout params suited to that
    // parent.
    View root = inflater.inflate(R.layout.layout_audio_room_rank_list_header, parent, false);
    // Attaching is done by hand after inflation. A true flag with a null parent throws a
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCylaRaRankListHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Every assignment to id happens before its lookup. Breaking out therefore leaves id at the
    // view that was not found; for example, a missing rank_text4 makes id equal R.id.rank_text4.
    missingId: {
      id = R.id.rank_icon1;
      ImageView rankIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon1 == null) {
        break missingId;
      }

      id = R.id.rank_icon2;
      ImageView rankIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon2 == null) {
        break missingId;
      }

      id = R.id.rank_icon3;
      ImageView rankIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon3 == null) {
        break missingId;
      }

      id = R.id.rank_icon4;
      ImageView rankIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon4 == null) {
        break missingId;
      }

      id = R.id.rank_icon5;
      ImageView rankIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon5 == null) {
        break missingId;
      }

      id = R.id.rank_icon6;
      ImageView rankIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (rankIcon6 == null) {
        break missingId;
      }

      id = R.id.rank_item_layout1;
      LinearLayout rankItemLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (rankItemLayout1 == null) {
        break missingId;
      }

      id = R.id.rank_item_layout2;
      LinearLayout rankItemLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (rankItemLayout2 == null) {
        break missingId;
      }

      id = R.id.rank_item_layout3;
      LinearLayout rankItemLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (rankItemLayout3 == null) {
        break missingId;
      }

      id = R.id.rank_text1;
      TextView rankText1 = ViewBindings.findChildViewById(rootView, id);
      if (rankText1 == null) {
        break missingId;
      }

      id = R.id.rank_text2;
      TextView rankText2 = ViewBindings.findChildViewById(rootView, id);
      if (rankText2 == null) {
        break missingId;
      }

      id = R.id.rank_text3;
      TextView rankText3 = ViewBindings.findChildViewById(rootView, id);
      if (rankText3 == null) {
        break missingId;
      }

      id = R.id.rank_text4;
      TextView rankText4 = ViewBindings.findChildViewById(rootView, id);
      if (rankText4 == null) {
        break missingId;
      }

      id = R.id.rank_text5;
      TextView rankText5 = ViewBindings.findChildViewById(rootView, id);
      if (rankText5 == null) {
        break missingId;
      }

      id = R.id.rank_text6;
      TextView rankText6 = ViewBindings.findChildViewById(rootView, id);
      if (rankText6 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another type fails here with a
      // ClassCastException even when all children exist.
      return new LayoutCylaRaRankListHeaderBinding((LinearLayout) rootView, rankIcon1, rankIcon2,
          rankIcon3, rankIcon4, rankIcon5, rankIcon6, rankItemLayout1, rankItemLayout2,
          rankItemLayout3, rankText1, rankText2, rankText3, rankText4, rankText5, rankText6);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the layout
    // element rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
