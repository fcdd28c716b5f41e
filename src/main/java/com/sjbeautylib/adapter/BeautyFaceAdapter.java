/*
 * Lists FaceItem entries as centred text rows with their icon above the name. The row at
 * selectedPosition is drawn in BeautyParams.selectedColor and every other row in white. A tap
 * stores the tapped position, redraws every row and then reports the position to the
 * ItemSelectListener.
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
import model.FaceItem;

/**
 * The face settings of the beauty panel, one icon and label each; a tap selects one.
 */
public class BeautyFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<FaceItem> data = new ArrayList<>();
    /**
     * Not checked against the list size. If setData supplies a shorter list, no row may match
     * until a tap or resetData sets the selection again.
     */
    private int selectedPosition = 0;
    private BeautyPanel.ItemSelectListener listener;

    public BeautyFaceAdapter(Context context, List<FaceItem> data) {
        this.context = context;
        setData(data);
    }

    /** Replaces the items and keeps the selection. */
    public void setData(List<FaceItem> data) {
        // Copies the caller's list, so later changes to that list show only after setData is
        // called again.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /** Replaces the items with their reset values and selects the first. */
    public void resetData(List<FaceItem> data) {
        selectedPosition = 0;
        setData(data);
    }

    /**
     * Returns the adapter's own copy, so changing it changes what the rows show at the next
     * rebind.
     */
    public List<FaceItem> getData() {
        return data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnItemSelectedListener(BeautyPanel.ItemSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Eight density-independent pixels in device pixels; at density 2.0 this gives 16 px on
        // every side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FaceItem item = data.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.getName());
        // The item's icon is a drawable resource id, placed above the text.
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
        boolean selected = position == selectedPosition;
        view.setSelected(selected);
        view.setTextColor(selected ? android.graphics.Color.parseColor(BeautyParams.selectedColor) : android.graphics.Color.WHITE);
        view.setOnClickListener(v -> {
            // Reads the position at tap time, because rows can move after binding. NO_POSITION
            // means the row is being removed or relaid, so the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            selectedPosition = pos;
            // A full redraw repaints both the previously selected row and the new one.
            notifyDataSetChanged();
            // The listener hears of the tap only after the selection is stored, so it can read
            // getSelectedPosition and get the new value.
            if (listener != null) listener.onItemSelected(pos);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
