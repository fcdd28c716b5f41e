/*
 * Lets the user edit a text and share it with an image through Tencent (QQ) or Weibo. onCreate
 * reads the text, image URL, target (shareto) and text options from the intent extras, then fills
 * the edit box. Targets 3 and 4 also register this activity with ShareSdkManager. The Tencent path
 * (checkAuthAndShare) uses a stored account token or logs in first. The Weibo path (initWeiboAuth,
 * then shareContent) authorizes through SSO and uploads either a cached local image or an image
 * URL. Upload results come back through onComplete and onError, which post UI feedback and finish
 * the activity.
 */
package com.alsania.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsania.R;
import com.alsania.service.TaskManager;
import app.share.QzoneShareHelper;
import app.share.ShareParams;
import com.alsania.share.sdk.callback.ShareCallback;
import com.alsania.share.sdk.callback.ShareSdkManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AccountManager;
import com.alsania.utils.ExposureTexts;
import com.alsania.utils.FileUtils;
import app.common.AppLog;
import com.alsania.utils.Utils;
import com.alsania.weibo.AsyncWeiboRunner;
import com.alsania.weibo.RequestListener;
import com.alsania.weibo.RequestParams;
import com.alsania.weibo.ShareManager;
import com.alsania.weibo.ShareResultListener;
import com.alsania.weibo.WeiboApiException;
import com.alsania.weibo.WeiboLoginTask;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

