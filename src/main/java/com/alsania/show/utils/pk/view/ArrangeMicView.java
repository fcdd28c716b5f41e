/*
 * Shows the opposing PK anchor and a follow button in a 23dp strip that is driven by PK socket
 * messages. handlePkMessage fills the strip for a status-1 message with exactly one opponent, and
 * hides it for status 2 or 3. Filling it makes checkRelation queue a request. Replies come back on
 * the handler to handleResult, which sets up the follow button, and a tap on that button sends
 * requestRelation. The activity is taken from the context only on attach, so messages must arrive
 * after the view is attached.
 */
package com.alsania.show.utils.pk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.pk.PKAnchorInfo;
import com.alsania.show.bean.pk.PKInfo;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.request.dispatch.MessageTask;
import app.request.dispatch.MessageCenter;

import app.binding.TextPairBaseBinding;

import app.response.ApiEndpoints;

import org.json.JSONObject;

import event.PositionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 排麦表示
 */
public class ArrangeMicView extends ConstraintLayout {

    private TelraFenActivity activity;
    /**
     * Null until showPkAnchor inflates the layout and again after resetView, which is why reply
     * handling checks it before touching any view.
     */
    private TextPairBaseBinding binding;
    //表示正在请求关注接口
    private boolean requesting;

    /**
     * Bound to the looper of the thread that builds the view; what, obj and arg1 carry the service
     * id, the reply map and an extra value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null)
                handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    public ArrangeMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 关注接口 请
     *
     * @param fuid
     */
    private void requestRelation(int fuid) {
        // The flag lets only one follow request be in flight: it is cleared when the 10052 reply
        // is handled, and taps before then send nothing.
        if (!requesting) {
            requesting = true;
            HashMap<Object, Object> param = new HashMap<>();
            param.put("fuid", fuid);
            param.put("type", 1);
            MessageTask task = new MessageTask(10052, param);
            activity.addTask(task, activity, handler);
        }
    }

    private void resetView() {
        if (activity != null) activity.userBean = null;
        removeAllViews();
        binding = null;
        setVisibility(GONE);
    }

    private void initView() {
        activity = ((TelraFenActivity) getContext());
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) params.height = DensityUtils.dpToPx(23);
        setBackgroundResource(2131231223);
        setVisibility(GONE);
    }

    private void onRelationClick(int uid, View view) {
        requestRelation(uid);
    }
    /**
     * Reads the service id and reply map from the handler message; a null map or one without a
     * code entry is dropped before any branch runs.
     */
    private void handleResult(Object... params) {
        MessageCenter.unregisterActivity(activity);
        int service = ((Integer) params[0]).intValue();
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map == null)
            return;
        if (!map.containsKey(ApiEndpoints.KEY_CODE)) {
            return;
        }
        int code = ((Integer) map.get(ApiEndpoints.KEY_CODE)).intValue();
        String message = (String) map.get(ApiEndpoints.KEY_MESSAGE);
        switch (service) {
            case 200057:
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (binding == null)
                    return;
                if (code == ApiEndpoints.CODE_OK) {
                    int uid = ((Integer) map.get("fuid")).intValue();
                    int flag = ((Integer) map.get("relation")).intValue();
                    // Relation 2 or 3 counts as followed: with relation 2 the button is shown
                    // selected and gets no listener, while with relation 1 it stays unselected and
                    // a tap sends a follow request for that fuid.
                    boolean followed = flag == 2 || flag == 3;
                    binding.firstText.setVisibility(VISIBLE);
                    binding.firstText.setText(followed ? "" : "");
                    binding.firstText.setSelected(followed);
                    if (!followed)
                        binding.firstText.setOnClickListener(v -> onRelationClick(uid, v));
                } else {
                    Utils.showToast(message);
                }
                break;
            case 10052:
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Cleared before the binding check, so a reply that arrives after hide still
                // allows a new request.
                requesting = false;
                // Code -770 is handled like success, so the button turns selected and loses its
                // listener; other codes only show the message as a toast.
                if (code == ApiEndpoints.CODE_OK || code == -770) {
                    if (binding == null)
                        return;
                    binding.firstText.setText("");
                    binding.firstText.setSelected(true);
                    binding.firstText.setOnClickListener(null);
                } else {
                    Utils.showToast(message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each call inflates a fresh copy attached to this layout, which hide removes again; isLeft
     * false stores the anchor as activity.userBean.
     */
    private void showPkAnchor(boolean isLeft, int uid, String nickname) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(this.activity), 2131492959, this, true);
        if (!isLeft) {
            UserBean hostUser = new UserBean();
            hostUser.setUid(uid);
            hostUser.setNickname(nickname);
            activity.userBean = hostUser;
        }
        checkRelation(uid);
        binding.secondText.setText(nickname);
        binding.secondText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PositionEvent(PositionEvent.ProfileEventType.SHOW_PROFILE_DIALOG, new PositionEvent.ValueEventData(uid)));
            }
        });
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        resetView();
    }

    /**
     * 检查是否已经关注
     *
     * @param fuid 主播的uid
     */
    public void checkRelation(int fuid) {
        HashMap<Object, Object> param = new HashMap<>();
        param.put("fuid", fuid);
        MessageTask task = new MessageTask(200057, param);
        activity.addTask(task, activity, handler);
    }

    public void handlePkMessage(JSONObject data) {
        int type = data.optInt("subtype");
        //那么只处理20状态的消息
        if (type != 20)
            return;
        int hostRoomId = data.optInt("hostRoomId");
        int hostUid = data.optInt("hostUid");
        String hostName = data.optString("hostNickname");
        String hostAvatar = data.optString("hostAvatar");
        PKInfo pkInfo = new PKInfo(data, activity.getRoomId());
        int status = pkInfo.getStatus();
        if (status == 1) {
            // A hostRoomId of 0 or below, or one equal to this room, lets the opponent show;
            // another room's id is ignored.
            if (hostRoomId <= 0 || hostRoomId == activity.getRoomId()) {
                ArrayList<PKAnchorInfo> list = pkInfo.getPkAnchorInfoList();
                // Exactly one opposing anchor is required; an empty list or two entries show
                // nothing.
                if (list == null || list.size() != 1)
                    return;
                PKAnchorInfo opponent = list.get(0);
                showPkAnchor(false, opponent.getUid(), opponent.getNickname());
            }
        } else if (status == 2 || status == 3) {
            hide();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

    public void onDestroy() {

    }
}
