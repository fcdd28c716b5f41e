/*
 * Builds a centred footer row of a small spinner and a text label, and changes what it shows by an
 * int state. setState is the only method that changes the display; setStatus and setLoadState
 * forward to it. getView, getFooterView and createView all return the same view, so the footer is
 * added to a list once and then only its state changes.
 */
package com.alsania.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsatia.ui.R;

/**
 * The footer of a paged list. State 0: idle (hidden while a first page loads), 1: loading more,
 * 2 and 3: no more items.
 */
public class LoadMoreFooter {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_END = 3;

    private final LinearLayout view;
    private final ProgressBar progressBar;
    private final TextView textView;
    /**
     * Stays -1 only until the constructor calls setState(STATE_IDLE).
     */
    private int state = -1;

    public LoadMoreFooter(Context context) {
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels; at a density of 3 this gives 36 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        textView = new TextView(context);
        // Left padding only, to space the label from the spinner.
        textView.setPadding(padding, 0, 0, 0);
        view.addView(progressBar);
        view.addView(textView);
        setState(STATE_IDLE);
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_LOADING:
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                textView.setText(R.string.load_more_loading);
                break;
            // Both end states look the same: the spinner is hidden and the label shows the no-more
            // text.
            case STATE_NO_MORE:
            case STATE_END:
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.load_more_no_more);
                break;
            // Idle and any unknown value hide the whole footer, so it takes no space in the list.
            default:
                progressBar.setVisibility(View.GONE);
                textView.setText("");
                view.setVisibility(View.GONE);
        }
    }

    public void setStatus(int state) {
        setState(state);
    }

    public void setLoadState(int state) {
        setState(state);
    }

    public int getState() {
        return state;
    }

    public View getView() {
        return view;
    }

    public View getFooterView() {
        return view;
    }

    public View createView() {
        return view;
    }
}
