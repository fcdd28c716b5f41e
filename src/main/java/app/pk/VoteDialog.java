/*
 * Drives a room's vote popup: a bottom dialog with up to three options, a mm:ss countdown, a
 * confirmation popup before a vote is posted, and a bottom dialog listing vote records. Vote data
 * comes in as JSON through onVoteStart or applyVoteJson, or from the server through loadVote. Each
 * path stores it in vote and rebuilds the dialog through showVoteDialog, createVoteView,
 * bindOption and refreshState. Option taps go to ClickHandler, which records selectedItem and
 * opens showConfirmDialog, whose confirm button calls submitVote. showCountdown sets userId and
 * the voteId that loadVote and onVoteCountChanged rely on, and loadVote and loadRecords share one
 * loading flag, so a call to either is dropped while a request is pending.
 */
package app.pk;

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
import com.alsania.view.PopupDialog;
import com.sobot.chat.R;

import app.util2.DensityUtils;
import app.util2.AppPrefs;
import app.common.TextFormatter2;
import app.refresh.LayoutController;
import http.HttpClient2;

import listener.RefreshListener;

import http.BaseResponse;
import http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 房间投票弹框
 */
public class VoteDialog {

    /**
     * Each dialog is created on its first show and reused; every show gives it a freshly inflated
     * content view.
     */
    public Dialog voteDialog, recordDialog;
    private TelraFenActivity activity;
    private ClickHandler clickHandler;
    /**
     * Read by the load-more handler; it is only ever set to false, by loadRecords.
     */
    private boolean noMore = false;
    /**
     * Shared guard for loadVote and loadRecords: it is set before a request and cleared in that
     * request's callback.
     */
    private boolean loading = false;
    /**
     * Backing list for the record adapter; each successful loadRecords replaces it wholesale.
     */
    private ArrayList<VoteBean> records = new ArrayList<>();
    private VoteBean vote;
    /**
     * Set only by showCountdown; loadVote fetches this id, and onVoteCountChanged ignores events
     * for any other id.
     */
    private int voteId = 0;
    /**
     * Points at the refresh layout of the most recently built record view.
     */
    private SmartRefreshLayout refreshLayout;
    private TextView countdownText;
    private TextView tipText;
    private RelativeLayout countdownLayout;
    private LinearLayout option1Hint, option2Hint, option3Hint;
    private RelativeLayout option1Layout, option2Layout, option3Layout;

    private TextView option1Count, option2Count, option3Count;

    private TextView option1Label, option2Label, option3Label;
    private TextView statusText;
    private int countdownSeconds = 0;
    /**
     * True once the vote has closed; callers of onVoteStart and applyVoteJson pass it in, and
     * loadVote derives it from expire. Option binding and the status line read it.
     */
    private boolean ended = false;
    private VoteCountdown countdownTimer;
    /**
     * The popup most recently built by showConfirmDialog; it is checked for showing before each
     * dismiss.
     */
    private PopupDialog tipDialog;

    /**
     * Option the user tapped; submitVote and the type-1 confirm text read it, so it must be set
     * before either runs.
     */
    private VoteBean.ItemsDTO selectedItem;

    /**
     * Whether the current user has voted in the shown vote; createVoteView recomputes it, and it
     * locks the options and reveals the counts.
     */
    private boolean voted = false;
    /**
     * Loaded from saved login info in showCountdown and 0 until then; createVoteView uses it to
     * look up the user's entry in each option's vote map.
     */
    private int userId = 0;

    public VoteDialog(TelraFenActivity activity) {
        this.activity = activity;
        clickHandler = new ClickHandler();
    }

    /**
     * 投票倒计时
     *
     * @param millisInFuture 倒计时毫秒数
     */
    public void startCountdown(int millisInFuture) {
        // Cancels any running timer first so that two countdowns never write the same text views;
        // a zero or negative duration leaves no timer running.
        cancelCountdown();
        if (millisInFuture > 0) {
            countdownTimer = new VoteCountdown(millisInFuture, 1000L);
            countdownTimer.start();
        }
    }

    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 显示倒计时
     *
     * @param countdowLayout    倒计时布局
     * @param countdownTextView 倒计时文字
     * @param vId               投票id
     * @param seconds           剩余秒数
     */
    public void showCountdown(RelativeLayout countdowLayout, TextView countdownTextView, int vId, int seconds) {
        userId = AppPrefs.loadLoginInfo(activity).getUserId();
        this.countdownText = countdownTextView;
        this.countdownLayout = countdowLayout;
        this.voteId = vId;
        this.countdownSeconds = seconds;
        //设置Vote倒计时
        cancelCountdown();
        // With zero or fewer seconds, the layout's visibility is left as it was and no timer
        // starts; 90 seconds starts a 90000 ms timer that ticks each second.
        if (countdownSeconds > 0) {
            countdownLayout.setVisibility(View.VISIBLE);
            startCountdown(countdownSeconds * 1000);
        }
    }

