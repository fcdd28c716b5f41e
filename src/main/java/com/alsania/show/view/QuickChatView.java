/*
 * A strip of quick-chat phrases: a horizontal RecyclerView of messages, plus a close icon and a
 * "more" container, hidden until there is something to show. The constructor inflates the binding,
 * rounds the icon and container backgrounds, builds the adapter over messages and starts the view
 * as GONE. updateMessages refills that same list and notifies the adapter. Tapping a phrase hands
 * its content to the listener, close hides the view and tells QuickChatHelper, and more asks the
 * listener to show the fuller panel.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.QuickChatViewBinding;
import com.alsania.show.adapter.QuickChatAdapter;

import java.util.ArrayList;

import event.QuickChatItem;

import app.audio.show.QuickChatListener;

import drawable.RoundRectDrawables;

import helper.QuickChatHelper;

public class QuickChatView extends LinearLayout {

    public QuickChatViewBinding binding;

    public BaseQuickAdapter adapter;

    public QuickChatListener listener;

    /**
     * The adapter holds this same list, so it is refilled in place rather than replaced.
     */
    public ArrayList<QuickChatItem> messages = new ArrayList<>();

    public QuickChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.quick_chat_view, this, true);
        initButtons();
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int i) {
        if (listener != null) {
            // Nothing is sent when no listener is set; the position indexes messages directly.
            listener.onSendChatMessage(messages.get(i).getContent(), null);
        }
    }

    private void onCloseClicked(View view){
        setVisibility(GONE);
        QuickChatHelper.onClosed();
    }

    private void onMoreClicked(View view) {
        if(listener != null){
            listener.onShowMoreQuickChat();
        }
    }

    public final void initRecycler() {
        adapter = new QuickChatAdapter(R.layout.quick_chat_item, messages);
        adapter.setOnItemClickListener((adapter, view, i) -> onItemClicked(adapter, view, i));
        binding.quickChatList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.quickChatList.setAdapter(adapter);
    }

    public final void initButtons() {

        // The radius is half the layout height, which gives pill-shaped ends. This needs a fixed
        // pixel height in the layout, since the wrap and match constants are negative.
        binding.icon.setBackground(RoundRectDrawables.create(Color.WHITE, binding.icon.getLayoutParams().height / 2));
        binding.icon.setOnClickListener(view -> onCloseClicked(view));

        binding.container.setBackground(RoundRectDrawables.create(Color.WHITE, binding.container.getLayoutParams().height / 2));
        binding.container.setOnClickListener(view -> onMoreClicked(view));

        initRecycler();
        setVisibility(GONE);
    }

    public void updateMessages(ArrayList<QuickChatItem> list, boolean showMore) {
        messages.clear();
        // showMore is applied only when there are messages; an empty or null list hides the whole
        // view and leaves the container as it was.
        if (list != null && list.size() > 0) {
            messages.addAll(list);
            setVisibility(VISIBLE);
            binding.container.setVisibility(showMore ? VISIBLE : GONE);
        }else {
            setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /** The form the older quick-chat controller calls. */
    public void setData(ArrayList<QuickChatItem> list, boolean showMore) {
        updateMessages(list, showMore);
    }

    public void setListener(QuickChatListener listener) {
        this.listener = listener;
    }

}
