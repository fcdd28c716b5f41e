/*
 * A side-panel card that shows one treasure box matching the host activity's anchor-reminder state
 * and lets the user switch that reminder on or off. The state lives in activity.hasSubscribed,
 * which this view both reads and writes. refreshBox looks up the configured box appearances and
 * shows the first one whose state matches; if none matches, it hides the card. Tapping the card
 * sends a subscribe request at once, or shows a confirmation dialog before sending a cancel
 * request. A successful response updates the shared state and, while the view is still attached,
 * picks the box again.
 */
package com.alsania.show.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.config.ImageLoaders;
import app.config.ResourceConfigHelper;

import com.alibaba.fastjson.JSON;
import com.alsania.R;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.leftSlide.RoomLeftSlideOther;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import http.HttpClient2;

import http.BaseResponse;
import http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.ImageListBinding;

import app.room.track.LeftSlideTrack;

import chat.badge.RichTextBuilder;

/**
 * 房间左滑面板模块：带开播通知的宝箱
 */
public class RoomBoxNoticeView extends ConstraintLayout {
    /**
     * Supplies the room id, the anchor and the shared hasSubscribed flag.
     */
    private TelraFenActivity activity;
    private ImageListBinding binding;
    /**
     * Source of the subtitle text and of the code keys that decide whether a box is shown.
     */
    private RoomLeftSlideOther slideInfo;

    /** 侧边栏是否已消失 */
    private boolean detached;

    public RoomBoxNoticeView(@NonNull TelraFenActivity activity, RoomLeftSlideOther info, OnClickListener closeHandler) {
        super(activity);
        this.activity = activity;
        this.slideInfo = info;
        // initView must run first because bindData writes into the inflated binding.
        initView();
        bindData();
    }

    private void bindData() {
        binding.subtitleText.setText(slideInfo.getTypeDesc());
        refreshBox();
    }

    private void initView() {
        // The last argument true inflates the layout directly into this view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.subscribe_box_layout, this, true);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                detached = false;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cleared on re-attach, so subscribe responses that arrive while the panel is off the
                // window skip refreshBox.
                detached = true;
            }
        });
    }

    private void onUnsubscribeConfirmed(DialogInterface dialog, int which) {
        // The dialog arguments are ignored; confirming always sends a cancel request.
        requestSubscribe(false);
    }

    private void onBoxClick(View view) {
        // activity.hasSubscribed holds the reminder state: 0 means not subscribed. Subscribing needs no
        // confirmation; any other value asks before cancelling.
        if (activity.hasSubscribed == 0) {
            requestSubscribe(true);
        } else {
            showUnsubscribeDialog();
        }
    }

    /**
     * flag true sends action 34 (turn reminder on), false sends 35 (turn it off). fuid falls back
     * to 0 when the activity has no anchor.
     */
    private void requestSubscribe(boolean flag) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", activity.getRoomId());
        AnchorBean anchorBean = activity.anchor;
        params.put("fuid", anchorBean != null ? anchorBean.getAnchor_uid() : 0);
        params.put("action", flag ? 34 : 35);

        HttpClient2.request("serv_interact_shall.php", params, activity).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse response) {
                // Any non-zero code leaves hasSubscribed, the toast and the card unchanged.
                if(code == 0) {
                    // The outcome is read from flag, the action this request sent. Cancelling
                    // resets count to 0.
                    if (flag) {
                        Utils.showToast("开通主播提醒成功");
                        activity.hasSubscribed = 1;
                        LeftSlideTrack.reportOtherModuleOn();
                    } else {
                        Utils.showToast("关闭主播提醒成功");
                        activity.hasSubscribed = 0;
                        LeftSlideTrack.reportOtherModuleOff();
                    }
                    if (!detached) {
                        refreshBox();
                    }
                }
            }
        });
    }

    private void showUnsubscribeDialog() {
        SpannableStringBuilder message = new SpannableStringBuilder();
        message.append("您确定要取消订阅主播");
        // With no anchor, the name shows as empty brackets.
        String nameStr = "[" + (activity.anchor != null ? activity.anchor.getAnchor_nickname() : "") + "]";
        // The bracketed name is appended at size 14 in colour #ff9727, between plain text before
        // and after it.
        RichTextBuilder.appendColoredText(message, nameStr, 14, "#ff9727");
        message.append("的开播通知吗？");
        new AlertDialog.Builder(activity)
                .setTitle(R.string.show_dialog_title_layout)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, this::onUnsubscribeConfirmed)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void refreshBox() {
        // A box is only considered when the slide info carries code key 5; otherwise, including a
        // null list, the card is hidden.
        List<Integer> keys = slideInfo.getCodeKeyList();
        if (keys != null && keys.contains(5)) {
            ArrayList<HashMap<String, Object>> appearances = (ArrayList<HashMap<String, Object>>) ResourceConfigHelper.queryResource("treasureBoxes", "codeKey", 5, "appearances");
            if (appearances != null) {
                for (HashMap<String, Object> mp : appearances) {
                    // Round-trips each map through a JSON string to turn it into a BoxBean.
                    BoxBean info = JSON.parseObject(JSON.toJSONString(mp), BoxBean.class);
                    // Subscribed (1) picks a box with state 1, and not subscribed (0) picks state
                    // 2. For example, with hasSubscribed 0 and appearances in states [1, 2], the
                    // second is shown. Any other hasSubscribed value matches nothing.
                    if ((activity.hasSubscribed == 1 && info.state == 1) || (activity.hasSubscribed == 0 && info.state == 2)) {
                        showBox(info);
                        return;
                    }
                }
            }
        }
        // 没有与当前提醒状态匹配的宝箱时不显示
        setVisibility(GONE);
    }

    /**
     * Each call replaces the click listener, so repeated refreshes keep a single handler.
     */
    private void showBox(BoxBean bean) {
        ImageLoaders.loadImage(getContext(), bean.icon, binding.imageView);
        binding.titleText.setText(bean.text);
        binding.linearLayout.setOnClickListener(this::onBoxClick);
    }
}
