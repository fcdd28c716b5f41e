/*
 * Shows a bottom sheet of room management actions for one user, opened from the profile card's
 * detail button. show stores the user and inflates a new layout on every call, so bindViews
 * decides which options appear from that user and the activity's current flags. Each action closes
 * the sheet, and most then post a SEND_PRIVILEGE_REQUEST RoomUiEvent. The privilege code in that
 * event matches the number in the field names: 9 to set admin, 10 to cancel admin, 6 to forbid
 * talking and 5 to forbid entering the room. The report action instead opens a web page in
 * HtmlDisplayActivity.
 */
package app.show.overlay;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alsania.show.bean.UserBean;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import stats.PrivilegeApi;

import app.config.ResourceConfig;

import event.RoomUiEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 类说明:音乐直播间对用户的管理操作弹窗
 */
public class UserActionDialog {

    /**
     * The view fields are replaced on each show because the layout is inflated again; the dividers
     * hide together with their option.
     */
    private TextView privilege9View;
    private View privilege9Divider;
    private TextView privilege10View;
    private View privilege10Divider;
    private TextView privilege6View;
    private View privilege6Divider;
    private TextView privilege5View;
    private View privilege5Divider;
    private TextView htmlPageView;
    private TextView closeView;

    private TelraFenActivity activity;
    private UserBean selectedUser;

    private BottomDialog popupWindow;

    private ActionClickListener clickListener;

    /**
     * The dialog is not built here; it is created lazily on the first show.
     */
    public UserActionDialog(TelraFenActivity activity) {
        super();
        this.activity = activity;
        clickListener = new ActionClickListener();
    }

    public void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    private View createView() {
        View rootView = View.inflate(activity, R.layout.window_room_user_action, null);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Decides which options are visible. It needs selectedUser to be set, which show guarantees
     * before calling createView.
     */
    private void bindViews(View rootView) {
        privilege9View = (TextView) rootView.findViewById(R.id.setting_admin);
        privilege9Divider = rootView.findViewById(R.id.divider9);
        privilege10View = (TextView) rootView.findViewById(R.id.cancel_admin);
        privilege10Divider = rootView.findViewById(R.id.divider10);
        privilege6View = (TextView) rootView.findViewById(R.id.forbid_talking);
        privilege6Divider = rootView.findViewById(R.id.divider6);
        privilege5View = (TextView) rootView.findViewById(R.id.forbid_enter_room);
        privilege5Divider = rootView.findViewById(R.id.divider5);

        htmlPageView = (TextView) rootView.findViewById(R.id.report_html);

        closeView = (TextView) rootView.findViewById(R.id.close);
        // 主播可以操作管理员
        if (activity.unusedFlagV) {
            if (selectedUser.getRole() == 1) {
                privilege9View.setVisibility(View.GONE);
                privilege9Divider.setVisibility(View.GONE);
            } else {
                privilege10View.setVisibility(View.GONE);
                privilege10Divider.setVisibility(View.GONE);
            }
        } else {
            // Without that flag, both admin options are hidden.
            privilege9View.setVisibility(View.GONE);
            privilege9Divider.setVisibility(View.GONE);
            privilege10View.setVisibility(View.GONE);
            privilege10Divider.setVisibility(View.GONE);
            // The forbid options are also hidden when the selected user is the room anchor, so the
            // anchor can never be muted or kicked from this sheet.
            if(selectedUser.getUid() == activity.anchor.getAnchor_uid()){
                privilege6View.setVisibility(View.GONE);
                privilege6Divider.setVisibility(View.GONE);
                privilege5View.setVisibility(View.GONE);
                privilege5Divider.setVisibility(View.GONE);
            }
        }

        // Listeners are attached even to hidden options; hidden views simply receive no taps.
        privilege9View.setOnClickListener(clickListener);
        privilege10View.setOnClickListener(clickListener);
        privilege6View.setOnClickListener(clickListener);
        privilege5View.setOnClickListener(clickListener);
        htmlPageView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    /**
     * A null user is ignored and leaves any open sheet as it is. Otherwise an open sheet is closed
     * and the BottomDialog object is reused with a new view.
     */
    public void show(UserBean selectedUser) {
        if (selectedUser == null) {
            return;
        }
        this.selectedUser = selectedUser;
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
        if (this.popupWindow == null) {
            this.popupWindow = new BottomDialog();
        }
        this.popupWindow.show(activity, createView(), 1.0f, Gravity.BOTTOM, -1, -2, 0);
    }

    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Quick repeat taps are dropped so a single tap cannot post the same privilege request
            // twice.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            switch (view.getId()) {
                // Both forbid buttons share one branch. The clicked id picks the stats call and
                // the privilege code: 6 for talking and 5 for entering the room.
                case R.id.forbid_talking:
                case R.id.forbid_enter_room:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                    if (selectedUser != null) {
                        int privilegeType;
                        if (view.getId() == R.id.forbid_talking) {
                            PrivilegeApi.onForbidTalking(selectedUser.getUid(), activity.getRoomId());
                            privilegeType = 6;
                        } else {
                            PrivilegeApi.onForbidEnterRoom(selectedUser.getUid(), activity.getRoomId());
                            privilegeType = 5;
                        }
                        // The empty string is passed as the request's last argument for every
                        // privilege code posted here.
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST, privilegeType, selectedUser.getUid(), ""));
                    }
                    break;
                // Code 9 asks for the user to be made an admin and code 10 asks to cancel it;
                // neither is recorded through PrivilegeApi.
                case R.id.setting_admin:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (selectedUser != null) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST, 9, selectedUser.getUid(), ""));
                    }
                    break;
                case R.id.cancel_admin:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (selectedUser != null) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST, 10, selectedUser.getUid(), ""));
                    }
                    break;
                // Records the report, then opens the report page built from the user's uid, the
                // room id and the role, with the page title hidden.
                case R.id.report_html:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (selectedUser != null) {
                        PrivilegeApi.onReportClick(selectedUser.getUid(), activity.getRoomId());
                        String url = ResourceConfig.buildReportUrl(selectedUser.getUid(), activity.getRoomId(), selectedUser.getRole());
                        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("displayTitle", false);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.close:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