    public void hideCountdown() {
        cancelCountdown();
        if (countdownLayout != null) {
            countdownLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 格式化时间
     *
     * @param time 秒数
     * @return mm:ss
     */
    public String formatTime(String time) {

        // Under a minute, the input string itself is padded, so "7" gives "00:07" and "42" gives
        // "00:42". From 60 up, minutes and seconds are split and each padded to two digits, so 125
        // gives 2 and 5 and returns "02:05". The input must parse as an integer or valueOf throws.
        Integer seconds = Integer.valueOf(time);
        String formatTime = null;
        if (seconds < 60) {
            formatTime = seconds >= 10 ? "00:" + time : "00:0" + time;
        } else if (60 <= seconds) {
            Integer minuteValue = seconds / 60;
            String minuteStr = minuteValue >= 0 && minuteValue < 10 ? "0" + minuteValue : minuteValue.toString();
            Integer secondsValue = seconds % 60;
            String secondsStr = (secondsValue >= 0 && secondsValue < 10) ? "0" + secondsValue : secondsValue.toString();
            formatTime = minuteStr + ":" + secondsStr;
        }
        return formatTime;
    }

    /**
     * Builds a new Gson per call; any parse failure is printed and turned into null, which both
     * callers here check before using the result.
     */
    public <T> T parseJson(Class<T> clazz, String itemJson) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(itemJson, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the shown vote with one pushed as JSON. The running countdown is stopped. If the
     * vote dialog still has a confirmation popup open, that popup is closed with a round-ended
     * toast, so the pending confirmation for the previous vote is discarded.
     */
    public void onVoteStart(JSONObject itemJson,boolean ended) {
        //取消之前的倒计时
        cancelCountdown();
        this.ended = ended;
        if (voteDialog != null && voteDialog.isShowing()) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
                Utils.showToast("本轮投票已结束");
            }
        }
        // A payload that fails to parse leaves the current vote and dialog untouched, though ended
        // has already been updated.
        VoteBean newItem = parseJson(VoteBean.class, itemJson.toString());
        if (newItem != null) {
            //显示新的投票信息
            vote = newItem;
            showVoteDialog();
        }
    }

    public void onVoteCountChanged(JSONObject itemJson,boolean ended) {
        // Applies a live count update for one option. Nothing happens unless the vote dialog is
        // showing, a vote is loaded and the event's id matches voteId. itemId is matched against
        // the first three items by position.
        if (voteDialog != null && voteDialog.isShowing() && vote != null) {
            int voteId = itemJson.optInt("id");
            int itemId = itemJson.optInt("itemId");
            int increaseNum = itemJson.optInt("increaseNum");
            int totalNum = itemJson.optInt("totalNum");
            int userNum = itemJson.optInt("userNum");
            if (voteId == this.voteId) {
                if (vote.getItems().size() > 0 && itemId == vote.getItems().get(0).getId()) {
                    // Once the vote has ended, the matched option is highlighted with its total
                    // and the user's count, and the other two are drawn unselected. While the vote
                    // is open, only the matched option's count text is updated.
                    if (ended){
                        setOptionState(option1Layout, option1Label, option1Count, true, totalNum, userNum);
                        setOptionState(option2Layout, option2Label, option2Count, false,-1, -1);
                        setOptionState(option3Layout, option3Label, option3Count, false,-1, -1);
                    } else {
                        option1Count.setText("" + totalNum);
                    }
                } else if (vote.getItems().size() > 1 && itemId == vote.getItems().get(1).getId()) {
                    if (ended){
                        setOptionState(option1Layout, option1Label, option1Count, false,-1, -1);
                        setOptionState(option2Layout, option2Label, option2Count, true, totalNum, userNum);
                        setOptionState(option3Layout, option3Label, option3Count, false,-1, -1);
                    } else {
                        option2Count.setText("" + totalNum);
                    }
                } else if (vote.getItems().size() > 2 && itemId == vote.getItems().get(2).getId()) {
                    if (ended){
                        setOptionState(option1Layout, option1Label, option1Count, false,-1, -1);
                        setOptionState(option2Layout, option2Label, option2Count, false,-1, -1);
                        setOptionState(option3Layout, option3Label, option3Count, true, totalNum, userNum);
                    } else {
                        option3Count.setText("" + totalNum);
                    }
                }
            }
        }
    }

    /**
     * Ticks once per second, writing the remaining time to the countdown text and, once the vote
     * dialog has been built, to the status line.
     */
    private class VoteCountdown extends CountDownTimer {

        public VoteCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // onTick is not called at zero, so the final 00:00 is written here.
            if (countdownText != null) {
                countdownText.setText("00:00");
            }
            if (statusText != null) {
                statusText.setText("投票中 00:00");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining, rounded down: 59400 ms gives 59 and shows "00:59".
            int second = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            String formatTime = formatTime("" + second);
            if (countdownText != null) {
                countdownText.setText(formatTime);
            }
            if (statusText != null) {
                statusText.setText("投票中 " + formatTime);
            }
        }

    }

    //投票
    public void loadVote() {
        // Fetches the vote for voteId, and the first entity becomes the shown vote. An expire of 0
        // or less marks it ended. An empty list leaves the dialog as it was, and an error only
        // shows a toast.
        if (loading) {
            return;
        }
        // Cleared in the callback; until then, both this method and loadRecords return early.
        loading = true;
        HashMap<String, Object> params = new HashMap<>();
        HttpClient2.get(String.format("v2/ygames/vote/display/%s", voteId), params).subscribe(new ResponseCallback() {
            @Override
            public void onResponse(int errnum, String errmsg, BaseResponse response) {
                loading = false;
                if (errnum == 0) {
                    ArrayList<VoteBean> showList;
                    showList = response.getList(VoteBean.class, "entities");
                    if (showList != null && showList.size() > 0) {
                        vote = showList.get(0);
                        ended = vote.getExpire() > 0 ? false : true;
                        showVoteDialog();
                    }
                } else {
                    Utils.showToast(errmsg);
                }
            }
        });
    }

    // 投票列表
    public void loadRecords() {
        // Fetches the room's full record list. A non-null list replaces records and rebuilds the
        // record dialog; refresh and load-more are then finished and noMore is reset.
        if (loading) {
            return;
        }
        loading = true;
        HashMap<String, Object> params = new HashMap<>();
        HttpClient2.get(String.format("v2/ygames/vote/record/%s", activity.getRoomId()), params).subscribe(new ResponseCallback() {
            @Override
            public void onResponse(int errnum, String errmsg, BaseResponse response) {
                loading = false;
                if (errnum == 0) {
                    records.clear();
                    ArrayList<VoteBean> list = response.getList(VoteBean.class, "entities");
                    if (list != null) {
                        records = list;
                        showRecordDialog();
                    }
                    // Runs after showRecordDialog, so it acts on the refresh layout of the view
                    // just built.
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        noMore = false;
                    }
                } else {
                    Utils.showToast(errmsg);
                }
            }
        });
    }

