package com.alsania.view;

import android.content.Context;

/** The paged list footer under the name that the army, task and glory lists use. */
public class LoadMoreView extends LoadMoreFooter {
    public LoadMoreView(Context context) {
        super(context);
    }
}
