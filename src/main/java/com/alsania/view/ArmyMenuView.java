/*
 * Builds a pop-up menu for one group and carries out the choice the user taps. createView inflates
 * the buttons, hides some of them depending on the role, and registers this object as the click
 * listener for all of them. onClick either opens an activity with the group id in the intent, or
 * starts a disband or exit JSON POST. Both requests end in handleResult, which toasts the outcome
 * and notifies the OnDoneListener. Every click path also asks the host to close its dialog.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmySetInfoActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.utils.Utils;

import app.common.StateListener;
import app.response.ApiEndpoints;

import java.util.HashMap;

public class ArmyMenuView implements View.OnClickListener {
	
	private View				mView; 
	private Context 			mContext;
	private FansListCallback 	mActionHost;
	/**
	 * Only the value 2 shows the member and admin settings buttons and makes the last button
	 * disband the group after a confirmation; any other value hides them and makes that button
	 * exit the group straight away.
	 */
	private int					mRole;
	private int					mUid;
	private int 				mGroupId;
	private String 				mGroupName;
	private Button				mTeamBtn, mContributionBtn, mMemberSetBtn, mAdminSetBtn, mDismissBtn, mCancelBtn;
	private OnDoneListener		mCallback;
	/**
	 * Set by each sender just before its request, so that handleResult toasts the success text for
	 * the action that actually ran.
	 */
	private int 				mMessageId;
	/**
	 * Blocks a second disband or exit request while one is in flight; only handleResult clears it.
	 */
	private boolean 			mExecuting;
	
	public interface OnDoneListener {
		public void onFinished();
	}
	
	public ArmyMenuView(Context context, FansListCallback hostDialog, int role, int uid, int groupId, String groupName, OnDoneListener callback){
		this.mContext = context;
		this.mActionHost = hostDialog;
		this.mRole = role;
		this.mGroupId = groupId;
		this.mGroupName = groupName;
		this.mUid = uid;
		this.mCallback = callback;
		mExecuting = false;
	}
	
	/**
	 * Disbands the group: posts the uid and group id to the status-update endpoint and hands the
	 * parsed map to handleResult. A call made while another request is running is dropped.
	 */
	private void sendStatusUpdate() {
		if (mExecuting) {
			return;
		}
		mExecuting = true;
		mMessageId = R.string.army_disband_success;
		RequestParams params = new RequestParams();
		params.putInt("uid", mUid);
		params.putInt("armyGroupId", mGroupId);
		String url = BaseHttpRequest.convertText("armyservice/armygroupinfo/updatearmygroupstatus.do", 1);
		ResponseParser parser = new ResponseParser(2);
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, mContext);
		request.executeJsonPost(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object event) {
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> result = (HashMap<Object, Object>) event;
				handleResult(result);
			}
		});
	}
	
	/**
	 * Same request flow as sendStatusUpdate, but posts to the exit endpoint and uses the exit
	 * success message.
	 */
	private void sendExit() {
		if (mExecuting) {
			return;
		}
		mExecuting = true;
		mMessageId = R.string.exit_army_group_success;
		RequestParams params = new RequestParams();
		params.putInt("uid", mUid);
		params.putInt("armyGroupId", mGroupId);
		String url = BaseHttpRequest.convertText("armyservice/armygroupinfo/exitarmygroup.do", 1);
		ResponseParser parser = new ResponseParser(2);
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, mContext);
		request.executeJsonPost(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object event) {
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> result = (HashMap<Object, Object>) event;
				handleResult(result);
			}
		});
	}

	/**
	 * Must run before any click arrives, because onClick and the role handling depend on the
	 * button fields assigned here.
	 */
	public View createView() {
		mView = View.inflate(mContext, R.layout.view_army_menu, null);
		mTeamBtn = (Button) mView.findViewById(R.id.team_btn);
		mContributionBtn = (Button) mView.findViewById(R.id.contribution_btn);
		mMemberSetBtn = (Button) mView.findViewById(R.id.member_conf_btn);
		mAdminSetBtn = (Button) mView.findViewById(R.id.admin_conf_btn);
		mDismissBtn = (Button) mView.findViewById(R.id.dismiss_btn);
		mCancelBtn = (Button) mView.findViewById(R.id.cancel_btn);
		if (mRole == 2) {
			mDismissBtn.setText(R.string.dismiss);
		} else {
			mDismissBtn.setText(R.string.exit_army);
		}
		// Roles other than 2 lose both settings buttons and the two dividers, so the menu shows
		// team, contribution, exit and cancel.
		if (mRole != 2) {
			mAdminSetBtn.setVisibility(View.GONE);
			mMemberSetBtn.setVisibility(View.GONE);
			mView.findViewById(R.id.divider).setVisibility(View.GONE);
			mView.findViewById(R.id.divider2).setVisibility(View.GONE);
		}
		mTeamBtn.setOnClickListener(this);
		mContributionBtn.setOnClickListener(this);
		mMemberSetBtn.setOnClickListener(this);
		mAdminSetBtn.setOnClickListener(this);
		mDismissBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		return mView;
	}

	/**
	 * Clears the busy flag first so that a failed request can be retried. A null result does
	 * nothing else. A code of 0 toasts mMessageId and calls onFinished; any other code shows the
	 * server's message.
	 */
	protected void handleResult(HashMap<Object, Object> result) {
		mExecuting = false;
		if (result != null) {
			int code = (Integer) result.get(ApiEndpoints.responseCode);
			String message = (String) result.get(ApiEndpoints.responseMessage);
			if (code == 0){
				Utils.showToastIfActive(mContext, mMessageId);
				mCallback.onFinished();
			} else {
				Utils.showToastSafe(mContext, message);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_btn: {
			Intent intent = new Intent(mContext, TeamManagerActivity.class);
			intent.putExtra("jid", mGroupId);
			intent.putExtra("name", mGroupName);
			mContext.startActivity(intent);
			mActionHost.closeDialog();
		} break; 
		case R.id.contribution_btn: {
			Intent intent = new Intent(mContext, ArmyContributionActivity.class);
			intent.putExtra("jid", mGroupId);
			// The contribution screen receives the group name under "jname", while the team screen
			// receives it under "name"; each key must match what its activity reads.
			intent.putExtra("jname", mGroupName);
			mContext.startActivity(intent);
			mActionHost.closeDialog();
		} break;
		case R.id.member_conf_btn: {
			Intent intent = new Intent(mContext, ArmySetInfoActivity.class);
			intent.putExtra("jid", mGroupId);
			// Both settings buttons open the same activity; the "type" extra (1 for member
			// settings, 2 for admin settings) tells it which page to show.
			intent.putExtra("type", 1);
			mContext.startActivity(intent);
			mActionHost.closeDialog();
		} break;
		case R.id.admin_conf_btn: {
			Intent intent = new Intent(mContext, ArmySetInfoActivity.class);
			intent.putExtra("jid", mGroupId);
			intent.putExtra("type", 2);
			mContext.startActivity(intent);
			mActionHost.closeDialog();
		} break;
		// For role 2, sendStatusUpdate runs only if the confirmation dialog reports ok. Other
		// roles exit without being asked to confirm.
		case R.id.dismiss_btn: {
			if (mRole == 2) {
				String payConMsg = String.format(mContext.getString(R.string.dissmiss_confirm), mGroupName);
				String payBtnMsg = mContext.getString(R.string.confirm);
				String cancelBtnMsg = mContext.getString(R.string.cancel);
				int textColor1 = mContext.getResources().getColor(R.color.dialog_btn_text);
				int textColor2 = mContext.getResources().getColor(R.color.showself_dialog_btn_text);
				Utils.startTask(mContext, null, payConMsg, payBtnMsg, textColor1, cancelBtnMsg, textColor2, new StateListener() {
					@Override
					public void onStateChanged(boolean ok) {
						if (ok) {
							sendStatusUpdate();
						}
					}
				}, true);
			} else {
				sendExit();
			}
			// Runs right after the confirmation dialog is shown, without waiting for the answer,
			// so the menu closes whichever way the user decides.
			mActionHost.closeDialog();
		} break; 
		case R.id.cancel_btn: {
			mActionHost.closeDialog();
		} break;
		// Any other view id also just closes the host dialog.
		default: {
			mActionHost.closeDialog();
		} break;
		}
	}

}
