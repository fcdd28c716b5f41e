/*
 * Builds and runs a bottom popup for requesting songs in a live room, with two tabs: a song list
 * and a list of songs already requested. Both lists load pages of pageSize entries through the
 * activity's task queue (tasks 30000 and 30001), on a pull from the top and when a scroll reaches
 * the last row. Every reply comes back on messageHandler to handleResult, which switches on the
 * task type. tryLoadPointSongs opens the popup: its 30001 reply, flagged by checkingClickedSong,
 * either shows a toast or calls createView. Picking a song or typing a name checks the balance
 * against pointCoin, confirms in a dialog and sends task 30002, or offers a recharge when the
 * balance is short.
 */
package app.telrafen;

import event.RoomUiEvent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.SongListAdapter;
import app.adapter.SongRequestAdapter;
import app.common.AppPreferences;
import app.config.ResourceConfigHelper;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SelectSongInfo;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshView;

import event.ViewEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PointSongPanel implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    /**
     * Song-list entries gathered across pages; cleared when a page from offset 0 arrives.
     */
    ArrayList<ClickSongInfo> clickSongs = new ArrayList();
    private Context context;
    private TelraFenActivity activity;
    private TabClickListener tabClickListener;
    private SongClickListener songClickListener;
    /**
     * 1 while the song list tab is shown and 2 for the requested list; refresh and scroll loads go
     * to the list of the current mode.
     */
    private int tabMode;
    private RelativeLayout songListLayout;
    private PullToRefreshView songPullView;
    private ListView songListView;
    private SongListAdapter songAdapter;
    /**
     * Count of song-list entries received so far, sent as startindex for the next page; a header
     * refresh resets it to 0.
     */
    private int songListOffset;
    private LoadMoreFooter songFooter;

    private RelativeLayout pointLayout;
    private PullToRefreshView pointPullView;
    private ListView pointListView;
    private SongRequestAdapter pointAdapter;
    /**
     * The same paging offset for the requested-songs list.
     */
    private int pointListOffset;
    private LoadMoreFooter pointFooter;

    private TextView songTab, pointTab;
    private EditText nameInput;
    private Button sendButton;
    private String pointName;
    /**
     * Requested-songs entries gathered across pages; cleared when a page from offset 0 arrives.
     */
    ArrayList<SelectSongInfo> selectSongs = new ArrayList();
    /**
     * Last scroll state reported to onScrollStateChanged; onScroll does nothing while it is idle.
     */
    private int scrollState;
    private int pageSize = 20;
    /**
     * Allow only one page request per list at a time. Each flag is set when a load starts and
     * cleared when its reply arrives.
     */
    private boolean loadingSongs = false, loadingPointSongs = false;
    /**
     * Set false when a reply page is empty or shorter than pageSize; while false, scrolling to the
     * end loads nothing more.
     */
    private boolean hasMoreSongs = true, hasMorePointSongs = true;
    private View contentView;
    private PopupDialog songPopup;

    private LoginResultInfo loginInfo;
    /**
     * Price of one request, taken from each song-list reply; it is 0 until the first such reply.
     */
    private int pointCoin;
    /**
     * True while a 30001 request is a check made before opening the popup rather than a page load;
     * handleResult uses it to route the reply.
     */
    private boolean checkingClickedSong;
    /**
     * Told setInteractive(false) when the popup view is built.
     */
    private InteractionCallback callback;

    /**
     * Login info is read once here; requests use its user id and name.
     */
    public PointSongPanel(TelraFenActivity activity, InteractionCallback callback) {
        this.activity = activity;
        context = activity.getApplicationContext();
        loginInfo = AppPreferences.loadLoginInfo(activity);
        this.callback = callback;
    }

    /**
     * Sends task 30002 with the chosen song id; sendPointName uses the same task type with a typed
     * name instead.
     */
    private void requestSong(int songId) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("uid", loginInfo.getUserId());
        params.put("nickname", loginInfo.getUserName());
        params.put("songId", songId);
        final MessageTask task = new MessageTask(30002, params);
        activity.addTask(task, context, messageHandler);
    }

    /**
     * Loads one page of requested songs from pointListOffset; the guard drops calls while a page
     * is already in flight. The footer gets status 0 for a first page and 1 for a later one.
     */
    private void loadPointSongs() {
        if (loadingPointSongs) return;
        loadingPointSongs = true;
        if (pointListOffset == 0) {
            pointFooter.setStatus(0);
        } else {
            pointFooter.setStatus(1);
        }
        final HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("startindex", pointListOffset);
        params.put("recordnum", pageSize);
        MessageTask task = new MessageTask(30001, params);
        activity.addTask(task, context, messageHandler);
    }

    /**
     * Works like loadPointSongs, but for the song list: task 30000, starting from songListOffset.
     */
    private void loadSongList() {
        if (loadingSongs) return;
        loadingSongs = true;
        if (songListOffset == 0) {
            songFooter.setStatus(0);
        } else {
            songFooter.setStatus(1);
        }
        final HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("startindex", songListOffset);
        params.put("recordnum", pageSize);
        MessageTask task = new MessageTask(30000, params);
        activity.addTask(task, context, messageHandler);
    }

    /**
     * Inflates the panel without a parent, binds it and shows it; reached only from a 30001 check
     * reply.
     */
    private View createView() {
        contentView = View.inflate(activity, 2131494423, null);
        bindViews(contentView);
        return contentView;
    }

    /**
     * Wires each list with its adapter and load-more footer, with this object as scroll and
     * refresh listener. It then starts the song list's refresh and shows the view in a bottom
     * popup at full width. tabMode starts at 1, so the song list tab is active.
     */
    private void bindViews(View contentView) {
        callback.setInteractive(false);
        tabMode = 1;
        tabClickListener = new TabClickListener();
        songClickListener = new SongClickListener();
        songPullView = (PullToRefreshView) contentView.findViewById(2131298721);
        pointPullView = (PullToRefreshView) contentView.findViewById(2131298720);
        songListLayout = (RelativeLayout) contentView.findViewById(2131298861);
        pointLayout = (RelativeLayout) contentView.findViewById(2131298857);
        songTab = (TextView) contentView.findViewById(2131300203);
        pointTab = (TextView) contentView.findViewById(2131300727);
        nameInput = (EditText) contentView.findViewById(2131300390);
        sendButton = (Button) contentView.findViewById(2131296504);
        songListView = (ListView) contentView.findViewById(2131298306);
        pointListView = (ListView) contentView.findViewById(2131298304);
        sendButton.setOnClickListener(tabClickListener);

        {
            pointAdapter = new SongRequestAdapter(context);
            pointFooter = new LoadMoreFooter(activity);
            // The footer is added before setAdapter, which older platform versions require.
            pointListView.addFooterView(pointFooter.getView());
            pointListView.setAdapter(pointAdapter);
            pointListView.setOnScrollListener(this);
        }

        {
            songAdapter = new SongListAdapter(activity.getRoomId(), loginInfo, songClickListener, context);
            songFooter = new LoadMoreFooter(activity);
            songListView.addFooterView(songFooter.getView());
            songListView.setAdapter(songAdapter);
            songListView.setOnScrollListener(this);
        }

        songPullView.setOnHeaderRefreshListener(this);
        songPullView.startRefreshing();
        pointPullView.setOnHeaderRefreshListener(this);

        songTab.setOnClickListener(tabClickListener);
        pointTab.setOnClickListener(tabClickListener);

        songPopup = new PopupDialog();
        songPopup.showPopup(activity, contentView, 1.0f, Gravity.BOTTOM, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Handles a tap on a song row; the song id is the view's tag when set, otherwise the view id.
     * With enough balance it confirms the price and calls requestSong. Otherwise it offers a
     * recharge, either by posting a recharge event on the EventBus or by opening ProductsActivity
     * with the room id, depending on the resource config.
     */
    class SongClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final int currentId;
            if (v.getTag() == null) {
                currentId = v.getId();
            } else {
                currentId = (Integer) v.getTag();
            }
            // The check is inclusive: a balance of 100 against a pointCoin of 100 is enough.
            if (activity.roomBaseInfo.getMoney() >= pointCoin) {
                new AlertDialog.Builder(activity).setMessage(String.format(activity.getString(2131821026), pointCoin)).setNegativeButton(2131821881, null).setPositiveButton(2131822040, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestSong(currentId);
                    }
                }).show();
            } else {

                //余额不足去充值
                new AlertDialog.Builder(activity).setMessage(2131821033).setNegativeButton(2131821881, null).setPositiveButton(2131822040, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ResourceConfigHelper.isRechargeUseH5()) {
                            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                        } else {
                            Intent intent = new Intent(activity, ProductsActivity.class);
                            intent.putExtra("roomid", activity.getRoomId());
                            activity.startActivity(intent);
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * Handles both tab headers and the send button, telling them apart by view id.
     */
    class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131300203:
                    // Song tab: mode 1, its layout shown and its header highlighted, the other tab
                    // dimmed.
                    tabMode = 1;
                    songListLayout.setVisibility(View.VISIBLE);
                    pointLayout.setVisibility(View.GONE);
                    songTab.setBackgroundResource(2131232446);
                    songTab.setTextColor(Color.parseColor("#000000"));
                    pointTab.setBackgroundDrawable(null);
                    pointTab.setTextColor(Color.parseColor("#ae9381"));
                    break;
                case 2131300727:
                    // Requested tab: mode 2, and its list's pull view starts refreshing each time
                    // the tab is chosen.
                    tabMode = 2;
                    pointLayout.setVisibility(View.VISIBLE);
                    songListLayout.setVisibility(View.GONE);
                    pointTab.setBackgroundResource(2131232446);
                    pointTab.setTextColor(Color.parseColor("#000000"));
                    songTab.setBackgroundDrawable(null);
                    songTab.setTextColor(Color.parseColor("#ae9381"));
                    pointPullView.startRefreshing();
                    break;
                case 2131296504:
                    // An empty name shows a toast and sends nothing. Otherwise the same balance
                    // check and recharge fallback as a song tap apply, with sendPointName on
                    // confirm.
                    pointName = nameInput.getText().toString();
                    if (pointName == null || "".equals(pointName)) {
                        Utils.showToastIfActive(context, 2131822742);
                        return;
                    }
                    if (activity.roomBaseInfo.getMoney() >= pointCoin) {
                        new AlertDialog.Builder(activity).setMessage(String.format(activity.getString(2131821026), pointCoin)).setNegativeButton(2131821881, null).setPositiveButton(2131822040, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendPointName();
                            }
                        }).show();
                    } else {

                        //余额不足去充值
                        new AlertDialog.Builder(activity).setMessage(2131821033).setNegativeButton(2131821881, null).setPositiveButton(2131822040, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (ResourceConfigHelper.isRechargeUseH5()) {
                                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                                } else {
                                    Intent intent = new Intent(activity, ProductsActivity.class);
                                    intent.putExtra("roomid", activity.getRoomId());
                                    activity.startActivity(intent);
                                }
                            }
                        }).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the soft keyboard from the name field, then sends task 30002 with the typed name in
     * place of a song id.
     */
    private void sendPointName() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameInput.getWindowToken(), 0);//隐藏软键盘
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("uid", loginInfo.getUserId());
        params.put("nickname", loginInfo.getUserName());
        params.put("pointName", pointName);
        final MessageTask task = new MessageTask(30002, params);
        activity.addTask(task, context, messageHandler);
    }


    /**
     * Receives what, obj and arg1 from messageHandler: params[0] is the task type and params[1]
     * the reply map. It dismisses the loading indicator and unregisters the activity before
     * reading the reply.
     */
    @SuppressWarnings("unchecked")
    private void handleResult(Object... params) {
        Utils.dismissLoading(activity);
        MessageCenter.unregisterActivity(activity);

        int taskType = (Integer) params[0];
        HashMap<String, Object> content = (HashMap<String, Object>) params[1];
        // With no reply map, only list loads are wound down so their guards open again; a pre-open
        // 30001 check leaves the list state as it was.
        if (content == null) {
            if (taskType == 30000) {
                loadingSongs = false;
                songPullView.stopRefreshing();
            } else if (taskType == 30001 && !checkingClickedSong) {
                loadingPointSongs = false;
                pointPullView.stopRefreshing();
            }
            return;
        }

        int error = (Integer) content.get(ApiEndpoints.CODE_KEY);
        String error_reason = (String) content.get(ApiEndpoints.MESSAGE_KEY);

        switch (taskType) {
            case 30000:
                // A page is appended to clickSongs, or replaces it when the offset is 0. For
                // example, a first page of 20 sets the offset to 20 and keeps loading enabled; a
                // next page of 7 makes it 27, turns loading off and sets footer status 2.
                if (error == 0) {
                    loadingSongs = false;
                    songPullView.stopRefreshing();
                    ArrayList<ClickSongInfo> songs = (ArrayList<ClickSongInfo>) content.get("songlist");
                    // The request price is refreshed with every successful song-list page.
                    pointCoin = (Integer) content.get("pointCoin");
                    if (songListOffset == 0) {
                        clickSongs.clear();
                    }
                    if (songs == null || songs.isEmpty()) {
                        hasMoreSongs = false;
                    } else {
                        clickSongs.addAll(songs);
                        if (songs.size() < pageSize) {
                            hasMoreSongs = false;
                        } else {
                            hasMoreSongs = true;
                        }
                        songListOffset += songs.size();
                    }
                    if (hasMoreSongs) {
                        songFooter.setStatus(0);
                    } else {
                        songFooter.setStatus(2);
                    }
                    songAdapter.setSongs(clickSongs);
                    songAdapter.notifyDataSetChanged();
                } else {
                    // Failure still clears the guard and stops the refresh, so the list can be
                    // reloaded.
                    loadingSongs = false;
                    songPullView.stopRefreshing();
                    Utils.showToastSafe(context, error_reason);
                }
                break;

            case 30001:
                if (error == 0) {
                    // Pre-open check: an isclicksong of 1 shows a toast and the popup stays
                    // closed. Any other value, or a missing key (read as -1), builds and shows the
                    // popup.
                    if (checkingClickedSong) {
                        final int isClickSong = content.containsKey("isclicksong") ? (Integer) content.get("isclicksong") : -1;
                        if (isClickSong == 1) {
                            Utils.showToastIfActive(context, 2131822733);
                        } else {
                            createView();
                        }
                    } else {
                        // A normal page, merged into selectSongs with the same offset and
                        // end-of-list rules as the song list.
                        loadingPointSongs = false;
                        pointPullView.stopRefreshing();
                        ArrayList<SelectSongInfo> songs = (ArrayList<SelectSongInfo>) content.get("pointSongList");
                        if (pointListOffset == 0) {
                            selectSongs.clear();
                        }
                        if (songs == null || songs.isEmpty()) {
                            hasMorePointSongs = false;
                        } else {
                            selectSongs.addAll(songs);
                            if (songs.size() < pageSize) {
                                hasMorePointSongs = false;
                            } else {
                                hasMorePointSongs = true;
                            }
                            pointListOffset += songs.size();
                        }
                        if (hasMorePointSongs) {
                            pointFooter.setStatus(0);
                        } else {
                            pointFooter.setStatus(2);
                        }
                        pointAdapter.setSongs(selectSongs);
                        pointAdapter.notifyDataSetChanged();
                    }
                    // Cleared after either kind of success, so the next 30001 reply is treated as
                    // a page.
                    checkingClickedSong = false;
                } else {
                    // On failure, only a page load has its guard and refresh cleared; the check
                    // flag keeps its value.
                    if (!checkingClickedSong) {
                        loadingPointSongs = false;
                        pointPullView.stopRefreshing();
                    }
                    Utils.showToastSafe(context, error_reason);
                }
                break;
            case 30002:
                // A successful request shows a toast, clears the name field and stores the balance
                // from newMoney, so later price checks use it.
                if (error == 0) {
                    Utils.showToastIfActive(context, 2131822746);
                    nameInput.setText("");
                    int newMoney = (Integer) content.get("newMoney");
                    activity.roomBaseInfo.setMoney(newMoney);
                } else {
                    Utils.showToastSafe(context, error_reason);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull from the top reloads the current tab from offset 0; the reply then replaces that
        // list.
        if (tabMode == 1) {
            songListOffset = 0;
            loadSongList();
        } else if (tabMode == 2) {
            pointListOffset = 0;
            loadPointSongs();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads start only during a scroll or fling, never from calls made while the list is idle.
        if (scrollState == SCROLL_STATE_IDLE) {
            return;
        }
        // True when the last row, footer included, is visible: first 15, visible 6, total 21 gives
        // 15 + 6 - 1 = 20 = 21 - 1.
        if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            if (tabMode == 1) {
                if (hasMoreSongs && !loadingSongs) {
                    loadSongList();
                }
            } else if (tabMode == 2) {
                if (hasMorePointSongs && !loadingPointSongs) {
                    loadPointSongs();
                }
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Sends task 30001 from the current pointListOffset as a pre-open check. Unlike
     * loadPointSongs, it sets no loading guard and touches no footer, so it can run before the
     * views exist.
     */
    public void reloadPointSongs() {
        checkingClickedSong = true;
        final HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("startindex", pointListOffset);
        params.put("recordnum", pageSize);
        MessageTask task = new MessageTask(30001, params);
        activity.addTask(task, context, messageHandler);
    }

    /**
     * Starts the popup flow only when room info is loaded with live status 1; otherwise it shows a
     * toast.
     */
    public void tryLoadPointSongs() {
        if (activity.roomInfo != null && activity.roomInfo.getLive_status() == 1) {
            reloadPointSongs();
        } else {
            Utils.showToastIfActive(context, 2131822740);
        }
    }

    /**
     * Forwards what, obj and arg1 to handleResult on the looper of the thread that creates this
     * panel.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (messageHandler == null) {
                return;
            }
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

}
