package com.alsania.shortvideo.service;

import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.ResponseListener;
import app.requests.TaskRequest;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs each intent on a single worker thread and blocks it until onResponse calls wakeWaiter,
 * so only one upload is in flight at a time.
 */
public class UploadPhotoService extends IntentService implements ResponseListener{

	public Handler handler;
	
	public String photoPath;
	public String note;
	public ArrayList<Integer> pendingIds = new ArrayList<Integer>();
	private boolean uploadFinished;


	public UploadPhotoService() {
		super("upload_service");
		// The Handler binds to the Looper of the thread that constructs the service, not to the
		// worker thread.
		handler = new Handler();
		
	}



	@Override
	public void onResponse(Object... params) {
		// Unregisters before reading the result, so later results do not reach this service.
		DialogHelper.unregister(this);
		int resultId = (Integer) params[0];
		final HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		
		if (result == null) {
			wakeWaiter();
			return;
		}
		int requestId = (Integer) result.get(ApiConfig.statusCodeKey);
		String info = (String) result.get(ApiConfig.messageKey);
		// Only code 1005, the upload action, reaches the status handling below; other codes wake the
		// worker and return here, as this service no longer hears any result.
		if (resultId != 1005) {
			wakeWaiter();
			return;
		}
		switch (requestId) {
		case 0:
			
			break;
		default:
			Utils.showToast(info);
			break;
		}
		wakeWaiter();

	}
	

	public final void wakeWaiter() {
		synchronized (this) {
			uploadFinished = true;
			this.notifyAll();
		}
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		int userId = intent.getIntExtra("uid", -1);
		String tags = null;
		int requestAction = 0;
		TaskRequest request = null;
		
		tags = intent.getExtras().getString("tags");
		note = intent.getExtras().getString("note");
		photoPath = intent.getExtras().getString("phontPath");
		// Only com.alsania.upload.PIC maps to 1005, the one code onResponse acts on; any
		// other action sends 0.
		requestAction = action.equals("com.alsania.upload.PIC") ? 1005 : 0;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("tags", tags);
		params.put("note", note);
		params.put("uid", userId);
		params.put("", "");
		params.put("imagePath", photoPath);
		request = new TaskRequest(requestAction,
				params);
		
		synchronized (this) {
			uploadFinished = false;
		}
		DialogHelper.register(this);
		DialogHelper.addTask(request, this);
		
		// Block this worker thread until the upload result arrives
		synchronized (this) {
			try {
				while (!uploadFinished) {
					wait();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
