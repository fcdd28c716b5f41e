package app.media.listener;

import androidx.annotation.NonNull;

import app.refresh.LayoutController;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface PrepareListener extends OnRefreshListener {

    /**
     * Called when the given refresh layout starts a refresh (its OnRefreshListener call).
     */
    void onPrepared(@NonNull LayoutController refreshLayout);

    @Override
    default void onRefresh(@NonNull LayoutController refreshLayout) {
        onPrepared(refreshLayout);
    }

}
