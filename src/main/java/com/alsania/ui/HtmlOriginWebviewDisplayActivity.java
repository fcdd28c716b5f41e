/*
 * Shows one web page in a WebView, configured by launch-intent extras, with a title bar, back and
 * exit buttons and an optional share menu. init reads the extras, appends an identifying query
 * parameter to the URL, builds the WebView with OriginWebViewClient and the chrome client, and
 * loads it. The client intercepts custom-scheme links to close the screen, change back-button
 * behaviour, route inside the app or hand off to other apps. The chrome client opens a system
 * image picker, and the picker's answer comes back through onActivityResult. Inner classes and
 * listeners share webUrl, finishOnBack and needClearHistory through static accessors, and
 * onNewIntent can send a request and then reload the page with its history cleared.
 */
package com.alsania.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import app.garvorio.LoginListener;
import app.garvorio.ShareManager;


import app.util2.IntentRouter;
import app.util2.ShareHelper;
import app.util2.StatusBarUtils;

import com.alsania.domain.ShareData;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import java.lang.reflect.Method;
import java.net.URLDecoder;

public class HtmlOriginWebviewDisplayActivity extends BaseActivity implements View.OnClickListener {

	public TextView titleView;
	public WebView webView;
	public LinearLayout webViewContainer;
	public Button backButton;
	public ImageView shareButton;
	public ImageView exitButton;
	public ShareManager shareHelper;
	/**
	 * type picks the query key that init appends: 2 gives "activity", any other value gives
	 * "idCheckData".
	 */
	public int type, currentType;

	/**
	 * Pending callback from onShowFileChooser; it is set back to null once answered, so each
	 * picker result is delivered once.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	/**
	 * Webview文件选择回调
	 */
	public ValueCallback<Uri> uploadMessage;

	/**
	 * webview网页加载标题
	 */
	public String title;
	/**
	 * webview网页加载地址
	 */
	public String webUrl;
	/**
	 * 是否显示分享
	 */
	public boolean showShare;
	/**
	 * 是否需要点击返回按钮，直接关闭本个activity
	 */
	public boolean finishOnBack;
	/**
	 * 是否需要刷新本页面
	 */
	public boolean needRefresh;

	/**
	 * 判断是否需要加载指定页面后清除历史记录
	 */
	public boolean needClearHistory;

	/**
	 * Static accessors take the activity explicitly; the setters return the value just stored.
	 */
	public static String getUrl(HtmlOriginWebviewDisplayActivity activity) {
		return activity.webUrl;
	}

	public static String setUrl(HtmlOriginWebviewDisplayActivity activity, String url) {
		activity.webUrl = url;
		return activity.webUrl;
	}

	public static WebView getWebView(HtmlOriginWebviewDisplayActivity activity) {
		return activity.webView;
	}

	public static boolean setNeedClearHistory(HtmlOriginWebviewDisplayActivity activity, boolean needClearHistory) {
		activity.needClearHistory = needClearHistory;
		return activity.needClearHistory;
	}

	public static boolean isNeedClearHistory(HtmlOriginWebviewDisplayActivity activity) {
		return activity.needClearHistory;
	}

	/**
	 * Page URL captured before the identifying parameter is appended; it is used as the link in
	 * shared content.
	 */
	public String shareUrl;

	public static boolean setFinishOnBack(HtmlOriginWebviewDisplayActivity activity, boolean finishOnBack) {
		activity.finishOnBack = finishOnBack;
		return activity.finishOnBack;
	}

	public static boolean isNeedRefresh(HtmlOriginWebviewDisplayActivity activity) {
		return activity.needRefresh;
	}

	public static void startShareType(HtmlOriginWebviewDisplayActivity activity,int type) {
		activity.share(type);
	}


	public static ValueCallback setFilePathCallback(HtmlOriginWebviewDisplayActivity activity, ValueCallback valueCallback) {
		activity.filePathCallback = valueCallback;
		return activity.filePathCallback;
	}
	public boolean noTitleBar;

	/**
	 * Uses the page title as both title and body and shareUrl as the link, so shared content
	 * carries no appended identifier.
	 */
	public final ShareData buildShareData() {
		ShareData data = new ShareData();
		data.title = title;
		data.content = title;
		data.hyperLink = shareUrl;
		data.imageUrl = "https://images.example/operation/avatar/logo.png";
		return data;
	}

