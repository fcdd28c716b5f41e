package app.swipe;

import android.view.View;

/**
 * A item click event
 *
 */
public interface OnItemClickListener {
    /**
     * Called when item click.
     *
     * @param view     The view user click.
     * @param position Position of item.
     */
    void onItemClick(View view, int position);
}
