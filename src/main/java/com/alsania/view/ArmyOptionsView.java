/*
 * Builds the content of a bottom dialog with army-group actions and routes each tap. The
 * navigation buttons open an activity with the group id and close the dialog. The action button
 * handles the rest: a role-2 user must confirm before dissolving the group, while any other role
 * sends an exit request at once. Both requests share the busy flag, so a second one is ignored
 * until onRequestResult clears it. messageResId, set just before sending, picks the success toast
 * that onRequestResult shows before calling ArmyChangeCallback. createView must run before any
 * click arrives, since it finds and wires the buttons.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmySetInfoActivity;
import com.alsania.ui.R;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.ActionCallback;

/**
 * 我的军团底部弹出选择对话框处理定义
 * 
 */
public class ArmyOptionsView implements View.OnClickListener {

	/** 上下文Context **/
	public Context context;
	/** 父容器 **/
	public BottomDialog parent;
	/** 根视图 **/
	public View rootView;
	/** 队长 基本信息 按钮 图标显示 **/
	public Button infoButton;
	/** 队长 编辑信息 按钮 图标显示 **/
	public Button editInfoButton;
	/** 成员 功勋排行 按钮 **/
	public Button contributionButton;
	/** 队长 成员管理 按钮 **/
	public Button manageButton;
	/** 关闭 弹出层 **/
	public Button closeButton;
	/** 队长 解散 / 成员 退出 **/
	public Button actionButton;

	/** 用户角色 **/
	public int role;

	/** 用户ID **/
	public int uid;

	/** 军团ID **/
	public int groupId;

	/** 组名 **/
	public String groupName;

	/** 是否繁忙 **/
	public boolean busy;

	/** 提示信息代号 **/
	public int messageResId;

	/** 军团 回调 **/
	public ArmyChangeCallback callback;

	/**
	 * 构造函数
	 */
	public ArmyOptionsView(Context context, BottomDialog parent, int role,
			int uid, int groupId, String groupName, ArmyChangeCallback callback) {
		this.context = context;
		this.parent = parent;
		this.role = role;
		this.groupId = groupId;
		this.groupName = groupName;
		this.uid = uid;
		this.callback = callback;
		// Starts false so the first request from either updateGroupStatus or exitGroup is allowed.
		busy = false;
	}

