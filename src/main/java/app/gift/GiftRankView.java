/*
 * Builds one side's contribution ranking list, titled for our team or the other team. Construction
 * inflates the layout, then creates the send-gift view, the load-more footer, the loader and the
 * adapter built on the loader's list, and then starts the first refresh. Pull-to-refresh and the
 * list's scroll callback drive the loader. The loader reports back through PresenterCallback,
 * which swaps the header or footer and redraws the list. The hasData field tracks which of the two
 * is attached.
 */
package app.gift;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.telrafen.BottomScrollListener;
import app.binding.ListAnchorBinding;
import app.util2.DensityUtils;
import shapes.RoundShapes;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshAnchorView;

import app.elnenix.ElneNixAdapter;

import countdown.ContributeListener;
import countdown.ElneNixLoader;

public class GiftRankView extends ConstraintLayout {

    private BaseActivity activity;
    private ListAnchorBinding binding;
    private ElneNixLoader presenter;
    private ElneNixAdapter adapter;
    private PopupDialog listener;
    private LoadMoreFooter footerLoadView;
    private boolean isMyTeam;
    private SendGiftView sendGiftView;
    private View footerView;
    private boolean hasData;

    /**
     * The count argument only chooses the first decoration: zero adds the send-gift header,
     * anything else adds the load-more footer.
     */
    public GiftRankView(BaseActivity activity, PopupDialog listener, int roomId, int userId, int sessionId, boolean isMyTeam, int count) {
        super(activity);
        this.activity = activity;
        this.isMyTeam = isMyTeam;

        initView(roomId, userId, sessionId, count);
        // The dialog is stored after initView has run, so onSendGiftClicked checks it for null
        // before use.
        this.listener = listener;
    }

    private void initList(int roomId, int userId, int sessionId, int count) {
        sendGiftView = new SendGiftView(activity, isMyTeam, roomId, userId, sessionId);
        sendGiftView.setOnSendGiftBtnClickListener(view -> onSendGiftClicked(view));

        footerLoadView = new LoadMoreFooter(activity);
        footerView = footerLoadView.getView();

        // The loader is built before the adapter because the adapter takes the loader's list of
        // entries.
        presenter = new ElneNixLoader(activity, new PresenterCallback(), roomId, sessionId);
        adapter = new ElneNixAdapter(activity, presenter.getRegals());
        binding.listView.setAdapter(adapter);

        // With count 0, hasData is false and the header goes in. With count 3, it is true and the
        // footer goes in. updateHeaderFooter later compares against this value.
        hasData = count > 0;
        if (count == 0) {
            binding.listView.addHeaderView(sendGiftView);
        } else {
            binding.listView.addFooterView(footerView);
        }
    }

    private void initView(int roomId, int userId, int sessionId, int count) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.list_anchor, this, true);

        binding.emptyText.setBackground(RoundShapes.paintRoundRect(Color.WHITE, DensityUtils.dpToPx(10.0f)));
        binding.emptyText.setText(isMyTeam ? "我方本场贡献榜" : "对方本场贡献榜");

        initList(roomId, userId, sessionId, count);

        binding.refreshView.setOnHeaderRefreshListener(view -> onRefresh(view));
        binding.listView.setOnScrollListener(new BottomScrollListener(() -> onLoadMore()));
        // The first refresh comes last, after the adapter and listeners are attached, so its
        // callbacks find every field set.
        presenter.refresh();
    }

    /**
     * Tapping send-gift closes the surrounding dialog if it is showing.
     */
    private void onSendGiftClicked(View view) {
        if (listener != null && listener.isShowing()) {
            listener.dismiss();
        }
    }

    private void onRefresh(PullToRefreshAnchorView view) {
        presenter.refresh();
    }

    private void onLoadMore() {
        presenter.loadMore();
    }

    // Empty list shows the send-gift header, otherwise the load-more footer.
    private void updateHeaderFooter() {
        boolean hasData2 = !presenter.getRegals().isEmpty();
        // Views are added or removed only when emptiness changes. For example, when hasData is
        // true and the list turns empty, the header is added and the footer removed. This keeps a
        // decoration from being added twice.
        if (hasData == hasData2)
            return;
        hasData = hasData2;

        if (presenter.getRegals().isEmpty()) {
            binding.listView.addHeaderView(sendGiftView);
            binding.listView.removeFooterView(footerView);
        } else {
            binding.listView.removeHeaderView(sendGiftView);
            binding.listView.addFooterView(footerView);
        }
    }

    private class PresenterCallback implements ContributeListener {

        @Override
        public void onLoadStart() {
            // The pull-to-refresh indicator is stopped as soon as a load begins, not when it
            // finishes.
            binding.refreshView.stopRefreshing();
        }

        @Override
        public void onLoadFinish() {
            // The decoration is switched before the adapter is notified, so the redraw already
            // shows the matching header or footer.
            updateHeaderFooter();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void setFooterState(int count) {
            // The loader's count is passed straight through as the footer's state value.
            footerLoadView.setState(count);
        }
    }

}
