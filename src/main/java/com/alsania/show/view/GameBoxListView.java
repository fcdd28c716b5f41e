/*
 * Shows the games of a slide-out box as a grid of BoxItemView cells, four to a row. The entries
 * come from the activity's boxItems, filtered by the room game's code list, and the view hides
 * itself when none match. Cells are added in list order and placed with ConstraintSet, so child
 * index i always stands for items.get(i); the click and event handlers rely on this. While the
 * view is attached it listens on EventBus for download progress and results and rebinds the
 * affected cell. A click is routed by item type, and finishListener closes the box whenever the
 * handling decides it should.
 */
package com.alsania.show.view;

import event.RoomUiEvent;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import app.telrafen.BoxDialogHelper;
import app.binding.TitleBaseBinding;
import util.CollectionUtils;
import app.common.DeepLinkRouter;
import app.util2.DensityUtils;
import app.common.LoginStore;
import app.preload.GameResourceDownloader;
import app.room.track.LeftSlideTrack;

import com.alsania.R;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.leftSlide.RoomLeftSlideGame;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.DownloadProgressEvent;
import event.DownloadResultEvent;
import event.ViewEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameBoxListView extends ConstraintLayout {

    private static final int rowSpacing = DensityUtils.dp2px(15.0F);
    private static final int columnSpacing = DensityUtils.dp2px(15.0F);

    private TelraFenActivity activity;
    private TitleBaseBinding binding;
    /**
     * The order matches the container's children one to one. getChildAt(index) and
     * items.indexOf(item) depend on that match.
     */
    private ArrayList<BoxItemBean> items = new ArrayList<>();
    private View.OnClickListener finishListener;

    public GameBoxListView(TelraFenActivity activity, RoomLeftSlideGame gameInfo, View.OnClickListener finishListener) {
        super(activity);

        this.activity = activity;
        this.finishListener = finishListener;

        this.binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.game_box_list_layout, this, true);

        loadItems(gameInfo.getGameCodeList());

        if (CollectionUtils.isEmpty(items)) {
            //如果盒子内没有游戏，则隐藏盒子
            setVisibility(View.GONE);
        } else {
            //填充游戏列表，并注册事件监听
            populateItems(gameInfo);

            // Registering and unregistering on attach and detach ties event delivery to the view
            // being on screen. An empty box never registers.
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus.getDefault().register(GameBoxListView.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(GameBoxListView.this);
                }
            });
        }
    }

    /**
     * 每行4个，序号为4的倍数的放在新一行的第1个位置
     */
    private void layoutItem(ConstraintLayout container, BoxItemView child, int index) {
        int childId = child.getId();
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the constraints of every child already placed, so applyTo keeps them
        // while adding this one. The child must already be in the container.
        constraintSet.clone(container);

        // Index 5 gives 5 % 4 = 1, so it sits right of child 4 and shares its top. Index 8 starts
        // a new row under child 4, rowSpacing below it.
        boolean clean = (index%4 == 0);

        if (clean) {
            //当前放在一行的左端
            constraintSet.connect(childId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);

            if (index == 0) {
                //第一行的放左上角
                constraintSet.connect(childId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            } else {
                View topView = container.getChildAt(index-4);
                constraintSet.connect(childId, ConstraintSet.TOP, topView.getId(), ConstraintSet.BOTTOM, rowSpacing);
            }
        } else {
            View leftView = container.getChildAt(index-1);
            constraintSet.connect(childId, ConstraintSet.LEFT, leftView.getId(), ConstraintSet.RIGHT, columnSpacing);
            constraintSet.connect(childId, ConstraintSet.TOP, leftView.getId(), ConstraintSet.TOP);
        }

        constraintSet.applyTo(container);
    }

    /**
     * Kept items follow the order of the activity's list, not of gameCodeList. A code listed twice
     * still adds its item only once. displayState is set on every entry of the shared list,
     * including entries that are not kept.
     */
    private void loadItems(List<Integer> gameCodeList) {
        items.clear();

        ArrayList<BoxItemBean> allBoxItems = activity.boxItems;
        if (CollectionUtils.isEmpty(gameCodeList) || CollectionUtils.isEmpty(allBoxItems)) {
            return;
        }

        //检查每个游戏是否在游戏库列表中可用，如果可用则将其加在列表中
        for (int i = 0; i < allBoxItems.size(); i++) {
            BoxItemBean itemBean = allBoxItems.get(i);

            boolean isGame = itemBean.enabled;
            itemBean.displayState = 1;

            if (isGame && itemBean.category == 4 && gameCodeList.contains(itemBean.gameCode)) {
                items.add(itemBean);
            }
        }

        //同步下载状态
        GameResourceDownloader.getInstance().updateDownloadStates(items);
    }

    private void populateItems(RoomLeftSlideGame gameInfo) {
        binding.titleText.setText(gameInfo.getTypeDesc());

        ConstraintLayout container = binding.container;
        // Clearing first makes the child indices start at 0, in step with items.
        container.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            // All cells share one listener, which finds its item through the view's tag.
            BoxItemView boxItemView = new BoxItemView(activity, itemClickListener);
            container.addView(boxItemView);
            layoutItem(container, boxItemView, i);

            boxItemView.bindItem(items.get(i));
        }
    }

    /**
     * Instance initialisers run before the constructor body, so this is already set when the
     * constructor calls populateItems.
     */
    private View.OnClickListener itemClickListener = v -> {
        onItemViewClick(v);
    };

    private void onItemViewClick(View v) {
        onBoxItemClick((BoxItemBean) v.getTag());
    }

    /**
     * 处理下载相关点击事件，返回值表示是否需要立即关闭盒子
     */
    private boolean handleDownloadClick(BoxItemBean item) {
        // Any downloadState other than 0, 1 or 2 skips the switch and closes the box.
        boolean needFinish = true;

        // State 0 means not downloaded, or failed. State 1 means downloading. State 2 means ready,
        // which the result event sets on success.
        switch (item.downloadState) {
            case 0:
                if (activity.gameLayerShown) {
                    Utils.startTask(activity, Utils.getStringById(R.string.dialog_alert), "您还有游戏未结束！", null, 0, Utils.getStringById(R.string.certain), R.color.text_color_red, null, true);
                    needFinish = false;
                } else {
                    // The cell is rebound before the download starts, so it shows the downloading
                    // mask and label at once.
                    item.downloadState = 1;
                    ((BoxItemView) binding.container.getChildAt(items.indexOf(item))).bindItem(item);
                    GameResourceDownloader.getInstance().startDownload(item, activity.getRoomId());
                    needFinish = false;
                }
                break;
            case 1:
                needFinish = false;
                break;
            // Every branch of state 2 keeps needFinish true, so the box closes even after the
            // "game not finished" alert.
            case 2:
                if (activity.gameLayerShown) {
                    if (activity.currentGameId == item.gameCode) {
                        //打开并恢复当前游戏
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.RESUME_MINIMIZED_GAME));
                    } else {
                        Utils.startTask(activity, Utils.getStringById(R.string.dialog_alert), "您还有游戏未结束！", null, 0, Utils.getStringById(R.string.certain), R.color.text_color_red, null, true);
                    }
                } else {
                    activity.launchGame(item.gameCode);
                }
                break;
        }

        return needFinish;
    }

    /**
     * Codes are compared as text because events carry them as strings, so 58 matches "58". The
     * result is -1 when there is no match.
     */
    private int indexOfGame(String gameCode) {
        if (null != items) {
            for (int i = 0; i < items.size(); i++) {
                if ((items.get(i).gameCode+"").equals(gameCode)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void onBoxItemClick(BoxItemBean item) {
        // Double clicks and an open unfinished-game dialog end the handling before anything
        // changes.
        if (Utils.isDoubleClick()) {
            return;
        }

        if (BoxDialogHelper.showUnfinishedDialog(activity)) {
            return;
        }

        boolean needFinish = true;

        String type = item.type;

        //分别处理下载类型游戏和普通游戏的点击
        if (item.type.equals("Interaction")) {

            // Clearing the chest dot hides code 58's separator the next time its cell is bound.
            if (item.gameCode == 58) {
                LoginStore.getInstance().setChestDot(false);
            }

            String gameName = "";
            if (item.appearances != null && item.appearances.size() > 0) {
                gameName = item.appearances.get(0).text;
            }
            LeftSlideTrack.reportGameModuleClick(activity.getRoomId(), item.gameCode, gameName);

            needFinish = handleDownloadClick(item);

        } else if ("H5Page".equals(type)) {
            try {
                activity.loadUrl(item.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.equals("Refer")) {
            try {
                Intent intent = DeepLinkRouter.createIntent(item.url, activity);
                if (null != intent) {
                    DeepLinkRouter.startActivity(activity, intent);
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
     * The handler runs on the main thread because it rebinds views. args[0] is the game code as a
     * string and args[1] the progress as an int.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(DownloadProgressEvent event) {
        String gameCode = (String) event.args[0];
        int index = indexOfGame(gameCode);
        if (index < 0 ) {
            return;
        }

        BoxItemBean item = items.get(index);
        if (null == item) {
            return;
        }

        int progress = (int) event.args[1];
        // The state is set back to 1 so the cell keeps its mask while progress arrives.
        item.downloadState = 1;
        item.progress = progress;

        //刷新item
        ((BoxItemView) binding.container.getChildAt(index)).bindItem(item);
    }

    /**
     * args[2] is the success flag and args[3] the room id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(DownloadResultEvent event) {
        String gameCode = (String) event.args[0];
        int index = indexOfGame(gameCode);
        if (index >= 0) {
            BoxItemBean item = items.get(index);
            if (null != item) {
                boolean success = (boolean) event.args[2];
                // A failure goes back to 0, so the next click starts the download again.
                item.downloadState = success ? 2 : 0;

                //刷新item
                ((BoxItemView) binding.container.getChildAt(index)).bindItem(item);
            }
        }

        // 下载成功且属于当前房间时关闭盒子
        if ((boolean) event.args[2] && (int) event.args[3] == activity.getRoomId()) {
            // This check sits outside the index lookup, so a success for any game in the current
            // room closes the box, even one not listed here.
            finishListener.onClick(this);
        }
    }
}
