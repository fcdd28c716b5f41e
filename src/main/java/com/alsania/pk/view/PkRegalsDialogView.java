/*
 * Bottom-dialog content that lists one side's contributors for a PK. The constructor inflates the
 * layout, builds the list around a loader that owns the data, and then starts the first refresh.
 * Loader callbacks in DataCallback stop the pull-to-refresh spinner, swap between the send-gift
 * header and the load-more footer, and redraw the list. Pulling down triggers refresh, and
 * scrolling triggers loadMore through the scroll listener.
 */
package com.alsania.pk.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomPkRegalsDialogLayoutBinding;
import com.alsania.ui.BaseActivity;
import com.alsania.view.BottomDialog;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshAnchorView;

import app.show.overlay.LoadMoreScrollListener;

import app.elnenix.ElneNixAdapter;

import countdown.ContributeListener;
import countdown.ElneNixLoader;

import app.gift.SendGiftView;

import app.util2.DensityUtils;

import drawable.RoundRectDrawables;

public class PkRegalsDialogView extends ConstraintLayout {
    public RoomPkRegalsDialogLayoutBinding binding;
    public BaseActivity activity;
    public BottomDialog popup;
    /**
     * Selects which side's title is shown and is passed to the send-gift header.
     */
    public boolean mine;

    public ElneNixAdapter adapter;
    public SendGiftView header;
    public LoadMoreFooter footer;
    public ElneNixLoader dataManager;
    public View footerView;
    /**
     * Records which state updateHeaderFooter last applied; it is compared against whether the list
     * has entries.
     */
    public boolean hasHeader;

    public PkRegalsDialogView(BaseActivity activity, BottomDialog popup,
                              int roomType,
                              int roomId, int pkId, boolean mine, int firstType) {
        super(activity);

        this.activity = activity;
        // mine must be set before initView, which reads it for the title and the gift header.
        // popup is only assigned afterwards, which is why onSendGiftClick checks it for null.
        this.mine = mine;

        initView(roomType, roomId, pkId, firstType);

        this.popup = popup;
    }

    /**
     * Closes the hosting dialog when the send-gift button is pressed.
     */
    private void onSendGiftClick(View view) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public final void initList(int roomType, int roomId, int pkId, int firstType) {
        header = new SendGiftView(activity, mine, roomType, roomId, pkId);
        header.setOnSendGiftBtnClickListener(this::onSendGiftClick);

        footer = new LoadMoreFooter(activity);
        footerView = footer.getView();

        dataManager = new ElneNixLoader(activity, new DataCallback(), roomType, pkId);
        // The adapter is given the loader's list, and changes are redrawn through
        // notifyDataSetChanged in onLoadFinish.
        adapter = new ElneNixAdapter(activity, dataManager.getRegals());
        binding.listView.setAdapter(adapter);

        // A firstType of 0 starts the list with the send-gift header; any other value starts it
        // with the load-more footer.
        hasHeader = firstType > 0;
        if (firstType == 0) {
            binding.listView.addHeaderView(header);
        } else {
            binding.listView.addFooterView(footerView);
        }
    }

    private void onHeaderRefresh(PullToRefreshAnchorView view) {
        dataManager.refresh();
    }

    private void onListScrolled() {
        dataManager.loadMore();
    }

    public final void initView(int roomType, int roomId, int pkId, int firstType) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        binding = DataBindingUtil.inflate(inflater, R.layout.room_pk_regals_dialog_layout, this, true);

        binding.tvTitle.setBackground(RoundRectDrawables.create(Color.WHITE, DensityUtils.dp2px(10f)));

        String title = mine ? "我方本场贡献榜" : "对方本场贡献榜";
        binding.tvTitle.setText(title);

        initList(roomType, roomId, pkId, firstType);

        binding.refreshView.setOnHeaderRefreshListener(this::onHeaderRefresh);

        binding.listView.setOnScrollListener(new LoadMoreScrollListener(this::onListScrolled));

        // The first refresh runs only after the adapter and listeners exist, so the first
        // callbacks have their targets.
        dataManager.refresh();
    }

    public final void updateHeaderFooter() {
        // empty is true when the list has entries. When it already equals hasHeader, nothing
        // changes, so repeated loads do not add the views twice.
        boolean empty = !dataManager.getRegals().isEmpty();
        if (hasHeader == empty) {
            return;
        }
        hasHeader = empty;
        // An empty list shows the send-gift header without a footer; a non-empty list drops the
        // header and shows the load-more footer.
        if (dataManager.getRegals().isEmpty()) {
            binding.listView.addHeaderView(header);
            binding.listView.removeFooterView(footerView);
        } else {
            binding.listView.removeHeaderView(header);
            binding.listView.addFooterView(footerView);
        }
    }

    public class DataCallback implements ContributeListener {

        public DataCallback() {
        }

        @Override
        public void onLoadStart() {
            // The spinner is stopped as soon as a load starts, not when it finishes.
            binding.refreshView.stopRefreshing();
        }

        @Override
        public void onLoadFinish() {
            updateHeaderFooter();
            // The header and footer are settled before the adapter redraws.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void setFooterState(int state) {
            footer.setState(state);
        }
    }
}
