/*
 * Exposes the twelve id-bearing views of room_pk_layout as public final fields and provides static
 * inflate and bind entry points. Each entry point goes through DataBindingUtil, which creates the
 * implementation subclass. That subclass finds the views and hands them to the protected
 * constructor, which stores each one once. Callers then reach every view directly through these
 * fields instead of looking it up by id.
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
import com.airbnb.lottie.LottieAnimationView;
import com.alsania.pk.view.PkResultView;

/** The views of layout room_pk_layout, found by their ids. */
public abstract class RoomPkLayoutBinding extends ViewDataBinding {
  @NonNull
  public final pk.ContributeRankView contributeRankView;

  @NonNull
  public final TextView criticalCountdownText;

  @NonNull
  public final View criticalLayout;

  @NonNull
  public final LottieAnimationView criticalLottieView;

  @NonNull
  public final View matchHintView;

  /**
   * opponentAddScoreView and selfAddScoreView share one type and are told apart only by the layout
   * id that fills them.
   */
  @NonNull
  public final pk.AddScoreView opponentAddScoreView;

  @NonNull
  public final View opponentInfoLayout;

  @NonNull
  public final TextView opponentNameText;

  @NonNull
  public final pk.PkKillView pkKillView;

  @NonNull
  public final pk.PkProgressView pkProgressView;

  @NonNull
  public final PkResultView pkResultView;

  @NonNull
  public final pk.AddScoreView selfAddScoreView;

  /**
   * The parameter order must match the order in which the implementation passes bindings slots 1
   * to 12. Several parameters share a type, so a swap would still compile but would bind the wrong
   * views.
   */
  protected RoomPkLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      pk.ContributeRankView contributeRankView,
      TextView criticalCountdownText,
      View criticalLayout,
      LottieAnimationView criticalLottieView,
      View matchHintView,
      pk.AddScoreView opponentAddScoreView,
      View opponentInfoLayout,
      TextView opponentNameText,
      pk.PkKillView pkKillView,
      pk.PkProgressView pkProgressView,
      PkResultView pkResultView,
      pk.AddScoreView selfAddScoreView) {
    super(bindingComponent, root, localFieldCount);
    this.contributeRankView = contributeRankView;
    this.criticalCountdownText = criticalCountdownText;
    this.criticalLayout = criticalLayout;
    this.criticalLottieView = criticalLottieView;
    this.matchHintView = matchHintView;
    this.opponentAddScoreView = opponentAddScoreView;
    this.opponentInfoLayout = opponentInfoLayout;
    this.opponentNameText = opponentNameText;
    this.pkKillView = pkKillView;
    this.pkProgressView = pkProgressView;
    this.pkResultView = pkResultView;
    this.selfAddScoreView = selfAddScoreView;
  }

  @NonNull
  public static RoomPkLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root serves only to build the inflated root's LayoutParams and
    // the tree is not added to it.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomPkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToRoot false.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_layout, null, false);
  }

  public static RoomPkLayoutBinding bind(@NonNull View view) {
    // Returns the binding already stored on view when there is one; otherwise DataBindingUtil
    // builds one from the view's layout.
    return DataBindingUtil.bind(view);
  }
}
