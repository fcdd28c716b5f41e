package app.swipe;

import android.view.View;

/**
 * 长按
 */
public interface OnItemLongClickListener {

    /**
     * Called when item long click.
     *
     * @param view     The view user long click.
     * @param position Position of item.
     */
    void onItemLongClick(View view, int position);
}
