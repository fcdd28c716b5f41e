/*
 * Shows an emoji panel whose mode comes from the "tag" argument. A value of 0 lists every entry in
 * EmojiCache in an 8-column grid with a delete bar; any other value hides the bar and calls
 * loadHotEmojis. Clicks go to the EmojiListener passed to newInstance: onEmojiClick with position
 * and code in mode 0, onSMEmojiClick with a code from smEmojis in mode 1, and onEmojiDelete from
 * the delete control. The listener is held only in a field, not in the arguments Bundle.
 */
package com.alsania.ui.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.show.bean.EmojiBean;
import com.alsania.ui.chat.adapter.NewEmojiRecyclerAdapter;

import emoji.EmojiCache;

import app.emoji.EmojiItem;

import ui.widget.EmojiListener;

import smemoji.SmEmojiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情视图
 */
public class NewChatEmojiFragment extends NewChatBaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    public RecyclerView emojiList;
    public FrameLayout deleteBar;
    public View headerView;
    public View footerView;
    public NewEmojiRecyclerAdapter emojiAdapter;
    /**
     * Built by loadEmojiGrid; onItemClick indexes it by adapter position.
     */
    public List<EmojiBean> emojis;
    /**
     * Indexed by position in onItemChildClick when tagType is 1.
     */
    public List<SmEmojiItem> smEmojis;
    public EmojiListener listener;
    public TextView titleText;
    /**
     * 0 selects the full emoji grid and any other value the hot list; it is read from the "tag"
     * argument in initView.
     */
    public int tagType;

    public NewChatEmojiFragment() {
    }

    /**
     * type goes into the arguments Bundle under "tag" so initView can read it later.
     */
    public static NewChatEmojiFragment newInstance(int type, EmojiListener listener) {
        NewChatEmojiFragment fragment = new NewChatEmojiFragment();
        fragment.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("tag", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        // getArguments() is dereferenced, so the fragment must have arguments, as newInstance
        // provides.
        tagType = getArguments().getInt("tag");
        emojiList = rootView.findViewById(2131296698);
        deleteBar = rootView.findViewById(2131296960);
        rootView.findViewById(2131296963).setOnClickListener(this);
        // Both views are inflated without a parent; titleText is found in the header.
        headerView = LayoutInflater.from(getContext()).inflate(2131494063, null);
        footerView = LayoutInflater.from(getContext()).inflate(2131494062, null);
        titleText = headerView.findViewById(2131300339);
        if (tagType == 0) {
            deleteBar.setVisibility(View.VISIBLE);
            titleText.setText("全部表情");
            loadEmojiGrid();
        } else {
            deleteBar.setVisibility(View.GONE);
            titleText.setText("热门表情");
            loadHotEmojis();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131493149;
    }

    @Override
    public void initData() {
    }

    /**
     * 加载Emoji
     */
    public final void loadEmojiGrid() {
        // Eight columns scrolling vertically; for example, 20 emojis fill two full rows and four
        // cells of a third.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        emojiList.setLayoutManager(gridLayoutManager);
        {
            //生成emoji数组
            emojis = new ArrayList<>();
            EmojiItem item;
            // Each cache entry becomes one bean whose code is the map key and whose static_url is
            // the item's text; list order follows the map's iteration order, which onItemClick
            // positions depend on.
            for (Map.Entry<String, EmojiItem> entry : EmojiCache.emojisByCode.entrySet()) {
                EmojiBean emojiBean = new EmojiBean();
                emojiBean.setCode(entry.getKey());
                item = entry.getValue();
                emojiBean.setStatic_url(item.getText());
                emojis.add(emojiBean);
            }
        }
        // The adapter gets this same emojis list, so adapter positions index emojis directly.
        emojiAdapter = new NewEmojiRecyclerAdapter(2131494064, emojis, getContext());
        emojiAdapter.setOnItemClickListener(this);
        // The footer follows the data rows, so it does not shift the item positions used in
        // onItemClick.
        emojiAdapter.addFooterView(footerView);
        emojiList.setAdapter(emojiAdapter);
    }

    /**
     * 加载热门Emoji
     */
    public final void loadHotEmojis() {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == 2131296963) {
            // Requires a listener set through newInstance or setListener.
            listener.onEmojiDelete();
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Grid item clicks are forwarded only in mode 0, where emojis has been built.
        if (tagType == 0) {
            listener.onEmojiClick(position, emojis.get(position).getCode());
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        view.getId();
        // Returning true consumes the long click.
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only mode 1 forwards child clicks, reading the code from smEmojis at that position.
        if (tagType == 1) {
            listener.onSMEmojiClick(smEmojis.get(position).getCode());
        }
    }

    public void setListener(EmojiListener listener) {
        this.listener = listener;
    }
}
