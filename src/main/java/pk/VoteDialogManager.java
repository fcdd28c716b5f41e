/*
 * Drives a room's live vote UI: an optional countdown bar, a bottom sheet with up to three vote
 * options, a bottom sheet listing past vote records, and a centered confirm popup. Vote data comes
 * either from the display endpoint (loadVoteDisplay) or from pushed JSON (updateVoteFromJson,
 * onVoteData). It lands in the vote field, and showVoteDialog rebuilds the sheet from it. Tapping
 * an option stores selectedItem and opens the confirm popup, whose OK button posts the vote.
 * Pushed per-item results then patch the visible option views in place through applyVoteUpdate.
 * bindCountdown should run first, because it sets the voteId and userId that the fetch, the
 * own-vote lookup and the update filter all read.
 */
package pk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.adapter.RoomVoteRecordAdapter;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.VoteBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SafeDialog;
import com.alsania.view.PopupDialog;
import com.sobot.chat.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.refresh.LayoutController;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.util2.DensityUtils;
import app.util2.AppPrefs;
import app.util2.TextFormatter;

public class VoteDialogManager {
    /**
     * Host activity; it supplies the context for dialogs and inflation, and the room id for the
     * record request.
     */
    private TelraFenActivity activity;
    /**
     * One shared listener for every clickable view here; it dispatches on view id.
     */
    private VoteClickListener clickListener;
    private PopupDialog votePopup;
    private Dialog recordDialog;
    private Dialog detailDialog;
    private VoteBean vote;
    private VoteBean.ItemsDTO selectedItem;
    /**
     * Shared by loadVoteDisplay and loadVoteRecords, so while either request is in flight the
     * other call returns without sending.
     */
    private boolean requesting = false;
    private boolean recordLoading = false;
    /**
     * Passed directly to the record adapter and replaced by each successful record fetch.
     */
    private ArrayList<VoteBean> records = new ArrayList();

    /**
     * Set only by bindCountdown. applyVoteUpdate compares pushed ids with this value, not with
     * vote.getId().
     */
    private int voteId = 0;
    private int countdownSeconds = 0;
    /**
     * At most one live timer; startCountdown and bindCountdown cancel the old one first so two
     * timers never write to the same text views.
     */
    private VoteCountDownTimer countdownTimer;
    private RelativeLayout timerLayout;
    private TextView timerText;

    private boolean voteEnded = false;//投票是否结束
    private boolean hasVoted = false;//当前用户是否已经投过票

    /**
     * Key into each item's userVoteMap, used to find how many votes this user gave that item.
     */
    private int userId = 0;

    /**
     * Points at the refresh layout of the most recently built record view, because each
     * createRecordView call replaces it.
     */
    private SmartRefreshLayout refreshLayout;

    private LinearLayout option1Group, option2Group, option3Group;
    private RelativeLayout option1Layout, option2Layout, optionLayout3;
    /**
     * The count, label, countdown and status views are re-fetched on every createVoteView call, so
     * timer ticks and pushed updates always write to the newest sheet.
     */
    private TextView option1Count, option2Count, optionCount3,
            option1Label, option2Label, optionLabel3,voteCountdownText,statusText;

    // 倒计时内部类
    private class VoteCountDownTimer extends CountDownTimer {
        public VoteCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Truncates to whole seconds before formatting, e.g. 61500 ms left gives 61, which
            // formatCountdown renders as "01:01".
            int totalSeconds = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            String timeText = formatCountdown("" + totalSeconds);
            // The bar view exists only after bindCountdown and the sheet text only after
            // createVoteView, so each is null-checked on its own.
            if (timerText != null)
                timerText.setText(timeText);

            if(voteCountdownText != null)
                voteCountdownText.setText("投票中 " + timeText);
        }

