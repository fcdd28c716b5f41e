package app.binding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The mapper that the data-binding compiler makes for this package's bindings: the layout that
 * the official messages' rows inflate (layout_item_shape) to LayoutItemShapeBinding, and the room
 * search's recommended row (item_recommended) to SearchRecommendationLayoutBinding, and the PK
 * contribution list's two roots (list_anchor) to ListAnchorLayoutBinding, and the PK bounty bar
 * (activity_show_pk_bounty_layout) to ActivityShowPkBountyLayoutBinding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == com.valsatia.ui.R.layout.layout_item_shape && "layout/layout_item_shape_0".equals(view.getTag())) {
            return new LayoutItemShapeBinding(component, view);
        }
        if (layoutId == com.valsatia.ui.R.layout.item_recommended && "layout/item_recommended_0".equals(view.getTag())) {
            return new SearchRecommendationLayoutBinding(component, view);
        }
        if (layoutId == com.alsania.ui.R.layout.activity_show_pk_bounty_layout && "layout/activity_show_pk_bounty_layout_0".equals(view.getTag())) {
            return new ActivityShowPkBountyLayoutBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (layoutId == com.alsania.ui.R.layout.list_anchor && views.length > 0 && "layout/list_anchor_0".equals(views[0].getTag())) {
            return new ListAnchorLayoutBinding(component, views);
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/item_recommended_0".equals(tag)) return com.valsatia.ui.R.layout.item_recommended;
        if ("layout/list_anchor_0".equals(tag)) return com.alsania.ui.R.layout.list_anchor;
        if ("layout/activity_show_pk_bounty_layout_0".equals(tag)) return com.alsania.ui.R.layout.activity_show_pk_bounty_layout;
        return "layout/layout_item_shape_0".equals(tag) ? com.valsatia.ui.R.layout.layout_item_shape : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
