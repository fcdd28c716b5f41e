/*
 * A vertical panel inflated from a layout that holds a tab strip over a ViewPager, and filled from
 * a list of quick-chat pages. bindItems copies the pages into items, binds the tab strip to the
 * pager with that copy, and then gives the pager a new adapter carrying the current listener.
 * setData first turns NamedListEvent pages into TextListEvent ones.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.QuickChatMoreViewBinding;
import com.alsania.show.adapter.QuickChatPagerAdapter;

import java.util.ArrayList;

import event.TextListEvent;
import event.NamedListEvent;

import app.audio.show.QuickChatListener;

public class QuickChatMoreView extends LinearLayout {

    /**
     * Read when bindItems builds the adapter, so setListener must be called before binding for the
     * pages to reach it.
     */
    public QuickChatListener listener;

    public ArrayList<TextListEvent> items = new ArrayList();

    public QuickChatMoreViewBinding binding;

    public QuickChatMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.quick_chat_more_view, this, true);
        initView();
    }

    public final void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void bindItems(ArrayList<TextListEvent> list) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        binding.slideTab.bindPager(binding.viewPager, items);
        // The adapter receives the caller's list, which may be null, while the tabs use the copy.
        QuickChatPagerAdapter adapter = new QuickChatPagerAdapter(getContext(), list);
        adapter.setListener(listener);
        binding.viewPager.setAdapter(adapter);
    }

    /** The form the older quick-chat controller calls, with its templates as NamedListEvents. */
    public void setData(ArrayList<NamedListEvent> list) {
        ArrayList<TextListEvent> pages = new ArrayList<>();
        for (NamedListEvent page : list) pages.add(new TextListEvent(page.getName(), page.getItems()));
        bindItems(pages);
    }

    public void setListener(QuickChatListener listener) {
        this.listener = listener;
    }

}