    //应用投票

    public void applyVoteJson(String voteJson,boolean ended) {
        // Does the same as onVoteStart, but leaves the countdown running and does not close an
        // open confirmation popup. ended is updated even when parsing fails.
        this.ended = ended;
        VoteBean newItem = parseJson(VoteBean.class, voteJson);
        if (newItem != null) {
            //显示新的投票信息
            vote = newItem;
            showVoteDialog();
        }
    }

    //提交投票
    private void submitVote() {
        // Posts the vote id, the chosen item's id and the vote's ratio as the number of votes. A
        // success changes no local state here; only a failure shows the server's message.
        HashMap<String, Object> params = new HashMap<>();
        params.put("voteId", vote.getId());
        params.put("itemId", selectedItem.getId());
        params.put("num", vote.getRatio());
        HttpClient2.post("v2/ygames/vote/join", params).subscribe(new ResponseCallback() {
            @Override
            public void onResponse(int errnum, String errmsg, BaseResponse response) {
                if (errnum != 0) {
                    Utils.showToast(errmsg);
                }
            }
        });
    }

    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Dispatches on view id. The confirm button's tag carries the popup type, and each
            // option layout's tag carries its item index; these are set in showConfirmDialog and
            // createVoteView.
            switch (view.getId()) {
                case R.id.iv_back: {
                    if (recordDialog != null && recordDialog.isShowing()) {
                        recordDialog.dismiss();
                    }
                }
                break;
                case R.id.tv_look_records: {
                    loadRecords();
                }
                break;
                case R.id.cancel_text: {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                }
                break;
                case R.id.confirm_text: {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    // Type 0 is a plain notice and only closes the popup; any other type submits
                    // the vote for selectedItem.
                    if (view.getTag() != null) {
                        int type = (int) view.getTag();
                        if (type != 0) {
                            //1 为提交投票
                            submitVote();
                        }
                    }
                }
                break;
                case R.id.option1_layout:
                case R.id.option2_layout:
                case R.id.option3_layout: {
                    // createVoteView clears every slot's tag and sets it only for slots that have
                    // an item, so a tap on an unfilled slot is ignored.
                    if (view.getTag() != null) {
                        int itemIndex = (int) view.getTag();
                        selectedItem = vote.getItems().get(itemIndex);
                        showConfirmDialog(1, null);
                    }
                }
                break;
            }
        }
    }

    //投票记录
    private View createRecordView() {
        // Builds a new record view around the current records: the empty hint shows when there are
        // none, the title shows the count, and a fresh adapter and refresh layout are wired each
        // time.
        View recordView;
        recordView = View.inflate(activity, R.layout.vote_records, null);
        ImageView back = recordView.findViewById(R.id.iv_back);
        LinearLayout noData = recordView.findViewById(R.id.ll_no_data_tip);
        noData.setVisibility(records.size() > 0 ? View.GONE : View.VISIBLE);
        back.setOnClickListener(clickHandler);
        TextView title = recordView.findViewById(R.id.vote_title);
        title.setText("共" + records.size() + "条记录");
        RecyclerView recyclerView = recordView.findViewById(R.id.rv_vote_record);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        RoomVoteRecordAdapter adapter = new RoomVoteRecordAdapter(activity, R.layout.adapter_room_vote_record, records);
        recyclerView.setAdapter(adapter);
        refreshLayout = recordView.findViewById(R.id.view_refresh_layout);
        //添加头部
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(activity);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20));
        refreshLayout.setPrimaryColorsId(R.color.transparent);
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh reloads the whole list. Since noMore stays false, load-more always ends
        // in the no-more-data state; the list is never fetched in pages.
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshListener() {
            @Override
            public void onLoadMore(@NonNull LayoutController refreshLayout) {
                if (noMore) {
                    VoteDialog.this.refreshLayout.finishLoadMore();
                } else {
                    VoteDialog.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull LayoutController refreshlayout) {
                loadRecords();
            }
        });
        return recordView;
    }

    //投票记录弹框
    public void showRecordDialog() {
        // Pins the dialog to the bottom of the screen at full width and 320 dp high.
        if (recordDialog == null) {
            recordDialog = new Dialog(activity, R.style.DialogStyle);
        }
        View recordView = createRecordView();
        recordDialog.setContentView(recordView);
        Window window = recordDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(320));
        recordDialog.show();
        recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    //投票

    /**
     * @param type    0 仅显示提示内容  1 确认提交投票弹框
     * @param content 提示内容
     */
    public void showConfirmDialog(int type, String content) {
        // Builds a new centred popup of 290 by 150 dp on each call. Type 0 shows the given content
        // with only a confirm button. Any other type asks the user to confirm giving
        // vote.getRatio() votes to selectedItem, which must already be set.
        tipDialog = new PopupDialog();
        View view = View.inflate(activity, R.layout.pw_charge_tip_dialog, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_text);
        cancel.setOnClickListener(clickHandler);
        cancel.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        TextView text = (TextView) view.findViewById(R.id.tv_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
        if (type == 0) {
            //显示提示内容
            text.setText(content);
            params.topMargin = DensityUtils.dpToPx(41);
        } else {
            String itemContent = TextFormatter2.truncateText(selectedItem.getText(), 4);
            String voteContent = "确定将" + vote.getRatio() + "票投给" + itemContent + "？\n投票后不可更改";
            // After the item name come the question mark, the newline and the seven-character
            // warning, 9 characters in all, so this index is where the name starts. With ratio 1
            // and a four-character name, the string is 20 long and the colour span covers 7 to 11.
            // Changing the suffix means changing the 9.
            int startIndex = voteContent.length() - 9 - itemContent.length();
            Utils.setColorSpanText(text, "#DB5DFD", voteContent, startIndex, startIndex + itemContent.length());
            params.topMargin = DensityUtils.dpToPx(24);
        }
        TextView confirm = (TextView) view.findViewById(R.id.confirm_text);
        confirm.setOnClickListener(clickHandler);
        // Tells ClickHandler whether confirming should submit a vote.
        confirm.setTag(type);
        tipDialog.setCancelable(false);
        tipDialog.show(activity, view, 1f, Gravity.CENTER, DensityUtils.dpToPx(290), DensityUtils.dpToPx(150), 0, R.style.PopupAnimFade);

    }

    /**
     * Draws the tip and status lines from ended and voted and decides which options take taps:
     * only while the vote is open and the user has not voted. It needs the views found in
     * createVoteView and overrides the listeners set there. While the vote is open, the status
     * shows expire through formatTime, for example 125 as "02:05".
     */
    private void refreshState() {
        tipText.setText(ended ? "已停止投票" : "投票须知：每名用户只能投一个选项，投1次等于" + vote.getRatio() + "票");
        tipText.setTextSize(ended ? 16 : 12);
        tipText.setTextColor(Color.parseColor(ended ? "#8F8F8F" : "#7B7B7B"));
        tipText.setVisibility(ended || !voted ? View.VISIBLE : View.GONE);
        statusText.setText(ended ? "投票结果公示" : "投票中 " + formatTime("" + vote.getExpire()));
        statusText.setTextColor(Color.parseColor(ended ? "#333333" : "#D952FD"));
        if (!ended && !voted) {
            option1Layout.setOnClickListener(clickHandler);
            option2Layout.setOnClickListener(clickHandler);
            option3Layout.setOnClickListener(clickHandler);
        } else {
            option1Layout.setOnClickListener(null);
            option2Layout.setOnClickListener(null);
            option3Layout.setOnClickListener(null);
        }
    }

    /**
     * Used for count updates after the vote ends. The highlighted option gets the active
     * background, its total and the user's count in its label. The others go grey with a plain
     * label and keep their old count text, so the -1 passed for them is never shown. Highlighting
     * any option also removes taps from all three and hides the tip.
     */
    private void setOptionState(RelativeLayout layout, TextView labelText, TextView countText, boolean voted, int count, int userNum) {
        layout.setBackgroundResource(voted ? R.drawable.vote_item_bg : R.drawable.vote_unselected_bg);
        labelText.setText(voted ? "已投" + userNum + "票" : "投票");
        if (voted) {
            countText.setText("" + count);
        }
        countText.setTextColor(Color.parseColor(voted ? "#D952FD" : "#333333"));
        countText.setVisibility(View.VISIBLE);
        if (voted) {
            option1Layout.setOnClickListener(null);
            option2Layout.setOnClickListener(null);
            option3Layout.setOnClickListener(null);
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter voted means this option holds the user's votes, while this.voted means the
     * user voted on any option. If the user voted, only their option gets the active background;
     * otherwise every option does until the vote ends. Counts stay hidden until the user votes or
     * the vote ends.
     */
    private void bindOption(RelativeLayout layout, TextView labelText, TextView countText, boolean voted, int count, int userNum) {
        layout.setBackgroundResource((this.voted ? !voted : ended) ? R.drawable.vote_unselected_bg : R.drawable.vote_item_bg);
        labelText.setText(voted ? "已投" + userNum + "票" : "投票");
        countText.setText("" + count);
        countText.setTextColor(Color.parseColor(voted ? "#D952FD" : "#333333"));
        countText.setVisibility(ended || this.voted ? View.VISIBLE : View.GONE);
    }

    public void showVoteDialog() {
        // Rebuilds the view from vote on every call, so vote must be set first. The window is
        // pinned to the bottom at full width and 320 dp high.
        if (voteDialog == null) {
            voteDialog = new Dialog(activity, R.style.DialogStyle);
        }
        View recordView = createVoteView();
        voteDialog.setContentView(recordView);
        Window window = voteDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(320));
        voteDialog.show();
        voteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    private View createVoteView() {
        View recordView;
        // Looks up all three option slots, resets them to hidden and untagged, then fills one slot
        // per item, up to three; items beyond the third are not shown.
        recordView = View.inflate(activity, R.layout.dialog_vote, null);
        tipText = recordView.findViewById(R.id.tv_tip);
        TextView recordBtn = recordView.findViewById(R.id.tv_look_records);
        TextView voteTitle = recordView.findViewById(R.id.tv_title);
        voteTitle.setText(vote.getTitle());
        statusText = recordView.findViewById(R.id.status_text);
        recordBtn.setOnClickListener(clickHandler);
        option1Hint = recordView.findViewById(R.id.ll_option_one);
        option1Layout = recordView.findViewById(R.id.option1_layout);
        option1Count = recordView.findViewById(R.id.option1_num);
        option1Label = recordView.findViewById(R.id.vote1_tip);
        TextView option1Content = recordView.findViewById(R.id.option1_content);
        option2Hint = recordView.findViewById(R.id.ll_option_two);
        option2Layout = recordView.findViewById(R.id.option2_layout);
        option2Count = recordView.findViewById(R.id.option2_num);
        option2Label = recordView.findViewById(R.id.vote2_tip);
        TextView option2Content = recordView.findViewById(R.id.option2_content);
        option3Hint = recordView.findViewById(R.id.ll_option_three);
        option3Layout = recordView.findViewById(R.id.option3_layout);
        option3Count = recordView.findViewById(R.id.option3_num);
        option3Label = recordView.findViewById(R.id.vote3_tip);
        TextView option3Content = recordView.findViewById(R.id.option3_content);

        option1Layout.setOnClickListener(clickHandler);
        option2Layout.setOnClickListener(clickHandler);
        option3Layout.setOnClickListener(clickHandler);

        option1Hint.setVisibility(View.GONE);
        option2Hint.setVisibility(View.GONE);
        option3Hint.setVisibility(View.GONE);

        option1Layout.setTag(null);
        option2Layout.setTag(null);
        option3Layout.setTag(null);

        //是否投过票
        voted = !vote.getCanVote();
        // voted starts as the inverse of canVote. If the first item carries a per-user vote map,
        // the maps decide instead: the user counts as voted when any item's entry for userId is
        // above zero, and that count is stored as the item's own number for bindOption.
        if (vote.getItems().size() > 0 && vote.getItems().get(0).getUserVoteMap() != null) {
            voted = false;
            for (int i = 0; i < vote.getItems().size(); i++) {
                VoteBean.ItemsDTO item = vote.getItems().get(i);
                if (item.getUserVoteMap() != null) {
                    if (item.getUserVoteMap().size() > 0 && item.getUserVoteMap().get(userId) != null) {
                        if (item.getUserVoteMap().get(userId) > 0) {
                            voted = true;
                            item.setOwnNum(item.getUserVoteMap().get(userId));
                        }
                    }
                }
            }
        }
        for (int i = 0; i < vote.getItems().size(); i++) {

            VoteBean.ItemsDTO item = vote.getItems().get(i);
            if (i == 0) {
                option1Hint.setVisibility(View.VISIBLE);
                option1Content.setText(TextFormatter2.truncateText(item.getText(), 10));
                bindOption(option1Layout, option1Label, option1Count, item.getOwnNum() > 0, item.getNum(), item.getOwnNum());
                // The tag is the item's index, which ClickHandler uses to pick selectedItem.
                option1Layout.setTag(i);
            } else if (i == 1) {
                option2Hint.setVisibility(View.VISIBLE);
                option2Content.setText(TextFormatter2.truncateText(item.getText(), 10));
                bindOption(option2Layout, option2Label, option2Count, item.getOwnNum() > 0, item.getNum(), item.getOwnNum());
                option2Layout.setTag(i);
            } else if (i == 2) {
                option3Hint.setVisibility(View.VISIBLE);
                option3Content.setText(TextFormatter2.truncateText(item.getText(), 10));
                bindOption(option3Layout, option3Label, option3Count, item.getOwnNum() > 0, item.getNum(), item.getOwnNum());
                option3Layout.setTag(i);
            }
        }

        // Must run after the loop, because it reads the computed voted flag and resets the option
        // listeners set above.
        refreshState();
        return recordView;
    }
}