	public WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Stores the callback so onActivityResult can answer it; request code 1 routes the
			// picker result back here.
			setFilePathCallback(HtmlOriginWebviewDisplayActivity.this, filePathCallback);
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
			// Returning true means this code takes responsibility for eventually calling the
			// callback.
			return true;
		}

		public View customView = null;
		public CustomViewCallback customViewCallback = null;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// If a callback from an earlier full-screen request is still held, this request is
			// answered by hiding it and no views are swapped.
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
				return;
			}
			// The full-screen view takes the WebView's place in the same parent; onHideCustomView
			// later puts the WebView back.
			ViewGroup parent = (ViewGroup) webView.getParent();
			parent.removeView(webView);
			parent.addView(view);
			customView = view;
			customViewCallback = callback;
		}

		@Override
		public void onHideCustomView() {
			if (customView == null) {
				return;
			}

			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
			}
			// Reverses the swap in onShowCustomView, using whichever parent currently holds the
			// custom view.
			ViewGroup parent = (ViewGroup) customView.getParent();
			parent.removeView(customView);
			parent.addView(HtmlOriginWebviewDisplayActivity.this.webView);
			customView = null;
		}
	};

	/**
	 * Builds the Uri array for the page's file input. For example, three images picked through
	 * clip data give a three-element array. A cancelled pick or a missing intent gives null, which
	 * is still delivered.
	 */
	@TargetApi(21)
	public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 1) {
			if (filePathCallback == null) return;
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}

					// A single data string takes precedence and replaces any array built from clip
					// data.
					if (dataString != null)
						results = new Uri[]{Uri.parse(dataString)};
				}
			}
			filePathCallback.onReceiveValue(results);
			filePathCallback = null;
		}
	}

	/**
	 * Every outcome dismisses the progress dialog and shows a toast from a string resource.
	 */
	public LoginListener shareListener = new LoginListener() {
		@Override
		public void onSuccess(int loginType) {
			Utils.dismissProgressDialog(HtmlOriginWebviewDisplayActivity.this);
			Utils.showToast(getApplicationContext(), 2131822679);
		}

		@Override
		public void onCancel(int loginType) {
			Utils.dismissProgressDialog(HtmlOriginWebviewDisplayActivity.this);
			Utils.showToast(getApplicationContext(), 2131822685);
		}

		@Override
		public void onError(int loginType) {
			Utils.showToast(getApplicationContext(), 2131822680);
			Utils.dismissProgressDialog(HtmlOriginWebviewDisplayActivity.this);
		}
	};

	/**
	 * Maps menu codes to ShareManager channels: 1 and 11 go to channel 1, 2 and 22 to channel 2, 3
	 * to channel 3. An unavailable channel stops the share. Any other code keeps the previous
	 * shareHelper.
	 */
	public final void share(int type) {
		if (type == 1 || type == 11) {
			shareHelper = new ShareManager(1, this);
			if (!shareHelper.isAvailable(getApplicationContext())) return;
		} else if (type == 2 || type == 22) {
			shareHelper = new ShareManager(2, this);
			if (!shareHelper.isAvailable(getApplicationContext())) return;
		} else if (type == 3) {
			shareHelper = new ShareManager(3, this);
			if (!shareHelper.isAvailable(getApplicationContext())) return;
		}
		// The original code is passed so ShareHelper can tell 1 from 11, and 2 from 22, within the
		// same channel.
		ShareHelper.share(buildShareData(), shareHelper, type, 100003 ,shareListener);
	}

	public final void showShareMenu() {
		app.config.ShareHelper.showSharePanel(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each panel item maps to the share code that share() expects.
				switch (v.getId()) {
				case R.id.TV_WeChat:
					share(1);
					break;
				case R.id.TV_WeChat_Circle:
					share(11);
					break;
				case R.id.TV_QQ_Friend:
					share(2);
					break;
				case R.id.TV_QQ_Zone:
					share(22);
					break;
				case R.id.TV_Weibo:
					share(3);
					break;
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void init() {
		noTitleBar = getIntent().getBooleanExtra("noTitleBar", false);
		needRefresh = getIntent().getBooleanExtra("needRefresh", false);
		if (noTitleBar) {
			StatusBarUtils.setTransparent(this, null);
			StatusBarUtils.setDarkMode(this);
			findViewById(R.id.IL_Title).setVisibility(View.GONE);
		}

		title = getIntent().getStringExtra("title");
		try {
			// Titles arrive URL-encoded; if decoding fails, the failure is logged and the raw
			// value is kept.
			title = URLDecoder.decode(title, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		webUrl = getIntent().getStringExtra("url");
		showShare = getIntent().getBooleanExtra("showShare", false);
		type = getIntent().getIntExtra("type", 0);
		//url不为空且没有http(s)协议头时补全url
		if (!TextUtils.isEmpty(webUrl) && (!webUrl.startsWith("http:") && !webUrl.startsWith("https:"))) {
			// A URL without a scheme, such as a bare path, is completed by Utils before use.
			webUrl = Utils.completeUrl(webUrl);
		}
		currentType = getIntent().getIntExtra("currentType", 0);
		final String paramKey = type == 2 ? (webUrl.contains("?") ? "&activity=" : "?activity=") : (webUrl.contains("?") ? "&idCheckData=" : "?idCheckData=");
		shareUrl = webUrl;
		webUrl += paramKey + Utils.getActivityParam(this);
		titleView = findViewById(R.id.TV_Title);
		titleView.setText(title);
		titleView.setSelected(true);
		//开启硬件加速
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// The WebView is created in code and added to the container, which onDestroy empties
		// before destroying it.
		webView = new WebView(this);
		WebViewClient socketWebViewClient = new OriginWebViewClient(this);
		webView.setWebViewClient(socketWebViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(webUrl);
		webViewContainer = findViewById(R.id.LL_WebView);
		webViewContainer.addView(webView);
		backButton = findViewById(R.id.BL_Back);
		exitButton = findViewById(R.id.IL_Exit);
		backButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		shareButton = findViewById(R.id.IV_Share);
		if (showShare) {
			//显示分享
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the picker. The array callback is preferred, and the single-Uri
		// callback is used only when no array callback is waiting.
		if (requestCode == 1) {
			if (null == uploadMessage && null == filePathCallback) return;
			// null is delivered when the pick was cancelled or returned no intent.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			if (filePathCallback != null) {
				handleFileChooserResult(requestCode, resultCode, intent);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		} else {
			// Other codes are forwarded to the share SDK. Code 100 reloads webUrl, which
			// shouldOverrideUrlLoading may have updated.
			if (shareHelper != null && (requestCode == 10103 ||
					requestCode == 10104 ||
					requestCode == 10001)) {
				shareHelper.dispatchActivityResult(requestCode, resultCode, intent);
			} else if (requestCode == 100) {
				webView.loadUrl(webUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back steps through WebView history unless finishOnBack is set; with no history left, the
		// screen closes.
		case R.id.BL_Back:
			if (finishOnBack) {
				finish();
			} else {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
			break;
		case R.id.IL_Exit:
			finish();
			break;
		case R.id.IV_Share:
			showShareMenu();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131493970);
		setLightMode();
		init();
	}

	@Override
	public void onDestroy() {
		// The WebView is detached before being destroyed. Setting it to null makes onNewIntent
		// return early afterwards.
		webView.removeAllViews();
		webViewContainer.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the on-screen back button: when finishOnBack is set, the key falls through to
		// the default handling.
		if (finishOnBack == false && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class OriginWebViewClient extends WebViewClient {

		public Context context;

		public OriginWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			// Clearing here, after the new entry is recorded, leaves only the newly loaded page in
			// history. The flag is reset so this happens once per request.
			if (needClearHistory) {
				needClearHistory = false;
				webView.clearHistory();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Utils.dismissProgressDialog(context);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The progress dialog shown here is dismissed in onPageFinished.
			Utils.showProgressDialog(context);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			try {
				// The checks run in order: the exact exit URL, then the history marker anywhere in
				// the URL, then the app's own scheme prefix, then any other non-http scheme. The
				// marker test must come before the prefix test because both match the same URLs.
				if (url.equalsIgnoreCase("yujia://webview/exit")) {
					finish();
					return true;
				}
				if (url.contains("showself://clearhistory")) {
					// After this, back closes the activity instead of walking WebView history.
					setFinishOnBack(HtmlOriginWebviewDisplayActivity.this, true);
					return true;
				}
				if (url.startsWith("showself")) {
					try {
						IntentRouter.buildIntentFromUrl(url, HtmlOriginWebviewDisplayActivity.this, RoomEntry.EntrySource.FULL_SCREEN_H5_PAGE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else if (!url.startsWith("http") && !url.startsWith("https")) {
					// Opens the URL in another app. If no app handles it, startActivity throws,
					// and the outer catch still reports the URL as handled.
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(intent);
					return true;
				}
			} catch (Exception e) {
				return true;
			}
			// When needRefresh is set, the latest URL is recorded so a result with request code
			// 100 reloads it.
			view.loadUrl(url);
			if (isNeedRefresh(HtmlOriginWebviewDisplayActivity.this)) setUrl(HtmlOriginWebviewDisplayActivity.this, url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public void onResume() {
		try {
			// Calls WebView.onResume by reflection; any failure is logged and the activity
			// lifecycle continues.
			Method m = webView.getClass().getMethod("onResume");
			m.invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		try {
			// Same reflective call for onPause, made before the activity's own pause.
			Method m = webView.getClass().getMethod("onPause");
			m.invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (webView == null) return;
		// Only an intent carrying data triggers the request; its "url" query parameter is the
		// address fetched.
		Uri data = intent.getData();
		if (data != null) {
			String url = data.getQueryParameter("url");
			RequestConfig config = new RequestConfig(1);
			RequestParams params = new RequestParams();
			BaseHttpRequest request = new BaseHttpRequest(url, params, config, this);
			request.get(new RequestListener() {
				@Override
				public void onRequestFinish(BaseHttpRequest finishedRequest, Object result) {
					getWebView(HtmlOriginWebviewDisplayActivity.this).loadUrl(getUrl(HtmlOriginWebviewDisplayActivity.this) + "&idCheck=1");
					setNeedClearHistory(HtmlOriginWebviewDisplayActivity.this, true);
				}
			});
		}
	}

}
