/*
 * Runs a two-tab song-request overlay for a live room: one tab pages through songs that can be
 * requested, the other through songs already requested, and a text field submits a typed name.
 * refreshIfLive sends a code 30001 query, and its reply decides whether createView and bindViews
 * build the panel and show it in a PopupDialog. Page loads, song requests and name submissions all
 * go through activity.addTask with this panel's handler, and handleResult branches on the request
 * code. Per-tab start indices, has-more flags and loading flags tie scrolling, pull-to-refresh and
 * replies together. pointCoin, read from each successful code 30000 reply, sets the coin check
 * done before spending.
 */
package app.show.overlay;

import org.greenrobot.eventbus.EventBus;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.R;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SelectSongInfo;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter2.ClickSongAdapter;
import app.adapter2.SongListAdapter;
import app.api.ApiConfig;
import app.config.ResourceConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import event.RoomUiEvent;

/**
 * Both lists use this panel as their pull-to-refresh and scroll listener. tabState picks which
 * list an event applies to: 1 is the request tab and 2 is the requested tab, as set by
 * TabClickListener.
 */
public class ClickSongPanel
  implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener
{
  public Context context;
  public ItemClickListener itemClickListener;
  public View rootView;
  public TabClickListener actionListener;
  public LoginResultInfo loginInfo;
  public ListView clickSongList;
  /**
   * Backing list for the request tab; a reply for start index 0 clears it, and any other reply
   * appends its page.
   */
  public ArrayList<ClickSongInfo> clickSongs = new ArrayList<ClickSongInfo>();
  public ListView selectedSongList;
  /**
   * Backing list for the requested tab, filled with the same replace-or-append rule.
   */
  public ArrayList<SelectSongInfo> selectedSongs = new ArrayList<SelectSongInfo>();
  public Button submitButton;
  public EditText coinInput;
  public RelativeLayout clickSongPanel;
  public RelativeLayout selectedSongPanel;
  public TextView clickSongTab;
  public TextView selectedSongTab;
  public PullToRefreshView clickSongRefresh;
  public PullToRefreshView selectedSongRefresh;
  public ClickSongAdapter clickAdapter;
  public SongListAdapter selectedAdapter;
  /**
   * Text captured from coinInput on submit and sent by submitPointName.
   */
  public String pointName;
  /**
   * Coin price checked before each request; it stays at its default of 0 until the first
   * successful code 30000 reply sets it.
   */
  public int pointCoin;
  public LoadingListener listener;

  /**
   * Records asked for per page; a reply shorter than this marks its list as exhausted.
   */
  public int pageSize = 20;
  /**
   * While set, the matching load method returns at once; handleResult clears it when that list's
   * reply arrives.
   */
  public boolean clickLoading = false;
  public boolean selectedLoading = false;
  /**
   * Cleared by a short or empty page, which stops onScroll from asking for more.
   */
  public boolean clickHasMore = true;
  public boolean selectedHasMore = true;

  public LoadMoreFooter clickSongFooter;
  public LoadMoreFooter selectedSongFooter;
  /**
   * Offset sent as startindex; 0 means the reply replaces the list, and each non-empty reply
   * advances the offset by its size.
   */
  public int clickStartIndex;
  public int selectedStartIndex;
  /**
   * Last state from onScrollStateChanged; 0 is the idle state, during which onScroll loads
   * nothing.
   */
  public int scrollState;
  public int tabState;
  public PopupDialog popup;
  public TelraFenActivity activity;
  /**
   * Set while a code 30001 request from refreshPointSongs is outstanding, so that its reply opens
   * the panel instead of filling the requested list. Only a successful 30001 reply clears it.
   */
  public boolean pendingRefresh;

