/*
 * An overlay panel that pops up a list above an anchor view, showing either gift-count options or
 * users, and reports picks through SelectionListener. show sizes the list with measurePopup, fills
 * it with setupList, and positions it centered over the anchor. Tapping outside the list hides the
 * panel, and hiding while shown reports the current mode through onPanelToggled. A count option of
 * 0 opens a separate bottom dialog for a typed amount capped at 9999, and an optional "all" option
 * with count -1 can be inserted second in the list. setData and setListener must be called before
 * show, because sizing reads userList and the click paths call the listener without a null check.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.LayoutGiftPopupWindowBinding;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;

import app.adapter.GiftTplAdapter;
import app.adapter.UserGiftAdapter;

import bus.EventDispatcher;

import app.config.ResourceConfig;

import drawable.RoundRectDrawables;

import event.RoomUiEvent;

import app.util2.DensityUtils;

public class GiftCountAndUserView extends ConstraintLayout {
    /**
     * Row height, read once at class load from the application context; measurePopup multiplies it
     * by the number of visible rows.
     */
    public static final int ALL_IN_SIZE = (int) ShowSelfApp.getContext().getResources().getDimension(R.dimen.base_height23);
    public static final String ALL_IN_NOTE = ResourceConfig.getConstant("room.send.gift.num.select.allin.name");
    public TelraFenActivity activity;
    public LayoutGiftPopupWindowBinding binding;

    public ArrayList<GiftTpls> giftTpls;   // 所有礼物数量选项
    public ArrayList<UserBean> userList;   // 所有的用户列表
    /**
     * Count -1 marks this option, distinct from 0 (which asks for a typed count) and from positive
     * preset counts; onGiftItemClick passes -1 to the listener unchanged.
     */
    public GiftTpls allInTpl;              // “全部”选项
    public SelectionListener listener;
    /**
     * The mode currently or last shown: true for the user list, false for gift counts; show uses
     * it to skip redisplaying the mode already on screen.
     */
    public boolean showUsers;
    public boolean allInEnabled;

    public GiftCountAndUserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化 全部 信息
        allInTpl = new GiftTpls();
        allInTpl.note = ALL_IN_NOTE;
        allInTpl.count = -1;
        allInTpl.gifttpl_id = 1029;

        // 获取 全部 选项是否启用
        allInEnabled = ResourceConfig.getIntConstant("room.send.gift.num.select.allin.enable") == 1;

        // The host context must be an TelraFenActivity, or construction throws
        // ClassCastException.
        activity = (TelraFenActivity) context;
        // Inflated with attachToParent set to true, so the layout's views become children of this
        // ConstraintLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_gift_popup_window, this, true);
        // 设置背景
        binding.giftList.setBackground(RoundRectDrawables.createRoundRect("#f2403b56", 5.0F));

        // The empty view consumes its own clicks, so they never reach the root listener that hides
        // the panel.
        binding.emptyView.setOnClickListener(GiftCountAndUserView::ignoreClick);
        setOnClickListener(this::onOutsideClick);

        // Starts hidden; only show makes it visible.
        setVisibility(View.GONE);
    }

    private void onOutsideClick(View v) {
        hide();
    }

    public static void ignoreClick(View view) {

    }

    /**
     * 当自定义数量和礼物数量 item 被点击
     * 如果 礼物数量 不需要自定义，则 回调相关函数
     * @param parent {@link AdapterView<?>}
     * @param view {@link View}
     * @param position {@link int}
     * @param id {@link long}
     */
    private void onGiftItemClick(int privateGiftCount, AdapterView<?> parent, View view, int position, long id) {
        // Relies on the adapter having stored each row's GiftTpls as that row view's tag; position
        // is not used.
        GiftTpls data = (GiftTpls) view.getTag();

        // 礼物子信息
        int giftTplId = data.gifttpl_id;
        int count = data.count;

        // 如果 礼物数量 为定制，则 自定义礼物数量
        if (count == 0) {
            // A count of 0 means the user types the amount; privateGiftCount pre-fills the dialog
            // when it is positive.
            showCountDialog(giftTplId, privateGiftCount);
        } else {
            // 告诉监听者，用户选择了 礼物
            listener.onGiftCountPicked(giftTplId, count);
        }

        // 隐藏选择框
        hide();
    }

    /**
     * 当自定义数量和礼物数量有一个用户被点击
     * 则 回调相关函数，让监听者知道用户点击了哪个用户
     * @param parent {@link AdapterView<?>}
     * @param view {@link View}
     * @param position {@link int} 被点击的下标
     * @param id {@link long}
     */
    private void onUserItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeat taps are dropped before any callback fires.
        if (Utils.isFastClick())
            return;
        // position indexes userList directly, the same list the user adapter was built from.
        UserBean bean = userList.get(position);
        listener.onUserPicked(bean.getUid(), bean.getNickname());
        hide();
    }

    /**
     * 隐藏相关面板
     */
    public void hide() {
        // isShown is also false when an ancestor is hidden, and in that case hide neither changes
        // visibility nor calls onPanelToggled.
        if (isShown()) {
            setVisibility(GONE);
            if (listener != null)
                listener.onPanelToggled(showUsers);
        }
    }

    public final void setupList(ListView giftList, boolean setupUserList, boolean keepAllOption, int privateGiftCount) {
        if (!setupUserList) {
            ArrayList<GiftTpls> data = giftTpls;

            if (keepAllOption && allInEnabled) {
                // Copies before inserting so giftTpls keeps its original order for the next call;
                // for example, counts [1, 10, 99] become [1, all, 10, 99]. The insert at index 1
                // needs at least one existing entry.
                data = new ArrayList<>(this.giftTpls);
                data.add(1, allInTpl);  // 专属的数量选择功能 “全部”
            }

            // 设置适配器
            GiftTplAdapter adapter = new GiftTplAdapter(activity, R.layout.gift_tpl_list_item, data);
            giftList.setAdapter(adapter);

            // privateGiftCount is captured on each call, so each show can pre-fill the count
            // dialog with a different value.
            giftList.setOnItemClickListener((parent, view, position1, id) -> onGiftItemClick(privateGiftCount, parent, view, position1, id));
        } else {
            UserGiftAdapter adapter = new UserGiftAdapter(activity, R.layout.gift_tpl_list_item, userList);
            giftList.setAdapter(adapter);

            giftList.setOnItemClickListener(this::onUserItemClick);
        }
    }

    /**
     * 设置选择面板需要的数据
     * @param tpls {@link ArrayList<GiftTpls>}
     * @param users {@link ArrayList<UserBean>}
     */
    public void setData(ArrayList<GiftTpls> tpls, ArrayList<UserBean> users) {
        giftTpls = tpls;
        userList = users;
    }

    public final void showCountDialog(int giftTplId, int currentCount) {
        // Hides the panel and the room's bottom bar while the dialog is open; the dismiss listener
        // restores both.
        listener.onPanelVisibilityChanged(View.GONE);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.send_gift_count_dailog, null);
        PopupDialog dialog = new PopupDialog();
        dialog.show(activity, dialogView, 1.0F, Gravity.BOTTOM, -1, -2, 0, R.style.popup_dialog);
        EventDispatcher.getInstance().dispatch(new RoomUiEvent(RoomUiEvent.RoomOperation.HIDE_BOTTOM));

        final EditText editText = dialogView.findViewById(R.id.edt_price);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // 显示所有按钮，并把礼物列表显示出来
                EventDispatcher.getInstance().dispatch(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_BOTTOM));
                // Dismiss runs for both confirm and cancel. An empty field is treated as a cancel
                // and reports a count of 1, while non-empty confirmed input has already been
                // reported by the confirm button.
                listener.onPanelVisibilityChanged(View.VISIBLE);

                // 告诉监听者，用户点击了取消按钮
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    listener.onCountCancelled(1);
                }
            }
        });

        // 文本默认获取焦点并弹出软键盘
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // Pre-fills only positive counts and moves the cursor to the end of the text.
        if (currentCount > 0) {
            editText.setText(currentCount + "");
            editText.setSelection(editText.getText().length());
        }

        final InputMethodManager systemService = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the soft keyboard after a 100 ms delay instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                systemService.showSoftInput(editText, 0);
            }
        }, 100);

        TextView sureBtn = dialogView.findViewById(R.id.tv_edit_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = editText.getText().toString();

                // An empty field just dismisses the dialog, and the dismiss listener then reports
                // it as a cancel.
                if (!TextUtils.isEmpty(s)) {
                    int count = ResourceConfig.toInteger(s);

                    // Counts above 9999 keep the dialog open and show a toast, while 0 is raised
                    // to 1; for example, 0 sends 1 and 250 sends 250.
                    if (count > 9999) {
                        Utils.showToast("礼物数量至多9999");
                        return;
                    } else if (count == 0) {
                        count = 1;
                    }
                    listener.onGiftCountPicked(giftTplId, count);
                }

                // Reached after a valid pick or with an empty field; the over-limit case has
                // already returned.
                dialog.dismiss();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String string = s.toString();

                    if (!TextUtils.isEmpty(string)) {
                        int price = ResourceConfig.toInteger(string);
                        // Clamps while typing: setText re-enters this watcher with "9999", which
                        // passes the check, so the recursion stops after one round. Selection 4
                        // puts the cursor after the four digits.
                        if (price > 9999) {
                            editText.setText("9999");
                            editText.setSelection(4);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 展示选择面板
     * @param privateUser {@link boolean} 是私聊还是礼物
     * @param anchor {@link View} 选择面板锚定的控件
     * @param keepAllOption {@link boolean} 是否需要保留全部选项
     * @param privateGiftCount {@link int} 自定义数量输入框的默认数量
     */
    public void show(boolean privateUser, View anchor, boolean keepAllOption, int privateGiftCount) {
        // Ignores a repeat request for the mode already on screen; asking for the other mode while
        // the panel is open rebuilds the list in place.
        if (showUsers == privateUser && binding.giftList.isShown()) {
            return;
        }

        showUsers = privateUser;

        // 计算并设置列表尺寸
        int[] size = measurePopup(binding.giftList, privateUser);

        // 把数据对应的视图（显示）填充进去
        setupList(binding.giftList, privateUser, keepAllOption, privateGiftCount);

        // 计算要显示的窗口位置
        int[] location = new int[2];
        // Centers the list horizontally on the anchor and puts its bottom 10 dp above the anchor's
        // top, using window coordinates as margins. For example, anchor x 300, anchor width 100
        // and list width 142 give leftMargin 300 + 50 - 71 = 279.
        anchor.getLocationInWindow(location);
        int marginLeft = location[0] + anchor.getWidth() / 2 - size[0] / 2;
        int marginTop = location[1] - size[1] - DensityUtils.dpToPx(10.0F);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.giftList.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;

        setVisibility(VISIBLE);
    }

    /**
     * 计算列表内容的实际宽度并设置
     * @param listView {@link ListView} 列表
     * @param userMode {@link boolean} 是否是私聊选择
     * @return {@link int[]}
     */
    public final int[] measurePopup(View listView, boolean userMode) {
        // Element 0 is the width and element 1 the height, both in pixels; they are written into
        // the list's layout params and also returned for positioning.
        int[] size = new int[2];

        if (userMode) {
            size[0] = DensityUtils.dpToPx(110f); // 用户数据列表的宽度
            // The user list grows with its members up to five rows, so 3 users give 3 rows and 8
            // users give 5; gift mode is always five rows tall.
            if (userList.size() < 5) {          // 如果 成员数量小于 5 个，则 适应列表内容
                size[1] = userList.size() * ALL_IN_SIZE;
            } else {                            // 如果 成员数量大于等于 5 个，则 5 个成员的高度
                size[1] = 5 * ALL_IN_SIZE;
            }
        } else {
            size[0] = DensityUtils.dpToPx(71f);
            size[1] = 5 * ALL_IN_SIZE;
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];

        return size;
    }

    public void setListener(@NonNull SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * onPanelVisibilityChanged receives View.GONE or View.VISIBLE around the count dialog.
     * onCountCancelled receives 1 when the dialog closes empty. onPanelToggled receives the mode
     * that was showing when the panel hid.
     */
    public interface SelectionListener {
        void onGiftCountPicked(int giftTpl, int count);
        void onCountCancelled(int count);
        void onUserPicked(int id, String name);
        void onPanelVisibilityChanged(int visible);
        void onPanelToggled(boolean showUsers);
    }
}
