/*
 * Shows the room managers (场控) of the user whose id arrives in the "id" extra, loaded from
 * "v2/yrooms/usermanagers". onCreate reads that id and the stored login info and builds one shared
 * click listener, then init binds the views, sets the owner flag and starts the first load.
 * RoomGridAdapter rows send their clicks back to ActionClickListener. A cancel click posts a
 * cancel request and reloads the list on success, and an enter click opens the row's room. Closing
 * the screen by any route reports RESULT_OK to the caller.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter2.RoomGridAdapter;
import app.util2.AppPrefs;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import network.BaseResponse;
import network.ResponseSubscriber;
import http.HttpClient2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 描述：场控管理
 * 
 */
public class ManageMoreActivity extends BaseActivity {
	private Button backButton;
	private TextView titleView;
	private ListView managerList;
	/**
	 * Replaced by each successful load with the parsed "entities" list, which the code still
	 * checks for null before use.
	 */
	private ArrayList<WarpAnchorInfo> managers = new ArrayList<WarpAnchorInfo>();
	private RoomGridAdapter adapter;
	/**
	 * 1 when the listed user is the logged-in user, else 0; it is passed to each new adapter and
	 * picks the empty-list wording.
	 */
	private int isOwner = 0;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private LoginResultInfo loginInfo;
	private ActionClickListener clickListener;
	/**
	 * Sent as "uid" when loading and as "fuid" when cancelling; 0 when the intent has no "id"
	 * extra.
	 */
	private int targetUserId;

	@Override
	public void finish() {
		// Set on every finish, the back button included, so the caller gets RESULT_OK whether or
		// not a manager was cancelled.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	/**
	 * A single instance serves the back button and every adapter row and dispatches on the clicked
	 * view's id.
	 */
	private class ActionClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			WarpAnchorInfo user;
			switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			// Both status views cancel, as do RoomGridAdapter's action views; its enter texts open
			// the room. Their tag must hold the WarpAnchorInfo of the row.
			case R.id.user_grid_item_status:      // 取消场控
			case R.id.user_grid_item_status2:
			case R.id.action_bg:
			case R.id.action_bg_right:
				user = (WarpAnchorInfo) v.getTag();
				cancelManager(user);
				break;
			case R.id.user_grid_item_stop_talking: // 详情页
			case R.id.user_grid_item_stop_talking2:
			case R.id.action_enter_text:
			case R.id.action_enter_text_right:
				user = (WarpAnchorInfo) v.getTag();
				showManagerCard(user);
				break;
			default:
				break;
			}
		}
	}

	private void showManagerCard(WarpAnchorInfo user){
		RoomEntry.openPullStreamWithContext(this, user.getRoomId(), null, RoomEntry.EntrySource.CARD_PAGE_ROOM_MANAGER.getCode());
	}
	
	/**
	 * The room in the path comes from the clicked row, while "fuid" is the page's target user; for
	 * room 15 the path is "v2/yrooms/15/cancel/managers".
	 */
	private void cancelManager(WarpAnchorInfo user){
		HashMap<String,Object> params = new HashMap<>();
		params.put("fuid", targetUserId);
		String url = String.format("v2/yrooms/%s/cancel/managers", user.getRoomId());
		HttpClient2.post(url, params).subscribe(new ResponseSubscriber() {
			@Override
			public void onResponseFinish(int state, String message, BaseResponse data) {
				// The server message is toasted for failures as well as successes; only state 0
				// triggers a reload.
				Utils.toast(message);
				if (state == 0){
					loadManagers();
				}
			}
		});
	}
	
	/**
	 * 场控列表
	 */
	private void loadManagers() {
		// A non-zero state leaves the current list and empty view untouched.
		HashMap<String,Object> params = new HashMap<>();
		params.put("uid", targetUserId);
		HttpClient2.get("v2/yrooms/usermanagers", params).subscribe(new ResponseSubscriber() {
			@Override
			public void onResponseFinish(int state, String message, BaseResponse response) {
				if (state == 0) {
					managers = response.parseList(WarpAnchorInfo.class,"entities");
					if (managers != null && !managers.isEmpty()){
						// A fresh adapter is built for each non-empty result, so the current
						// isOwner and listener are always applied.
						adapter = new RoomGridAdapter(ManageMoreActivity.this, isOwner, clickListener);
						managerList.setAdapter(adapter);
						adapter.setManagers(managers);
					}else {
						// Clearing the adapter removes rows left from an earlier load, for example
						// after the last manager is cancelled.
						managerList.setAdapter(null);
						emptyLayout.setVisibility(View.GONE);
						emptyText.setVisibility(View.VISIBLE);
						if(isOwner==1){
							emptyText.setText(R.string.man_empty_text);
						}else{
							emptyText.setText(R.string.man_empty_text2);
						}
					}
				}
			}
		});
	}
	
	@Override
	public void refresh(Object... params) {
	}

	/**
	 * Forwards messages to refresh, which is empty in this class, so messages sent here have no
	 * effect.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			int what = msg.what;
			refresh(what, msg.obj, msg.arg1);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mannage_more);
		setLightMode();
		Intent  intent = getIntent();
		targetUserId = intent.getIntExtra("id", 0);
		// Must be loaded before init, which compares its user id with targetUserId.
		loginInfo = AppPrefs.loadLoginInfo(this);
		// Created before init because init gives it to the back button and loadManagers passes it
		// to each adapter.
		clickListener = new ActionClickListener();
		init();
	}



	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.navigation_title);
		titleView.setText("场控");
		titleView.setSelected(true);
		backButton.setOnClickListener(clickListener);

		findViewById(R.id.manage_potential).setVisibility(View.GONE);
		managerList = (ListView) findViewById(R.id.manage_list);
		emptyLayout = (LinearLayout) findViewById(R.id.myshowui_emptiness);
		emptyText = (TextView) findViewById(R.id.emptiness_text);
		managerList.setBackgroundResource(2131232750);
		// Viewing one's own list turns on owner mode, which changes the adapter's row mode and the
		// empty-list text.
		if(targetUserId == loginInfo.getUserId()){
			isOwner = 1;
		}
		loadManagers();
	}
}
