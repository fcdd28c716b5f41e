/*
 * A WebView that hides its scroll bars and applies one fixed set of settings from every
 * constructor. JavaScript and DOM storage are on, text zoom is fixed at 100%, and zoom is
 * supported without built-in controls. Mixed content runs in compatibility mode and media may
 * autoplay where the API level allows it. Downloads are not fetched by the view; the URL of each
 * one is handed to the system as an ACTION_VIEW intent.
 */
package com.alsania.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class NativeWebView extends WebView {
	public NativeWebView(Context context) {
		super(context);
		initDefaults();
	}

	public NativeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}

	public NativeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaults();
	}

	public final void initDefaults() {
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		configureSettings();
	}

	public void configureSettings() {
		WebSettings settings = getSettings();
		// 设置WebView属性
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		settings.setTextZoom(100);
		// The SDK checks match the API levels that added setMixedContentMode (21),
		// setWebContentsDebuggingEnabled (19) and setMediaPlaybackRequiresUserGesture (17).
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setSupportZoom(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportMultipleWindows(false);
		if (Build.VERSION.SDK_INT >= 19) {
			// Remote debugging follows the app's debuggable flag; this setting is static and
			// applies to every WebView in the process.
			setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		if (Build.VERSION.SDK_INT >= 17) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					// Started from the view's context; if no activity matches the URL or the
					// context cannot start one, the error is swallowed and the download is
					// dropped.
					getContext().startActivity(viewIntent);
				} catch (ActivityNotFoundException | AndroidRuntimeException e) {
					// No app can open this URL, or the context cannot start an activity.
				}
			}
		});
	}


}
