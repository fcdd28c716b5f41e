/*
 * Holds the views of a chest reward layout as public final fields, so a concrete subclass maps its
 * inflated layout once and callers read views directly instead of searching by id. A subclass
 * constructor resolves each view and passes it in. This constructor first initialises
 * ViewDataBinding with the binding component, root and local field count, then stores every view,
 * after which the fields never change.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.view.RoomNewbieDialogChestItem;

/**
 * Abstract: only a layout-specific subclass, which resolves the views from its own mapped
 * bindings, can create an instance.
 */
public abstract class BaseChestBinding extends ViewDataBinding {
  @NonNull
  public final View topSpacer;

  @NonNull
  public final View bottomSpacer;

  @NonNull
  public final ConstraintLayout chestContainer;

  /**
   * The five chest items share one view type but are separate numbered fields, so code that
   * handles all of them must name each one in turn.
   */
  @NonNull
  public final RoomNewbieDialogChestItem chestItem1;

  @NonNull
  public final RoomNewbieDialogChestItem chestItem2;

  @NonNull
  public final RoomNewbieDialogChestItem chestItem3;

  @NonNull
  public final RoomNewbieDialogChestItem chestItem4;

  @NonNull
  public final RoomNewbieDialogChestItem chestItem5;

  @NonNull
  public final View rewardIcon1;

  @NonNull
  public final View rewardIcon2;

  @NonNull
  public final View rewardIcon3;

  @NonNull
  public final ConstraintLayout rewardContainer;

  @NonNull
  public final View glowLeft;

  @NonNull
  public final View glowRight;

  @NonNull
  public final View shadow;

  @NonNull
  public final View background;

  protected BaseChestBinding(Object bindingComponent, @NonNull View root, int localFieldCount,
      View topSpacer, View bottomSpacer, ConstraintLayout chestContainer, RoomNewbieDialogChestItem chestItem1,
      RoomNewbieDialogChestItem chestItem2, RoomNewbieDialogChestItem chestItem3,
      RoomNewbieDialogChestItem chestItem4, RoomNewbieDialogChestItem chestItem5, View rewardIcon1,
      View rewardIcon2, View rewardIcon3, ConstraintLayout rewardContainer, View glowLeft, View glowRight,
      View shadow, View background) {
    super(bindingComponent, root, localFieldCount);
    this.topSpacer = topSpacer;
    this.bottomSpacer = bottomSpacer;
    this.chestContainer = chestContainer;
    this.chestItem1 = chestItem1;
    this.chestItem2 = chestItem2;
    this.chestItem3 = chestItem3;
    this.chestItem4 = chestItem4;
    this.chestItem5 = chestItem5;
    this.rewardIcon1 = rewardIcon1;
    this.rewardIcon2 = rewardIcon2;
    this.rewardIcon3 = rewardIcon3;
    this.rewardContainer = rewardContainer;
    this.glowLeft = glowLeft;
    this.glowRight = glowRight;
    this.shadow = shadow;
    this.background = background;
  }
}
