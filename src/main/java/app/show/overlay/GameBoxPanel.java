/*
 * Turns the supplied box items into a sectioned game list. bindRecycler, run from createView,
 * calls buildSections to keep enabled category-4 games and group them into an optional recent-play
 * section plus remotely configured categories; setupAdapter then hands those sections to the
 * RecyclerView adapter. Taps go through onItemClick, which reports, downloads, launches or opens a
 * link, and records recent play. While the view is attached, EventBus events update each game's
 * downloadState and redraw that item.
 */
package app.show.overlay;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.card.CardHelper;
import app.config.ResourceConfig;
import app.download2.GameResourceManager;
import app.util2.IntentRouter;
import app.util2.LoginPrefs;

import com.alsania.show.R;
import com.alsania.show.adapter.GameCategorySectionAdapter;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.box.TreasureBoxPlayCategoryBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.CodeArgsRequest;
import event.CodeArgsSignal;
import event.RoomUiEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameBoxPanel {

    public TelraFenActivity activity;
    public Context context;
    public View rootView;
    public RecyclerView recyclerView;

    /**
     * Receives setLoadingVisible(true) whenever a tap or a download result should show the loading
     * overlay.
     */
    public AudioGiftController listener;
    // 可用的游戏列表
    public final ArrayList<BoxItemBean> gameItems = new ArrayList<>();
    // 分组：“近期参与”（如有）及各分类
    public final ArrayList<GameBoxSection> sections = new ArrayList<>();

    public GameCategorySectionAdapter adapter;
    public ArrayList<BoxItemBean> boxItems;

    public GameBoxPanel(TelraFenActivity activity, ArrayList<BoxItemBean> boxItems, AudioGiftController listener) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.listener = listener;
        this.boxItems = boxItems;
    }

    /**
     * Rebuilds both lists from scratch each call. If boxItems is empty, or holds no enabled
     * category-4 item, sections stays empty.
     */
    public final void buildSections() {
        gameItems.clear();
        sections.clear();
        if (boxItems == null || boxItems.size() <= 0) return;
        // 筛选可用游戏
        for (int i = 0; i < boxItems.size(); i++) {
            boolean enabled = boxItems.get(i).enabled;
            BoxItemBean item = boxItems.get(i);
            // displayState is set to 1 before the filters run, so disabled and non-game items are
            // marked too.
            item.displayState = 1;
            if (!enabled) {
                continue;
            }
            if (item.category != 4) {
                continue;
            }
            gameItems.add(item);
        }
        GameResourceManager.getInstance().updateDownloadStates(boxItems);
        if (gameItems.isEmpty()) return;
        //1.查找近期参与
        java.util.ArrayList<BoxItemBean> recent = recentPlayItems();
        // The recent section goes first and uses a negative id, which cannot clash with the
        // positive category ids kept below.
        if (!recent.isEmpty())
            sections.add(new GameBoxSection(-10001, "近期参与", R.drawable.box_recentlly_play, recent));
        //取出数据
        List<TreasureBoxPlayCategoryBean> categories = ResourceConfig.getResourceList(TreasureBoxPlayCategoryBean.class, "treasureBoxPlayCategories");
        //按照 displayOrder 排序，displayOrder 数值越小，排序越靠前
        Collections.sort(categories, new Comparator<TreasureBoxPlayCategoryBean>() {
            @Override
            public int compare(TreasureBoxPlayCategoryBean o1, TreasureBoxPlayCategoryBean o2) {
                return o1.displayOrder - o2.displayOrder;
            }
        });

        //2.其他分组
        // 构建分组容器（按 id 唯一，避免重复）
        Map<Integer, GameBoxSection> map = new HashMap();
        ArrayList<TreasureBoxPlayCategoryBean> train = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            TreasureBoxPlayCategoryBean item = categories.get(i);
            // Null entries, non-positive ids and repeated ids are skipped. After sorting, the
            // first category with a given id wins, and train keeps the kept categories in sorted
            // order.
            if (item != null && item.id > 0 && !map.containsKey(item.id)) {
                String name = (item.name == null || item.name.length() == 0) ? "分类" : item.name;
                map.put(item.id, new GameBoxSection(item.id, name, item.icon));
                train.add(item);
            }
        }
        // 将每个游戏按 playCategory 放入对应分组
        for (int i = 0; i < gameItems.size(); i++) {
            BoxItemBean g = gameItems.get(i);
            GameBoxSection section = map.get(g.playCategory);
            // A game whose playCategory matches no kept category is left out of every category
            // section, though it may still appear under recent play.
            if (g.playCategory > 0 && section != null) {
                section.items.add(g);
            }
        }
        for (int i = 0; i < train.size(); i++) {
            TreasureBoxPlayCategoryBean category = train.get(i);
            GameBoxSection section = map.get(category.id);
            // Sections are appended in sorted category order, and only when they received at least
            // one game, so empty categories never show.
            if (section != null && !section.items.isEmpty()) {
                sections.add(section);
            }
        }

    }

    /**
     * Walks the stored ids in order and takes the matching game for each, stopping at four; ids
     * with no game in gameItems are skipped without counting. Example: ids 7, 3, 12, 9, 5 with no
     * game 12 yield games 7, 3, 9, 5.
     */
    public final java.util.ArrayList<BoxItemBean> recentPlayItems() {
        java.util.ArrayList<BoxItemBean> result = new java.util.ArrayList<>();
        java.util.ArrayList<Integer> ids = LoginPrefs.getInstance().getRecentPlayedGameIds();
        if (ids == null || ids.isEmpty()) return result;
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i).intValue();
            for (int j = 0; j < gameItems.size(); j++) {
                BoxItemBean it = gameItems.get(j);
                if (it.id == id) {
                    result.add(it);
                    break;
                }
            }
            if (result.size() >= 4) break;
        }
        return result;
    }

    /**
     * Matches on the decimal string of the int gameCode, so "58" finds gameCode 58. A null or
     * unmatched code returns null.
     */
    public final BoxItemBean findItemByGameCode(String gameCode) {
        if (gameItems != null) {
            for (int i = 0; i < gameItems.size(); i++) {
                BoxItemBean item = gameItems.get(i);
                if (("" + item.gameCode).equals(gameCode)) return item;
            }
        }
        return null;
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.game_main2, null);
        bindRecycler(rootView);
        // EventBus registration follows window attachment, so the download handlers below fire
        // only while the panel is attached.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(GameBoxPanel.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(GameBoxPanel.this);
            }
        });
        return rootView;
    }

    public final void bindRecycler(View view) {
        // Without room info nothing is bound, and recyclerView and adapter stay null; refreshItem
        // tolerates this.
        if (activity.roomBaseInfo == null) return;
        recyclerView = view.findViewById(R.id.game_full_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        buildSections();
        setupAdapter();
    }

    public final void refreshItem(int gameCode) {
        if (adapter != null) adapter.notifyGameCodeChanged(gameCode);

    }

    public void onItemClick(BoxItemBean item) {
        // Rapid repeat taps, and users blocked by InviteDialogHelper, are stopped before any
        // action or recent-play record.
        if (Utils.isFastClick()) return;
        // 功能受限时弹窗提示并拦截
        if (InviteDialogHelper.showDialogIfNeeded(activity)) return;

        // needFullClose decides whether loading shows afterwards. H5Page, Refer and other types
        // keep it true; Interaction items take handleDownloadState's answer.
        boolean needFullClose = true;
        if (item.type.equals("Interaction")) {
            if(item.gameCode == 58){
                LoginPrefs.getInstance().setChestDot(false);
            }
            int roomId = activity.getRoomId();
            int code = item.gameCode;
            String appearance = item.appearances != null && item.appearances.size() > 0 ? item.appearances.get(0).text : "";
            CardHelper.reportGameEntry(roomId, code, appearance);
            needFullClose = handleDownloadState(item);
        } else {
            if ("H5Page".equals(item.type)) {
                try {
                    activity.loadUrl(item.url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.type.equals("Refer")) {
                String url = item.url;
                IntentRouter.openLink(activity, url);
            }
        }


        // Every tap that passed the guards is recorded as recent play, including one that only
        // started a download.
        markItemRead(item);
        if (needFullClose) {
            listener.setLoadingVisible(true);
        }
    }

    /**
     * Returns whether the loading overlay should show. Non-Cocos games launch at once. For Cocos
     * games, state 0 starts a download unless a game layer is open, and state 1 waits. State 2
     * resumes the same minimized game, warns about a different running one, or launches. States 0
     * and 1 return false; all others return true.
     */
    public final boolean handleDownloadState(BoxItemBean item) {
        if (!activity.isCocosGame(item.gameCode)) {
            activity.launchGameAction(item.gameCode);
            return true;
        }
        switch (item.downloadState) {
            case 0: {
                if (activity.gameLayerShown) {
                    Utils.showDialog(activity, Utils.getString(R.string.n_minggan_warning), "您还有游戏未结束！",
                            null, 0, Utils.getString(R.string.ok), R.color.cg2, null, true);
                } else {
                    //1.标记为下载中并刷新
                    item.downloadState = 1;
                    // The state is set to 1 before refreshing, so the adapter redraws the item as
                    // downloading before the download begins.
                    refreshItem(item.gameCode);
                    //2.开始下载
                    GameResourceManager.getInstance().downloadBoxItem(item, activity.getRoomId());
                }
                return false;
            }
            case 1: {
                // 下载中，不处理
                return false;
            }
            case 2: {
                if (activity.gameLayerShown) {
                    // 同一游戏则恢复最小化的游戏，否则提示
                    if (activity.currentGameId != item.gameCode) {
                        Utils.showDialog(activity, Utils.getString(R.string.n_minggan_warning), "您还有游戏未结束！",
                                null, 0, Utils.getString(R.string.ok), R.color.cg2, null, true);
                    } else {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.RESUME_MINIMIZED_GAME));
                    }
                } else {
                    activity.launchGame(item.gameCode);
                }

            }
            break;
        }
        return true;
    }

    /**
     * Creates the adapter only once. It needs recyclerView, so it must run after the findViewById
     * in bindRecycler.
     */
    public final void setupAdapter() {
        if (adapter == null) {
            adapter = new GameCategorySectionAdapter(context, com.alsania.show.R.layout.game_section_item, this::onItemClick);
            recyclerView.setAdapter(adapter);
        }
        adapter.setSections(sections);
    }

    public final void markItemRead(BoxItemBean item) {
        // Items without a positive id are not recorded. Recorded ids feed recentPlayItems on the
        // next buildSections.
        if (item == null || item.id <= 0) return;
        LoginPrefs.getInstance().addRecentPlayedGame(item.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsSignal signal) {
        // args[0] is the game code string and args[1] an Integer progress. An unknown code is
        // ignored; any progress event puts the item back into state 1.
        BoxItemBean item = findItemByGameCode((String) signal.args[0]);
        if (item != null) {
            int progress = (int) signal.args[1];
            item.downloadState = 1;
            item.progress = progress;
            refreshItem(item.gameCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsRequest args) {
        // args[2] is the boolean result and args[3] a room id. Loading shows only for a true
        // result in this room, but the state changes for any room: true sets 2, which a tap then
        // launches, and false resets to 0, so a tap downloads again.
        boolean needCloseFullWindow = (boolean) args.args[2];
        if (needCloseFullWindow && (int) args.args[3] == activity.getRoomId()) {
            listener.setLoadingVisible(true);
        }
        BoxItemBean item = findItemByGameCode((String) args.args[0]);
        if (item != null) {
            item.downloadState = !(boolean) args.args[2] ? 0 : 2;
            refreshItem(item.gameCode);
        }
    }

    /**
     * Remote categories use the first constructor, with an icon URL and an empty items list filled
     * later. The recent section uses the second, with a drawable resource and a ready list.
     */
    public static class GameBoxSection {
        public int id;
        public String name;
        public String icon;
        public int iconRes;
        public ArrayList<BoxItemBean> items = new ArrayList<>();

        public GameBoxSection(int id, String name, String icon) {
            this.id = id;
            this.name = name;
            this.icon = icon;
        }

        public GameBoxSection(int id, String name, int iconRes, ArrayList<BoxItemBean> items) {
            this.id = id;
            this.name = name;
            this.iconRes = iconRes;
            this.items = items;
        }
    }
}
