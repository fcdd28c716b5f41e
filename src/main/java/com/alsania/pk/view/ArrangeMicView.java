/*
 * Shows one PK anchor's nickname with a follow control. PK JSON messages enter through
 * onPkMessage: a status-1 message naming exactly one anchor inflates the layout through
 * showAnchor, while status 2 or 3 tears it down with clearView. showAnchor records that anchor on
 * the activity and asks the server for the follow relation. Server replies arrive on the handler
 * and go to handleResponse, which sets up the follow button; tapping it sends a follow request
 * guarded by the requesting flag. The hosting activity is taken from the view's context in
 * setupLayout on attach.
 */
package com.alsania.pk.view;

import org.greenrobot.eventbus.EventBus;
import app.requests.TaskRequest;
import app.requests.DialogHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.ArrangeMicLayoutBinding;
import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.pk.PKAnchorInfo;
import com.alsania.show.bean.pk.PKInfo;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import event.ProfileDialogEvent;

import org.json.JSONObject;

import app.util2.DensityUtils;

import app.api.ApiConfig;

public class ArrangeMicView extends ConstraintLayout {

    /**
     * Set when a follow request is queued and cleared only when its 10052 reply reaches
     * handleResponse with a live activity and a status code; until then further follow taps send
     * nothing.
     */
    public boolean requesting;
    /**
     * Assigned in setupLayout on attach, so it is null before the view is attached, and the
     * request methods must not run earlier.
     */
    public TelraFenActivity activity;
    /**
     * Non-null only between showAnchor and clearView; reply handling checks it, so replies that
     * arrive after clearView touch no views.
     */
    public ArrangeMicLayoutBinding binding;

