/*
 * Fragment showing an emoji picker panel whose mode is the int that newInstance stores under
 * "tag". In mode 0 it builds an eight-column vertical grid from every entry of
 * BitmapCache.emojiMap, with a header showing the tab title and a footer. Any other mode hides the
 * tab container and titles the header as hot emojis. Item taps and the close button are forwarded
 * to the EmojiListener given to newInstance, so every click path depends on that listener being
 * set.
 */
package app.emoji2;

import com.alsania.ui.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.show.bean.EmojiBean;
import com.alsania.ui.chat.adapter.NewEmojiRecyclerAdapter;

import app.emoji.ChatEmojiTable;
import app.emoji.EmojiListener;
import app.emoji.EmojiItem;
import emoji.BitmapCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmojiPanelFragment extends BaseLayoutFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemChildClickListener {


    private RecyclerView emojiList;
    private FrameLayout tabContainer;
    private NewEmojiRecyclerAdapter adapter;
    private List<EmojiBean> allEmojis;
    private List<EmojiItem> hotEmojis;
    private EmojiListener listener; // 和 Activity/Fragment 交互
    private int tabType;
    private TextView titleView;

    /**
     * The mode travels in the arguments Bundle under "tag" and is read back in initView, while the
     * listener is held only in a field.
     */
    public static EmojiPanelFragment newInstance(int type, EmojiListener dialogCallback) {
        EmojiPanelFragment toolPanelFragment = new EmojiPanelFragment();
        toolPanelFragment.setListener(dialogCallback);
        Bundle bundle = new Bundle();
        bundle.putInt("tag", type);
        toolPanelFragment.setArguments(bundle);
        return toolPanelFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.emoji_panel;
    }

    private View headerView;
    private View footerView;

    @Override
    public void initView(View view) {
        // Reads the mode saved by newInstance: 0 selects the full emoji grid and any other value
        // selects the hot layout.
        tabType = getArguments().getInt("tag");
        emojiList = view.findViewById(R.id.emoji_list);
        tabContainer = view.findViewById(R.id.tabContainer);
        view.findViewById(R.id.btnClosePop).setOnClickListener(this);
        // Header and footer are inflated without a parent so they can be handed to the adapter as
        // extra rows. titleView is looked up inside the header, so the title is shown as part of
        // the list.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_list_header, null);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_list_footer, null);
        titleView = headerView.findViewById(R.id.tv_tab_name);
        if (tabType == 0) {//全部表情
            tabContainer.setVisibility(View.VISIBLE);
            titleView.setText("全部表情");
            setupAllEmojiGrid();
        } else {
            tabContainer.setVisibility(View.GONE);
            titleView.setText("热门表情");
            setupHotEmojiGrid();
        }
    }

    private void setupHotEmojiGrid() {
    }

    private void setupAllEmojiGrid() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 8);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        emojiList.setLayoutManager(layoutManager);
        allEmojis = new ArrayList<>();
        // Builds one EmojiBean per map entry, with the key as the code and the table's image path
        // as the static URL. Grid order therefore follows the map's iteration order.
        for (Map.Entry<String, ChatEmojiTable> map : BitmapCache.emojiMap.entrySet()) {
            EmojiBean bean = new EmojiBean();
            bean.setCode(map.getKey());
            bean.setStatic_url(map.getValue().getImagePath());
            allEmojis.add(bean);
        }
        adapter = new NewEmojiRecyclerAdapter(R.layout.item_layout_emoji, allEmojis, getContext());
        // Only item clicks are registered on this adapter, so onItemClick is the path that reports
        // selections from the full grid.
        adapter.setOnItemClickListener(this);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);
        emojiList.setAdapter(adapter);
    }


    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClosePop) {
            listener.onCloseClick();
        }
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks are forwarded only in mode 1, using position as an index into hotEmojis.
        if (tabType == 1) {
            listener.onHotEmojiSelected(hotEmojis.get(position).getCode());
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        view.getId();
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (tabType == 0) {
            // position is used as an index into allEmojis and sent together with that bean's code.
            // For example, position 3 sends the code of the fourth bean built from emojiMap.
            listener.onAllEmojiSelected(position, allEmojis.get(position).getCode());
        }
    }

    public void setListener(EmojiListener listener) {
        this.listener = listener;
    }
}
