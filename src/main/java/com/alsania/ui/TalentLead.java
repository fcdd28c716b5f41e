/*
 * Shows the current user's page data in a list. onCreate reads the logged-in user, then init sends
 * task 1004 for that user id and shows a progress dialog. refresh removes the task, and on success
 * stores the returned UserPageInfo, gives it to the adapter and sends message 0 to the handler.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.alsania.adapter.UserListAdapter;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Loads the current user's info, then hands the returned UserPageInfo to the list adapter.
 */
public class TalentLead extends BaseActivity {
	private int userId;
	private LoginResultInfo currentUser;
	private LinkedList mediaList;
	UserListAdapter adapter;
	ListView listView;
	UserPageInfo user;
	private void requestUserInfo(int userId) {
		int id = 1004;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fuid", userId);
		RequestTask task = new RequestTask(id, params);
		addTask(task, this);
	}
	@Override
	public void init() {
		adapter  = new UserListAdapter (this,3);
		listView = (ListView) findViewById(R.id.listview);
		requestUserInfo(userId);
		Utils.showProgressDialog(this);
	}

	/**
	 * setContentView and the user lookup come before init, because init finds the list view and
	 * sends the request with userId; a null stored user fails here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.talent_lead);
		currentUser = UserInfoManager.getUserInfo(this);
		userId = currentUser.getUserId();
		mediaList = (LinkedList) getIntent().getSerializableExtra("mediaList");
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void refresh(Object... obj) {
		// The task is removed and the dialog dismissed before the reply is checked, so a null or
		// failed reply still clears both.
		TaskManager.removeTask(this);
		Utils.dismissProgressDialog(this);
		int id = (Integer) obj[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) obj[1];
		if (result != null) {
			int retCode = (Integer) result.get(NetKeys.RESULT_CODE);
			String retString = (String) result.get(NetKeys.RESULT_MESSAGE);
			switch (id) {
			case 1004:
				if (retCode == NetKeys.RESULT_SUCCESS) {
					// This local user shadows the field, so the field has to be set through
					// this.user.
					UserPageInfo user =  (UserPageInfo) result.get("user");
					if(user != null){
						this.user = user;
						adapter.setUser(user);
						handler.sendEmptyMessage(0);
					}else{
						// A toast appears only when the call succeeded without a user; a failure
						// code shows nothing.
						Utils.showToast(this,retString);
					}
					
				}
			}
		}
		
	}
	/**
	 * Set when the object is constructed, like the other field initializers, so it exists before
	 * onCreate even though it is declared last.
	 */
	private Handler handler = new TalentLeadHandler(this);

}
