/*
 * Builds a panel of game tiles from the activity's box items and lays them out four per row. It
 * keeps only items that are enabled, have category 4 and whose game code is in the card's list.
 * The constructor filters first and then creates one child view per kept item; only after that
 * does it tie EventBus registration to window attach and detach, so the download handlers always
 * find a populated grid. displayedItems and the children of rootLayout2 share the same order, so
 * an index from indexOfGame addresses both. A tap goes through handleItemClick and
 * handleDownloadClick, which start a download, launch or resume a game, or open a page, and decide
 * whether finishListener closes the panel.
 */
package com.alsania.show.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import app.download2.GameResourceManager;
import app.show.overlay.InviteDialogHelper;
import util.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.IntentRouter;
import app.util2.LoginPrefs;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideGameBinding;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.leftSlide.RoomLeftSlideGame;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.CodeArgsRequest;
import event.CodeArgsSignal;
import event.RoomUiEvent;

import app.room.track.LeftSlideTrack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomLeftSlideGameView extends ConstraintLayout {
    public TelraFenActivity activity;
    public LayoutRoomLeftSlideGameBinding binding;
    public OnClickListener finishListener;
    /**
     * Gap between rows and between tiles in a row, converted once from 15dp to pixels when the
     * class loads.
     */
    public static final int verticalSpacing = DensityUtils.dpToPx(15.0F);
    public static final int horizontalSpacing = DensityUtils.dpToPx(15.0F);
    /**
     * Filtered items in display order; index i here is child i of rootLayout2, and the event
     * handlers depend on that match.
     */
    public ArrayList<BoxItemBean> displayedItems = new ArrayList<>();

    public RoomLeftSlideGameView(TelraFenActivity context, RoomLeftSlideGame data, OnClickListener finishListener) {
        super(context);
        activity = context;
        this.finishListener = finishListener;

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_room_left_slide_game, this, true);
        filterGameItems(data.getGameCodeList());
        // With nothing to show, the view hides itself and never registers for EventBus, so no
        // download events reach it.
        if (CollectionUtils.isEmpty(displayedItems)) {
            setVisibility(GONE);
        } else {
            populateItems(data);
            // Registration follows attachment, so the subscriber is removed from the bus whenever
            // the view leaves the window.
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus.getDefault().register(RoomLeftSlideGameView.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(RoomLeftSlideGameView.this);
                }
            });
        }
    }

    /**
     * Constrains child i of parent into a grid of four columns, keyed by the child's id. Call it
     * only after the child has been added, because it clones the parent's current constraints and
     * reads earlier siblings by index. Example: i = 4 starts a row, so it is pinned to the
     * parent's left edge and placed below child 0 with verticalSpacing; i = 5 sits to the right of
     * child 4 with horizontalSpacing and shares its top.
     */
    public final void layoutItem(ConstraintLayout parent, RoomLeftSlideGameItemView view, int i) {
        int id = view.getId();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);

        boolean isLineHead = (i % 4) == 0;
        if (isLineHead) {
            constraintSet.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            if (i == 0) {
                // first item
                constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            } else {
                constraintSet.connect(id, ConstraintSet.TOP, parent.getChildAt(i - 4).getId(), ConstraintSet.BOTTOM, verticalSpacing);
            }
        } else {
            //previous sibling view
            int predecessorId = parent.getChildAt(i - 1).getId();
            constraintSet.connect(id, ConstraintSet.LEFT, predecessorId, ConstraintSet.RIGHT, horizontalSpacing);
            constraintSet.connect(id, ConstraintSet.TOP, predecessorId, ConstraintSet.TOP);
        }

        // The cloned set carries the constraints of every child, so applying it keeps the
        // positions that earlier calls gave the other tiles.
        constraintSet.applyTo(parent);
    }

    /**
     * Rebuilds displayedItems from activity.boxItems and returns with an empty list if either
     * input is empty. Every box item gets displayState 1, including items that are not kept,
     * because the loop sets it before the filter test.
     */
    public final void filterGameItems(List<Integer> games) {
        displayedItems.clear();
        ArrayList<BoxItemBean> boxItems = activity.boxItems;
        if (CollectionUtils.isEmpty(games) || CollectionUtils.isEmpty(boxItems)) {
            return;
        }

        for (int i = 0; i < boxItems.size(); i++) {
            boolean available = boxItems.get(i).enabled;
            BoxItemBean item = boxItems.get(i);
            item.displayState = 1;
            if (available && item.category == 4 && games.contains(item.gameCode)) {
                displayedItems.add(item);
            }
        }

        // Refreshes downloadState on the kept items, which handleDownloadClick later reads to
        // choose its branch.
        GameResourceManager.getInstance().updateDownloadStates(displayedItems);
    }

    /**
     * Matches by turning each int gameCode into its decimal string, so an event argument of "12"
     * finds the item whose gameCode is 12; returns -1 when nothing matches.
     */
    public final int indexOfGame(String gameCode) {
        if (displayedItems != null) {
            for (int i = 0; i < displayedItems.size(); i++) {
                if ((displayedItems.get(i).gameCode + "").equals(gameCode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Clears rootLayout2 and adds one tile per displayed item, laying each one out right after
     * adding it so layoutItem can see it and its predecessors. itemClickListener is already set
     * here, because field initializers run before the constructor body.
     */
    public final void populateItems(RoomLeftSlideGame data) {
        binding.title.setText(data.getTypeDesc());
        ConstraintLayout root = binding.rootLayout2;
        root.removeAllViews();
        for (int i = 0; i < displayedItems.size(); i++) {
            RoomLeftSlideGameItemView child = new RoomLeftSlideGameItemView(activity, itemClickListener);
            root.addView(child);
            layoutItem(root, child, i);
            child.bindItem(displayedItems.get(i));
        }
    }

    /**
     * Ignores rapid repeat taps and taps that the invite dialog takes over. Interaction items
     * report the click with the first appearance text (empty when there is none) and let
     * handleDownloadClick decide whether to close. H5Page, Refer and any other type always close
     * the panel, even when opening the page throws or no intent resolves.
     */
    public void handleItemClick(BoxItemBean item) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (InviteDialogHelper.showDialogIfNeeded(activity)) {
            return;
        }

        boolean needFinish = true;
        if (item.type.equals("Interaction")) {
            if (item.gameCode == 58) {
                LoginPrefs.getInstance().setChestDot(false);
            }

            String des = "";
            if (item.appearances != null && item.appearances.size() > 0) {
                des = item.appearances.get(0).text;
            }
            LeftSlideTrack.reportGameModuleClick(activity.getRoomId(), item.gameCode, des);
            needFinish = handleDownloadClick(item);
        } else if ("H5Page".equals(item.type)) {
            try {
                activity.loadUrl(item.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.type.equals("Refer")) {
            try {
                Intent intent = IntentRouter.resolveIntent(item.url, activity);
                if (intent != null) {
                    IntentRouter.startActivity(activity, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (needFinish) {
            finishListener.onClick(this);
        }
    }

    /**
     * 游戏未下载时开始下载，已下载时启动游戏
     * 返回值决定是否回调 finishListener
     */
    public final boolean handleDownloadClick(BoxItemBean item) {
        // State 1 means a download is running (the progress handler sets it), so a tap does
        // nothing. For state 0 a download starts unless another game layer is open, and the tile
        // is redrawn at once. For state 2 a resume event is posted if the open game layer is this
        // game, a warning is shown if it is another game, and otherwise the game launches. Only
        // states other than 0 and 1 return true.
        int state = item.downloadState;
        if (state == 1) {
            return false;
        } else if (state == 0) {
            if (activity.gameLayerShown) {
                Utils.showDialog(activity, Utils.getString(R.string.dialog_tips), "您还有游戏未结束！", null, 0, Utils.getString(R.string.dialog_positive_btn), R.color.text_warning_orange, null, true);
                return false;
            }

            // Set before the request so that a second tap falls into the state 1 branch instead of
            // starting another download.
            item.downloadState = 1;
            // The child index equals the item's index in displayedItems because both were built in
            // the same order.
            RoomLeftSlideGameItemView target = (RoomLeftSlideGameItemView) binding.rootLayout2.getChildAt(displayedItems.indexOf(item));
            target.bindItem(item);

            GameResourceManager.getInstance().downloadBoxItem(item, activity.getRoomId());
            return false;
        } else if (state == 2) {
            if (activity.gameLayerShown) {
                if (activity.currentGameId == item.gameCode) {
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.RESUME_MINIMIZED_GAME));
                } else {
                    Utils.showDialog(activity, Utils.getString(R.string.dialog_tips), "您还有游戏未结束！", null, 0, Utils.getString(R.string.dialog_positive_btn), R.color.text_warning_orange, null, true);
                }
            } else {
                activity.launchGame(item.gameCode);
            }
        }
        return true;
    }

    private void onItemClick(View v) {
        // The cast expects the tapped view's tag to be a BoxItemBean.
        BoxItemBean item = (BoxItemBean) v.getTag();
        handleItemClick(item);
    }

    /**
     * 下载进度更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsSignal codeArgsObj) {
        // args[0] is the game code as a string and args[1] the progress as an Integer; events for
        // games not in this panel are ignored.
        int i = indexOfGame((String) codeArgsObj.args[0]);
        if (i >= 0) {
            BoxItemBean modelBoxItem = displayedItems.get(i);
            if (modelBoxItem != null) {
                int progress = (int) codeArgsObj.args[1];
                // Forcing state 1 here keeps later taps on this tile from starting a second
                // download.
                modelBoxItem.downloadState = 1;
                modelBoxItem.progress = progress;

                RoomLeftSlideGameItemView target = (RoomLeftSlideGameItemView) binding.rootLayout2.getChildAt(i);
                target.bindItem(modelBoxItem);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsRequest codeArgsRequest) {
        // paras[0] is the game code, paras[2] the success flag and paras[3] a room id compared
        // with the activity's.
        Object[] paras = codeArgsRequest.args;

        int i = indexOfGame((String) paras[0]);
        if (i >= 0) {
            BoxItemBean modelBoxItem = displayedItems.get(i);
            if (modelBoxItem != null) {
                // Success marks the game as ready to launch (2); failure returns it to 0 so that a
                // tap retries the download.
                modelBoxItem.downloadState = ((boolean) paras[2]) ? 2 : 0;
                RoomLeftSlideGameItemView target = (RoomLeftSlideGameItemView) binding.rootLayout2.getChildAt(i);
                target.bindItem(modelBoxItem);
            }
        }

        // 成功且属于当前房间时回调 finishListener
        if (((Boolean) paras[2]) && ((Integer) paras[3]) == activity.getRoomId()) {
            finishListener.onClick(this);
        }
    }

    /**
     * Shared by every tile; as a field initializer it is assigned before the constructor body
     * calls populateItems.
     */
    public OnClickListener itemClickListener = v -> {
        onItemClick(v);
    };
}