    public ArrangeMicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view. Each message carries the request id in what and the reply map in obj, which
     * handleResponse reads as os[0] and os[1].
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                handleResponse(msg.what, msg.obj, msg.arg1);
            }
        }
    };
    public void requestRelation(int uid) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", uid);
        TaskRequest request = new TaskRequest(200057, params);
        // The reply for request 200057 comes back through handler to handleResponse.
        activity.addTask(request, activity, handler);
    }

    private void onFollowClick(int uid,View view) {
        requestFollow(uid);
    }

    public void onDestroy() {
    }

    public void reset(){
        clearView();
    }

    public final void requestFollow(int uid) {
        // Drops the call while an earlier follow request is still waiting for its reply.
        if (!requesting) {
            requesting = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", uid);
            params.put("type", 1);
            TaskRequest request = new TaskRequest(10052, params);
            activity.addTask(request, activity, handler);
        }
    }

    public void onPkMessage(JSONObject jsonObject) {
        int subType = jsonObject.optInt("subtype");
        // Only subtype 20 is handled; all other PK messages are ignored here.
        if (subType != 20) {
            return;
        }
        int roomId = jsonObject.optInt("hostRoomId");
        jsonObject.optInt("hostUid");
        jsonObject.optString("hostNickname");
        jsonObject.optString("hostAvatar");
        PKInfo pkInfo = new PKInfo(jsonObject, activity.getRoomId());
        int status = pkInfo.getStatus();
        if (status == 1) {
            // A missing hostRoomId makes optInt return 0, so the message is accepted as being for
            // this room; a positive id must match the activity's room.
            if (roomId <= 0 || roomId == activity.getRoomId()) {
                ArrayList<PKAnchorInfo> pkAnchorInfoList = pkInfo.getPkAnchorInfoList();
                // The anchor is shown only when the list holds exactly one entry; an empty or
                // multi-anchor list leaves the view unchanged.
                if (pkAnchorInfoList != null && pkAnchorInfoList.size() == 1) {
                    PKAnchorInfo pkAnchorInfo = pkAnchorInfoList.get(0);
                    showAnchor(false, pkAnchorInfo.getUid(), pkAnchorInfo.getNickname());
                }
            }
        }else if(status == 2 || status == 3) {
            clearView();
        }
    }
    public final void clearView() {
        // Clearing the activity's userBean undoes what showAnchor stored; removeAllViews drops the
        // inflated layout, and the null binding makes later relation replies return early.
        if (activity != null) {
            activity.userBean = null;
        }
        removeAllViews();
        binding = null;
        setVisibility(View.GONE);
    }

    public final void setupLayout() {
        // The cast requires the view to sit in a TelraFenActivity; any other context throws
        // ClassCastException on attach.
        this.activity = (TelraFenActivity) getContext();
        final ViewGroup.LayoutParams blockerLayoutParams = getLayoutParams();
        // Height is forced to 23dp only when layout params already exist; the view stays hidden
        // until showAnchor runs.
        if (blockerLayoutParams != null) {
            blockerLayoutParams.height = DensityUtils.dp2px(23.0f);
        }
        setBackgroundResource(R.drawable.shape_rounded_rectangle_500_ff25355a);
        setVisibility(View.GONE);
    }

    public final void handleResponse(Object... os) {
        // The progress dialog is dismissed before any checks, so it closes even for replies that
        // are then ignored.
        DialogHelper.dismissProgress(activity);
        int what = (Integer) os[0];
        HashMap<String, Object> map = (HashMap<String, Object>) os[1];
        //解析数据
        if (null == map) {
            return;
        }
        // Replies without a status code are dropped; for 10052 this also leaves requesting set.
        if (!map.containsKey(ApiConfig.statusCodeKey)) {
            return;
        }
        int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
        String message = (String) map.get(ApiConfig.messageKey);
        switch (what) {
            case 10052:
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                requesting = false;
                // On success the button is marked selected and its click listener removed, so the
                // same anchor cannot be followed twice from this view.
                if (statusCode == ApiConfig.errorCodeC || statusCode == -770) {
                    if (binding != null) {
                        binding.primaryText.setText("");
                        binding.primaryText.setSelected(true);
                        binding.primaryText.setOnClickListener(null);
                    }
                } else {
                    Utils.showToast(message);
                }
                break;
            case 200057:
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (binding == null) {
                    return;
                }
                if (statusCode == ApiConfig.errorCodeC) {
                    int fuid = (Integer) map.get("fuid");
                    int relation = (Integer) map.get("relation");
                    // Relations 2 and 3 count as already following. For any other value, for
                    // example 1, the button stays unselected and gets a click listener that sends
                    // the follow request for fuid.
                    boolean isFollow = relation == 2 || relation == 3;
                    binding.primaryText.setVisibility(View.VISIBLE);
                    binding.primaryText.setText(isFollow ? "" : "");
                    binding.primaryText.setSelected(isFollow);
                    if (!isFollow) {
                        binding.primaryText.setOnClickListener(v -> onFollowClick(fuid, v));
                    }
                } else {
                    Utils.showToast(message);
                }
                break;
        }
    }

    public final void showAnchor(boolean isUserShow,int uid,String nickname) {
        // Inflating with attachToRoot true adds the layout as a child of this view, which
        // clearView later removes.
        binding = DataBindingUtil.inflate(LayoutInflater.from(this.activity), R.layout.arrange_mic_layout, this, true);
        // When isUserShow is false, the anchor is stored on the activity as a UserBean with only
        // uid and nickname set.
        if (!isUserShow) {
            UserBean userBean = new UserBean();
            userBean.setUid(uid);
            userBean.setNickname(nickname);
            activity.userBean = userBean;
        }
        requestRelation(uid);
        binding.secondaryText.setText(nickname);
        binding.secondaryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the nickname posts an EventBus event asking for the profile dialog of
                // this uid.
                EventBus.getDefault().post(new ProfileDialogEvent(ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG, new ProfileDialogEvent.PositionParam(uid)));
            }
        });
        setVisibility(VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setupLayout runs on every attach, so the activity reference and the hidden state are
        // restored each time the view is added.
        setupLayout();
    }
}
