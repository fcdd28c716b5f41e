/*
 * Lets the logged-in user build a card of up to four of their own works plus a short text, and
 * saves it through the talktoyou operate endpoint. loadWorks fetches candidate pages. The first
 * page of each load goes to showCardStatus, which decides whether a card exists, sets edit mode
 * and rebuilds the selection; showWorks then fills the three-column grid. Taps on an item's action
 * toggle selection through selectWork and unselectWork, which number the chosen works 1..n in tap
 * order in workCard and keep cardIndex one past the last. saveCard posts the sorted selection,
 * opens WorkCardFinalActivity and finishes. EventBus events from the detail screen keep praise
 * counts, removals and scrolling in step.
 */
package com.alsania.shortvideo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.WorkCardLayoutBinding;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.shortvideo.adapter.WorkCardGridAdapter;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.utils.BottomItemDecoration;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import ui.model.WorksOperationEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.refresh.LayoutController;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.util2.DensityUtils;
import app.util2.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WorkCardActivity extends BaseActivity {
    /**
     * Sent as the "count" parameter, so each page asks for 60 works.
     */
    public static final Object pageSize = 60;
    public WorkCardLayoutBinding binding;
    public ArrayList<WorkInfo> workList = new ArrayList<>();
    public WorkCardGridAdapter gridAdapter;
    /**
     * Offset for the next request. 0 means the first page, which replaces the grid and triggers
     * showCardStatus. After each successful load it becomes the server's hasNext value.
     */
    public int pageStart;
    /**
     * Taken from the saved login info in init and passed on to the detail screen.
     */
    public int uid;
    // index the next selected work gets on the card
    public int cardIndex;
    /**
     * True when the last response reported hasNext above 0; onLoadMore only fetches while it is
     * set.
     */
    public boolean hasMore;
    /**
     * Selected works in the order they were picked. saveCard sorts them by card index before
     * posting.
     */
    public ArrayList<WorkInfo> workCard = new ArrayList<>();
    /**
     * True when the server reports a card (cardStatus not 0) or after a first successful save;
     * with it set, selection is locked outside edit mode.
     */
    public boolean hasCard = false;
    /**
     * Edit mode; also sent as the "edit" request parameter, 1 or 0.
     */
    public boolean isEdit = false;
    /**
     * Set from the launching intent. It is consumed on the first page, where workCard is rebuilt
     * from candidates whose card index is above 0.
     */
    public boolean isInitModify = false;
    public int inputLength;
    /**
     * Latest text from the input, null until something is typed or set; saveCard substitutes a
     * default when it is empty.
     */
    public String workCardContent;
    /**
     * Both popups and their views are built on first use and then reused by calling show again.
     */
    public PopupDialog menuPopup;
    public View menuView;
    public View bottomView;
    public PopupDialog bottomPopup;
    // scroll to the last item once the next load finishes
    public boolean scrollToEnd;

    /**
     * Grid callbacks: the item's delete action serves as the select/unselect toggle, and a plain
     * item click opens the detail screen.
     */
    private class WorkCardGridAdapterOnCardActionListener implements
                WorkCardGridAdapter.OnCardActionListener {

        @Override
        public void onClick(View view) {
        }

        @Override
        public void onItemDelete(int position) {
            // Ignores positions that no longer exist in the list.
            if (position < 0 || position >= workList.size()) {
                return;
            }
            // While a card exists, selection can only change in edit mode.
            if (hasCard && !isEdit) {
                return;
            }
            // A card index above 0 marks the work as already on the card, so the tap removes it.
            if (workList.get(position).getCardIndex() > 0) {
                unselectWork(position);
            } else {
                // cardIndex is one more than the number selected. With 3 selected it is 4, so a
                // fourth pick is allowed; it then becomes 5 and further picks only show the toast.
                if (cardIndex <= 4) {
                    selectWork(position);
                } else {
                    Utils.showToast("最多只能勾选4个作品");
                }
            }
            // The save button is highlighted only when at least one work is selected (cardIndex 2
            // or more).
            if (cardIndex > 1) {
                binding.saveButton.setBackgroundResource(R.drawable.bg_main_submit_button);
            } else {
                binding.saveButton.setBackgroundResource(R.drawable.bg_gray_button);
            }
            gridAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(int position) {
            // Hands the detail screen the whole loaded list and the paging state. Changes made
            // there come back as WorksOperationEvent.
            Intent intent = new Intent(WorkCardActivity.this, WorksDetailActivity.class);
            intent.putParcelableArrayListExtra("workList", workList);
            intent.putExtra("initialPosition", position);
            intent.putExtra("uid", uid);
            intent.putExtra("hasMore", hasMore);
            intent.putExtra("fromCard", true);
            startActivity(intent);
        }
    }

    private class WorkCardActivityRefreshListener implements OnRefreshLoadMoreListener {

        public WorkCardActivityRefreshListener() {
        }

        @Override
        public void onLoadMore(@NonNull LayoutController refreshLayout) {
            // Closes the footer at once and fetches from pageStart, the offset set by the previous
            // response; loadWorks closes the footer again when its reply arrives.
            if (hasMore) {
                binding.refreshLayout.finishLoadMore();
                loadWorks(pageStart);
            } else {
                binding.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }

        @Override
        public void onRefresh(@NonNull LayoutController refreshLayout) {
            // Restarting at offset 0 makes showWorks replace the grid rather than append.
            pageStart = 0;
            loadWorks(pageStart);
        }
    }

    @Override
    public void init() {
        uid = AppPrefs.getLoginInfo().getUserId();
        // 1 means nothing is selected yet.
        cardIndex = 1;
        // Starts read-only; showCardStatus switches to edit mode when no card exists yet.
        exitEditMode();
        binding.contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The counter only updates up to 12 characters, but workCardContent always takes
                // the full text.
                inputLength = charSequence.length();
                if (inputLength <= 12) {
                    binding.countText.setText(inputLength + "/12");
                }
                workCardContent = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The adapter is given workList itself, so later changes to that list only need a notify
        // call.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        gridAdapter = new WorkCardGridAdapter(this, R.layout.item_square_grid, workList, new WorkCardGridAdapterOnCardActionListener());
        binding.recyclerView.setAdapter(this.gridAdapter);
        binding.recyclerView.addItemDecoration(new BottomItemDecoration(DensityUtils.dp(5.0F)));

        binding.bottomButton.setOnClickListener(this::onBottomClick);
        binding.saveButton.setOnClickListener(this::onSaveClick);
        binding.editButton.setOnClickListener(this::onEditClick);
        binding.modifyButton.setOnClickListener(this::onModifyClick);
        binding.closeButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * Runs on the main thread because it changes the list and views. Types 1 to 5 map to remove,
     * praise, unpraise, load-more-then-scroll and scroll; null events and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWorksDetailOperationMessage(WorksOperationEvent event) {
        if (event != null) {
            if (event.getType() == 1) {
                removeWork(event.getRid(), event.getResourceType());
            } else if (event.getType() == 2) {
                praiseWork(event.getRid(), event.getResourceType());
            } else if (event.getType() == 3) {
                unpraiseWork(event.getRid(), event.getResourceType());
            } else if (event.getType() == 4) {
                refreshAndScrollToEnd();
            } else if (event.getType() == 5) {
                scrollToPosition(event.getPosition());
            }
        }

    }

    /**
     * Makes the text field uneditable and labels the modify button for entering edit mode.
     */
    public final void exitEditMode() {
        this.isEdit = false;
        binding.contentEdit.setFocusable(false);
        binding.contentEdit.setFocusableInTouchMode(false);
        binding.modifyButton.setText("修改对你说");
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The binding is created before EventBus registration and init, because both event
        // handlers and init use it.
        super.onCreate(bundle);
        this.setLightMode();
        binding = (WorkCardLayoutBinding) DataBindingUtil.setContentView(this, R.layout.work_card_layout);
        EventBus.getDefault().register(this);
        this.init();
        this.initRefreshLayout();
        // When launched to modify, onModify loads page 0 itself in edit mode, so the plain load is
        // skipped.
        boolean initModify = this.getIntent().getBooleanExtra("isInitModify", false);
        this.isInitModify = initModify;
        if (initModify) {
            this.onModify();
        } else {
            this.loadWorks(this.pageStart);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh(Object... objects) {
    }

    private void onEditClick(View view) {
        showMenuPopup();
    }

    private void onModifyClick(View view) {
        onModify();
    }

    private void onSaveClick(View view) {
        saveCard();
    }

    private void onBottomClick(View view) {
        showBottomPopup();
    }

    private void onCloseClick(View view) {
        this.finish();
    }

    /**
     * Replaces the list on the first page and appends on later ones. An empty first page shows the
     * empty layout; an empty later page leaves the grid as it is. scrollToEnd is cleared in every
     * case.
     */
    public final void showWorks(WorkData data) {
        List<WorkInfo> works = data.getWorks();
        if (works != null && works.size() > 0) {
            binding.emptyLayout.setVisibility(View.GONE);
            binding.refreshLayout.setVisibility(View.VISIBLE);
            if (this.pageStart == 0) {
                workList.clear();
                workList.addAll(works);
                gridAdapter.notifyDataSetChanged();
            } else {
                gridAdapter.addData(works);
            }

            if (scrollToEnd) {
                // Scrolls to the last position. For example, 120 items scroll to position 119.
                int index = gridAdapter.getItemCount();
                binding.recyclerView.scrollToPosition(index - 1);
            }
        } else if (pageStart == 0) {
            binding.refreshLayout.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
        }
        scrollToEnd = false;
    }

    /**
     * Called only for the first page of a load. A cardStatus of 0 means no card exists: the screen
     * goes straight into edit mode, with a gray save button and the card layout hidden.
     */
    public final void showCardStatus(WorkData data) {
        if (data.getCardStatus() == 0) {
            // The option popup shows while the saved flag is true, and the flag is cleared at
            // once, so it appears a single time.
            boolean noteShown = AppPrefs.isWorkCardNoteShown();
            if (noteShown) {
                showBottomPopup();
                AppPrefs.saveWorkCardNote(false);
            }

            hasCard = false;
            enterEditMode();
            binding.cardLayout.setVisibility(View.GONE);
            binding.saveButton.setBackgroundResource(R.drawable.bg_gray_button);
            binding.saveButton.setVisibility(View.VISIBLE);
        } else {
            hasCard = true;
            // Outside edit mode the returned works are the card itself. For example, 3 works set
            // cardIndex to 4.
            if (pageStart == 0 && !isEdit) {
                workCard.clear();
                workCard.addAll(data.getWorks());
                cardIndex = workCard.size() + 1;
            }

            // When opened to modify, edit mode returns all candidates, and only those with a card
            // index are on the card. For example, 10 candidates with 2 marked give workCard 2
            // entries and cardIndex 3.
            if (pageStart == 0 && isInitModify) {
                isInitModify = false;
                workCard.clear();
                int count = 0;

                for (WorkInfo info : data.getWorks()) {
                    if (info.getCardIndex() > 0) {
                        ++count;
                        workCard.add(info);
                    }
                }

                cardIndex = count + 1;
            }

            binding.saveButton.setVisibility(View.GONE);
            // setText fires the TextWatcher, so workCardContent and the counter follow the server
            // text.
            binding.contentEdit.setText(data.getCardText());
            binding.cardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call builds, wires and shows the dialog; later calls reshow the same one. Its
     * confirm button deletes the card.
     */
    public final void showMenuPopup() {
        PopupDialog popup = this.menuPopup;
        if (popup == null) {
            popup = new PopupDialog();
            this.menuPopup = popup;
            popup.setBottomPopup(false);
            View view = LayoutInflater.from(this).inflate(R.layout.unfollow_dialog_layout, null);
            this.menuView = view;
            this.menuView.findViewById(R.id.cancelButton).setOnClickListener(this::onMenuCancelClick);
            this.menuView.findViewById(R.id.unFollowButton).setOnClickListener(this::onDeleteClick);
            this.menuPopup.showAt(this, this.menuView, 1.0F, Gravity.CENTER, DensityUtils.dp(255.0F), DensityUtils.dp(269.0F), R.style.dialog_with_scale_anim_normal);
        } else {
            popup.show();
        }

    }

    public final void showBottomPopup() {
        PopupDialog popup = this.bottomPopup;
        if (popup == null) {
            popup = new PopupDialog();
            this.bottomPopup = popup;
            popup.setBottomPopup(true);
            View view = LayoutInflater.from(this).inflate(R.layout.work_card_option_layout, null);
            this.bottomView = view;
            this.bottomPopup.showAt(this, this.bottomView, 1.0F, Gravity.BOTTOM, -1, DensityUtils.dp(349.0F), R.style.dialog_with_slide_anim);
        } else {
            popup.show();
        }

    }

    /**
     * Only the first work matching both rid and resourceType is updated. The grid is refreshed
     * even when nothing matched.
     */
    public final void unpraiseWork(int rid, int resourceType) {
        Iterator<WorkInfo> iterator = this.workList.iterator();

        WorkInfo info;
        while (true) {
            boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                break;
            }

            info = iterator.next();
            if (info.getRid() == rid && info.getResourceType() == resourceType) {
                info.setHasPraised(0);
                info.setPraiseCount(info.getPraiseCount() - 1);
                break;
            }
        }

        this.gridAdapter.notifyDataSetChanged();
    }

    /**
     * The caller checks the four-work limit. This gives the item the next number, appends it to
     * workCard and advances cardIndex.
     */
    public final void selectWork(int position) {
        this.workList.get(position).setCardIndex(this.cardIndex);
        this.workCard.add(this.workList.get(position));
        ++this.cardIndex;
    }

    /**
     * Sends DELETE for the whole card. Code 0 shows a toast and closes the screen; any other code
     * shows the server message.
     */
    public final void closeCard() {
        menuPopup.dismiss();

        Map<String, Object> params = new HashMap<>();
        params.put("operate", "DELETE");
        HttpClient2.post("v2/users/video/talktoyou/operate", params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse response) {
                if (code == 0) {
                    Utils.showToast("对你说已关闭");
                    finish();
                } else {
                    Utils.showToast(message);
                }

            }
        });
    }

    /**
     * Unselecting before removal renumbers the remaining card works and lowers cardIndex. Only the
     * first match is removed.
     */
    public final void removeWork(int rid, int resourceType) {
        for (int index = 0; index < this.workList.size(); ++index) {
            WorkInfo info = this.workList.get(index);
            if (info.getRid() == rid && info.getResourceType() == resourceType) {
                if (info.getCardIndex() > 0) {
                    this.unselectWork(index);
                }

                this.workList.remove(info);
                break;
            }
        }

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the text field editable and focused, and relabels the modify button for saving.
     */
    public final void enterEditMode() {
        this.isEdit = true;
        binding.contentEdit.setFocusable(true);
        binding.contentEdit.setFocusableInTouchMode(true);
        binding.contentEdit.requestFocus();
        binding.modifyButton.setText("保存修改");
    }

    /**
     * Requests a page of candidates from the given offset, with "edit" telling the server which
     * mode the screen is in.
     */
    public final void loadWorks(int start) {
        Map<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("count", pageSize);
        params.put("edit", this.isEdit ? 1 : 0);
        HttpClient2.get(String.format("v2/users/video/talktoyou/candidate", uid), params)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int code, String message, BaseResponse response) {
                        // A reply without a data body is taken as a failed one.
                        WorkData data = code == 0 ? response.parseData(WorkData.class) : null;
                        if (data != null) {
                            // pageStart still holds this request's offset here, because it is only
                            // advanced below. Both calls depend on that, so the advance must stay
                            // after them.
                            if (pageStart == 0) {
                                showCardStatus(data);
                            }
                            showWorks(data);

                            if (data.getHasNext() > 0) {
                                // The hasNext value becomes the next offset. For example, a reply
                                // with hasNext 60 makes the next load request start=60.
                                pageStart = data.getHasNext();
                                binding.refreshLayout.setNoMoreData(false);
                                hasMore = true;
                            } else {
                                binding.refreshLayout.setNoMoreData(true);
                                hasMore = false;
                            }
                        } else if (isEdit) {
                            Utils.showToast(message);
                            if (pageStart == 0) {
                                exitEditMode();
                            }
                        }

                        // Both are stopped so that whichever indicator started this load ends.
                        binding.refreshLayout.finishLoadMore();
                        binding.refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Only loading more at the bottom is enabled; pull-to-refresh is off.
     */
    public final void initRefreshLayout() {
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(this);
        this.binding.refreshLayout.setRefreshHeader(header);
        this.binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this).setTextSizeTitle(20.0F));
        this.binding.refreshLayout.setPrimaryColorsId(R.color.color_transparent);
        this.binding.refreshLayout.setEnableLoadMore(true);
        this.binding.refreshLayout.setEnableRefresh(false);
        this.binding.refreshLayout.setOnRefreshLoadMoreListener(new WorkCardActivity.WorkCardActivityRefreshListener());
    }

    private void onDeleteClick(View view) {
        this.closeCard();
    }

    /**
     * The flag tells showWorks to jump to the last item once the triggered load-more delivers
     * data. If nothing is loaded, the flag stays set until the next showWorks call.
     */
    public final void refreshAndScrollToEnd() {
        this.scrollToEnd = true;
        this.binding.refreshLayout.autoLoadMore();
    }

    /**
     * The button toggles. The first press enters edit mode and reloads page 0 with edit=1; a press
     * while editing saves.
     */
    public final void onModify() {
        if (!isEdit) {
            enterEditMode();
            pageStart = 0;
            loadWorks(0);
        } else {
            saveCard();
        }

    }

    /**
     * Does nothing unless at least one work is selected (cardIndex above 1).
     */
    public final void saveCard() {
        if (this.cardIndex > 1) {
            Map<String, Object> params = new HashMap<>();
            // List.sort exists only from API 24. On older versions workCard keeps its insertion
            // order.
            if (Build.VERSION.SDK_INT >= 24) {
                this.workCard.sort(Comparator.comparingInt(info -> {
                    return info.getCardIndex();
                }));
            }

            JSONArray videoIds = new JSONArray();

            for (WorkInfo info : this.workCard) {
                videoIds.put(info.getRid());
            }

            // An empty or missing text is replaced by the default string resource.
            if (this.workCardContent == null || this.workCardContent.length() == 0) {
                this.workCardContent = this.getString(R.string.default_work_card_content);
            }

            String text;
            // With more than one video, newlines are stripped. For example, "a\nb" is sent as
            // "ab"; a single-video card keeps them.
            if (videoIds.length() > 1) {
                text = this.workCardContent.replace("\n", "");
                this.workCardContent = text;
            } else {
                text = this.workCardContent;
            }

            params.put("text", text);
            params.put("videoIds", videoIds);
            params.put("operate", "CREATE");
            HttpClient2.post("v2/users/video/talktoyou/operate", params).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int code, String message, BaseResponse response) {
                    // On success the grid is reduced to the card works, and the final screen
                    // receives the card and text before this screen finishes.
                    if (code == 0) {
                        binding.contentEdit.setText(workCardContent);
                        if (hasCard) {
                            Utils.showToast("对你说已修改");
                        } else {
                            Utils.showToast("对你说已开启");
                            hasCard = true;
                            binding.saveButton.setVisibility(View.GONE);
                            binding.cardLayout.setVisibility(View.VISIBLE);
                        }

                        exitEditMode();
                        pageStart = 0;
                        hasMore = false;
                        workList.clear();
                        workList.addAll(workCard);
                        gridAdapter.notifyDataSetChanged();
                        Intent intent = new Intent(WorkCardActivity.this, WorkCardFinalActivity.class);
                        intent.putParcelableArrayListExtra("workList", workCard);
                        intent.putExtra("workCardContent", workCardContent);
                        startActivity(intent);
                        finish();
                    } else {
                        Utils.showToast(message);
                    }

                }
            });
        }

    }

    /**
     * Mirror of unpraiseWork: the first match is marked praised and its count is raised by one,
     * and the grid is always refreshed.
     */
    public final void praiseWork(int rid, int resourceType) {
        Iterator<WorkInfo> iterator = this.workList.iterator();

        WorkInfo info;
        while (true) {
            boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                break;
            }

            info = iterator.next();
            if (info.getRid() == rid && info.getResourceType() == resourceType) {
                info.setHasPraised(1);
                info.setPraiseCount(info.getPraiseCount() + 1);
                break;
            }
        }

        this.gridAdapter.notifyDataSetChanged();
    }

    /**
     * The caller has checked that the item is selected. Numbers above the removed one shift down
     * by one. For example, card indexes 1, 2, 3 with 2 removed become 1 and 2, and cardIndex drops
     * from 4 to 3.
     */
    public final void unselectWork(int position) {
        int removedIndex = this.workList.get(position).getCardIndex();
        this.workList.get(position).setCardIndex(0);
        this.workCard.remove(this.workList.get(position));
        --this.cardIndex;
        Iterator<WorkInfo> iterator = this.workList.iterator();

        // close the gap left by the removed card index
        while (true) {
            boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                break;
            }

            WorkInfo info = iterator.next();
            if (info.getCardIndex() > removedIndex) {
                info.setCardIndex(info.getCardIndex() - 1);
            }
        }

    }

    /**
     * Animated scroll for event type 5; the position is used as received.
     */
    public final void scrollToPosition(int position) {
        this.binding.recyclerView.smoothScrollToPosition(position);
    }

    private void onMenuCancelClick(View view) {
        this.menuPopup.dismiss();
    }
}
