/*
 * Lists the user's media uploads and lets them be removed. onCreate reads optional "meidainfo" and
 * "share" extras and registers an UploadStatusReceiver for the progress, finish, exception, status
 * and reload broadcasts. init then empties uploadList and asks UploadMediaService to reload it. A
 * row deleted through the ContextualUndoAdapter reaches deleteItem, which drops it from the list,
 * tells the service, deletes its database record and broadcasts the remaining list. The static
 * resumed flag is true only while the screen is in the foreground.
 */
package com.alsania.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter;
import com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter.DeleteItemCallback;
import com.alsania.adapter.MediaUploadAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.manager.TaskHandler;
import com.alsania.model.MediaInfo2;
import com.alsania.service.UploadMediaService;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.Set;

public class MediaUploadManage extends BaseActivity implements View.OnClickListener,
		OnDismissCallback, DeleteItemCallback {

	/**
	 * Static, so other code can check it without an instance; set in onResume and cleared in
	 * onPause.
	 */
	public static boolean resumed;
	private ArrayList shareList;
	/**
	 * Untyped list whose items are cast to MediaInfo2 wherever they are read; deleteItem and
	 * onDestroy both depend on that.
	 */
	ArrayList uploadList = new ArrayList();
	private MediaInfo2 mediaInfo;
	private Button backButton;
	private TextView titleView;

	private Button clearButton;
	private ListView listView;
	/**
	 * Set in onDestroy when any item has status 3 or 4.
	 */
	private boolean hasActiveUpload = false;

	private TaskHandler uploadDbManager;
	MediaUploadAdapter listAdapter;
	UploadStatusReceiver uploadReceiver;

	LoginResultInfo userInfo;

	/**
	 * UploadHandler is given this activity.
	 */
	Handler handler = new UploadHandler(this);

	/**
	 * listAdapter must be set before this runs, since it is wrapped here; registering this as the
	 * delete callback is what routes removals to deleteItem.
	 */
	final void setupUndoAdapter() {
		ContextualUndoAdapter undoAdapter = new ContextualUndoAdapter(
				listAdapter,
				R.layout.media_upload_list_item,
				-1);
		undoAdapter.setDeleteItem(R.id.media_upload_list_btn);
		undoAdapter.setStateId(R.id.media_upload_list_text_status);
		undoAdapter.setAbsListView(listView);
		listView.setAdapter(undoAdapter);
		undoAdapter.setDeleteItemCallback(this);
	}

	/**
	 * Reuses a photo bottom sheet layout: two of its buttons are relabelled as clear actions, the
	 * third button and the text are hidden, and one listener, given the dialog, handles both clear
	 * buttons and the cancel view.
	 */
	private void showClearDialog() {
		final BottomDialog clearDialog = new BottomDialog();
		View dialogView = View.inflate(this,
				R.layout.resource_show_photo_bottom_pop, null);
		Button clearAllButton = (Button) dialogView
				.findViewById(R.id.show_photo_album);
		Button clearDoneButton = (Button) dialogView
				.findViewById(R.id.show_photo_camera);
		Button clearInvalidButton = (Button) dialogView
				.findViewById(R.id.show_photo_cancel);
		clearAllButton.setText("清除所有项目");
		clearDoneButton.setText("清除已完成的项目");
		ClearUploadClickListener clearListener = new ClearUploadClickListener(
				this, clearDialog);
		clearAllButton.setOnClickListener(clearListener);
		clearDoneButton.setOnClickListener(clearListener);
		clearInvalidButton.setVisibility(View.GONE);

		View cancelButton = dialogView.findViewById(R.id.show_photo_button_addr);
		cancelButton.setOnClickListener(clearListener);
		TextView text = (TextView) dialogView.findViewById(R.id.show_photo_text);
		text.setVisibility(View.GONE);
		clearDialog.show(this, dialogView, 1f, Gravity.BOTTOM);
	}

	@Override
	public void deleteItem(int position) {
		MediaInfo2 temp = (MediaInfo2) uploadList
				.remove(position);
		Intent intent = new Intent(this, UploadMediaService.class);
		intent.setAction("upload_delete");
		intent.putExtra("media_info", temp);
		intent.putExtra("videolist", uploadList);
		startService(intent);
		// The database record is deleted by the item's upload id.
		TaskHandler.getInstance(
				getApplicationContext()).delete(temp.getUploadId());
		Intent intent_broadcast = new Intent();
		// This activity's own receiver also listens for this action.
		intent_broadcast.setAction("com.valsatia.action_status");
		intent_broadcast.putExtra("bundle", uploadList);
		sendBroadcast(intent_broadcast);
	}

	@Override
	public void init() {
		backButton = (Button) this.findViewById(R.id.media_back_btn);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		titleView.setText(R.string.media_list);
		clearButton = (Button) this.findViewById(R.id.button_clear);
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setText(R.string.media_clear);
		listView = (ListView) this.findViewById(R.id.media_upload_listview);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// The list is emptied and then the service is asked to reload it. The answer arrives as
		// dao_modification_broadcast_valsatia.
		uploadList.clear();
		Intent intent_dbm = new Intent(this, UploadMediaService.class);
		intent_dbm.setAction("dao_modification");
		startService(intent_dbm);
		StatusBarUtils.setStatusBarStyle(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.media_back_btn:
			finish();
			break;
		case R.id.button_clear:
			showClearDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * The receiver is registered before init, so the reload reply to the service request sent in
	 * init is not missed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_media_upload);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Set<String> keySet = extras.keySet();
			// The key must match the sender's spelling exactly.
			if (keySet.contains("meidainfo"))
				mediaInfo = (MediaInfo2) intent
						.getSerializableExtra("meidainfo");
			if (keySet.contains("share"))
				shareList = (ArrayList) intent
						.getSerializableExtra("share");
		}
		userInfo = UserInfoManager.getUserInfo(this);

		uploadReceiver = new UploadStatusReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsatia.action_refresh_progress");
		filter.addAction("com.valsatia.action_finish");
		filter.addAction("com.valsatia.action_exception");
		filter.addAction("com.valsatia.action_status");
		filter.addAction("dao_modification_broadcast_valsatia");
		registerReceiver(uploadReceiver, filter);

		uploadDbManager = TaskHandler.getInstance(this);

		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep a second unregister from happening, which would otherwise
		// throw.
		if (null != uploadReceiver) {
			unregisterReceiver(uploadReceiver);
			uploadReceiver = null;
		}
		if (uploadList != null) {
			// The loop stops at the first item whose status is 3 or 4.
			for (int i = 0; i < uploadList
					.size(); i++) {
				if (((MediaInfo2) uploadList.get(i)).getStatus() == 3
						|| ((MediaInfo2) uploadList.get(i)).getStatus() == 4) {
					hasActiveUpload = true;
					break;
				}
			}
		}

		if (!hasActiveUpload) {
		}
		super.onDestroy();
	}
	
	/**
	 * Left empty; row removal is handled in deleteItem.
	 */
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void setTextChar() {

	}
}
