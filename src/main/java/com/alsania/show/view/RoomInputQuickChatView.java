/*
 * A horizontal strip of quick-chat phrases with close and more buttons, hidden until setQuickChats
 * receives a non-empty list. A boolean read from the view's styleable attributes selects guide
 * mode. Guide mode hides the close button and sends a tapped phrase through onSendGuideMessage
 * with the current time instead of onSendMessage. It also routes the more button to the guide
 * callback. Colours are fixed at construction and passed to the adapter and the button
 * backgrounds.
 */
package com.alsania.show.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomIntputQuickChatViewBinding;
import com.alsania.show.adapter.RoomInputQuickChatAdapter;

import app.room.track.ChatTrack;

import java.util.ArrayList;

import app.audio.show.QuickChatListener;

import drawable.RoundRectDrawables;

public class RoomInputQuickChatView extends LinearLayout {
    public ArrayList<String> items = new ArrayList<>();
    public RoomIntputQuickChatViewBinding binding;
    public BaseQuickAdapter adapter;
    public boolean isDark = false;
    public int bgColor = Color.parseColor("#e6ffffff");
    /**
     * Computed when the field initialises, while isDark is still false, so this is the #333333
     * value; setting isDark later changes neither colours nor icons.
     */
    public int textColor = Color.parseColor(isDark ? "#ffffff" : "#333333");
    public QuickChatListener listener;
    public boolean guideMode = false;

    public RoomInputQuickChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoomInputQuickChatView);
        // Index 0 is the first attribute of the RoomInputQuickChatView styleable; it must be read
        // before bindViews, which hides the close button in guide mode.
        guideMode = typedArray.getBoolean(0, false);
        typedArray.recycle();
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout; binding must exist before bindViews.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_intput_quick_chat_view, this, true);
        bindViews();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            if (guideMode) {
                // The position indexes items directly, which works because the adapter was given
                // this same list.
                listener.onSendGuideMessage(items.get(position), System.currentTimeMillis());
            } else {
                listener.onSendMessage(items.get(position), false);
            }
        }
    }

    private void onCloseClick(View view) {
        // Only hides the strip; a later non-empty setQuickChats shows it again.
        setVisibility(View.GONE);
        ChatTrack.reportHideQuickChat();
    }

    private void onMoreClick(View view) {
        if (listener != null) {
            if (guideMode) {
                listener.onQuickChatGuideMoreButtonClick();
            } else {
                listener.onShowMoreQuickChat();
            }
        }
    }

    public final void setupRecycler() {
        adapter = new RoomInputQuickChatAdapter(R.layout.room_intput_quick_chat_row, items, bgColor, textColor);
        adapter.setOnItemClickListener(this::onItemClick);
        binding.quickChatRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.quickChatRecycler.setAdapter(adapter);
    }

    public final void bindViews() {
        // A radius of half the declared height gives fully rounded ends.
        binding.closeButton.setBackground(RoundRectDrawables.createRoundRect(bgColor,binding.closeButton.getLayoutParams().height/2));
        binding.closeButton.setImageResource(isDark ? R.drawable.room_input_close_light_icon : R.drawable.room_input_close_dark_icon);
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.moreButton.setBackground(RoundRectDrawables.createRoundRect(bgColor,binding.moreButton.getLayoutParams().height/2));
        binding.moreButton.setTextColor(textColor);
        binding.moreButton.setOnClickListener(this::onMoreClick);
        if (guideMode) {
            binding.closeButton.setVisibility(GONE);
        }
        setupRecycler();
        setVisibility(View.GONE);
    }

    public void setQuickChats(ArrayList<String> quickChats) {
        items.clear();
        // Visibility follows the data: a non-empty list shows the strip, while null or empty hides
        // it.
        if (quickChats != null && quickChats.size() > 0) {
            items.addAll(quickChats);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /** The form the older quick-chat presenter calls. */
    public void setData(ArrayList<String> quickChats) {
        setQuickChats(quickChats);
    }

    public void setListener(QuickChatListener listener) {
        this.listener = listener;
    }
}
