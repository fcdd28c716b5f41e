/*
 * Takes one subscription appearance from the treasureBoxes resource and shows its icon and text
 * under the card title, hiding the view if none applies. refreshContent reads
 * activity.hasSubscribed. A tap either subscribes at once or asks for confirmation first.
 * updateSubscription writes the new flag back to the activity and then calls refreshContent again,
 * so the card swaps to the other appearance. The detached flag, kept by the attach listener, stops
 * that second refresh once the view has left the window.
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

import app.config.ImageLoader2;
import app.config.ResourceConfig;

import com.alibaba.fastjson.JSON;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideOtherBinding;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.leftSlide.RoomLeftSlideOther;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.room.track.LeftSlideTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.BaseResponse;
import network.ResponseSubscriber;

import richtext.RichTextBuilder;

import http.HttpClient2;

/**
 * Anchor-notification card. It shows the codeKey 5 appearance that matches activity.hasSubscribed
 * and toggles the subscription on tap.
 */
public class RoomLeftSlideOtherView extends ConstraintLayout {

    public RoomLeftSlideOther data;
    public TelraFenActivity activity;
    public LayoutRoomLeftSlideOtherBinding binding;
    /**
     * Set on detach and cleared on attach, so that a late response does not refresh this view.
     */
    public boolean detached;

    public RoomLeftSlideOtherView(@NonNull TelraFenActivity context, RoomLeftSlideOther data, OnClickListener callback) {
        super(context);
        activity = context;
        this.data = data;
        inflateBinding();
        bindData();
    }

    public final void inflateBinding() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_room_left_slide_other, this, true);
        // detached starts false, so a view that was never attached still counts as attached.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                detached = false;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                detached = true;
            }
        });
    }

    public final void bindData() {
        binding.title.setText(data.getTypeDesc());
        refreshContent();
    }

    /**
     * Appearances are walked in order and the first match wins: subscribed (1) takes the entry
     * with state 1, and not subscribed (0) takes the entry with state 2. Any other hasSubscribed
     * value, a missing list, no match, or a card without codeKey 5 ends in GONE.
     */
    public final void refreshContent() {
        List<Integer> cardKeys = data.getCodeKeyList();
        if (cardKeys != null && cardKeys.contains(5)) {
            ArrayList<Object> appearanceList = (ArrayList<Object>) ResourceConfig.queryResource("treasureBoxes", "codeKey", 5, "appearances");
            if (appearanceList != null) {
                for (Object item : appearanceList) {
                    // Each raw entry is converted by serializing it to JSON and parsing it back as
                    // a BoxBean.
                    String jsonString = JSON.toJSONString(item);
                    BoxBean mSubscribeCard = JSON.parseObject(jsonString, BoxBean.class);
                    if (activity.hasSubscribed == 1 && mSubscribeCard.state == 1) {
                        bindBox(mSubscribeCard);
                        return;
                    } else if (activity.hasSubscribed == 0 && mSubscribeCard.state == 2) {
                        bindBox(mSubscribeCard);
                        return;
                    }
                }
            }
        }

        setVisibility(View.GONE);
    }

    /**
     * Each call replaces the container's click listener, so repeated refreshes leave only one
     * listener.
     */
    public final void bindBox(BoxBean mModelSubscribeCard) {
        ImageLoader2.loadWithContext(getContext(), mModelSubscribeCard.icon, binding.icon);
        binding.description.setText(mModelSubscribeCard.text);
        binding.container.setOnClickListener(v -> {
            onSubscribeClick(v);
        });
    }

    private void onSubscribeClick(View v) {
        // Only 0 subscribes directly; any other value goes through the confirmation dialog.
        if (activity.hasSubscribed == 0) {
            updateSubscription(true);
        } else {
            showUnsubscribeDialog();
        }
    }

    public final void showUnsubscribeDialog() {
        SpannableStringBuilder info = new SpannableStringBuilder();
        info.append("您确定要取消订阅主播");
        // The anchor nickname is appended in brackets at size 14 in #ff9727; with no anchor the
        // brackets are empty.
        RichTextBuilder.appendColoredText(info, "[" + (activity.anchor != null ? activity.anchor.getAnchor_nickname() : "") + "]", 14, "#ff9727");
        info.append("的开播通知吗？");
        new AlertDialog.Builder(activity)
                .setTitle(2131822995)
                .setMessage(info)
                .setPositiveButton(R.string.dialog_positive_btn, (dialog, which) -> {
                    onUnsubscribeConfirmed(dialog, which);
                })
                .setNegativeButton(R.string.dialog_negative_btn, null)
                .show();
    }

    /**
     * Both dialog arguments are ignored, so confirming always unsubscribes.
     */
    private void onUnsubscribeConfirmed(DialogInterface dialogInterface, int state) {
        updateSubscription(false);
    }

    /**
     * true sends type 1 and false sends type 0. fuid falls back to 0 when there is no anchor. On
     * success the flag is set from state, the action this request sent.
     */
    public final void updateSubscription(boolean state) {
        Map<String, Object> params = new HashMap<>();
        AnchorBean anchor = activity.anchor;
        params.put("fuid", anchor != null ? anchor.getAnchor_uid() : 0);
        params.put("type", state ? 1 : 0);
        HttpClient2.sendRequest(String.format("v2/yrooms/%s/subanchor", activity.getRoomId()), params, activity)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int result, String errorInfo, BaseResponse data) {
                        // Only result 0 changes anything; any other result shows no toast and
                        // leaves the flag as it was.
                        if (result == 0) {
                            if (state) {
                                Utils.showToast("开通主播提醒成功");
                                activity.hasSubscribed = 1;
                                LeftSlideTrack.reportOtherModuleOn();
                            } else {
                                Utils.showToast("关闭主播提醒成功");
                                activity.hasSubscribed = 0;
                                LeftSlideTrack.reportOtherModuleOff();
                            }
                            // The flag is written to the activity even while detached, so a card
                            // built later from it reflects the change.
                            if (!detached) {
                                refreshContent();
                            }
                        }
                    }
                });
    }

}
