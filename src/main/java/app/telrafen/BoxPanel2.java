/*
 * Builds a paged panel of room items: it filters the supplied items down to enabled games, shows
 * them twelve per page in a ViewPager with one radio indicator per page, and routes clicks by item
 * type. Game clicks go through handleItemClick, which either launches a game directly or moves a
 * per-item download state through 0, 1 and 2 using GameResourceDownloader. While the root view is
 * attached, the panel listens on EventBus for download progress and results. It writes them into
 * the shared BoxItemBean objects and rebinds the affected cell. No cell is refreshed until
 * bindView has created the pager.
 */
package app.telrafen;

import event.RoomUiEvent;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import adapter.ChestBoxPagerAdapter;
import app.util2.DensityUtils;
import app.common.DeepLinkRouter;
import app.common.LoginInfoLoader;
import app.common.LoginStore;
import app.preload.GameResourceDownloader;
import app.room.track.TreasureBoxReport;
import event.DownloadProgressEvent;
import event.DownloadResultEvent;
import event.ViewEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 包间百宝箱面板
 */
public class BoxPanel2 {

    /**
     * Supplies the room state (roomBaseInfo, room id, topLayerPoster, currentGameId) and the
     * methods that launch games.
     */
    private TelraFenActivity activity;
    private Context context;
    /**
     * Receives setInteractive(true) after a click that counts as responded and after a successful
     * download for this room.
     */
    private TelraFenGiftController listener;

    private View rootView;
    private ViewPager pager;
    private RadioGroup indicatorGroup;
    private android.widget.RadioGroup.LayoutParams indicatorParams;
    private RelativeLayout container;
    private ChestBoxPagerAdapter adapter;
    /**
     * Held by reference from the constructor argument; download events update its elements in
     * place, and gameItems holds the same objects.
     */
    private ArrayList<BoxItemBean> allItems; // 所有元素
    /**
     * Enabled items of category 4, rebuilt on every bind; cell positions used by refreshGameCell
     * are indexes into this list.
     */
    private ArrayList<BoxItemBean> gameItems = new ArrayList<>(); // 游戏元素

    /**
     * Number of twelve-game pages, rounded up from gameItems.size() / 12.
     */
    private int pageCount = 0;
    /**
     * Last selected page, kept across createView calls so a rebuilt pager reopens on it.
     */
    private int currentPage = 0;
    private LoginResultInfo loginInfo;
    private ImageLoader imageLoader;

    public BoxPanel2(TelraFenActivity activity, ArrayList<BoxItemBean> items,
                     TelraFenGiftController listener) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.loginInfo = LoginInfoLoader.loadLoginInfo(context);
        this.imageLoader = ImageLoader.getInstance(context);
        this.listener = listener;