	/**
	 * 成员退出 或 队长解散组
	 */
	public final void updateGroupStatus() {
		// A repeat tap while a request is pending returns without sending; busy is cleared only in
		// onRequestResult.
		if (busy)
			return;
		busy = true;
		// Set before sending so the shared onRequestResult toasts this request's success text
		// rather than the exit one.
		messageResId = R.string.tip_quit_group_success;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("armyGroupId", groupId);
		String url = BaseHttpRequest.getSetting(
				"armyservice/armygroupinfo/updatearmygroupstatus.do", 1);
		RequestConfig config = new RequestConfig(2);
		BaseHttpRequest request = new BaseHttpRequest(url, params, config,
				context);
		request.postJson2(new RequestListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				// The response is handed on as a map; onRequestResult treats a null result as
				// nothing to show.
				HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
				onRequestResult(resultMap);
			}
		});
	}

	/**
	 * 请求响应结果
	 */
	public void onRequestResult(HashMap<Object, Object> result) {
		// Cleared before the null check, so an empty or failed response still lets the user try
		// again.
		busy = false;
		if (result != null) {
			int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
			String errorMsg = (String) result.get(ApiConfig.messageKey);
			// Status 0 toasts messageResId and notifies the callback; any other code toasts the
			// server's own message and leaves the callback uncalled.
			if (statusCode == 0) {
				Utils.showToastRes(context, messageResId);
				callback.onGroupChanged();
			} else {
				Utils.showToast(context, errorMsg);
			}
		}
	}

	/**
	 * 返回View对象
	 */
	public View createView() {
		// Inflated anew on each call, replacing every view field with the new layout's buttons.
		rootView = View.inflate(context, R.layout.dialog_army_action, null);
		manageButton = (Button) rootView.findViewById(R.id.manage_button);
		contributionButton = (Button) rootView
				.findViewById(R.id.contribution_button);
		editInfoButton = (Button) rootView.findViewById(R.id.edit_info_button);
		infoButton = (Button) rootView.findViewById(R.id.info_button);
		actionButton = (Button) rootView.findViewById(R.id.action_button);
		closeButton = (Button) rootView.findViewById(R.id.close_button);
		// 根据角色，显示不同按钮
		if (role == 2) {
			actionButton.setText(R.string.dissolve);
		} else {
			actionButton.setText(R.string.exit_team);
		}
		// Users without role 2 lose the info and edit-info buttons along with the separators
		// line_2 and line_3.
		if (role != 2) {
			infoButton.setVisibility(View.GONE);
			editInfoButton.setVisibility(View.GONE);
			rootView.findViewById(R.id.line_2).setVisibility(View.GONE);
			rootView.findViewById(R.id.line_3).setVisibility(View.GONE);
		}
		// All six buttons share this listener, and onClick tells them apart by view id.
		manageButton.setOnClickListener(this);
		contributionButton.setOnClickListener(this);
		editInfoButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return rootView;
	}

	/**
	 * 成员退出军团
	 */
	public final void exitGroup() {
		if (busy)
			return;
		busy = true;
		// Uses the exit-success text so onRequestResult shows the message for this request.
		messageResId = R.string.tip_exit_group_success;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("armyGroupId", groupId);
		String url = BaseHttpRequest
				.getSetting("armyservice/armygroupinfo/exitarmygroup.do", 1);
		RequestConfig config = new RequestConfig(2);

		BaseHttpRequest request = new BaseHttpRequest(url, params, config,
				context);
		request.postJson2(new RequestListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
				onRequestResult(resultMap);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Manage and contribution both pass the group id as "jid" but pass the name under
		// different keys, "name" and "jname".
		case R.id.manage_button:
			intent = new Intent(context, TeamManagerActivity.class);
			intent.putExtra("jid", groupId);
			intent.putExtra("name", groupName);
			context.startActivity(intent);
			parent.dismiss();
			break;
		case R.id.contribution_button:
			intent = new Intent(context, ArmyContributionActivity.class);
			intent.putExtra("jid", groupId);
			intent.putExtra("jname", groupName);
			context.startActivity(intent);
			parent.dismiss();
			break;
		case R.id.edit_info_button:
			// Edit-info and info open the same activity and differ only by the "type" extra, 1
			// here and 2 below.
			intent = new Intent(context, ArmySetInfoActivity.class);
			intent.putExtra("jid", groupId);
			intent.putExtra("type", 1);
			context.startActivity(intent);
			parent.dismiss();
			break;
		case R.id.info_button:
			intent = new Intent(context, ArmySetInfoActivity.class);
			intent.putExtra("jid", groupId);
			intent.putExtra("type", 2);
			context.startActivity(intent);
			parent.dismiss();
			break;
		case R.id.action_button:
			// Only a role-2 user sees the confirm dialog, which has the group name formatted into
			// its message; only a positive answer calls updateGroupStatus. Other roles exit with
			// no confirmation.
			if (role == 2) {
				String msg = context
						.getString(R.string.alert_message_for_dissolve_group);
				String title = context
						.getString(R.string.alert_title_for_dissolve_group);
				String negative = context
						.getString(R.string.alert_negative_for_dissolve_group);
				int negativeColor = context.getResources().getColor(
						R.color.army_alert_negative);
				int positiveColor = context.getResources().getColor(
						R.color.army_alert_positive);
				Utils.showAlertDialog(context, null, String.format(msg,
						groupName), title, negativeColor, negative,
						positiveColor, new ActionCallback() {

							@Override
							public void onResult(boolean resultValue) {
								if (resultValue) {
									updateGroupStatus();
								}
							}
						}, true);
			} else {
				exitGroup();
			}
			// The bottom dialog closes in both branches right away, before the confirm dialog is
			// answered or the request returns.
			parent.dismiss();
			break;
		case R.id.close_button:
			parent.dismiss();
			break;
		default:
			parent.dismiss();
			break;
		}
	}

	/**
	 * 军团数据变化回调
	 */
	public interface ArmyChangeCallback {
		/**
		 * Fired only after a status-0 response to either the dissolve or the exit request.
		 */
		public void onGroupChanged();
	}
}
