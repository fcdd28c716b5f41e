/*
 * Shows a vertical list of game sections, each with a title, an optional icon and a non-scrolling
 * four-column grid of box items drawn by a ChestBoxAdapter. setSections copies the list and
 * rebuilds an index from gameCode to the section positions that contain it, so
 * notifyGameCodeChanged rebinds only those sections. On rebind, a section's inner grid keeps its
 * ChestBoxAdapter and just swaps in the new items.
 */
package com.alsania.show.adapter;

import com.alsania.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.show.overlay.BoxPanel;
import app.show.overlay.GameBoxPanel;

import app.util2.DensityUtils;

/**
 * 游戏分类分组适配器，一组中复用箱子游戏产品 {@link ChestBoxAdapter}。
 */
public class GameCategorySectionAdapter extends RecyclerView.Adapter<GameCategorySectionAdapter.SectionViewHolder> {
    public final Context context;
    public final int itemLayoutId;
    public final BoxPanel.ItemSelectListener callback;
    public final ArrayList<GameBoxPanel.GameBoxSection> sections = new ArrayList<>();
    /**
     * Maps a gameCode to the positions of sections holding at least one item with that code; each
     * position appears once per code, and the index matches only the current sections list.
     */
    public final Map<Integer, ArrayList<Integer>> positionsByGameCode = new HashMap<>();

    public GameCategorySectionAdapter(Context context, int itemLayoutId, BoxPanel.ItemSelectListener callback) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.callback = callback;
    }

    public void setSections(List<GameBoxPanel.GameBoxSection> data) {
        // Copies into the adapter's own list, so later changes to the caller's list itself don't
        // change what is shown; null means no sections.
        sections.clear();
        if (data != null) {
            sections.addAll(data);
        }
        // The index is rebuilt before notifying, because positions depend on the new section
        // order.
        rebuildGameIndex();
        notifyDataSetChanged();
    }

    /**
     * 按 gameCode 通知对应分组刷新。
     */
    public void notifyGameCodeChanged(int gameCode) {
        // Codes with no listed sections are ignored; each listed section is rebound whole, which
        // hands all its items to the inner grid again.
        ArrayList<Integer> positions = positionsByGameCode.get(gameCode);
        if (positions == null || positions.isEmpty()) {
            return;
        }
        for (int i = 0; i < positions.size(); i++) {
            notifyItemChanged(positions.get(i));
        }
    }

    public final void rebuildGameIndex() {
        positionsByGameCode.clear();
        for (int i = 0; i < sections.size(); i++) {
            ArrayList<BoxItemBean> sectionItems = sections.get(i).items;
                for (int j = 0; j < sectionItems.size(); j++) {
                int gameCode = sectionItems.get(j).gameCode;
                ArrayList<Integer> positions = positionsByGameCode.get(gameCode);
                if (positions == null) {
                    positions = new ArrayList<>();
                    positionsByGameCode.put(gameCode, positions);
                }
                // The contains check keeps a section from being listed twice when several of its
                // items share a code, e.g. two items with code 7 in section 3 add 3 once.
                if (!positions.contains(i)) {
                    positions.add(i);
                }
            }
        }
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_category_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        GameBoxPanel.GameBoxSection section = sections.get(position);
        holder.title.setText(section.name);
        // iconRes takes precedence over the icon URL. With neither, the view goes INVISIBLE so it
        // keeps its layout space, and its drawable is cleared so a recycled holder shows no old
        // icon.
        if (section.iconRes != 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(section.iconRes);
        } else if (TextUtils.isEmpty(section.icon)) {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.icon.setImageDrawable(null);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).displayImage(section.icon, holder.icon);
        }
        // A recycled holder keeps its ChestBoxAdapter and only swaps data; a holder's first bind
        // creates one.
        if (holder.recyclerView.getAdapter() instanceof ChestBoxAdapter) {
            ((ChestBoxAdapter) holder.recyclerView.getAdapter()).setNewData(section.items);
        } else {
            ChestBoxAdapter adapter = new ChestBoxAdapter(itemLayoutId, section.items, callback);
            holder.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public RecyclerView recyclerView;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            icon = itemView.findViewById(R.id.section_game_icon);
            title = itemView.findViewById(R.id.section_game_name);
            recyclerView = itemView.findViewById(R.id.section_item_list);
            // Nested scrolling is off and the layout manager refuses vertical scrolling, so the
            // inner grid never scrolls by itself and scrolling is left to the outer list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new NoScrollGridLayoutManager(context, 4));
            // The decoration gets the same span count of 4 as the layout manager, with 8dp
            // horizontal, row and top spacing converted to pixels.
            int horizontal = DensityUtils.dp2px(8);
            int rowSpacing = DensityUtils.dp2px(8);
            int topSpacing = DensityUtils.dp2px(8);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, horizontal, rowSpacing, topSpacing));
        }
    }

    /**
     * GridLayoutManager that always reports it cannot scroll vertically.
     */
    public static class NoScrollGridLayoutManager extends GridLayoutManager {
        public NoScrollGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
