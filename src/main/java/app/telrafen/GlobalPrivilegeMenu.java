/*
 * Shows a bottom popup of actions on a chosen room user. showMenu stores the user, inflates fresh
 * content each time, and shows it through a reused PopupDialog. bindViews hides rows according to
 * whether the activity came from the user list and the user's role, or whether the target is the
 * anchor. One shared MenuClickListener dismisses the popup, then either posts a privilege-request
 * RoomUiEvent with a numeric code or opens a report page.
 */
package app.telrafen;

import event.RoomUiEvent;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.ResourceConfigHelper;

import com.alsania.show.bean.UserBean;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.room.track.UserActionReport;

import event.ViewEvent;

import org.greenrobot.eventbus.EventBus;

public class GlobalPrivilegeMenu {
    /**
     * Created on first showMenu and reused for later menus.
     */
    private PopupDialog popupWindow;
    private View actionDivider;
    private View actionDivider2;
    private TextView muteButton;
    private TextView kickButton;
    private TextView reportButton;
    private TextView closeButton;
    private View roleDivider;
    private View roleDivider2;
    private TextView nameView;
    private TextView roleView;
    private TelraFenActivity activity;
    private MenuClickListener clickListener;
    /**
     * Set by showMenu before content is built; bindViews reads it without a null check, so it must
     * be set first.
     */
    private UserBean targetUser;

    public GlobalPrivilegeMenu(TelraFenActivity context) {
        this.activity = context;
        clickListener = new MenuClickListener();
    }

    public class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A second tap within the double-click window is ignored.
            if (Utils.isDoubleClick())
                return;
            switch (v.getId()) {
                // Every action dismisses the popup before acting. Privilege requests carry their
                // own code: 7 here, then 8, 6 and 5 below.
                case R.id.room_privilege_userinfo:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (targetUser != null) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST, 7, targetUser.getUid(), ""));
                    }
                    break;
                case R.id.room_privilege_milepost:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (targetUser != null) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST, 8, targetUser.getUid(), ""));
                    }
                    break;
                case R.id.room_privilege_report:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (targetUser != null) {
                        // The report is logged first. Then HtmlDisplayActivity opens a URL built
                        // from the user id, room id and role, with the title bar turned off.
                        UserActionReport.reportUser(targetUser.getUid(), activity.getRoomId());
                        String url = ResourceConfigHelper.buildReportUrl(targetUser.getUid(), activity.getRoomId(), targetUser.getRole());
                        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("displayTitle", false);
                        activity.startActivity(intent);
                    }
                    break;

                case R.id.room_privilege_forbidden:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (targetUser != null) {
                        // The block is logged before the request is posted; kick below follows the
                        // same order.
                        UserActionReport.blockUser(targetUser.getUid(), activity.getRoomId());
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST, 6, targetUser.getUid(), ""));
                    }
                    break;
                case R.id.room_privilege_remove:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (targetUser != null) {
                        UserActionReport.kickUser(targetUser.getUid(), activity.getRoomId());
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_PRIVILEGE_REQUEST, 5, targetUser.getUid(), ""));
                    }
                    break;
                // Close only dismisses.
                case R.id.room_privilege_close:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }
    }

    private View createContentView() {
        // The layout is inflated anew on every show, and bindViews reassigns every view field to
        // the newest popup.
        View dialogView = View.inflate(activity, R.layout.popupwindow_show_privilege, null);
        bindViews(dialogView);
        return dialogView;
    }

    private void bindViews(View dialogView) {
        nameView = dialogView.findViewById(R.id.room_privilege_userinfo);
        roleDivider = dialogView.findViewById(R.id.divider_role_up);
        roleView = dialogView.findViewById(R.id.room_privilege_milepost);
        roleDivider2 = dialogView.findViewById(R.id.divider_role_down);
        muteButton = dialogView.findViewById(R.id.room_privilege_forbidden);
        actionDivider = dialogView.findViewById(R.id.divider_action_up);
        kickButton = dialogView.findViewById(R.id.room_privilege_remove);
        actionDivider2 = dialogView.findViewById(R.id.divider_action_down);
        reportButton = dialogView.findViewById(R.id.room_privilege_report);
        closeButton = dialogView.findViewById(R.id.room_privilege_close);

        // From the user list, role 1 keeps the milepost row and hides the user-info row; any other
        // role does the reverse. Mute, kick, report and close stay visible there.
        if (activity.fromUserList) {
            if (targetUser.getRole() == 1) {
                nameView.setVisibility(View.GONE);
                roleDivider.setVisibility(View.GONE);
            } else {
                roleView.setVisibility(View.GONE);
                roleDivider2.setVisibility(View.GONE);
            }
        } else {
            // Outside the user list, both info rows are hidden, leaving mute, kick, report and
            // close.
            nameView.setVisibility(View.GONE);
            roleDivider.setVisibility(View.GONE);
            roleView.setVisibility(View.GONE);
            roleDivider2.setVisibility(View.GONE);
            // the anchor can't be muted or kicked
            if (targetUser.getUid() == activity.anchor.getAnchor_uid()) {
                muteButton.setVisibility(View.GONE);
                actionDivider.setVisibility(View.GONE);
                kickButton.setVisibility(View.GONE);
                actionDivider2.setVisibility(View.GONE);
            }
        }

        // Rows hidden with GONE receive no clicks, so one listener can be attached to all of them.
        nameView.setOnClickListener(clickListener);
        roleView.setOnClickListener(clickListener);
        muteButton.setOnClickListener(clickListener);
        kickButton.setOnClickListener(clickListener);
        reportButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    public void dismissMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showMenu(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        targetUser = userBean;
        // A menu already showing is closed before being reshown with content for the new user.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindow == null) {
            popupWindow = new PopupDialog();
        }
        View contentView = createContentView();
        popupWindow.show(activity, contentView, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }
}
