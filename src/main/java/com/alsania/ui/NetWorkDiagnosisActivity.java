/*
 * Runs a network trace diagnosis and shows its progress and logs in this screen's text views. init
 * binds the views and, if the device is online, fetches a JSON list of target addresses from
 * testUrlsAddress; offline, it starts the trace at once with no list. onTestUrlsLoaded turns a
 * status-0 reply's data.urls array into strings and hands them to TraceTask. A reply with a
 * non-zero status or no data object falls back to the trace with no list. onDestroy passes
 * teardown to the running task.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.netease.LDNetDiagnoService.LDNetUtil;
import com.alsania.Task.TraceTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkDiagnosisActivity extends BaseActivity {
	private String pageTitle;
	private TextView titleView;
	private TextView headerText;
	private Button backButton;
	private TextView traceText;
	private TextView statusText;
	private TextView detailText;
	/**
	 * Null until a trace starts; onDestroy checks it before tearing down.
	 */
	private TraceTask traceTask;
	/** Where the list of addresses to trace is fetched from. */
	public static String testUrlsAddress = "https://pics.streamapp.example/test.json";

	/**
	 * Sends an empty parameter set; the reply goes straight to onTestUrlsLoaded.
	 */
	private void fetchTestUrls() {
		final RequestParams params = new RequestParams();
		RequestConfig requestConfig = new RequestConfig(1);
		BaseHttpRequest httpRequest = new BaseHttpRequest(
				testUrlsAddress, params, requestConfig, this);
		httpRequest.get(new RequestListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object data) {
				onTestUrlsLoaded(data);
			}
		});
	}

	public void onTestUrlsLoaded(Object data) {
		if (data instanceof JSONObject) {
			JSONObject res = (JSONObject) data;
			// optInt returns 0 for a missing key, so a reply without "statuscode" but with a
			// "data" object counts as success.
			if (res.optInt("statuscode") == 0 && res.optJSONObject("data") != null) {
				JSONArray urls = res.optJSONObject("data").optJSONArray("urls");
				ArrayList<String> urlList = new ArrayList<>();
				if (urls != null) {
					for (int i = 0; i < urls.length(); i++) {
						// An entry that cannot be read as a string is logged and skipped, and the
						// rest are kept.
						try {
							urlList.add(urls.getString(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Expected reply shape: {"statuscode":0,"data":{"urls":["host1","host2"]}},
					// which gives a two-entry list.
					if (urlList.size() > 0) {
						statusText.setVisibility(View.VISIBLE);
						traceTask = new TraceTask(this, urlList, traceText, statusText,
								detailText, headerText);
						traceTask.doTask();
					}
				}
			} else {
				startTrace();
			}
		}
	}

	private void startTrace() {
		statusText.setVisibility(View.VISIBLE);
		traceTask = new TraceTask(this, null, traceText, statusText, detailText, headerText);
		traceTask.doTask();
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	public void init() {
		pageTitle = getIntent().getStringExtra("title");
		titleView = (TextView) findViewById(R.id.navigation_title);
		headerText = (TextView) findViewById(R.id.header);
		headerText.setText(R.string.network_diagnosis_description);
		traceText = (TextView) findViewById(R.id.tv_message);
		detailText = (TextView) findViewById(R.id.tv_logs);
		statusText = (TextView) findViewById(R.id.btn_trace);
		statusText.setText(R.string.network_diag);
		statusText.setTextColor(getResources().getColor(R.color.text_color_link));
		statusText.setBackgroundResource(R.drawable.network_diag_btn_bg);
		titleView.setText(pageTitle);
		titleView.setSelected(true);
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fetching the list needs a connection, so offline devices go straight to the trace with
		// no list.
		if (LDNetUtil.isNetworkConnected(this)) {
			fetchTestUrls();
		} else {
			startTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_network_diagnosis);
		setLightMode();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a trace that was started needs teardown.
		if (traceTask != null) {
			traceTask.onDestory();
		}
	}

}