public class SharePhotoActivity extends BaseActivity implements
		ShareCallback, RequestListener, ShareResultListener {

	/**
	 * Text to share. It starts from the "content" extra and is read again from the edit box on
	 * each share attempt.
	 */
	String content = "";
	String picUrl = "";
	int shareTo;
	String source;
	private int errorCode;
	int taskId;
	int type;
	private int currentType;
	private int gender;
	/**
	 * Defaults to 140 and is shown in the counter. The "maxnum" extra overrides it.
	 */
	int maxLength;
	/**
	 * Set while a URL upload thread runs, and cleared in onComplete and onError.
	 */
	boolean sending;
	EditText contentEdit;
	private ImageView picView;
	TextView countView;
	private Button shareButton;
	private TextView titleView;
	Button actionButton;
	/**
	 * Rerolled to a value from 0 to 3 on each Weibo error, and used by shareContent to pick a
	 * canned text.
	 */
	private int textIndex;
	private ShareManager authHelper;
	private com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;
	private com.sina.weibo.sdk.auth.AuthInfo weiboAuth;
	/**
	 * Index into the canned texts used by prepareShare.
	 */
	int randomTextIndex;
	String hiddenInfo;
	boolean isInfoShare;
	private Tencent tencent;

	public SharePhotoActivity() {
		maxLength = 140;
		taskId = 0;
		type = 1;
		sending = false;
	}

	private android.view.View.OnClickListener clickListener = new ShareClickListener(this);

	private TextWatcher textWatcher = new ShareTextWatcher(this);

	/**
	 * Weibo permission scopes requested in initWeiboAuth, given as one comma-separated string.
	 */
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog";

	/**
	 * Posts a status to the Weibo upload endpoint with a local file path under "pic". The response
	 * goes to this activity's onComplete or onError. An empty longitude or latitude is left out.
	 */
	final void uploadStatusWithPic(ShareManager authHelper, String source,
			String state, String longitude, String latitude, String picturePath) {
		RequestParams params = new RequestParams();
		params.add("source", source);
		params.add("status", state);
		params.add("pic", picturePath);

		if (!TextUtils.isEmpty(longitude)) {
			params.add("long", longitude);
		}

		if (!TextUtils.isEmpty(latitude)) {
			params.add("lat", latitude);
		}

		if (!TextUtils.isEmpty(longitude)) {
			params.add("long", longitude);
		}

		if (!TextUtils.isEmpty(latitude)) {
			params.add("lat", latitude);
		}

		String url = "https://upload.api.weibo.com/2/statuses/upload.json";
		new AsyncWeiboRunner(authHelper).request(this, url, params, "POST", this);
	}

	/**
	 * Variant for an image that is already online. The image is sent by URL to upload_url_text, so
	 * no file is uploaded.
	 */
	final void uploadStatusWithUrl(ShareManager authHelper, String source,
			String state, String imageUrl, String longitude, String latitude) {
		AppLog.logDebug("SharePhotoActivity", "upload:mIsSending = true;");
		RequestParams params = new RequestParams();
		params.add("source", source);
		params.add("status", state);
		params.add("url", imageUrl);

		if (!TextUtils.isEmpty(longitude)) {
			params.add("long", longitude);
		}

		if (!TextUtils.isEmpty(latitude)) {
			params.add("lat", latitude);
		}

		String url = ShareManager.API_SERVER
				+ "statuses/upload_url_text.json";
		new AsyncWeiboRunner(authHelper).request(this, url, params, "POST", this);
	}

	/**
	 * Get bytes of the image to share.
	 * 
	 * @return bytes of the image
	 */
	final byte[] loadShareImageBytes() {
		// The bundled asset image is copied to the cache once and reused. If the copy fails, only
		// a stack trace is printed, decoding then throws into the catch below, and the method
		// returns null.
		File imgFile = new File(getCacheDir(), "share_img.jpg");
		if (!imgFile.exists()) {
			try {
				InputStream is = getAssets().open("share_img.jpg");
				FileUtils.copyToFile(is, imgFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		byte[] bitmapBytes = null;
		try {
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and height. For example, a 600x600 file becomes
			// 300x300 before it is scaled to 150x150.
			bitmapOptions.inSampleSize = 2;
			Bitmap oldBitmap = BitmapFactory.decodeFile(
					imgFile.getAbsolutePath(), bitmapOptions);
			Bitmap copy = Bitmap.createScaledBitmap(oldBitmap, 150, 150, true);
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Compressed as JPEG at quality 70. The method returns these thumbnail bytes, or null
			// if any step threw.
			copy.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			if (copy != null) {
				copy.recycle();
			}
			bitmapBytes = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapBytes;
	}

	/**
	 * Shares with the stored account while its token is still valid,
	 * otherwise logs in with Tencent first.
	 */
	final void checkAuthAndShare() {
		// Reads the stored account map for key 2, which holds the account, token and an expiry in
		// milliseconds. Because of short-circuit evaluation, the expiry is parsed only when both
		// token and account are non-empty.
		HashMap userInfoMap = AccountManager.getInstance().getAccountInfo(2);
		String userInfo = (String) userInfoMap.get("account");
		String accessToken = (String) userInfoMap.get("accesstoken");
		String expires = (String) userInfoMap.get("expiretime");
		if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(userInfo)
				|| Long.parseLong(expires) <= System.currentTimeMillis()) {
			QqLoginListener loginListener = new QqLoginListener(this);
			// Logs out, then logs in with the scope list below. The result goes to
			// QqLoginListener.
			tencent.logout(this);
			tencent.login(this,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,add_t,add_pic_t,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
					loginListener);
		} else {
			// With a valid token, shareTo 1 shares directly through Tencent and shareTo 2 goes to
			// prepareShare. Other values do nothing.
			switch (shareTo) {
			case 1:
				shareToQq(accessToken, userInfo);
				break;
			case 2:
				prepareShare(accessToken, userInfo);
				break;
			}
		}
	}

	final void shareToQq(String accessToken, String userInfo) {
		new ShareParams();
		content = contentEdit.getText().toString();
		// Empty text cancels the share without any message.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		String shareText;
		// Info shares append hiddenInfo. Other shares append the share URL with a random t from 0
		// to 999, for example "4&t=357".
		if (isInfoShare) {
			shareText = content + hiddenInfo;
		} else {
			Random rd = new Random();
			shareText = content
					+ ExposureTexts.SHARE_URL
					+ "4&t="
					+ rd.nextInt(1000)
					+ "   (来自@示例账号 ）";
		}
		QqShareListener listener = new QqShareListener(this);
		QzoneShareHelper.share(this, tencent, picUrl, shareText, listener);

	}

	/**
	 * Creates the Weibo auth info and SSO handler, then starts authorization with request code
	 * 100. Both onLoginSuccess and onLoginFailed continue to shareContent.
	 */
	final void initWeiboAuth() {
		weiboAuth = new com.sina.weibo.sdk.auth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://www.share.example", SCOPE);
		ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, weiboAuth);
		new WeiboLoginTask(this, 100, this,
				ssoHandler).authorize();
	}


	@Override
	public void onLoginSuccess(WeiboLoginTask task) {
		shareContent();
	}

	@Override
	public void onLoginFailed(WeiboLoginTask task) {
		// A failed login still calls shareContent, which checks the stored token itself and shows
		// a toast when it is empty.
		shareContent();
	}

	@Override
	public void onCancel() {
		// UI work from these callbacks is posted with runOnUiThread.
		runOnUiThread(new ShareCancelRunnable(this));
	}

	@Override
	public void onError(WeiboApiException arg0) {
		AppLog.logDebug("SharePhotoActivity", "onError:mIsSending = false;");
		// The status code chooses the follow-up. 20019 on a non-info share retries on a new
		// thread, 20016 posts the rejected runnable, and any other code posts the failure
		// runnable. textIndex is rerolled to a value from 0 to 3 before any of these.
		errorCode = arg0.getStatusCode();
		Random rd = new Random();
		textIndex = rd.nextInt(4);
		sending = false;
		if (errorCode == 20019 && !isInfoShare) {
			new Thread(new ShareRetryRunnable(this)).start();
		} else if (errorCode == 20016) {
			runOnUiThread(new ShareRejectedRunnable(this));
		} else {
			runOnUiThread(new ShareFailedRunnable(this));
		}
		AppLog.logError("share_error", arg0.getMessage());
		// The activity finishes in every error case, including the retry case while its thread is
		// still running.
		finish();
	}

	@Override
	public void onComplete(String arg0) {
		AppLog.logDebug("SharePhotoActivity", "onComplete:mIsSending = false;");
		runOnUiThread(new ShareSuccessRunnable(this));
		sending = false;
		finish();
	}

	@Override
	public void onNetworkError() {
		runOnUiThread(new NetworkErrorRunnable(this));
	}

	@Override
	public void onSessionExpired() {
		runOnUiThread(new SessionExpiredRunnable(this));
	}

	@Override
	public void init() {
		// init is called from onCreate after the extras are read, so content and maxLength are
		// already set here.
		authHelper = ShareManager.getInstance("YOUR_WEIBO_APP_KEY");
		// shareButton is bound to the back view and shares one click listener with the action
		// button.
		shareButton = (Button) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		actionButton = (Button) findViewById(R.id.action);
		shareButton.setBackgroundResource(R.drawable.exhibition_click);
		titleView.setText(R.string.exhibition_publish);
		actionButton.setText(R.string.exhibition_publish_button);
		actionButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(clickListener);
		actionButton.setOnClickListener(clickListener);
		contentEdit = (EditText) findViewById(R.id.share_content);
		countView = (TextView) findViewById(R.id.share_word_count);
		picView = (ImageView) findViewById(R.id.userface);
		// The watcher is added before setText, so the preset content also passes through it.
		contentEdit.addTextChangedListener(textWatcher);
		countView.setText(String.valueOf(maxLength));
		picView.setVisibility(View.GONE);
		contentEdit.setText(content);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both SDKs receive the activity result: Tencent always, and the Weibo SSO handler only
		// after initWeiboAuth has created it.
		tencent.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibition_activity);
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());  
		// The intent must have extras. Every key is optional, and a missing key keeps the
		// constructor or field default.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("content")) {
			content = bundle.getString("content");
		}
		if (bundle.containsKey("picurl")) {
			picUrl = bundle.getString("picurl");
		}
		if (bundle.containsKey("shareto")) {
			shareTo = bundle.getInt("shareto");
		}
		if (bundle.containsKey("taskID")) {
			taskId = bundle.getInt("taskID");
		}
		if (bundle.containsKey("type")) {
			type = bundle.getInt("type");
		}
		if (bundle.containsKey("currentType")) {
			currentType = bundle.getInt("currentType");
		}
		if (bundle.containsKey("gender")) {
			gender = bundle.getInt("gender");
		}
		if (bundle.containsKey("maxnum")) {
			maxLength = bundle.getInt("maxnum");
		}
		if (bundle.containsKey("hidden_info")) {
			hiddenInfo = bundle.getString("hidden_info");
		}
		// Only targets 3 and 4 register this activity with ShareSdkManager as the activity,
		// callback and context.
		if (shareTo == 4 || shareTo == 3) {
			ShareSdkManager.getInstance((Activity) this).setActivity(this);
			ShareSdkManager.getInstance((Activity) this).setCallback((ShareCallback) this);
			ShareSdkManager.getInstance((Activity) this).setContext(this);
		}
		// An info share needs currentType 1 and a non-empty hiddenInfo. It keeps the user's text
		// and appends hiddenInfo instead of switching to canned texts.
		if (currentType == 1 && !TextUtils.isEmpty(hiddenInfo)) {
			isInfoShare = true;
		} else {
			isInfoShare = false;
		}
		init();
	}

	@Override
	protected void onDestroy() {
		Utils.closeProgressDialog(this);
		super.onDestroy();
	}

	/**
	 * When this is not an info share and textMode is above 0, the edited text is replaced by a
	 * canned text chosen by gender and currentType (0 for exposure, 1 for info). Other currentType
	 * values keep the edited text. Empty text aborts; otherwise AccountShareThread shares with the
	 * given token.
	 */
	public void prepareShare(String accessToken, String userInfo) {
		content = contentEdit.getText().toString();
		if (!isInfoShare) {
			if (textMode > 0) {
				if (gender == ExposureTexts.GENDER_FEMALE) {
					switch (currentType) {
					case 0:
						content = ExposureTexts.FEMALE_EXPOSURE_TEXTS[randomTextIndex];
						break;
					case 1:
						content = ExposureTexts.FEMALE_INFO_TEXTS[randomTextIndex];
						break;
					}
				} else {
					switch (currentType) {
					case 0:
						content = ExposureTexts.MALE_EXPOSURE_TEXTS[randomTextIndex];
						break;
					case 1:
						content = ExposureTexts.MALE_INFO_TEXTS[randomTextIndex];
						break;
					}
				}
			}
		}
		if (TextUtils.isEmpty(content)){
			return;
		}
		new AccountShareThread(this, accessToken, userInfo).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void shareContent() {
		ShareManager authHelper = ShareManager.getInstance();
		try {

			// Continues only when the stored Weibo token is non-empty. Otherwise it shows the
			// not-logged-in toast.
			if (!TextUtils.isEmpty(authHelper.getAccessToken().getToken())) {

				content = contentEdit.getText().toString();
				if (!isInfoShare) {
					// Makes the same canned-text choice as prepareShare, but indexed by textIndex,
					// the value rerolled in onError.
					if (textMode > 0) {
						if (gender == ExposureTexts.GENDER_FEMALE) {
							switch (currentType) {
							case 0:
								content = ExposureTexts.FEMALE_EXPOSURE_TEXTS[textIndex];
								break;
							case 1:
								content = ExposureTexts.FEMALE_INFO_TEXTS[textIndex];
								break;
							}
						} else {
							switch (currentType) {
							case 0:
								content = ExposureTexts.MALE_EXPOSURE_TEXTS[textIndex];
								break;
							case 1:
								content = ExposureTexts.MALE_INFO_TEXTS[textIndex];
								break;
							}
						}
					}
				}
				if (TextUtils.isEmpty(content)){
					return;
				}
				// Without picUrl, the cached bundled image is uploaded with the status. With
				// picUrl, a thread uploads by URL, and sending stays true until a callback clears
				// it.
				if (TextUtils.isEmpty(picUrl)) {
					File imgFile = new File(getCacheDir(), "share_img.jpg");
					if (!imgFile.exists()) {
						try {
							InputStream is = getAssets().open("share_img.jpg");
							FileUtils.copyToFile(is, imgFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (isInfoShare) {
						uploadStatusWithPic(authHelper, ShareManager.getAppKey(),
								content + hiddenInfo, "", "", imgFile.getAbsolutePath());
					} else {
						uploadStatusWithPic(authHelper, ShareManager.getAppKey(),
								content + ExposureTexts.SHARE_URL + "1   (来自@示例账号 ）",
								"", "", imgFile.getAbsolutePath());
					}
				} else {
					sending = true;
					new WeiboUrlShareThread(this, authHelper).start();
				}
			} else {
				Toast.makeText(this, R.string.sina_not_login,
						ExposureTexts.TOAST_DURATION).show();
			}
		} catch (WeiboApiException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refresh(Object... obj) {
		// Detaches the activity from pending tasks and closes the progress dialog opened for the
		// request.
		TaskManager.removeContext(this);
		Utils.closeProgressDialog(this);
		int id = (Integer) obj[0];
		HashMap result = (HashMap) obj[1];
	}

	/**
	 * A value above 0 makes prepareShare and shareContent use canned texts. 0 keeps the user's own
	 * text.
	 */
	int textMode;

}
