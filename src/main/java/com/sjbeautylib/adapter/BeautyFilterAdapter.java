/*
 * Lists EffectInfo entries as centred text rows with an icon above each label, and highlights the
 * selected row. setType records whether the list holds filters or makeups and selects the item
 * named by the matching BeautyParams value. Taps and setSelectedPosition take the same path: store
 * the position, redraw all rows, then tell the ItemSelectListener.
 */
package com.sjbeautylib.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.beauty.panel.BeautyParams;
import app.beauty.panel.BeautyPanel;
import app.model.EffectInfo;

/**
 * The filters (type 1) or makeups (type 2) of the beauty panel. The item whose name is the saved
 * filter or makeup starts selected, else the first ("none").
 */
public class BeautyFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<EffectInfo> data = new ArrayList<>();
    private int selectedPosition = 0;
    /**
     * 1 selects BeautyParams.currentFilterName as the saved name; any other value selects
     * currentMakeupName.
     */
    private int type;
    private BeautyPanel.ItemSelectListener listener;

    public BeautyFilterAdapter(Context context, List<EffectInfo> data) {
        this.context = context;
        setData(data);
    }

    /**
     * Leaves the selection as it is; call setType afterwards to look the saved name up in the new
     * list.
     */
    public void setData(List<EffectInfo> data) {
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<EffectInfo> getData() {
        return data;
    }

    /** Marks the list as filters (1) or makeups (2) and selects the saved one. */
    public void setType(int type) {
        // The loop does not stop at the first match, so when several items share the saved name
        // the last one is selected. For example, names [none, a, b] with saved "b" give 2, and no
        // match leaves 0.
        this.type = type;
        String saved = type == 1 ? BeautyParams.currentFilterName : BeautyParams.currentMakeupName;
        selectedPosition = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getName().equals(saved)) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    public EffectInfo getSelectedItem() {
        // Throws IndexOutOfBoundsException when the list is empty or the selection lies beyond its
        // end.
        return data.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Selects a position as a tap would, telling the listener. */
    public void setSelectedPosition(int position) {
        // Not range-checked and redraws even when the position is unchanged, so the listener hears
        // of each call.
        selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null) listener.onItemSelected(position);
    }

    public void setOnItemSelectedListener(BeautyPanel.ItemSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EffectInfo item = data.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.getLabel());
        // The item's id is used as the drawable resource shown above the label.
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.getId(), 0, 0);
        boolean selected = position == selectedPosition;
        view.setSelected(selected);
        view.setTextColor(selected ? android.graphics.Color.parseColor(BeautyParams.selectedColor) : android.graphics.Color.WHITE);
        view.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Taps go through setSelectedPosition, so a tap and a selection made from code notify
            // the listener in the same way.
            if (pos != RecyclerView.NO_POSITION) setSelectedPosition(pos);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
