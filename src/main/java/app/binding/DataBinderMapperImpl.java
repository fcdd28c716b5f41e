/*
 * Turns a layout resource id plus the inflated root (or roots) into the matching binding, and
 * turns a root's layout tag back into a layout id. Each getDataBinder check needs both the id and
 * the exact tag string of the form layout/<name>_0 on the root, and any mismatch falls through to
 * null. Layout ids come from two resource classes, com.valsatia.ui.R and com.alsania.ui.R. The
 * tags in getLayoutId line up with the ones the two getDataBinder methods accept.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The mapper that the data-binding compiler makes for this package's bindings: the layout that
 * the official messages' rows inflate (layout_item_shape, and official_message_item in the room's
 * official messages view) to LayoutItemShapeBinding, and the room
 * search's recommended row (item_recommended) to SearchRecommendationLayoutBinding, and the PK
 * contribution list's two roots (list_anchor) to ListAnchorLayoutBinding, and the PK bounty bar
 * (activity_show_pk_bounty_layout) to ActivityShowPkBountyLayoutBinding, and the room
 * views' layouts (the PK bar and banner, the left panel's game box, box notice and tasks, the
 * newbie chest) and the one-text list row to theirs, the old PK panel (group_pk_base) to
 * GroupPkBinding and its progress bar (group_pk_progress_layout) to ConstraintTextBinding, and the
 * older gift panel (gift_panel_base) with its grid and prop rows (gift_item_new, gift_list_item)
 * and the older PK progress bar (pk_progress_text_grid) to theirs, and the older newbie chest view
 * (room_newbie_chest_layout) to BaseChestBindingImpl, and the PK punishment gift chooser
 * (card_dialog_audio_user_avatar_choose) to LayoutCardBinding, and the gift panel's count and
 * receiver rows (gift_tpl_list_item) to ShowGiftPopupItemBinding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Tests each known layout in turn and builds the binding for the first match. Because it also
     * checks the tag, a view inflated from another layout, or one whose tag is already cleared, is
     * not bound here. Calling equals on the constant string returns false rather than throwing
     * when the view has no tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: layoutId layout_item_shape with tag layout/layout_item_shape_0 yields a
        // LayoutItemShapeBinding. The same id with tag layout/official_message_item_0 fails this
        // check, and also the next one, because that one wants the official_message_item id.
        if (layoutId == com.valsatia.ui.R.layout.layout_item_shape && "layout/layout_item_shape_0".equals(view.getTag())) {
            return new LayoutItemShapeBinding(component, view);
        }
        // This second layout builds the same binding class, so both layouts go through
        // LayoutItemShapeBinding's constructor, each with its own root.
        if (layoutId == com.valsatia.ui.R.layout.official_message_item && "layout/official_message_item_0".equals(view.getTag())) {
            return new LayoutItemShapeBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.item_recommended && "layout/item_recommended_0".equals(view.getTag())) {
            return new SearchRecommendationLayoutBinding(component, view);
        }
        // This layout id comes from com.alsania.ui.R, as do list_anchor and the two group PK
        // layouts; the rest come from com.valsatia.ui.R.
        if (layoutId == com.alsania.ui.R.layout.activity_show_pk_bounty_layout && "layout/activity_show_pk_bounty_layout_0".equals(view.getTag())) {
            return new ActivityShowPkBountyLayoutBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.arrange_mic_text_pair && "layout/arrange_mic_text_pair_0".equals(view.getTag())) {
            return new TextPairBaseBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.room_pk_fatal_moment_views && "layout/room_pk_fatal_moment_views_0".equals(view.getTag())) {
            return new ImageViewsBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.item_box_icon2 && "layout/item_box_icon2_0".equals(view.getTag())) {
            return new ImageTextBinding2(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.game_box_list_layout && "layout/game_box_list_layout_0".equals(view.getTag())) {
            return new TitleBaseBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.room_newbie_chest_lottie && "layout/room_newbie_chest_lottie_0".equals(view.getTag())) {
            return new LottieBaseBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.subscribe_box_layout && "layout/subscribe_box_layout_0".equals(view.getTag())) {
            return new ImageListBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.room_panel_row_view && "layout/room_panel_row_view_0".equals(view.getTag())) {
            return new LinearRowBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.room_panel_task && "layout/room_panel_task_0".equals(view.getTag())) {
            return new ProfileCardBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.item_single_text && "layout/item_single_text_0".equals(view.getTag())) {
            return new SingleTextBinding(component, view);
        }
        if (layoutId == com.alsania.ui.R.layout.group_pk_base && "layout/group_pk_base_0".equals(view.getTag())) {
            return new GroupPkBinding(component, view);
        }
        if (layoutId == com.alsania.ui.R.layout.group_pk_progress_layout && "layout/group_pk_progress_layout_0".equals(view.getTag())) {
            return new ConstraintTextBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.gift_panel_base && "layout/gift_panel_base_0".equals(view.getTag())) {
            return new GiftPanelBaseBinding(component, view);
        }
        // gift_item_new and gift_list_item build GiftViewHolder and GiftCompactViewHolder, which
        // each map their own views by id from the given root.
        if (layoutId == com.valsatia.ui.R.layout.gift_item_new && "layout/gift_item_new_0".equals(view.getTag())) {
            return new GiftViewHolder(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.gift_list_item && "layout/gift_list_item_0".equals(view.getTag())) {
            return new GiftCompactViewHolder(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.pk_progress_text_grid && "layout/pk_progress_text_grid_0".equals(view.getTag())) {
            return new TextGridBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.room_newbie_chest_layout && "layout/room_newbie_chest_layout_0".equals(view.getTag())) {
            return new BaseChestBindingImpl(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.card_dialog_audio_user_avatar_choose && "layout/card_dialog_audio_user_avatar_choose_0".equals(view.getTag())) {
            return new LayoutCardBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.gift_tpl_list_item && "layout/gift_tpl_list_item_0".equals(view.getTag())) {
            // Named with its full package, unlike the other bindings built here.
            return new com.valsatia.ui.databinding.ShowGiftPopupItemBindingImpl(component, view);
        }
        // null tells the caller that this mapper does not know the layout, or that the root's tag
        // does not match it.
        return null;
    }

    /**
     * Handles layouts whose inflation yields several root views; list_anchor is the only one known
     * here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The length check keeps views[0] from throwing on an empty array. Only the first root's
        // tag is compared, and all the roots go to the ListAnchorLayoutBinding constructor.
        if (layoutId == com.alsania.ui.R.layout.list_anchor && views.length > 0 && "layout/list_anchor_0".equals(views[0].getTag())) {
            return new ListAnchorLayoutBinding(component, views);
        }
        return null;
    }

    /**
     * Reverse lookup from a root's tag to its layout id, covering the same 23 tags that the two
     * getDataBinder methods accept.
     */
    @Override
    public int getLayoutId(String tag) {
        if ("layout/item_recommended_0".equals(tag)) return com.valsatia.ui.R.layout.item_recommended;
        if ("layout/list_anchor_0".equals(tag)) return com.alsania.ui.R.layout.list_anchor;
        if ("layout/activity_show_pk_bounty_layout_0".equals(tag)) return com.alsania.ui.R.layout.activity_show_pk_bounty_layout;
        if ("layout/arrange_mic_text_pair_0".equals(tag)) return com.valsatia.ui.R.layout.arrange_mic_text_pair;
        if ("layout/room_pk_fatal_moment_views_0".equals(tag)) return com.valsatia.ui.R.layout.room_pk_fatal_moment_views;
        if ("layout/item_box_icon2_0".equals(tag)) return com.valsatia.ui.R.layout.item_box_icon2;
        if ("layout/game_box_list_layout_0".equals(tag)) return com.valsatia.ui.R.layout.game_box_list_layout;
        if ("layout/room_newbie_chest_lottie_0".equals(tag)) return com.valsatia.ui.R.layout.room_newbie_chest_lottie;
        if ("layout/subscribe_box_layout_0".equals(tag)) return com.valsatia.ui.R.layout.subscribe_box_layout;
        if ("layout/room_panel_row_view_0".equals(tag)) return com.valsatia.ui.R.layout.room_panel_row_view;
        if ("layout/room_panel_task_0".equals(tag)) return com.valsatia.ui.R.layout.room_panel_task;
        if ("layout/item_single_text_0".equals(tag)) return com.valsatia.ui.R.layout.item_single_text;
        if ("layout/group_pk_base_0".equals(tag)) return com.alsania.ui.R.layout.group_pk_base;
        if ("layout/group_pk_progress_layout_0".equals(tag)) return com.alsania.ui.R.layout.group_pk_progress_layout;
        if ("layout/gift_panel_base_0".equals(tag)) return com.valsatia.ui.R.layout.gift_panel_base;
        if ("layout/gift_item_new_0".equals(tag)) return com.valsatia.ui.R.layout.gift_item_new;
        if ("layout/gift_list_item_0".equals(tag)) return com.valsatia.ui.R.layout.gift_list_item;
        if ("layout/pk_progress_text_grid_0".equals(tag)) return com.valsatia.ui.R.layout.pk_progress_text_grid;
        if ("layout/room_newbie_chest_layout_0".equals(tag)) return com.valsatia.ui.R.layout.room_newbie_chest_layout;
        if ("layout/card_dialog_audio_user_avatar_choose_0".equals(tag)) return com.valsatia.ui.R.layout.card_dialog_audio_user_avatar_choose;
        if ("layout/gift_tpl_list_item_0".equals(tag)) return com.valsatia.ui.R.layout.gift_tpl_list_item;
        if ("layout/official_message_item_0".equals(tag)) return com.valsatia.ui.R.layout.official_message_item;
        // 0 is returned for any other tag, including null, because equals on a constant string is
        // false for null.
        return "layout/layout_item_shape_0".equals(tag) ? com.valsatia.ui.R.layout.layout_item_shape : 0;
    }

    /**
     * Gives no name for any BR id.
     */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
