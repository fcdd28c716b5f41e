/*
 * Holds final references to the views of a four-slot group PK panel so callers can reach each one
 * directly without lookups. The constructor is the only behavior. It passes the binding component,
 * root and local field count to ViewDataBinding, then stores each view argument in the field of
 * the same name. Being abstract, it is created only through a subclass that supplies every view;
 * nothing here inflates, finds or changes a view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.utils.pk.view.GroupPkProgressBarView;

/**
 * The group PK panel's bound views: four room slots (layout, rank, rank icon, room, nick and money texts), the progress bar, the time and status texts and the start animation.
 */
public abstract class GroupPkBaseBinding extends ViewDataBinding {
  /**
   * Slot fields follow one naming pattern from one to four and no array or list holds them, so
   * code that picks a slot by number has to map each number to its field by hand.
   */
  @NonNull
  public final ImageView slotOneRankIcon;

  @NonNull
  public final ImageView slotTwoRankIcon;

  @NonNull
  public final ImageView slotThreeRankIcon;

  @NonNull
  public final ImageView slotFourRankIcon;

  /**
   * The start animation's Lottie view; its container field, startAnimLayout, is declared among the
   * RelativeLayout fields rather than next to it.
   */
  @NonNull
  public final LottieAnimationView startAnimView;

  @NonNull
  public final LinearLayout pkContentLayout;

  @NonNull
  public final LinearLayout multiRoomLayout;

  /**
   * Slot one's room layout is a LinearLayout, while slots two to four use RelativeLayout, so code
   * that treats all four room layouts alike must go through a common supertype such as ViewGroup.
   */
  @NonNull
  public final LinearLayout slotOneRoomLayout;

  @NonNull
  public final LinearLayout pkTimeLayout;

  /**
   * Custom progress bar for the PK; this class only stores it and never sets a value on it.
   */
  @NonNull
  public final GroupPkProgressBarView pkProgressView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RelativeLayout slotOneLayout;

  @NonNull
  public final RelativeLayout slotOneRankLayout;

  @NonNull
  public final RelativeLayout slotTwoRoomLayout;

  @NonNull
  public final RelativeLayout slotTwoLayout;

  @NonNull
  public final RelativeLayout slotTwoRankLayout;

  @NonNull
  public final RelativeLayout startAnimLayout;

  @NonNull
  public final RelativeLayout slotThreeRoomLayout;

  @NonNull
  public final RelativeLayout slotThreeLayout;

  @NonNull
  public final RelativeLayout slotThreeRankLayout;

  @NonNull
  public final RelativeLayout slotFourRoomLayout;

  @NonNull
  public final RelativeLayout slotFourLayout;

  @NonNull
  public final RelativeLayout slotFourRankLayout;

  /**
   * Slot one has a money text and a team-money text but, unlike slots two to four, no nick text
   * field.
   */
  @NonNull
  public final TextView slotOneMoneyText;

  @NonNull
  public final TextView slotTwoMoneyText;

  @NonNull
  public final TextView slotTwoNickText;

  /**
   * Every slot, one to four, has a team-money text kept separate from that slot's money text.
   */
  @NonNull
  public final TextView slotOneTeamMoneyText;

  @NonNull
  public final TextView slotTwoTeamMoneyText;

  @NonNull
  public final TextView slotThreeTeamMoneyText;

  @NonNull
  public final TextView slotFourTeamMoneyText;

  @NonNull
  public final TextView pkTimeText;

  @NonNull
  public final TextView pkStatusText;

  @NonNull
  public final TextView slotThreeMoneyText;

  @NonNull
  public final TextView slotThreeNickText;

  @NonNull
  public final TextView slotFourMoneyText;

  @NonNull
  public final TextView slotFourNickText;