        allItems = items;
    }

    /**
     * Walks every item, sets displayState to 1 on each, and collects the enabled ones of category
     * 4; it then hands the whole list to the downloader to update download states. A null or empty
     * list leaves gameItems empty and skips the downloader.
     */
    private void collectGameItems() {
        if (allItems != null && allItems.size() > 0) {
            for (int i = 0; i < allItems.size(); i++) {

                boolean enabled = allItems.get(i).enabled;
                BoxItemBean item = allItems.get(i);
                item.displayState = 1;
                if (enabled && item.category == 4) {
                    // 该元素是可用的游戏
                    gameItems.add(item);
                }
            }

            GameResourceDownloader.getInstance().updateDownloadStates(allItems);
        }
    }

    /**
     * Adds one indicator per page only when there are at least two pages. The empty BitmapDrawable
     * replaces the radio mark so only the background resource shows, and the first button starts
     * checked.
     */
    private void addIndicators(int size) {
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                RadioButton rb = new RadioButton(context);
                rb.setButtonDrawable(new BitmapDrawable());
                rb.setBackgroundResource(2131233406);
                rb.setLayoutParams(indicatorParams);
                indicatorGroup.addView(rb);
            }
            ((RadioButton) (indicatorGroup.getChildAt(0))).setChecked(true);
        }
    }

    private void bindView(View parent) {
        if (activity.roomBaseInfo == null) { // 房间数据为空时不初始化界面
            return;
        }
        pager = (ViewPager) parent.findViewById(2131301202);
        container = new RelativeLayout(activity);
        indicatorGroup = (RadioGroup) parent.findViewById(2131298665);
        indicatorParams = new android.widget.RadioGroup.LayoutParams(
                DensityUtils.dpToPx(context, 7.0F), DensityUtils.dpToPx(context, 7.0F));
        indicatorParams.rightMargin = DensityUtils.dpToPx(context, 10.0F);

        // Cleared first so that binding again does not append the same games twice.
        gameItems.clear();
        collectGameItems();

        indicatorGroup.removeAllViews();
        // Rounds up: 24 games give 2 pages, 25 give 25 / 12 + 1 = 3, and no games give 0.
        if (gameItems.size() % 12 == 0) {
            pageCount = gameItems.size() / 12;
        } else {
            pageCount = gameItems.size() / 12 + 1;
        }
        addIndicators(pageCount);
        pager.setOnPageChangeListener(new PageChangeListener());
        // Clicks from the cells are forwarded to onItemClick.
        adapter = new ChestBoxPagerAdapter(context, gameItems, new BoxPanel.BoxClickListener() {
            @Override
            public void onBoxClick(BoxItemBean item) {
                BoxPanel2.this.onItemClick(item);
            }
        });
        pager.setAdapter(adapter);
        // Restores the page remembered from a previous binding.
        pager.setCurrentItem(currentPage);
    }

    /**
     * Returns the index in allItems, not gameItems, of the first item whose gameCode as a string
     * equals gameId, for example gameCode 7 against "7". Returns -1 when nothing matches or the
     * list is null.
     */
    private int indexOfGame(String gameId) {
        if (allItems != null) {
            for (int i = 0; i < allItems.size(); i++) {
                if (("" + allItems.get(i).gameCode).equals(gameId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Refreshes the game's cell, found by its position among gameItems at twelve per page, on
     * every page view the pager currently holds. Does nothing before the pager is bound.
     */
    private void refreshGameCell(BoxItemBean item) {
        int position = gameItems.indexOf(item);
        if (pager == null || position < 0) {
            return;
        }
        // ViewPager keeps only the pages near the current one as children; pages outside that
        // range pick up the new state when they are created again.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i);
            if (view instanceof RecyclerView) {
                RecyclerView.Adapter<?> cells = ((RecyclerView) view).getAdapter();
                // The bound check matters on a short last page: with 25 games the third page holds
                // one cell, so slot 1 there is skipped.
                if (cells != null && position % 12 < cells.getItemCount()) {
                    cells.notifyItemChanged(position % 12);
                }
            }
        }
    }

    /**
     * 创建面板视图
     */
    public View createView() {
        // Inflates and binds the layout, then ties EventBus registration to window attachment, so
        // download events arrive only while the panel is attached; each attach registers and each
        // detach unregisters.
        rootView = View.inflate(context, 2131494422, null);
        bindView(rootView);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(BoxPanel2.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(BoxPanel2.this);
            }
        });
        return rootView;
    }

    /**
     * 单个元素被点击
     *
     * @param item 被点击的元素
     */
    public void onItemClick(BoxItemBean item) {
        // Stops on a repeated tap, and then when the current user carries the disabled flag, in
        // which case that check also shows a dialog.
        if (Utils.isDoubleClick()) {
            return;
        }

        if (SafeActionChecker.interceptIfDisabled(activity)) {
            return;
        }

        // Stays true for link items and for types matched by no branch; only handleItemClick can
        // make it false, which leaves the listener untouched.
        boolean clickRespond = true;

        // item.type must be non-null, since this comparison calls equals on it.
        if (item.type.equals("Interaction")) {
            // For the item whose gameCode is 58, a click clears the chest dot flag in LoginStore.
            if (item.gameCode == 58) {
                LoginStore.getInstance().setChestDot(Boolean.FALSE);
            }
            // The report carries the room id, the game code, and the text of the first appearance,
            // or an empty string when there is none.
            TreasureBoxReport.clickGame(
                    activity.getRoomId(),
                    item.gameCode,
                    (item.appearances != null && item.appearances.size() > 0) ? item.appearances.get(0).text : "");
            clickRespond = handleItemClick(item);
        } else if ("H5Page".equals(item.type)) {
            // Any exception from loading the page is printed and swallowed, and the click still
            // counts as responded.
            try {
                String url = item.url;
                activity.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.type.equals("Refer")) {
            String url = item.url;
            DeepLinkRouter.openUrl(activity, url);
        }

        if (clickRespond) {
            listener.setInteractive(true);
        }
    }


    /**
     * Keeps currentPage and the checked indicator in step with the pager.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Records the page so the next binding reopens on it, then checks the indicator at
            // that index.
            currentPage = position;
            ((RadioButton) indicatorGroup.getChildAt(position % pageCount)).setChecked(true);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * 游戏资源下载进度更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(DownloadProgressEvent event) {
        // args[0] is the game id as a String and args[1] the progress as an Integer.
        // ThreadMode.MAIN delivers this on the main thread, so it can update views directly.
        String game_id = (String) event.args[0];

        int index = indexOfGame(game_id);
        if (index >= 0) {
            BoxItemBean item = allItems.get(index);
            if (item != null) {
                int progress = (Integer) event.args[1];
                // Marks the item as downloading, so a tap during the download falls into case 1
                // and is ignored.
                item.downloadState = 1;
                item.progress = progress;

                // Twelve games per page. Only pages that are a RecyclerView are refreshed.
                refreshGameCell(item);
            }
        }
    }

    /**
     * 游戏资源下载结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(DownloadResultEvent event) {
        Object[] args = event.args;
        // args[2] is the success flag and args[3] a room id. The listener becomes interactive only
        // for a success in this activity's room, checked before and regardless of whether the game
        // is in allItems.
        boolean success = (Boolean) args[2];

        if (success && (Integer) args[3] == activity.getRoomId()) {
            listener.setInteractive(true);
        }

        String game_id = (String) args[0];
        int index = indexOfGame(game_id);
        if (index >= 0) {
            BoxItemBean item = allItems.get(index);
            if (item != null) {
                // Success makes the game enterable (2); failure resets it to 0 so that the next
                // tap starts the download again.
                item.downloadState = success ? 2 : 0;

                refreshGameCell(item);
            }
        }
    }

    /**
     * 处理被点击的元素
     */
    private boolean handleItemClick(BoxItemBean item) {
        // The result tells onItemClick whether the click responded: true when a game is launched,
        // resumed or prompted from state 2, and false while a download is blocked, started or
        // still running.
        boolean clickRespond;
        //非cocos游戏直接进入
        if (!activity.isCocosGame(item.gameCode)) {
            activity.launchGameAction(item.gameCode);
            return true;
        }

        // 下载状态：0 未下载，1 下载中，2 可进入
        switch (item.downloadState) {
            case 0:
                clickRespond = false;

                // With activity.topLayerPoster set, only the unfinished-game prompt is shown and
                // no download starts.
                if (activity.topLayerPoster) {
                    Utils.startTask(activity, Utils
                            .getStringById(2131822055), "您还有游戏未结束！", null, 0, Utils
                            .getStringById(2131822040), 2131099799, null, true);
                    return clickRespond;
                }

                // Set before startDownload so that a second tap during the request sees state 1
                // and is ignored.
                item.downloadState = 1;

                // The position comes from gameItems.
                refreshGameCell(item);

                GameResourceDownloader.getInstance().startDownload(item, activity.getRoomId());
                break;
            case 1:
                clickRespond = false;
                break;
            case 2:
                clickRespond = true;
                if (activity.topLayerPoster) {
                    if (activity.currentGameId == item.gameCode) { // 如果点击进入的游戏时游戏海报在顶部的游戏，激活该游戏
                        // 说明宝箱游戏和顶部的游戏是同一款游戏
                        EventBus.getDefault().post(new RoomUiEvent(
                                RoomUiEvent.RoomOperation.RESUME_MINIMIZED_GAME));
                    } else { // 宝箱游戏和顶部的游戏不是同一款
                        Utils.startTask(activity, Utils
                                .getStringById(2131822055), "您还有游戏未结束！", null, 0, Utils
                                .getStringById(2131822040), 2131099799, null, true);
                    }
                } else {
                    activity.launchGame(item.gameCode);
                }
                break;
            // Any other state value counts as responded, with no further action.
            default:
                clickRespond = true;
                break;
        }

        return clickRespond;
    }
}