  /**
   * Built with the no-argument constructor, so it delivers on the looper of the thread that
   * creates the panel. activity.addTask is given this handler, and each message's what, obj and
   * arg1 are passed to handleResult, which reads only the first two.
   */
  public Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      if (handler == null)
        return;
      handleResult(new Object[] { Integer.valueOf(msg.what), msg.obj, Integer.valueOf(msg.arg1) });
    }
  };

  /**
   * The application context is used for toasts and system services, and the activity for views and
   * dialogs. Login info is read once here and reused by every request that carries uid and
   * nickname.
   */
  public ClickSongPanel(TelraFenActivity activity, LoadingListener listener)
  {
    this.activity = activity;
    this.context = activity.getApplicationContext();
    loginInfo = AppPrefs.loadLoginInfo(activity);
    this.listener = listener;
  }

  /**
   * Restarts the visible tab from offset 0 so the reply clears that list before adding the first
   * page. A tabState other than 1 or 2 does nothing.
   */
  public void onHeaderRefresh(PullToRefreshView view) {
    if (tabState == 1) {
      clickStartIndex = 0;
      loadClickSongPage();
    } else if (tabState == 2) {
      selectedStartIndex = 0;
      loadSelectedSongPage();
    }
  }

  /**
   * Loads the next page when the last visible row is the last row and the list is not idle.
   * Example: first visible 15 with 6 visible and 21 total gives 15 + 6 - 1 = 20, the last index,
   * so the current tab's next page is requested if it has more and none is loading.
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (scrollState == 0) {
      return;
    }
    int mostBootSongNum = firstVisibleItem + visibleItemCount - 1;
    if (mostBootSongNum != totalItemCount - 1)
      return;
    if (tabState == 1) {
      if ((clickHasMore) && (!clickLoading))
        loadClickSongPage();
    } else if ((tabState == 2) && 
      (selectedHasMore) && (!selectedLoading))
      loadSelectedSongPage();
  }

  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    this.scrollState = scrollState;
  }

  /**
   * 请求获取待披歌曲
   */
  public final void loadSelectedSongPage() {
    if (selectedLoading) {
      return;
    }
    selectedLoading = true;

    // The footer state set here depends on whether this is the first page (offset 0) or a later
    // one.
    if (selectedStartIndex == 0)
      selectedSongFooter.setState(0);
    else {
      selectedSongFooter.setState(1);
    }
    HashMap param = new HashMap();
    param.put("roomid", activity.getRoomId());
    param.put("startindex", Integer.valueOf(selectedStartIndex));
    param.put("recordnum", Integer.valueOf(pageSize));
    // handleResult treats code 30001 as a requested-songs page unless pendingRefresh is set.
    TaskRequest clickSongRequest = new TaskRequest(30001, param);
    activity.addTask(clickSongRequest, context, handler);
  }

  /**
   * 请求获取点歌列表
   */
  public final void loadClickSongPage() {
    if (clickLoading) {
      return;
    }
    clickLoading = true;

    if (clickStartIndex == 0)
      clickSongFooter.setState(0);
    else {
      clickSongFooter.setState(1);
    }
    HashMap param = new HashMap();
    param.put("roomid", activity.getRoomId());
    param.put("startindex", Integer.valueOf(clickStartIndex));
    param.put("recordnum", Integer.valueOf(pageSize));

    // Code 30000 replies are read as request-tab pages carrying songlist and pointCoin.
    TaskRequest clickSongRequest = new TaskRequest(30000, param);
    activity.addTask(clickSongRequest, context, handler);
  }

  /**
   * 请求点歌歌曲
   */
  public final void sendClickSong(int id) {
    HashMap param = new HashMap();
    param.put("roomid", activity.getRoomId());
    param.put("uid", loginInfo.getUserId());
    param.put("nickname", loginInfo.getUserName());
    // The id comes from ItemClickListener: either a row's Integer tag or its view id.
    param.put("songId", Integer.valueOf(id));

    // This shares code 30002 with submitPointName, so both replies get the same handling: a toast,
    // a cleared coinInput and the new money balance.
    TaskRequest clickSongRequest = new TaskRequest(30002, param);
    activity.addTask(clickSongRequest, context, handler);
  }

  /**
   * 房间直播中时发起请求，否则提示
   */
  public void refreshIfLive() {
    // Only live status 1 counts as live; a missing roomInfo is treated as offline.
    if ((activity.roomInfo != null) && (activity.roomInfo.getLive_status() == 1)) {
      refreshPointSongs();
    } else {
      Utils.showToastRes(this.context, R.string.click_song_offline);
    }
  }

  public void refreshPointSongs() {
    // Set before sending so that handleResult routes the reply to the open-or-refuse branch.
    // selectedLoading is not set here, so this request can overlap a list load.
    pendingRefresh = true;

    HashMap param = new HashMap();
    param.put("roomid", activity.getRoomId());
    // Sends the current requested-list offset and page size; on this path handleResult reads only
    // the reply's isclicksong field.
    param.put("startindex", Integer.valueOf(selectedStartIndex));
    param.put("recordnum", Integer.valueOf(pageSize));
    TaskRequest clickSongRequest = new TaskRequest(30001, param);
    activity.addTask(clickSongRequest, context, handler);
  }

    /**
     * Inflates the panel with no parent, and bindViews then shows it in a PopupDialog.
     * handleResult calls this on a qualifying 30001 reply, and each call builds a fresh view and
     * popup.
     */
    public final View createView() {
    rootView = View.inflate(this.activity, R.layout.mc_click_song_layout, null);
    bindViews(rootView);
    return rootView;
  }

  public final void bindViews(View parent) {
    // Hides the host's loading indicator, and the panel starts on the request tab.
    listener.setLoadingVisible(false);
    tabState = 1;
    actionListener = new TabClickListener();
    itemClickListener = new ItemClickListener();
    clickSongRefresh = ((PullToRefreshView)parent.findViewById(R.id.click_song_refresh));
    selectedSongRefresh = ((PullToRefreshView)parent.findViewById(R.id.selected_song_refresh));
    clickSongPanel = ((RelativeLayout)parent.findViewById(R.id.click_song));
    selectedSongPanel = ((RelativeLayout)parent.findViewById(R.id.selected_song));
    clickSongTab = ((TextView)parent.findViewById(R.id.song_list));
    selectedSongTab = ((TextView)parent.findViewById(R.id.sang_song));
    coinInput = ((EditText)parent.findViewById(R.id.coin_input));
    submitButton = ((Button)parent.findViewById(R.id.submit_button));
    clickSongList = ((ListView)parent.findViewById(R.id.click_song_list));
    selectedSongList = ((ListView)parent.findViewById(R.id.selected_song_list));

    submitButton.setOnClickListener(actionListener);

    selectedAdapter = new SongListAdapter(context);

    selectedSongFooter = new LoadMoreFooter(this.activity);
    // Footers are added before setAdapter, which older ListView versions require for a footer to
    // show.
    selectedSongList.addFooterView(selectedSongFooter.getView());
    selectedSongList.setAdapter(selectedAdapter);
    // Both lists share this scroll listener; onScroll picks the list by tabState, not by the view
    // passed in.
    selectedSongList.setOnScrollListener(this);
    clickAdapter = new ClickSongAdapter(activity.getRoomId(), loginInfo, itemClickListener, this.context);

    clickSongFooter = new LoadMoreFooter(this.activity);
    clickSongList.addFooterView(clickSongFooter.getView());
    clickSongList.setAdapter(clickAdapter);
    clickSongList.setOnScrollListener(this);
    clickSongRefresh.setOnHeaderRefreshListener(this);
    // Only the request tab's refresh starts here; the other tab starts its refresh when
    // TabClickListener selects it.
    clickSongRefresh.startHeaderRefresh();
    selectedSongRefresh.setOnHeaderRefreshListener(this);

    clickSongTab.setOnClickListener(actionListener);
    selectedSongTab.setOnClickListener(actionListener);
    popup = new PopupDialog();
    // A new PopupDialog is created and shown each time bindViews runs.
    popup.show(this.activity, rootView, 1.0F, 80, -1, -2, 0);
  }

  public final void submitPointName() {
    // Hides the keyboard opened for coinInput before sending. TabClickListener has already
    // captured pointName and checked that it is not empty.
    InputMethodManager imm = (InputMethodManager)this.context.getSystemService("input_method");
    imm.hideSoftInputFromWindow(coinInput.getWindowToken(), 0);

    HashMap param = new HashMap();
    param.put("roomid", activity.getRoomId());
    param.put("uid", loginInfo.getUserId());
    param.put("nickname", loginInfo.getUserName());
    param.put("pointName", pointName);

    TaskRequest submitPointRequest = new TaskRequest(30002, param);
    activity.addTask(submitPointRequest, this.context, handler);
  }

  /**
   * Handles every reply delivered to handler. It first dismisses any loading UI, then clears the
   * loading flag of the page that came back. Only when the reply map is non-null does it read the
   * status and message and apply the result for that code; a non-zero status shows the server
   * message as a toast.
   */
  public final void handleResult(Object... result) {
    Utils.dismissLoading(this.activity);
    DialogHelper.dismissDialog(this.activity);

    int requestCode = (Integer)result[0];
    HashMap resultMap = (HashMap)result[1];

    // Loading flags are cleared even when the map is null, so a failed page does not block later
    // loads. A 30001 reply under pendingRefresh skips this step, because it can arrive before
    // bindViews has created selectedSongRefresh.
    if (requestCode == 30000) {
      clickLoading = false;
      clickSongRefresh.resetHeader();
    } else if ((requestCode == 30001) && (!pendingRefresh)) {
      selectedLoading = false;
      selectedSongRefresh.resetHeader();
    }

    if (resultMap == null) {
      return;
    }
    // The status is unboxed from an Integer, so a non-null reply map must contain it.
    int statusCode = (Integer)resultMap.get(ApiConfig.statusCodeKey);
    String msg = (String)resultMap.get(ApiConfig.messageKey);

    switch (requestCode) {
      case 30000:
        if (statusCode == 0) {
          // Loading is cleared for every page reply, whatever its status.
          clickLoading = false;
          clickSongRefresh.resetHeader();

          ArrayList songList = (ArrayList)resultMap.get("songlist");
          // pointCoin is unboxed, so every successful 30000 reply must carry it.
          pointCoin = ((Integer)resultMap.get("pointCoin")).intValue();
          // A reply for offset 0 replaces the list. Example with pageSize 20: a first reply of 20
          // songs sets clickStartIndex to 20 and keeps clickHasMore true. A following reply of 7
          // songs makes the index 27 and clickHasMore false, so the footer is set to state 2 and
          // onScroll stops loading.
          if (clickStartIndex == 0)
            clickSongs.clear();
          if ((songList == null) || (songList.isEmpty())) {
            clickHasMore = false;
          } else {
            clickSongs.addAll(songList);
            if (songList.size() < pageSize)
              clickHasMore = false;
            else {
              clickHasMore = true;
            }
            clickStartIndex += songList.size();
          }

          if (clickHasMore)
            clickSongFooter.setState(0);
          else {
            clickSongFooter.setState(2);
          }
          // The adapter is given the same list object each time and then told to redraw.
          clickAdapter.setSongs(clickSongs);
          clickAdapter.notifyDataSetChanged();
          break;
        }
        Utils.showToast(this.context, msg);
        break;
      case 30001:
        if (statusCode == 0) {
          if (pendingRefresh) {
            // isclicksong defaults to -1 when absent. Only 1 shows the already-requested toast;
            // any other value opens the panel through createView.
            int songInLimit = (resultMap.containsKey("isclicksong")) ? ((Integer)resultMap.get("isclicksong")).intValue() : -1;
            if (songInLimit == 1) {
              Utils.showToastRes(this.context, R.string.click_selected);
            }
            else {
              createView();
            }

          }
          else
          {
            selectedLoading = false;
            selectedSongRefresh.resetHeader();
            // Follows the same paging rules as the request tab, reading pointSongList and
            // advancing selectedStartIndex.
            ArrayList songList = (ArrayList)resultMap.get("pointSongList");
            if (selectedStartIndex == 0)
              selectedSongs.clear();
            if ((songList == null) || (songList.isEmpty())) {
              selectedHasMore = false;
            } else {
              selectedSongs.addAll(songList);
              if (songList.size() < pageSize)
                selectedHasMore = false;
              else {
                selectedHasMore = true;
              }
              selectedStartIndex += songList.size();
            }
            if (selectedHasMore)
              selectedSongFooter.setState(0);
            else {
              selectedSongFooter.setState(2);
            }
            selectedAdapter.setSongs(selectedSongs);
            selectedAdapter.notifyDataSetChanged();
          }

          pendingRefresh = false;
          break;
        }
        Utils.showToast(this.context, msg);
        break;
      case 30002:
        if (statusCode == 0) {
          Utils.showToastRes(this.context, R.string.sing_submitted);
          coinInput.setText("");
          // The room's stored money is replaced by newMoney after a successful song request or
          // name submission.
          int newMoney = ((Integer)resultMap.get("newMoney")).intValue();
          activity.roomBaseInfo.setMoney(newMoney);
          break;
        }
        Utils.showToast(this.context, msg);
    }
  }

  /**
   * Handles clicks on both tab labels and the submit button. Switching tab sets tabState, shows
   * one panel and hides the other, and swaps the background and text colour between the labels.
   */
  public class TabClickListener
    implements View.OnClickListener
  {
    public void onClick(View view)
    {
      switch (view.getId()) {
        case R.id.song_list:
          tabState = 1;
          clickSongPanel.setVisibility(View.VISIBLE);
          selectedSongPanel.setVisibility(View.GONE);
          clickSongTab.setBackgroundResource(R.drawable.game_btn_bg);
          clickSongTab.setTextColor(Color.parseColor("#000000"));
          selectedSongTab.setBackgroundDrawable(null);
          selectedSongTab.setTextColor(Color.parseColor("#ae9381"));
          break;
        case R.id.sang_song:
          tabState = 2;
          selectedSongPanel.setVisibility(View.VISIBLE);
          clickSongPanel.setVisibility(View.GONE);
          selectedSongTab.setBackgroundResource(R.drawable.game_btn_bg);
          selectedSongTab.setTextColor(Color.parseColor("#000000"));
          clickSongTab.setBackgroundDrawable(null);
          clickSongTab.setTextColor(Color.parseColor("#ae9381"));
          // Every switch to this tab reloads it through the pull-to-refresh header.
          selectedSongRefresh.startHeaderRefresh();
          break;
        case R.id.submit_button:
          // An empty name stops here with a toast, and no coin check runs.
          pointName = coinInput.getText().toString();
          if ((pointName == null) || ("".equals(pointName))) {
            Utils.showToastRes(context, R.string.needPointName);
            return;
          }

          // With money at least pointCoin, a confirmation showing the price appears and submits on
          // confirm; with less money, a recharge offer appears instead. Either dialog appears only
          // while Utils.isActivityValid accepts the activity.
          if (activity.roomBaseInfo.getMoney() >= pointCoin) {
            if (Utils.isActivityValid(activity)) {
              new AlertDialog.Builder(activity)
                      .setMessage(
                              String.format(activity.getString(R.string.sure_use_coins), new Object[] { Integer.valueOf(pointCoin) }))
                      .setNegativeButton(R.string.cancel, null)
                      .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
                      {
                        public void onClick(DialogInterface dialog, int which) {
                          submitPointName();
                        }
                      })
                      .show();
            }
          }
          else if (Utils.isActivityValid(activity)) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.not_enough_coins)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
                    {
                      public void onClick(DialogInterface dialog, int which) {
                        // Recharge either posts a SHOW_SELF_RECHARGE event on the default EventBus
                        // or starts ProductsActivity with the room id, depending on
                        // ResourceConfig.isRechargeUseH5().
                        if (ResourceConfig.isRechargeUseH5())
                          EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                        else {
                          Intent intent = new Intent(activity, ProductsActivity.class);
                          intent.putExtra("roomid", activity.getRoomId());
                          activity.startActivity(intent);
                        }
                      }
                    })
                    .show();
          }

          break;
      }
    }
  }

  /**
   * ClickSongAdapter attaches this to song rows. It applies the same coin check and recharge
   * fallback as the submit button, but confirms by calling sendClickSong.
   */
  public class ItemClickListener
    implements View.OnClickListener
  {
    public void onClick(View v)
    {
      // A row tag, when set, must be an Integer or the cast throws; without a tag, the view's own
      // id is used.
      int id = -1;
      if (v.getTag() == null)
        id = v.getId();
      else {
        id = ((Integer)v.getTag()).intValue();
      }
      if (activity.roomBaseInfo.getMoney() >= pointCoin) {
        if (Utils.isActivityValid(activity)) {
          // Copied into a final local so the dialog listener can capture it.
          final int finalId = id;
          new AlertDialog.Builder(activity)
                  .setMessage(
                          String.format(activity.getString(R.string.sure_use_coins), new Object[] { Integer.valueOf(pointCoin) }))
                  .setNegativeButton(R.string.cancel, null)
                  .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
                  {
                    public void onClick(DialogInterface dialog, int which) {
                      sendClickSong(finalId);
                    }
                  })
                  .show();
        }
      }
      else if (Utils.isActivityValid(activity))
        new AlertDialog.Builder(activity)
                .setMessage(R.string.not_enough_coins)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which) {
                    if (ResourceConfig.isRechargeUseH5())
                      EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                    else {
                      Intent intent = new Intent(activity, ProductsActivity.class);
                      intent.putExtra("roomid", activity.getRoomId());
                      activity.startActivity(intent);
                    }
                  }
                })
                .show();
    }
  }
}