  /**
   * Parameters are ordered by view type rather than by slot: images, animation, linear layouts,
   * progress bar, constraint root, relative layouts, then texts. Several same-typed arguments
   * therefore sit side by side, and swapping two of them compiles without error but binds the
   * wrong view.
   */
  protected GroupPkBaseBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView slotOneRankIcon,
      ImageView slotTwoRankIcon,
      ImageView slotThreeRankIcon,
      ImageView slotFourRankIcon,
      LottieAnimationView startAnimView,
      LinearLayout pkContentLayout,
      LinearLayout multiRoomLayout,
      LinearLayout slotOneRoomLayout,
      LinearLayout pkTimeLayout,
      GroupPkProgressBarView pkProgressView,
      ConstraintLayout rootLayout,
      RelativeLayout slotOneLayout,
      RelativeLayout slotOneRankLayout,
      RelativeLayout slotTwoRoomLayout,
      RelativeLayout slotTwoLayout,
      RelativeLayout slotTwoRankLayout,
      RelativeLayout startAnimLayout,
      RelativeLayout slotThreeRoomLayout,
      RelativeLayout slotThreeLayout,
      RelativeLayout slotThreeRankLayout,
      RelativeLayout slotFourRoomLayout,
      RelativeLayout slotFourLayout,
      RelativeLayout slotFourRankLayout,
      TextView slotOneMoneyText,
      TextView slotTwoMoneyText,
      TextView slotTwoNickText,
      TextView slotOneTeamMoneyText,
      TextView slotTwoTeamMoneyText,
      TextView slotThreeTeamMoneyText,
      TextView slotFourTeamMoneyText,
      TextView pkTimeText,
      TextView pkStatusText,
      TextView slotThreeMoneyText,
      TextView slotThreeNickText,
      TextView slotFourMoneyText,
      TextView slotFourNickText) {
    // The superclass must be constructed first. The fields are final, so each assignment below
    // runs exactly once, and none of them checks its argument for null despite the @NonNull
    // markers.
    super(bindingComponent, root, localFieldCount);
    this.slotOneRankIcon = slotOneRankIcon;
    this.slotTwoRankIcon = slotTwoRankIcon;
    this.slotThreeRankIcon = slotThreeRankIcon;
    this.slotFourRankIcon = slotFourRankIcon;
    this.startAnimView = startAnimView;
    this.pkContentLayout = pkContentLayout;
    this.multiRoomLayout = multiRoomLayout;
    this.slotOneRoomLayout = slotOneRoomLayout;
    this.pkTimeLayout = pkTimeLayout;
    this.pkProgressView = pkProgressView;
    this.rootLayout = rootLayout;
    this.slotOneLayout = slotOneLayout;
    this.slotOneRankLayout = slotOneRankLayout;
    this.slotTwoRoomLayout = slotTwoRoomLayout;
    this.slotTwoLayout = slotTwoLayout;
    this.slotTwoRankLayout = slotTwoRankLayout;
    this.startAnimLayout = startAnimLayout;
    this.slotThreeRoomLayout = slotThreeRoomLayout;
    this.slotThreeLayout = slotThreeLayout;
    this.slotThreeRankLayout = slotThreeRankLayout;
    this.slotFourRoomLayout = slotFourRoomLayout;
    this.slotFourLayout = slotFourLayout;
    this.slotFourRankLayout = slotFourRankLayout;
    this.slotOneMoneyText = slotOneMoneyText;
    this.slotTwoMoneyText = slotTwoMoneyText;
    this.slotTwoNickText = slotTwoNickText;
    this.slotOneTeamMoneyText = slotOneTeamMoneyText;
    this.slotTwoTeamMoneyText = slotTwoTeamMoneyText;
    this.slotThreeTeamMoneyText = slotThreeTeamMoneyText;
    this.slotFourTeamMoneyText = slotFourTeamMoneyText;
    this.pkTimeText = pkTimeText;
    this.pkStatusText = pkStatusText;
    this.slotThreeMoneyText = slotThreeMoneyText;
    this.slotThreeNickText = slotThreeNickText;
    this.slotFourMoneyText = slotFourMoneyText;
    this.slotFourNickText = slotFourNickText;
  }
}
