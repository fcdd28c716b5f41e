/*
 * Shows emoji packs as swipeable pages under a row of tab titles, with one page and one tab per
 * category. setUpWithCategories runs the steps in order. initData builds the sorted category list
 * and the category-to-emoji map, setIndicator builds tabs whose count and names come from that
 * list, and the pager adapter then gets the same list and map. Tab taps move the ViewPager, and
 * ViewPagerHelper passes page changes back to the tabs. The selected page is saved in
 * EmojiPageRecorder and restored from it, so a new view opens on the last page seen.
 */
package com.alsania.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewKt;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.alsania.adapter.NewEmojiPagerAdapter;
import com.alsania.domain.EmojiCategory;
import com.alsania.domain.NewEmojiInfo;
import com.alsania.ui.R;

import app.config.ResourceConfig;

import emoji.EmojiPageRecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import ui.widget.EmojiListener;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class NewEmojiView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Sorted by display order once initData runs; an index here is both the tab position and the
     * page position.
     */
    private final List<EmojiCategory> emojiCategories = new ArrayList<>();
    /**
     * Emojis for each category, keyed by the same category objects that emojiCategories holds, so
     * the lookups in initData find the keys put just before.
     */
    private final Map<EmojiCategory, ArrayList<NewEmojiInfo>> emojiGroup = new HashMap<>();
    private ViewPager vp;
    private NewEmojiPagerAdapter newEmojiPagerAdapter;
    private Context context;

    public NewEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Both constructors come here, so the layout is inflated and vp is set before any setup call.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.new_emoji_view, this);
        vp = findViewById(R.id.viewpager);
    }

    /**
     * Fills the two fields above by appending without clearing them, so it runs once per view. Of
     * the configured categories only the one with id 1 is used; every other tab comes from
     * sourceCategories.
     */
    private void initData(List<EmojiCategory> sourceCategories) {
        List<EmojiCategory> allEmojiCategories = ResourceConfig.getResourceList(EmojiCategory.class, "emojiCategories");
        List<NewEmojiInfo> newEmojiInfos = ResourceConfig.getResourceList(NewEmojiInfo.class, "emojis");
        EmojiCategory defaultCategory = CollectionsKt.firstOrNull(CollectionsKt.filter(
                allEmojiCategories, emojiCategory -> emojiCategory.getId() == 1
        ));
        // Built-in category with id 1 when the configuration has none
        if (defaultCategory == null) {
            defaultCategory = new EmojiCategory();
            defaultCategory.setId(1);
            defaultCategory.setName("全部表情包");
            defaultCategory.setDisplayOrder(1);
            defaultCategory.setCategory(1);
            defaultCategory.setTitleUrl("http://pics.cdn.example/operation/emoji/emoji_default.png");
            defaultCategory.setStatus(1);
        }
        // The id-1 category is added before the sort, so its tab position depends only on its
        // display order.
        emojiCategories.add(defaultCategory);
        if (sourceCategories != null) {
            emojiCategories.addAll(sourceCategories);
        }
        // Ascending display order: categories with orders 3, 1, 2 become tabs in the order 1, 2,
        // 3.
        Collections.sort(emojiCategories, (o1, o2) -> o1.getDisplayOrder() - o2.getDisplayOrder());
        for (EmojiCategory emojiCategory : emojiCategories) {
            emojiGroup.put(emojiCategory, new ArrayList<>());
        }
        // Each emoji goes to the first category whose numeric id, written as decimal text, equals
        // the emoji's category string, so an emoji with category "3" lands under id 3. An emoji
        // that matches no category appears on no page.
        for (NewEmojiInfo emojiInfo : newEmojiInfos) {
            String strCategory = emojiInfo.getCategory();
            for (EmojiCategory emojiCategory : emojiCategories) {
                if (strCategory.equals("" + emojiCategory.getId())) {
                    ArrayList<NewEmojiInfo> infos = emojiGroup.get(emojiCategory);
                    if (infos != null) {
                        infos.add(emojiInfo);
                    }
                    break;
                }
            }
        }
    }

    /**
     * initData must have run first, because getCount and the titles read emojiCategories when the
     * navigator is set.
     */
    private void setIndicator() {
        MagicIndicator indicator = findViewById(R.id.report_magicindicator);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            // Jumps the pager to the tapped tab; the view argument is not used.
            private void selectPage(int position, View view) {
                vp.setCurrentItem(position);
            }

            @Override
            public int getCount() {
                return emojiCategories.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int pos) {
                // Besides the color change, the selected tab gets a background drawable, which is
                // cleared again when it is deselected.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context) {
                    @Override
                    public void onDeselected(int i, int i1) {
                        super.onDeselected(i, i1);
                        setBackgroundResource(0);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setBackgroundResource(R.drawable.emoji_tab_selected);
                    }
                };
                colorTransitionPagerTitleView.setPadding(SizeUtils.dp2px(12.0f), SizeUtils.dp2px(3.5f), SizeUtils.dp2px(12.0f), SizeUtils.dp2px(3.5f));
                colorTransitionPagerTitleView.setText(emojiCategories.get(pos).getName());
                colorTransitionPagerTitleView.setNormalColor(ColorUtils.getColor(R.color.emoji_index_text));
                colorTransitionPagerTitleView.setSelectedColor(ColorUtils.getColor(R.color.emoji_index_text_selected));
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setGravity(Gravity.CENTER);
                colorTransitionPagerTitleView.setOnClickListener(v -> selectPage(pos, v));
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator view is drawn, so selection shows only through title color and
                // background.
                return null;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Runs after setNavigator so that the loop reaches the title views. Each tab gets a left
        // margin of SizeUtils.dp2px(10.0f).
        LinearLayout titleContainer = ((CommonNavigator) indicator.getNavigator()).getTitleContainer();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            // The lambda edits the view's own params object, and updateLayoutParams then sets it
            // back on the view so the margin takes effect.
            ViewKt.updateLayoutParams(v, lp -> {
                ((LinearLayout.LayoutParams) v.getLayoutParams()).leftMargin = SizeUtils.dp2px(10.0f);
                return null;
            });
        }
        // Passes the pager's scroll and selection events to the indicator, so the highlighted tab
        // follows swipes.
        ViewPagerHelper.bind(indicator, vp);
    }

    /**
     * Same as setUpWithCategories with no extra categories, which leaves only the id-1 category.
     */
    public void setUp(FragmentManager fm, EmojiListener emojiListener) {
        setUpWithCategories(fm, emojiListener, null);
    }

    /**
     * Data comes first, then tabs, then the adapter, so all three share one list. The listener is
     * added before the saved page is restored, so a page change caused by the restore is recorded
     * too.
     */
    public void setUpWithCategories(FragmentManager fm, EmojiListener emojiListener, List<EmojiCategory> sourceCategories) {
        initData(sourceCategories);
        setIndicator();
        newEmojiPagerAdapter = new NewEmojiPagerAdapter(fm, emojiCategories, emojiGroup, emojiListener);
        vp.setAdapter(newEmojiPagerAdapter);
        vp.addOnPageChangeListener(this);
        vp.setCurrentItem(EmojiPageRecorder.getInstance().getCurrentPage());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Saves the page in the shared recorder, which setUpWithCategories reads to reopen on that
        // page.
        EmojiPageRecorder.getInstance().setCurrentPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