        @Override
        public void onFinish() {
            // Only the texts reach 00:00 here; voteEnded and the option buttons stay as they were
            // until new vote data arrives.
            if (timerText != null) {
                timerText.setText("00:00");
            }

            if(voteCountdownText != null)
                voteCountdownText.setText("投票中 " + "00:00");
        }
    }

    public VoteDialogManager(TelraFenActivity activity) {
        this.activity = activity;
        clickListener = new VoteClickListener();
    }

    // 开始倒计时
    public void startCountdown(int milliseconds) {
        cancelCountdown(); // 先取消之前的倒计时
        if (milliseconds > 0) {
            countdownTimer = new VoteCountDownTimer(milliseconds, 1000);
            countdownTimer.start();
        }
    }

    // 绑定倒计时
    public void bindCountdown(RelativeLayout timerLayout, TextView timerText, int voteId, int countdownSeconds) {
        // Login info is read on every bind, so a later account change is picked up here and not in
        // the constructor.
        this.userId = AppPrefs.loadLoginInfo(activity).getUserId();
        this.timerText = timerText;
        this.timerLayout = timerLayout;
        this.voteId = voteId;
        this.countdownSeconds = countdownSeconds;

        cancelCountdown();
        // With zero or negative seconds the bar's visibility is left unchanged, not hidden; use
        // hideCountdown to hide it.
        if (this.countdownSeconds > 0) {
            this.timerLayout.setVisibility(View.VISIBLE);
            // Seconds are converted to milliseconds, e.g. 90 becomes 90000, ticking once per
            // second.
            startCountdown(this.countdownSeconds * 1000);
        }
    }
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    public void updateVoteFromJson(JSONObject data, boolean voteEnded){
        cancelCountdown();//关闭倒计时
        this.voteEnded = voteEnded;

        // The confirm popup is closed with a toast only while the vote sheet is also showing, so a
        // stale confirmation cannot be accepted after the round ends.
        if(detailDialog != null && detailDialog.isShowing() && votePopup != null && votePopup.isShowing()){
            votePopup.dismiss();
            Utils.showToast("本轮投票已结束");
        }

        // parseJson returns null on bad JSON; in that case the countdown is still cancelled and
        // voteEnded still set, but the sheet is not redrawn.
        VoteBean vote = parseJson(VoteBean.class, data.toString());
        if (vote != null) {
            this.vote = vote;
            showVoteDialog();//更新弹框界面
        }

    }

    //从服务器获取投票展示数据
    public void loadVoteDisplay() {
        // A second call while any request is pending is dropped silently.
        if (requesting) return;

        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        HttpClient2.get(String.format("v2/ygames/vote/display/%s", this.voteId),
                params).execute(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse st) {
                // Cleared before the code check so both success and error paths unblock later
                // requests.
                requesting = false;
                if (code == 0) {
                    ArrayList<VoteBean> data = st.parseList(VoteBean.class, "entities");
                    // Only the first entity is shown; an empty or missing list leaves the current
                    // vote and sheet untouched.
                    if(data != null && data.size() > 0) {
                        vote = data.get(0);
                        // An expire of zero or less marks the vote ended, which greys the options
                        // and reveals totals in the rebuilt sheet.
                        voteEnded = vote.getExpire() <= 0;
                        showVoteDialog();
                    }
                } else {
                    Utils.showToast(message);
                }
            }

        });
    }

    //服务器获取投票纪录
    public void loadVoteRecords() {
        // Ends the pull-to-refresh and load-more animations so the indicator does not keep
        // spinning when the request is skipped.
        if (requesting) {
            if(refreshLayout != null) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
            return;
        }

        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        HttpClient2.get(String.format("v2/ygames/vote/record/%s", activity.getRoomId()),
                params).execute(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse st) {
                requesting = false;
                if (code == 0) {
                    // The old list is still held by the previous view's adapter, so emptying it
                    // clears that list before the new one replaces it.
                    if(records != null)
                        records.clear();
                    records = st.parseList(VoteBean.class, "entities");
                    // If parsing yields null, no dialog is built; the null check keeps
                    // createRecordView from reading a null list.
                    if(records != null)
                        showRecordDialog();
                    if(refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // Reset only when a refresh layout exists, i.e. after a record view has
                        // been built once.
                        recordLoading = false;
                    }
                } else {
                    Utils.showToast(message);
                    if(refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }
            }

        });
    }

    //展示记录弹框
    public void showRecordDialog(){
        // The dialog object is reused, but its content view is rebuilt on every call so counts and
        // list reflect the current records.
        if(recordDialog == null)
            recordDialog = new SafeDialog(activity,R.style.ActionSheetDialogStyle);

        View view = createRecordView();
        recordDialog.setContentView(view);
        Window dialogWindow = recordDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Full screen width and a fixed 320 dp height, anchored to the bottom edge.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(320.0f));
        recordDialog.show();
        recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    //展示投票弹框
    public void showVoteDialog(){
        // Same reuse pattern as the record dialog: one Dialog, new content each time, so every
        // data refresh fully re-renders the options.
        if(detailDialog == null)
            detailDialog = new SafeDialog(activity,R.style.ActionSheetDialogStyle);

        View view = createVoteView();
        detailDialog.setContentView(view);
        Window dialogWindow = detailDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(320.0f));
        detailDialog.show();
        detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    //投票记录弹框的界面
    private View createRecordView() {
        View v = View.inflate(activity, R.layout.view_voterecord,null);
        ImageView ivBack  = v.findViewById(R.id.iv_back);
        LinearLayout llNoInfo = v.findViewById(R.id.ll_no_info);
        // The empty-state view shows only when there are zero records; records must be non-null
        // here.
        llNoInfo.setVisibility(records.size() > 0 ?View.GONE : View.VISIBLE);
        ivBack.setOnClickListener(clickListener);
        TextView recordCount = v.findViewById(R.id.record_count);
        recordCount.setText("共" + records.size() + "条记录");

        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        RoomVoteRecordAdapter adapter = new RoomVoteRecordAdapter(activity, R.layout.item_voterecord,records);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.srl_refresh);
        DefaultPullToRefreshHeader refreshHeader = new DefaultPullToRefreshHeader(activity);
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20.0f));
        refreshLayout.setPrimaryColorsId(R.color.bg_cccccc);
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh refetches the whole list, and load-more never requests another page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull LayoutController refreshlayout) {
                loadVoteRecords();
            }

            @Override
            public void onLoadMore(@NonNull LayoutController refreshlayout) {
                // While recordLoading is false, load-more ends at once with the no-more-data
                // footer.
                if(recordLoading) {
                    refreshLayout.finishLoadMore();
                }else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        return v;

    }

    //投票弹框的界面
    private View createVoteView() {
        View v = View.inflate(activity, R.layout.view_vote,null);
        statusText = (TextView) v.findViewById(R.id.tvSutatus);
        TextView record = (TextView) v.findViewById(R.id.tvRecord);

        TextView tvTitle = v.findViewById(R.id.tvTitle);
        tvTitle.setText(vote.getTitle());

        TextView tvCountDown = (TextView) v.findViewById(R.id.tv_vote_countdown);
        voteCountdownText = tvCountDown;
        record.setOnClickListener(clickListener);

        option1Group = (LinearLayout) v.findViewById(R.id.llOption1);
        option1Layout = (RelativeLayout) v.findViewById(R.id.rlOption1);
        option1Count = (TextView) v.findViewById(R.id.tvOption1Count);
        option1Label = (TextView) v.findViewById(R.id.tvOption1Label);
        TextView option1Name = (TextView) v.findViewById(R.id.tvOption1Name);

        option2Group = (LinearLayout) v.findViewById(R.id.llOption2);
        option2Layout = (RelativeLayout) v.findViewById(R.id.rlOption2);
        option2Count = (TextView) v.findViewById(R.id.tvOption2Count);
        option2Label = (TextView) v.findViewById(R.id.tvOption2Label);
        TextView option2Name = (TextView) v.findViewById(R.id.tvOption2Name);

        option3Group = (LinearLayout) v.findViewById(R.id.llOption3);
        optionLayout3 = (RelativeLayout) v.findViewById(R.id.rlOption3);
        optionCount3 = (TextView) v.findViewById(R.id.tvOption3Count);
        optionLabel3 = (TextView) v.findViewById(R.id.tvOption3Label);
        TextView option3Name = (TextView) v.findViewById(R.id.tvOption3Name);

        option1Layout.setOnClickListener(clickListener);
        option2Layout.setOnClickListener(clickListener);
        optionLayout3.setOnClickListener(clickListener);

        //初始化界面
        option1Group.setVisibility(View.GONE);
        option2Group.setVisibility(View.GONE);
        option3Group.setVisibility(View.GONE);
        option1Layout.setTag(null);
        option2Layout.setTag(null);
        optionLayout3.setTag(null);

        // Default from the server's canVote flag; replaced below when per-user vote maps are
        // present.
        hasVoted = !vote.getCanVote();

        // The presence of a map on the first item decides whether maps are used at all. Then
        // hasVoted becomes true only if some item maps userId to a count above zero, and that
        // count is copied into the item's own-vote number.
        if(vote.getItems().size() > 0
                && vote.getItems().get(0).getUserVoteMap() != null){
            hasVoted = false;
            //按当前用户的投票记录标记已投选项
            for(int i = 0; i < vote.getItems().size(); i++){
                VoteBean.ItemsDTO currItem = vote.getItems().get(i);
                if(currItem.getUserVoteMap() != null
                        && currItem.getUserVoteMap().size() > 0
                        && currItem.getUserVoteMap().get(userId) != null
                        && currItem.getUserVoteMap().get(userId) > 0){
                    hasVoted = true;
                    currItem.setOwnNum(currItem.getUserVoteMap().get(userId));
                }
            }
        }

        //根据后台控制项目时候展示界面
        for(int i = 0; i < vote.getItems().size(); i++){
            VoteBean.ItemsDTO currItem = vote.getItems().get(i);
            if(i == 0) {
                option1Group.setVisibility(View.VISIBLE);
                // Option names are shortened via TextFormatter.ellipsize with a limit of 10.
                option1Name.setText(TextFormatter.ellipsize(currItem.getText(),10));
                bindOptionView(option1Layout, option1Label, option1Count,
                        currItem.getOwnNum() > 0, currItem.getNum(),currItem.getOwnNum());
                option1Layout.setTag(i);
            }else if(i == 1){
                option2Group.setVisibility(View.VISIBLE);
                option2Name.setText(TextFormatter.ellipsize(currItem.getText(),10));
                bindOptionView(option2Layout, option2Label, option2Count,
                        currItem.getOwnNum() > 0, currItem.getNum(),currItem.getOwnNum());
                option2Layout.setTag(i);
            }else if(i == 2){
                option3Group.setVisibility(View.VISIBLE);
                option3Name.setText(TextFormatter.ellipsize(currItem.getText(),10));
                bindOptionView(optionLayout3, optionLabel3, optionCount3,
                        currItem.getOwnNum() > 0, currItem.getNum(),currItem.getOwnNum());
                optionLayout3.setTag(i);
            }
        }

        // Must run after hasVoted is final, because it decides whether the option slots stay
        // clickable.
        updateVoteHeader();
        return v;

    }

    //实时更新投票后界面选项数据
    public void applyVoteUpdate(JSONObject data, boolean isVoter) {
        // Pushed updates are ignored unless the vote sheet is currently showing with loaded data.
        if(detailDialog == null || !detailDialog.isShowing() || vote == null)
            return;

        int id = data.optInt("id");
        int itemId = data.optInt("itemId");
        // Missing keys read as 0 through optInt.
        int increaseNum = data.optInt("increaseNum");
        int updatedTotalNum = data.optInt("totalNum");
        int updatedUserNum = data.optInt("userNum");

        // Updates for any other vote id are dropped, so the check depends on bindCountdown having
        // set voteId.
        if(id != voteId)
            return;

        {
            // The pushed itemId is matched against the first three items in order; a match beyond
            // the third item changes nothing.
            if(vote.getItems().size() > 0 && itemId == (vote.getItems().get(0).getId() + 0)) {
                // For the voter, the chosen slot turns red and shows the pushed totals while the
                // other two turn grey and become visible. Example: itemId equal to item 1's id,
                // totalNum 30, userNum 3 gives slot two "已投3票" and 30, and the other slots "投票".
                if(isVoter){
                    setOptionVotedState(option1Layout, option1Label, option1Count, true, updatedTotalNum, updatedUserNum);
                    setOptionVotedState(option2Layout, option2Label, option2Count, false, -1, -1);
                    setOptionVotedState(optionLayout3, optionLabel3, optionCount3, false, -1, -1);
                }else{
                    // Other viewers only see the matching slot's total change; backgrounds and
                    // labels stay as they are.
                    option1Count.setText("" + updatedTotalNum);
                }
            }else if(vote.getItems().size() > 1 && itemId == (vote.getItems().get(1).getId() + 0)){
                if(isVoter){
                    setOptionVotedState(option1Layout, option1Label, option1Count, false, -1, -1);
                    setOptionVotedState(option2Layout, option2Label, option2Count, true, updatedTotalNum, updatedUserNum);
                    setOptionVotedState(optionLayout3, optionLabel3, optionCount3, false, -1, -1);
                }else {
                    option2Count.setText("" + updatedTotalNum);
                }

            }
            else if(vote.getItems().size() > 2 && itemId == (vote.getItems().get(2).getId() + 0)){
                if(isVoter){
                    setOptionVotedState(option1Layout, option1Label, option1Count, false, -1, -1);
                    setOptionVotedState(option2Layout, option2Label, option2Count, false, -1, -1);
                    setOptionVotedState(optionLayout3, optionLabel3, optionCount3, true, updatedTotalNum, updatedUserNum);
                }else {
                    optionCount3.setText("" + updatedTotalNum);
                }

            }
        }
    }

    //开始投票或者服务更新投票界面时更新选项界面
    private void bindOptionView(RelativeLayout layout,
                                TextView labelTextView,TextView countTextView,
                                boolean hasVotedByCurrentItem, int count, int userNum) {
        // Before voting, slots are red while the vote is open and grey once it has ended. After
        // voting, only the slot the user voted for is red and the rest are grey.
        layout.setBackgroundResource(hasVoted ? (hasVotedByCurrentItem ?
                R.drawable.button_type_vote_red : R.drawable.button_type_vote_gray)
                : (voteEnded ? R.drawable.button_type_vote_gray : R.drawable.button_type_vote_red));
        labelTextView.setText(hasVotedByCurrentItem ? "已投" + userNum + "票" : "投票");
        countTextView.setText("" + count);
        countTextView.setTextColor(Color.parseColor(hasVotedByCurrentItem ? "#D952FD" : "#333333"));
        // Totals stay hidden until the user has voted or the vote has ended.
        countTextView.setVisibility(voteEnded ? View.VISIBLE : (hasVoted ?View.VISIBLE : View.GONE));
    }

    //用户在当前投票弹框中投过票时选项更新
    private void setOptionVotedState(RelativeLayout layout,TextView labelTextView,
                                        TextView countTextView, boolean hasVotedByCurrentItem, int count, int userNum) {
        layout.setBackgroundResource(hasVotedByCurrentItem ? R.drawable.button_type_vote_red : R.drawable.button_type_vote_gray);
        labelTextView.setText(hasVotedByCurrentItem ? "已投" + userNum + "票" : "投票");
        // The -1 counts passed for non-chosen slots are never written because of this check, so
        // those slots keep their earlier totals.
        if(hasVotedByCurrentItem)
            countTextView.setText("" + count);
        countTextView.setTextColor(Color.parseColor(hasVotedByCurrentItem ? "#D952FD" : "#333333"));
        countTextView.setVisibility(View.VISIBLE);
        // Once the chosen slot is marked, all three slots stop taking taps and the rules text
        // disappears, preventing a second vote from this sheet.
        if(hasVotedByCurrentItem){
            option1Layout.setOnClickListener(null);
            option2Layout.setOnClickListener(null);
            optionLayout3.setOnClickListener(null);

            //隐藏投票须知
            statusText.setVisibility(View.GONE);
        }
    }

    //投票弹框头部更新
    private void updateVoteHeader(){
        //更新标题和bar样式
        statusText.setText(voteEnded ? "已停止投票" : "投票须知：每名用户只能投一个选项，投1次等于"+vote.getRatio()+"票");
        // The ended state uses a larger 16 sp headline, and the open state a 12 sp rules line
        // showing the vote ratio.
        statusText.setTextSize(voteEnded ? 16f : 12f);
        statusText.setTextColor(Color.parseColor(voteEnded ? "#8F8F8F" : "#7B7B7B"));
        statusText.setVisibility(voteEnded ? View.VISIBLE : (hasVoted ? View.GONE : View.VISIBLE));

        // While the vote is open, the header shows the server's remaining seconds, formatted
        // mm:ss, until the first timer tick overwrites it.
        voteCountdownText.setText(voteEnded ? "投票结果公示" : ("投票中 " + formatCountdown("" + vote.getExpire())));
        voteCountdownText.setTextColor(Color.parseColor(voteEnded ? "#333333" : "#D952FD"));

        // Options are clickable only while the vote is open and the user has not voted; otherwise
        // listeners are removed so taps do nothing.
        if(voteEnded || hasVoted){
            option1Layout.setOnClickListener(null);
            option2Layout.setOnClickListener(null);
            optionLayout3.setOnClickListener(null);
        }else {
            if(!hasVoted) {
                option1Layout.setOnClickListener(clickListener);
                option2Layout.setOnClickListener(clickListener);
                optionLayout3.setOnClickListener(clickListener);
            }
        }
    }

    private class VoteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlOption1:
                case R.id.rlOption2:
                case R.id.rlOption3:
                    // Hidden or unbound slots have a null tag and are ignored. Code 1 asks the
                    // confirm popup to build the vote question from selectedItem.
                    if (v.getTag() != null) {
                        int position = (int) v.getTag();
                        selectedItem = vote.getItems().get(position);
                        showConfirmDialog(1,null);
                    }
                    break;
                case R.id.tvRecord://点击记录
                    loadVoteRecords();
                    break;
                case R.id.iv_back:
                    if(recordDialog != null && recordDialog.isShowing())
                        recordDialog.dismiss();
                    break;
                case R.id.tvOk:
                    if (votePopup != null && votePopup.isShowing()) {
                        votePopup.dismiss();
                    }

                    // The OK tag carries the popup code: 0 means an information message that only
                    // closes, and any other value submits the vote.
                    if (v.getTag() != null && (int) v.getTag() != 0) {
                        submitVote();
                    }
                    break;
                // This button is the cancel action; it only closes the popup.
                case R.id.tvConfirm:
                    if (votePopup != null && votePopup.isShowing())
                        votePopup.dismiss();
                    break;
            }
        }

    }

    //用户执行投票
    private void submitVote() {
        // The vote's own id is sent here, and the vote count sent equals the vote's ratio.
        HashMap<String, Object> params = new HashMap<>();
        params.put("voteId", vote.getId());
        params.put("itemId", selectedItem.getId());
        params.put("num", vote.getRatio());

        HttpClient2.post("v2/ygames/vote/join", params)
                .execute(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int code, String message, BaseResponse st) {
                        // Success changes no UI in this method; only a failure shows the server
                        // message as a toast.
                        if (code == 0) {
                        } else {
                            Utils.showToast(message);
                        }
                    }

                });
    }

    /**
     * Any Gson failure is logged and turned into a null return, so callers must null-check.
     */
    public <T> T parseJson(Class<T> clazz, String data) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(data, clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Takes seconds as text. Below 60 it pads to "00:ss", e.g. "7" gives "00:07" and "45" gives
     * "00:45". From 60 up it splits into minutes and seconds, e.g. 125 gives "02:05". Minutes of
     * 100 or more print in full, e.g. 6000 gives "100:00". Non-numeric text throws
     * NumberFormatException.
     */
    public String formatCountdown(String str) {
        Integer sec = Integer.valueOf(str);
        if (sec < 60) {
            return sec >= 10 ? "00:" + str : "00:0" + str;
        } else if (60 <= sec) {
            Integer m = sec / 60;
            String min = (m >= 0 && m < 10) ? ("0" + m) : m.toString();
            Integer s = sec % 60;
            String ss = (s >= 0 && s < 10) ? ("0" + s) : s.toString();
            return min + ":" + ss;
        }

        return null;
    }


    //隐藏倒计时
    public void hideCountdown() {
        cancelCountdown();
        // Safe to call before bindCountdown, because the bar is null-checked.
        if (timerLayout != null) {
            timerLayout.setVisibility(View.GONE);
        }
    }

    //根据JSON字符串更新投票弹框
    public void onVoteData(String data, boolean isVoter){
        // The second argument is stored directly as voteEnded. Unlike updateVoteFromJson, this
        // path neither cancels the countdown nor closes the confirm popup.
        voteEnded = isVoter;
        VoteBean vote = parseJson(VoteBean.class, data);
        if (vote != null) {
            this.vote = vote;
            showVoteDialog();//更新弹框界面
        }
    }

    //展示确认弹框
    public void showConfirmDialog(int code, String value) {
        // A new popup is created on every call, and votePopup always refers to the latest one.
        votePopup = new PopupDialog();

        View view = View.inflate(activity, R.layout.view_voteconfirm, null);
        final TextView tvOption2 = (TextView) view.findViewById(R.id.tvConfirm);
        tvOption2.setOnClickListener(clickListener);
        // Code 0 shows a single-button information message, while any other code shows a
        // confirm/cancel pair.
        tvOption2.setVisibility(code == 0 ? View.GONE : View.VISIBLE);
        TextView message = (TextView) view.findViewById(R.id.tvMassage);
        RelativeLayout.LayoutParams marginParams  = (RelativeLayout.LayoutParams) message.getLayoutParams();
        if(code == 0){
            message.setText(value);
            marginParams.topMargin = DensityUtils.dpToPx(41.0f);
        }else {
            // Code 1 requires selectedItem to be set, so it is only reached through an option tap.
            // The item name is shortened to 4 characters.
            String text = TextFormatter.ellipsize(selectedItem.getText(),4);
            String contentstr = "确定将" + vote.getRatio() + "票投给" + text + "？\n投票后不可更改";
            // The fixed suffix "？\n投票后不可更改" is 9 characters, so this range covers exactly the item
            // name. Example: ratio 2 and name "红队" give an 18-character string with start 7 and
            // end 9, which colours "红队".
            int start = contentstr.length() - 9 - text.length();
            int end = contentstr.length() - 9;
            Utils.setColoredSpan(message, "#DB5DFD", contentstr, start, end);
            marginParams.topMargin = DensityUtils.dpToPx(24.0f);

        }

        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(clickListener);
        // Stores the code so the OK handler knows whether to submit.
        tvOk.setTag(code);

        // Not cancelable, so back press or an outside tap cannot close it; only its buttons can.
        votePopup.setCancelable(false);
        votePopup.show(activity, view, 1.0f,
                Gravity.CENTER,
                DensityUtils.dpToPx(290.0f),
                DensityUtils.dpToPx(150.0f),
                0,
                R.style.PopupAnimationCenterDim);
    }
}
