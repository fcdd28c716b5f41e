package listener;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/** The refresh layout's refresh and load-more listener under the name its callers use. */
public interface RefreshListener extends OnRefreshLoadMoreListener {
}
