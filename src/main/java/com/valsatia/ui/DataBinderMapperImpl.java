/*
 * Maps an integer layout id and the tag on a layout's root view to a concrete ViewDataBinding for
 * fifty-three layouts, and maps tag strings back to layout ids. getDataBinder first turns the
 * layout id into a dense index from 1 to 53 through layoutIndexByResId and rejects untagged views.
 * It then hands off to a per-index branch that compares the tag with one expected string before
 * constructing the binding. The single-view path sends indexes 1 to 50 to bindFirstGroup and 51 to
 * 53 to bindSecondGroup, while the array path handles only the indexes whose bindings take a View
 * array. All lookup tables are static, filled once during class initialization and only read
 * afterward by the methods shown; unknown ids yield null or 0, but a known id with a wrong tag
 * throws.
 */
package com.valsatia.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsatia.ui.databinding.ActivityFirstLoginEditProfileBindingImpl;
import com.valsatia.ui.databinding.ActivityInvitationCodeBindingImpl;
import com.valsatia.ui.databinding.ArrangeMicLayoutBindingImpl;
import com.valsatia.ui.databinding.ComboHitViewBindingImpl;
import com.valsatia.ui.databinding.FragmentAvatarFrameBindingImpl;
import com.valsatia.ui.databinding.FragmentRoomInputItemGiftTabBindingImpl;
import com.valsatia.ui.databinding.LayoutChatOfficialMsgItemBindingImpl;
import com.valsatia.ui.databinding.LayoutGiftPopupWindowBindingImpl;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideActivityBindingImpl;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideGameBindingImpl;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideGameItemBindingImpl;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideOtherBindingImpl;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideRecommendBindingImpl;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideTaskBindingImpl;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideTaskItemBindingImpl;
import com.valsatia.ui.databinding.LayoutSearchRecommendItemBindingImpl;
import com.valsatia.ui.databinding.LayoutSearchRecommendViewBindingImpl;
import com.valsatia.ui.databinding.LayoutUserTaskNotificationBindingImpl;
import com.valsatia.ui.databinding.LoginlistDialogLayoutBindingImpl;
import com.valsatia.ui.databinding.PkRegalsDialogEmptyViewBindingImpl;
import com.valsatia.ui.databinding.PkRegalsDialogHeaderBindingImpl;
import com.valsatia.ui.databinding.QuickChatMoreViewBindingImpl;
import com.valsatia.ui.databinding.QuickChatViewBindingImpl;
import com.valsatia.ui.databinding.RoomBountyPkLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomFirstRechargeLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomGiftBannerViewBindingImpl;
import com.valsatia.ui.databinding.RoomGiftNoteLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomGroupPkProgressLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomIntputQuickChatViewBindingImpl;
import com.valsatia.ui.databinding.RoomKissAnchorPosterViewBindingImpl;
import com.valsatia.ui.databinding.RoomMultiPkLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomNewbieChestBannerViewBindingImpl;
import com.valsatia.ui.databinding.RoomNewbieDialogChestItemBindingImpl;
import com.valsatia.ui.databinding.RoomNewbieDialogLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomNewbieOpenChestLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomNewbieTimerLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomPkFatalMomentLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomPkLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomPkProgressLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomElneNixDialogItemBindingImpl;
import com.valsatia.ui.databinding.RoomElneNixItemLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomPkRegalsDialogLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomPkRegalsLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomPkResultLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomPkWinnerMvpFaceUnityLayoutBindingImpl;
import com.valsatia.ui.databinding.RoomPkWinnerMvpLayoutBindingImpl;
import com.valsatia.ui.databinding.ShowGiftDialogBindingImpl;
import com.valsatia.ui.databinding.ShowGiftGridItemBindingImpl;
import com.valsatia.ui.databinding.ShowGiftPopupItemBindingImpl;
import com.valsatia.ui.databinding.ShowPackPropGridItemBindingImpl;
import com.valsatia.ui.databinding.WorkCardFinalLayoutBindingImpl;
import com.valsatia.ui.databinding.WorkCardLayoutBindingImpl;
import com.valsatia.ui.databinding.WorksLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Callers pass a layout id and get a binding or null, and collectDependencies names one further
 * mapper for layouts not listed here. Adding a layout means changing several places together: an
 * entry in layoutIndexByResId, a case in the matching group method, a case in the array overload
 * if its binding takes View[], and an entry in InnerLayoutIdLookup. If any one is missing, lookups
 * for that layout return null or 0 instead of failing.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layout ids and values are the dense indexes 1 to 53 used by every switch below.
   * SparseIntArray.get returns 0 for a missing key, so 0 is never used as an index and callers
   * test for a value above 0. The constructor argument is only an initial capacity, not a limit.
   */
  public static final SparseIntArray layoutIndexByResId = new SparseIntArray(53);

  static {
    // Keys are put in ascending order, so each insert lands at the end of the sorted backing array
    // instead of shifting entries. Indexes rise in the same order, one per layout, and the index
    // stored for an id must equal the case number of the binding that id should produce.
    layoutIndexByResId.put(2131492913, 1);
    layoutIndexByResId.put(2131492918, 2);
    layoutIndexByResId.put(2131492961, 3);
    layoutIndexByResId.put(2131493010, 4);
    layoutIndexByResId.put(2131493128, 5);
    layoutIndexByResId.put(2131493147, 6);
    layoutIndexByResId.put(2131494053, 7);
    layoutIndexByResId.put(2131494068, 8);
    layoutIndexByResId.put(2131494090, 9);
    layoutIndexByResId.put(2131494091, 10);
    layoutIndexByResId.put(2131494092, 11);
    layoutIndexByResId.put(2131494093, 12);
    layoutIndexByResId.put(2131494094, 13);
    layoutIndexByResId.put(2131494095, 14);
    layoutIndexByResId.put(2131494096, 15);
    layoutIndexByResId.put(2131494105, 16);
    layoutIndexByResId.put(2131494106, 17);
    layoutIndexByResId.put(2131494118, 18);
    layoutIndexByResId.put(2131494128, 19);
    layoutIndexByResId.put(2131494238, 20);
    layoutIndexByResId.put(2131494239, 21);
    layoutIndexByResId.put(2131494288, 22);
    layoutIndexByResId.put(2131494289, 23);
    layoutIndexByResId.put(2131494332, 24);
    layoutIndexByResId.put(2131494336, 25);
    layoutIndexByResId.put(2131494338, 26);
    layoutIndexByResId.put(2131494339, 27);
    layoutIndexByResId.put(2131494342, 28);
    layoutIndexByResId.put(2131494351, 29);
    layoutIndexByResId.put(2131494354, 30);
    layoutIndexByResId.put(2131494363, 31);
    layoutIndexByResId.put(2131494364, 32);
    layoutIndexByResId.put(2131494366, 33);
    layoutIndexByResId.put(2131494367, 34);
    layoutIndexByResId.put(2131494368, 35);
    layoutIndexByResId.put(2131494369, 36);
    layoutIndexByResId.put(2131494372, 37);
    layoutIndexByResId.put(2131494375, 38);
    layoutIndexByResId.put(2131494377, 39);
    layoutIndexByResId.put(2131494378, 40);
    layoutIndexByResId.put(2131494379, 41);
    layoutIndexByResId.put(2131494380, 42);
    layoutIndexByResId.put(2131494381, 43);
    layoutIndexByResId.put(2131494382, 44);
    layoutIndexByResId.put(2131494386, 45);
    layoutIndexByResId.put(2131494387, 46);
    layoutIndexByResId.put(2131494442, 47);
    layoutIndexByResId.put(2131494445, 48);
    layoutIndexByResId.put(2131494447, 49);
    layoutIndexByResId.put(2131494454, 50);
    // Index 51 is the first that (index - 1) / 50 sends to bindSecondGroup: (51 - 1) / 50 = 1,
    // while index 50 gives 49 / 50 = 0.
    layoutIndexByResId.put(2131494715, 51);
    layoutIndexByResId.put(2131494717, 52);
    // Last entry; a new layout would take index 54, which (54 - 1) / 50 = 1 also routes to
    // bindSecondGroup, as it would for any index up to 100.
    layoutIndexByResId.put(2131494727, 53);
  }

  /**
   * Returns a one-element list holding the mapper from the androidx base adapters package, so
   * lookups this class has no entry for can be answered there.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on every call, so a caller that changes the returned list does not
    // affect later calls; the capacity 1 matches the single element added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for indexes 1 through 50 after getDataBinder has resolved the index and
   * confirmed the tag is non-null. Each case accepts exactly one tag string and otherwise throws
   * IllegalArgumentException naming the layout and the received tag, so a view tagged for a
   * different layout fails at once instead of getting the wrong binding class.
   */
  public final ViewDataBinding bindFirstGroup(DataBindingComponent component, View view, int localizedLayoutId,
      Object tag) {
    // Cases run in index order and each one either returns or throws, so none falls through to the
    // next.
    switch (localizedLayoutId) {
      case  1: {
        // equals is called on the string literal, so the comparison itself cannot throw even for a
        // null tag; the caller has already ruled that out in any case.
        if ("layout/activity_first_login_edit_profile_0".equals(tag)) {
          return new ActivityFirstLoginEditProfileBindingImpl(component, view);
        }
        // String concatenation calls the tag's toString, so for a non-String tag the message shows
        // that object's text.
        throw new IllegalArgumentException("The tag for activity_first_login_edit_profile is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/activity_invitation_code_0".equals(tag)) {
          return new ActivityInvitationCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_invitation_code is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/arrange_mic_layout_0".equals(tag)) {
          // This binding's constructor takes an array of root views, so the single view is wrapped
          // in a one-element array. The same index also has a case in the array overload of
          // getDataBinder, which passes the caller's array through unchanged.
          return new ArrangeMicLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for arrange_mic_layout is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/combo_hit_view_0".equals(tag)) {
          return new ComboHitViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for combo_hit_view is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/fragment_avatar_frame_0".equals(tag)) {
          return new FragmentAvatarFrameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_avatar_frame is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/fragment_room_input_item_gift_tab_0".equals(tag)) {
          return new FragmentRoomInputItemGiftTabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_room_input_item_gift_tab is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/layout_chat_official_msg_item_0".equals(tag)) {
          return new LayoutChatOfficialMsgItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_chat_official_msg_item is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/layout_gift_popup_window_0".equals(tag)) {
          // Wrapped in a one-element array like index 3; index 8 is likewise listed in the array
          // overload.
          return new LayoutGiftPopupWindowBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_gift_popup_window is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/layout_room_left_slide_activity_0".equals(tag)) {
          return new LayoutRoomLeftSlideActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_room_left_slide_activity is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/layout_room_left_slide_game_0".equals(tag)) {
          return new LayoutRoomLeftSlideGameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_room_left_slide_game is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/layout_room_left_slide_game_item_0".equals(tag)) {
          return new LayoutRoomLeftSlideGameItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_room_left_slide_game_item is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/layout_room_left_slide_other_0".equals(tag)) {
          return new LayoutRoomLeftSlideOtherBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_room_left_slide_other is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/layout_room_left_slide_recommend_0".equals(tag)) {
          return new LayoutRoomLeftSlideRecommendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_room_left_slide_recommend is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/layout_room_left_slide_task_0".equals(tag)) {
          return new LayoutRoomLeftSlideTaskBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_room_left_slide_task is invalid. Received: " + tag);
      }
      case  15: {
        if ("layout/layout_room_left_slide_task_item_0".equals(tag)) {
          return new LayoutRoomLeftSlideTaskItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_room_left_slide_task_item is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/layout_search_recommend_item_0".equals(tag)) {
          return new LayoutSearchRecommendItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_recommend_item is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/layout_search_recommend_view_0".equals(tag)) {
          // Index 17 takes an array of views too, while its neighbours 16 and 18 take the view
          // itself and so have no case in the array overload.
          return new LayoutSearchRecommendViewBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_search_recommend_view is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/layout_user_task_notification_0".equals(tag)) {
          return new LayoutUserTaskNotificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_user_task_notification is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/loginlist_dialog_layout_0".equals(tag)) {
          return new LoginlistDialogLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for loginlist_dialog_layout is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/pk_regals_dialog_empty_view_0".equals(tag)) {
          // Indexes 20 through 23 all take an array of root views and therefore also appear in the
          // array overload.
          return new PkRegalsDialogEmptyViewBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for pk_regals_dialog_empty_view is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/pk_regals_dialog_header_0".equals(tag)) {
          return new PkRegalsDialogHeaderBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for pk_regals_dialog_header is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/quick_chat_more_view_0".equals(tag)) {
          return new QuickChatMoreViewBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for quick_chat_more_view is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/quick_chat_view_0".equals(tag)) {
          return new QuickChatViewBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for quick_chat_view is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/room_bounty_pk_layout_0".equals(tag)) {
          return new RoomBountyPkLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_bounty_pk_layout is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/room_first_recharge_layout_0".equals(tag)) {
          return new RoomFirstRechargeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_first_recharge_layout is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/room_gift_banner_view_0".equals(tag)) {
          // Indexes 26 and 27 use the array constructor; 24, 25 and 28 take a single view and are
          // absent from the array overload.
          return new RoomGiftBannerViewBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_gift_banner_view is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/room_gift_note_layout_0".equals(tag)) {
          return new RoomGiftNoteLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_gift_note_layout is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/room_group_pk_progress_layout_0".equals(tag)) {
          return new RoomGroupPkProgressLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_group_pk_progress_layout is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/room_intput_quick_chat_view_0".equals(tag)) {
          // Index 29 wraps the view in an array; index 30 after it does not.
          return new RoomIntputQuickChatViewBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_intput_quick_chat_view is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/room_kiss_anchor_poster_view_0".equals(tag)) {
          return new RoomKissAnchorPosterViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_kiss_anchor_poster_view is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/room_multi_pk_layout_0".equals(tag)) {
          return new RoomMultiPkLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_multi_pk_layout is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/room_newbie_chest_banner_view_0".equals(tag)) {
          // Index 32 wraps the view, while 33 and 34 take it directly; only 32 has a case in the
          // array overload among the three.
          return new RoomNewbieChestBannerViewBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_newbie_chest_banner_view is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/room_newbie_dialog_chest_item_0".equals(tag)) {
          return new RoomNewbieDialogChestItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_newbie_dialog_chest_item is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/room_newbie_dialog_layout_0".equals(tag)) {
          return new RoomNewbieDialogLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_newbie_dialog_layout is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/room_newbie_open_chest_layout_0".equals(tag)) {
          // Indexes 35, 36 and 37 all use the array constructor and each has its own case in the
          // array overload.
          return new RoomNewbieOpenChestLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_newbie_open_chest_layout is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/room_newbie_timer_layout_0".equals(tag)) {
          return new RoomNewbieTimerLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_newbie_timer_layout is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/room_pk_fatal_moment_layout_0".equals(tag)) {
          return new RoomPkFatalMomentLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_pk_fatal_moment_layout is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/room_pk_layout_0".equals(tag)) {
          // Index 38 takes the single view directly, so passing this layout through the array
          // overload returns null.
          return new RoomPkLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_pk_layout is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/room_pk_progress_layout_0".equals(tag)) {
          return new RoomPkProgressLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_pk_progress_layout is invalid. Received: " + tag);
      }
      case  40: {
        // The tag checked here and the class constructed carry different names; when tracing this
        // layout, follow the tag string, which is also the InnerLayoutIdLookup key, rather than
        // the class name.
        if ("layout/room_pk_regal_dialog_item_0".equals(tag)) {
          return new RoomElneNixDialogItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_pk_regal_dialog_item is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/room_pk_regal_item_layout_0".equals(tag)) {
          return new RoomElneNixItemLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_pk_regal_item_layout is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/room_pk_regals_dialog_layout_0".equals(tag)) {
          // Indexes 41 through 44 use the array constructor; 40 does not.
          return new RoomPkRegalsDialogLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_pk_regals_dialog_layout is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/room_pk_regals_layout_0".equals(tag)) {
          return new RoomPkRegalsLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_pk_regals_layout is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/room_pk_result_layout_0".equals(tag)) {
          return new RoomPkResultLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_pk_result_layout is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/room_pk_winner_mvp_face_unity_layout_0".equals(tag)) {
          return new RoomPkWinnerMvpFaceUnityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for room_pk_winner_mvp_face_unity_layout is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/room_pk_winner_mvp_layout_0".equals(tag)) {
          // Index 46 wraps the view in an array and is in the array overload, while index 45 just
          // before it takes the view directly.
          return new RoomPkWinnerMvpLayoutBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for room_pk_winner_mvp_layout is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/show_gift_dialog_0".equals(tag)) {
          return new ShowGiftDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for show_gift_dialog is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/show_gift_grid_item_0".equals(tag)) {
          return new ShowGiftGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for show_gift_grid_item is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/show_gift_popup_item_0".equals(tag)) {
          return new ShowGiftPopupItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for show_gift_popup_item is invalid. Received: " + tag);
      }
      case  50: {
        if ("layout/show_pack_prop_grid_item_0".equals(tag)) {
          // Index 50 is the last case in this group, since (50 - 1) / 50 = 0.
          return new ShowPackPropGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for show_pack_prop_grid_item is invalid. Received: " + tag);
      }
    }
    // Reached only for an index with no case here; getDataBinder never routes such an index to
    // this method, but a direct call with 0 or 51 returns null.
    return null;
  }

  /**
   * Same contract as bindFirstGroup for indexes 51 to 53; all three bindings take the single view
   * directly, so none of them appears in the array overload.
   */
  public final ViewDataBinding bindSecondGroup(DataBindingComponent component, View view, int localizedLayoutId,
      Object tag) {
    switch (localizedLayoutId) {
      case  51: {
        if ("layout/work_card_final_layout_0".equals(tag)) {
          return new WorkCardFinalLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for work_card_final_layout is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/work_card_layout_0".equals(tag)) {
          return new WorkCardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for work_card_layout is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/works_layout_0".equals(tag)) {
          return new WorksLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for works_layout is invalid. Received: " + tag);
      }
    }
    // Returns null for any index outside 51 to 53.
    return null;
  }

  /**
   * Resolves a layout id to a binding for one root view: the id becomes an index, the view's tag
   * is required, and the index's group selects the bind method. An id absent from
   * layoutIndexByResId yields 0 and therefore null without touching the view; a known id with no
   * tag throws RuntimeException, and a known id with a mismatched tag throws
   * IllegalArgumentException from the bind method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, 2131494715 gives 51 and 2131494727 gives 53; any id not put in the static block
    // gives 0.
    int localizedLayoutId = layoutIndexByResId.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the root view's tag is read, and it is compared with equals against a String, so a
      // tag of any other type fails the check and throws.
      final Object tag = view.getTag();
      if(tag == null) {
        // A plain RuntimeException, unlike the IllegalArgumentException thrown for a wrong tag;
        // since that one is a subclass, a caller must catch it first to tell the two cases apart.
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split into groups of 50, one binder method per group.
      switch((localizedLayoutId - 1) / 50) {
        // Indexes 1 to 50, since (1 - 1) / 50 and (50 - 1) / 50 are both 0.
        case 0: {
          return bindFirstGroup(component, view, localizedLayoutId, tag);
        }
        // Indexes 51 to 53, since (51 - 1) / 50 and (53 - 1) / 50 are both 1; integer division
        // keeps each group exactly 50 indexes wide.
        case 1: {
          return bindSecondGroup(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Also reached if the group number were neither 0 nor 1, which none of the 53 defined indexes
    // produces.
    return null;
  }

  /**
   * Resolves a layout id to a binding built from several root views. Only nineteen indexes are
   * handled (3, 8, 17, 20 to 23, 26, 27, 29, 32, 35 to 37, 41 to 44 and 46), exactly those whose
   * constructors take a View array; every other known index, and every unknown id, returns null.
   * There is no group split here, so one switch covers all of them.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table lookup, which guarantees views[0] exists
    // below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIndexByResId.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag decides which binding is built; later views are not checked here
      // but are all handed to the constructor.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Same missing-tag rule as the single-view overload, applied to the first view only.
        throw new RuntimeException("view must have a tag");
      }
      // Cases are not in index order, which does not affect a switch; each still returns or
      // throws, so none falls through. A new array-based layout needs a case here as well as in
      // its group method.
      switch(localizedLayoutId) {
        case  3: {
          if ("layout/arrange_mic_layout_0".equals(tag)) {
            return new ArrangeMicLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for arrange_mic_layout is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/layout_gift_popup_window_0".equals(tag)) {
            return new LayoutGiftPopupWindowBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_gift_popup_window is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/layout_search_recommend_view_0".equals(tag)) {
            return new LayoutSearchRecommendViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_search_recommend_view is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/room_intput_quick_chat_view_0".equals(tag)) {
            return new RoomIntputQuickChatViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_intput_quick_chat_view is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/room_newbie_chest_banner_view_0".equals(tag)) {
            return new RoomNewbieChestBannerViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_newbie_chest_banner_view is invalid. Received: " + tag);
        }
        case  46: {
          if ("layout/room_pk_winner_mvp_layout_0".equals(tag)) {
            return new RoomPkWinnerMvpLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_layout is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/room_gift_banner_view_0".equals(tag)) {
            return new RoomGiftBannerViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_gift_banner_view is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/room_gift_note_layout_0".equals(tag)) {
            return new RoomGiftNoteLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_gift_note_layout is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/pk_regals_dialog_empty_view_0".equals(tag)) {
            return new PkRegalsDialogEmptyViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_empty_view is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/pk_regals_dialog_header_0".equals(tag)) {
            return new PkRegalsDialogHeaderBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_header is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/quick_chat_more_view_0".equals(tag)) {
            return new QuickChatMoreViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for quick_chat_more_view is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/quick_chat_view_0".equals(tag)) {
            return new QuickChatViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for quick_chat_view is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/room_newbie_open_chest_layout_0".equals(tag)) {
            return new RoomNewbieOpenChestLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_newbie_open_chest_layout is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/room_newbie_timer_layout_0".equals(tag)) {
            return new RoomNewbieTimerLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_newbie_timer_layout is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/room_pk_fatal_moment_layout_0".equals(tag)) {
            return new RoomPkFatalMomentLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_fatal_moment_layout is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout/room_pk_regal_item_layout_0".equals(tag)) {
            return new RoomElneNixItemLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_item_layout is invalid. Received: " + tag);
        }
        case  42: {
          if ("layout/room_pk_regals_dialog_layout_0".equals(tag)) {
            return new RoomPkRegalsDialogLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_dialog_layout is invalid. Received: " + tag);
        }
        case  43: {
          if ("layout/room_pk_regals_layout_0".equals(tag)) {
            return new RoomPkRegalsLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_layout is invalid. Received: " + tag);
        }
        case  44: {
          if ("layout/room_pk_result_layout_0".equals(tag)) {
            return new RoomPkResultLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_result_layout is invalid. Received: " + tag);
        }
      }
    }
    // Returned for unknown ids and for known indexes whose bindings take a single view, such as 1,
    // 2 or 51.
    return null;
  }

  /**
   * Inverse lookup from a tag string to a layout id, returning 0 for a null tag or a tag not in
   * InnerLayoutIdLookup. A returned id can be passed to getDataBinder successfully only when it is
   * also a key of layoutIndexByResId.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag short-circuits to 0, the same result an unmatched tag gets below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The ternary unboxes the Integer only when it is non-null; unboxing the result for a missing
    // key directly would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name stored in InnerBrLookup for an id, or null for any id other than 0, because
   * SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holds a single entry. As a separate nested class, its table is built on the first access to
   * sKeys rather than when the outer class is initialized.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Key 0 is the only id convertBrIdToString can resolve to a name.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Maps each expected tag string to its layout id constant, one entry per layout, 53 in all; the
   * keys are the same strings the bind methods compare against. Because this is a separate nested
   * class, the map is built on the first getLayoutId call with a non-null tag rather than when the
   * outer class loads.
   */
  public static class InnerLayoutIdLookup {
    /**
     * 53 is an initial capacity, not a bound; with HashMap's default load factor of 0.75 the table
     * starts at 64 slots, and once 48 entries are exceeded it grows once to 128 while the 53
     * entries are added.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(53);

    static {
      // Each key must match exactly, character for character, the literal checked in the
      // corresponding bind case, or getLayoutId and getDataBinder will disagree about the layout.
      sKeys.put("layout/activity_first_login_edit_profile_0", com.valsatia.ui.R.layout.activity_first_login_edit_profile);
      sKeys.put("layout/activity_invitation_code_0", com.valsatia.ui.R.layout.activity_invitation_code);
      sKeys.put("layout/arrange_mic_layout_0", com.valsatia.ui.R.layout.arrange_mic_layout);
      sKeys.put("layout/combo_hit_view_0", com.valsatia.ui.R.layout.combo_hit_view);
      sKeys.put("layout/fragment_avatar_frame_0", com.valsatia.ui.R.layout.fragment_avatar_frame);
      sKeys.put("layout/fragment_room_input_item_gift_tab_0", com.valsatia.ui.R.layout.fragment_room_input_item_gift_tab);
      sKeys.put("layout/layout_chat_official_msg_item_0", com.valsatia.ui.R.layout.layout_chat_official_msg_item);
      sKeys.put("layout/layout_gift_popup_window_0", com.valsatia.ui.R.layout.layout_gift_popup_window);
      sKeys.put("layout/layout_room_left_slide_activity_0", com.valsatia.ui.R.layout.layout_room_left_slide_activity);
      sKeys.put("layout/layout_room_left_slide_game_0", com.valsatia.ui.R.layout.layout_room_left_slide_game);
      sKeys.put("layout/layout_room_left_slide_game_item_0", com.valsatia.ui.R.layout.layout_room_left_slide_game_item);
      sKeys.put("layout/layout_room_left_slide_other_0", com.valsatia.ui.R.layout.layout_room_left_slide_other);
      sKeys.put("layout/layout_room_left_slide_recommend_0", com.valsatia.ui.R.layout.layout_room_left_slide_recommend);
      sKeys.put("layout/layout_room_left_slide_task_0", com.valsatia.ui.R.layout.layout_room_left_slide_task);
      sKeys.put("layout/layout_room_left_slide_task_item_0", com.valsatia.ui.R.layout.layout_room_left_slide_task_item);
      sKeys.put("layout/layout_search_recommend_item_0", com.valsatia.ui.R.layout.layout_search_recommend_item);
      sKeys.put("layout/layout_search_recommend_view_0", com.valsatia.ui.R.layout.layout_search_recommend_view);
      sKeys.put("layout/layout_user_task_notification_0", com.valsatia.ui.R.layout.layout_user_task_notification);
      sKeys.put("layout/loginlist_dialog_layout_0", com.valsatia.ui.R.layout.loginlist_dialog_layout);
      sKeys.put("layout/pk_regals_dialog_empty_view_0", com.valsatia.ui.R.layout.pk_regals_dialog_empty_view);
      sKeys.put("layout/pk_regals_dialog_header_0", com.valsatia.ui.R.layout.pk_regals_dialog_header);
      sKeys.put("layout/quick_chat_more_view_0", com.valsatia.ui.R.layout.quick_chat_more_view);
      sKeys.put("layout/quick_chat_view_0", com.valsatia.ui.R.layout.quick_chat_view);
      sKeys.put("layout/room_bounty_pk_layout_0", com.valsatia.ui.R.layout.room_bounty_pk_layout);
      sKeys.put("layout/room_first_recharge_layout_0", com.valsatia.ui.R.layout.room_first_recharge_layout);
      sKeys.put("layout/room_gift_banner_view_0", com.valsatia.ui.R.layout.room_gift_banner_view);
      sKeys.put("layout/room_gift_note_layout_0", com.valsatia.ui.R.layout.room_gift_note_layout);
      sKeys.put("layout/room_group_pk_progress_layout_0", com.valsatia.ui.R.layout.room_group_pk_progress_layout);
      sKeys.put("layout/room_intput_quick_chat_view_0", com.valsatia.ui.R.layout.room_intput_quick_chat_view);
      sKeys.put("layout/room_kiss_anchor_poster_view_0", com.valsatia.ui.R.layout.room_kiss_anchor_poster_view);
      sKeys.put("layout/room_multi_pk_layout_0", com.valsatia.ui.R.layout.room_multi_pk_layout);
      sKeys.put("layout/room_newbie_chest_banner_view_0", com.valsatia.ui.R.layout.room_newbie_chest_banner_view);
      sKeys.put("layout/room_newbie_dialog_chest_item_0", com.valsatia.ui.R.layout.room_newbie_dialog_chest_item);
      sKeys.put("layout/room_newbie_dialog_layout_0", com.valsatia.ui.R.layout.room_newbie_dialog_layout);
      sKeys.put("layout/room_newbie_open_chest_layout_0", com.valsatia.ui.R.layout.room_newbie_open_chest_layout);
      sKeys.put("layout/room_newbie_timer_layout_0", com.valsatia.ui.R.layout.room_newbie_timer_layout);
      sKeys.put("layout/room_pk_fatal_moment_layout_0", com.valsatia.ui.R.layout.room_pk_fatal_moment_layout);
      sKeys.put("layout/room_pk_layout_0", com.valsatia.ui.R.layout.room_pk_layout);
      sKeys.put("layout/room_pk_progress_layout_0", com.valsatia.ui.R.layout.room_pk_progress_layout);
      // Key and constant use the room_pk_regal names, while the binding built for this tag is
      // RoomElneNixDialogItemBindingImpl.
      sKeys.put("layout/room_pk_regal_dialog_item_0", com.valsatia.ui.R.layout.room_pk_regal_dialog_item);
      sKeys.put("layout/room_pk_regal_item_layout_0", com.valsatia.ui.R.layout.room_pk_regal_item_layout);
      sKeys.put("layout/room_pk_regals_dialog_layout_0", com.valsatia.ui.R.layout.room_pk_regals_dialog_layout);
      sKeys.put("layout/room_pk_regals_layout_0", com.valsatia.ui.R.layout.room_pk_regals_layout);
      sKeys.put("layout/room_pk_result_layout_0", com.valsatia.ui.R.layout.room_pk_result_layout);
      sKeys.put("layout/room_pk_winner_mvp_face_unity_layout_0", com.valsatia.ui.R.layout.room_pk_winner_mvp_face_unity_layout);
      sKeys.put("layout/room_pk_winner_mvp_layout_0", com.valsatia.ui.R.layout.room_pk_winner_mvp_layout);
      sKeys.put("layout/show_gift_dialog_0", com.valsatia.ui.R.layout.show_gift_dialog);
      sKeys.put("layout/show_gift_grid_item_0", com.valsatia.ui.R.layout.show_gift_grid_item);
      sKeys.put("layout/show_gift_popup_item_0", com.valsatia.ui.R.layout.show_gift_popup_item);
      sKeys.put("layout/show_pack_prop_grid_item_0", com.valsatia.ui.R.layout.show_pack_prop_grid_item);
      sKeys.put("layout/work_card_final_layout_0", com.valsatia.ui.R.layout.work_card_final_layout);
      sKeys.put("layout/work_card_layout_0", com.valsatia.ui.R.layout.work_card_layout);
      // Last entry; put replaces the value for a key already present, so every tag must be
      // distinct for the map to hold all 53 layouts.
      sKeys.put("layout/works_layout_0", com.valsatia.ui.R.layout.works_layout);
    }
  }
}
