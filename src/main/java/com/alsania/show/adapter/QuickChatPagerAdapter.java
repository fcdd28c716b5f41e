/*
 * Pages a list of quick-chat groups: each page is a new vertical RecyclerView listing one group's
 * options through QuickChatMoreAdapter. A tap on an option reaches sendQuickChat, which passes the
 * tapped option's tag and the group's own text to the listener set with setListener.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alsania.R;

import java.util.ArrayList;

import event.TextListEvent;

import app.audio.show.QuickChatListener;

import app.util2.DensityUtils;

public class QuickChatPagerAdapter extends PagerAdapter {
    public Context context;
    public QuickChatListener listener;
    public ArrayList<TextListEvent> items = new ArrayList<>();

    public QuickChatPagerAdapter(Context context, ArrayList<TextListEvent> items) {
        this.context = context;
        // The constructor copies the caller's elements into its own list, so adding to or removing
        // from the caller's list afterwards does not change the page count.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new RecyclerView and adapter are built every time a page is instantiated, and
        // destroyItem only detaches the view, so nothing is reused between visits to a page.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setPadding(DensityUtils.dp2px(20), 0, DensityUtils.dp2px(20), 0);

        QuickChatMoreAdapter adapter = new QuickChatMoreAdapter(R.layout.quick_chat_more_item_layout, items.get(position).getList());
        // The page's text is captured once here, and every tap on that page sends it together with
        // the tapped option.
        final String text = items.get(position).getText();
        adapter.setClickListener(view -> {
            sendQuickChat(text, view);
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private void sendQuickChat(String text, View view) {
        if (listener != null) {
            // The first argument is the tapped row's tag, the option string set in
            // QuickChatMoreAdapter, and the second is the page group's text. When no listener is
            // set, the tap does nothing.
            listener.onSendChatMessage((String) view.getTag(), text);
        }
    }

    public void setListener(QuickChatListener listener) {
        this.listener = listener;
    }
}
