/*
 * Runs the app's launch sequence: consent dialogs, SDK setup, login, resource sync, a batch of
 * startup requests, and finally a move to the home, login-list, profile-edit or juvenile screen.
 * onCreate shows the privacy and notice dialogs until both are accepted. initView then sets up the
 * SDKs and waits for the device-id callback, which calls routeByLoginType to start a visitor login
 * or a token auto-login. A successful login saves its result and calls syncResources, which
 * updates local resources when the server version differs and then zips four requests whose
 * results handleStartupResponses writes into the stored LoginResultInfo. Whether that batch
 * succeeds or fails, navigateNext picks the next screen from the stored info and the login
 * preferences.
 */
package com.alsania.ui;

import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.domain.AccountInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.im.IMManager;
import com.alsania.im.bean.AfterLoginBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.sobot.chat.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;
import com.galtenix.checkVersion.activity.HomeVestActivity;

import java.io.File;
import java.util.HashMap;

import ads.AdRendererFactory;
import ads.AdType;
import analytics.appsflyer.AppsFlyerManager;
import app.api.ApiConfig;
import app.api.ApiUrls;
import app.api.ServerAddress;
import app.config.ResourceConfig;
import app.download2.ResourcePreloader;
import app.requests.TaskRequest;
import app.util2.AppConstants;
import app.util2.AppPrefs;
import app.util2.CacheKeys;
import app.util2.DensityUtils;
import app.util2.DeviceIdentity;
import app.util2.LoginPrefs;
import app.util2.Logger;
import app.util2.OaIdHelper;
import app.util2.ServiceUtils;
import statusbar.StatusBarUtil;
import app.util2.StatusBarUtils;
import event.AccountEvent;
import http.HttpClient2;
import image.BitmapUtils;
import juvenile.SupervisionConfig;
import message.MessageEvent;
import network.BaseResponse;
import network.ResponseSubscriber;
import permission.PermissionCallback;
import permission.PermissionHelper;
import settings.AppSettings;
import report.ReportConfig;
import report.ReportLogger;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Each step here finishes or hands off through callbacks, so the state it carries lives in the
 * fields below and in AppPrefs and LoginPrefs rather than in return values.
 */
public class LoadingActivity extends BaseActivity {
	//静态变量
	public static int firstLoginRequestCode = 100;

	//变量
	public LoginPrefs accountManager;
	/**
	 * Account name read from LoginPrefs; it is only written in saveAccountInfo.
	 */
	public String account;
	/**
	 * Login type cached by routeByLoginType; 4 means visitor login, and any other value uses the
	 * saved login token.
	 */
	public int loginType;
	/**
	 * Room id from the launch intent's "roomid" extra, defaulting to 0; it is forwarded as
	 * "roomid" to the login list and as "roomId" to the home screen.
	 */
	public int roomId;
	/**
	 * Push payload from the launch intent, forwarded unchanged to whichever screen comes next;
	 * null when the extra is absent.
	 */
	public String pushProtocol;
	/**
	 * The launch intent's "custom_url" extra, which is passed only to the home screen.
	 */
	public String customUrl;
	/**
	 * Created lazily on the first permission request and kept so onRequestPermissionsResult can
	 * route results back to it.
	 */
	public PermissionHelper permissionHelper;
	/**
	 * Holds the zipped startup request so onDestroy can dispose it and its callbacks stop firing
	 * once the activity is gone.
	 */
	public CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Merges the four startup responses into the stored login info and saves it. Each response is
	 * applied only when it is non-null with status code 0. Each section has its own try/catch, so
	 * a missing or malformed section is logged and the others still apply. It runs as the zip
	 * function, so it is reached only when all four requests emit, and it always returns
	 * "success", which callers only log.
	 */
	public static String handleStartupResponses(
			BaseResponse vestResponse,
			BaseResponse sigResponse,
			BaseResponse openfireResponse,
			BaseResponse whiteResponse) throws Exception {

		LoginResultInfo info = AppPrefs.getLoginInfo();

		if (vestResponse != null
				&& vestResponse.status != null
				&& vestResponse.status.getCode() == 0) {
			try {
				// If viewStatus parses but rowAnchorNum throws, viewStatus stays set; a viewStatus
				// of 2 later sends enterHomePage to HomeVestActivity.
				info.setViewStatus(vestResponse.getInt("viewStatus"));
				info.setRowAnchorNum(vestResponse.getInt("rowAnchorNum"));
			} catch (Exception e) {
				Log.e("handleRequest", "parse vest package data error", e);
			}
		}

		if (sigResponse != null
				&& sigResponse.status != null
				&& sigResponse.status.getCode() == 0) {
			try {
				// The IM user sign is set only when the data parses into a bean; a null bean is
				// skipped without logging.
				AfterLoginBean bean = AfterLoginBean.from(sigResponse.data);
				if (bean != null) {
					Log.i("AfterLoginBean", "AfterLoginBean parsed");
					IMManager.INSTANCE.setUserSign(bean.getImUserSig());
				}
			} catch (Exception e) {
				Log.e("handleRequest", "parse after login bean error", e);
			}
		}

		if (openfireResponse != null
				&& openfireResponse.status != null
				&& openfireResponse.status.getCode() == 0) {
			try {
				String password = openfireResponse.getString("str");
				// An empty or missing password leaves the previously stored one in place.
				if (!TextUtils.isEmpty(password)) {
					info.setOpenfirePassword(password);
				}
			} catch (Exception e) {
				Log.e("handleRequest", "parse openfire token error", e);
			}
		}

		if (whiteResponse != null
				&& whiteResponse.status != null
				&& whiteResponse.status.getCode() == 0) {
			try {
				// success is read before either setter runs, so if it throws, neither newReg nor
				// the white-user flag changes; newReg later decides the profile-edit and
				// register-tracking branches in navigateNext.
				boolean success = whiteResponse.getBoolean("success");
				info.setNewReg(whiteResponse.getBoolean("newReg"));
				info.setWhiteUser(success);
			} catch (Exception e) {
				Log.e("handleRequest", "parse white user info error", e);
			}
		}

		// Saved even when every section was skipped, which writes back the unchanged info.
		AppPrefs.saveLoginInfo(ShowSelfApp.getInstance(), info);
		return "success";
	}

	/**
	 * Zip success path; the result string is only logged, and navigation is the same as on
	 * failure.
	 */
	private void onAllRequestsSuccess(String status) throws Exception {
		Log.d("handleRequest", "all request success: " + status);
		navigateNext();
	}

	/**
	 * A failure in any one of the four requests fails the whole zip, so no section of
	 * handleStartupResponses is applied and startup continues with whatever login info was already
	 * stored.
	 */
	private void onRequestFailed(Throwable error) throws Exception {
		Log.e("handleRequest", "request failed", error);
		navigateNext();
	}

	/**
	 * Called from the device SDK's callback. It writes the device id and label into the report
	 * config, replacing nulls with empty strings, and does nothing if the config does not exist
	 * yet. Any exception is logged and swallowed so startup continues.
	 */
	public static void reportShumengDevice() {
		try {
			ReportConfig sysPrefs = AppSettings.getInstance().getConfig();
			if (sysPrefs != null) {
				SystemInfo systemInfo = SystemInfo.getShareSystem();
				String smDeviceId = systemInfo.getSMDeviceId();
				String smDeviceLabel = systemInfo.getSMDeviceLabel();
				sysPrefs.put("device_id_shumeng", smDeviceId == null ? "" : smDeviceId);
				sysPrefs.put("device_label_shumeng", smDeviceLabel == null ? "" : smDeviceLabel);
			}
		} catch (Exception e) {
			Logger.debugWithThrowable("LoadingActivity", "get shumei device id or label failed", e);
		}
	}

	/**
	 * OaIdHelper callback from initView and the point where login routing starts, so nothing past
	 * SDK setup happens until the device id arrives. The device-info task is sent only while
	 * LoginPrefs is not marked activated; refresh sets that flag after a matching reply.
	 */
	private void onOaidObtained(String oaId) {
		ReportConfig sysPrefs = AppSettings.getInstance().getConfig();
		if (sysPrefs != null) {
			sysPrefs.put("oaid", oaId);
		}
		if (!LoginPrefs.getInstance().isActivated()) {
			submitDeviceInfoTask();
		}
		routeByLoginType();
	}

	/**
	 * Both outcomes continue to initView, so a denied permission never blocks startup.
	 * onActivityResult runs this again when request 10000 comes back cancelled.
	 */
	private void requestPermissions() {
		if (permissionHelper == null) {
			permissionHelper = new PermissionHelper(this);
		}
		permissionHelper.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {

			@Override
			public void onGranted() {
				initView();
			}

			@Override
			public void onDenied(String deniedPermission) {
				initView();
			}
		});
	}

	private void startService() {
		// Visitors never get the background service started here.
		if (!LoginPrefs.isVisitor()) {
			Intent serviceIntent = new Intent(LoadingActivity.this,ShowselfService.class);
			Utils.startService(LoadingActivity.this, serviceIntent);
		}
	}

	/**
	 * 将广告加载后的数据放入准备跳转的intent
	 * @param intent 准备跳转的intent
	 * @param info 用户的登录信息
	 */
	public final void putLoadingAdExtras(Intent intent, LoginResultInfo info){
		// Without an ad, or with an empty image path, the intent gets no ad extras at all.
		if (info.mLoadingAdBean == null || TextUtils.isEmpty(info.mLoadingAdBean.image)) {
			return;
		}

		// The image is cached before the extras are added; the intent carries the full URL, the
		// link and the interval from the ad bean.
		String pathUrl = Utils.getFullImageUrl(info.mLoadingAdBean.image);
		// 下载加载页面广告图片资源到本地
		cacheAdImage(pathUrl);
		intent.putExtra("ad_display_url", pathUrl);
		intent.putExtra("ad_hyper_link", info.mLoadingAdBean.ref_html);
		intent.putExtra("time_count", info.mLoadingAdBean.interv);
	}

	/**
	 * Final routing after the startup data. A new registration by a non-visitor who has not edited
	 * a profile goes to profile editing and waits for onActivityResult. An account that came from
	 * the login list saves its entry and enters home. Any other account goes through
	 * saveAccountAndEnter.
	 */
	public final void navigateNext() {
		// The saturation type is saved before routing, so every branch sees it.
		AppPrefs.saveSaturationType(ResourceConfig.getSaturationType());
		LoginResultInfo info = AppPrefs.getLoginInfo();
		boolean newReg = info.isNewReg();
		// Register tracking fires for any new registration, visitors included, before the branch
		// is chosen.
		if(newReg) {
			AppsFlyerManager.getInstance().trackRegister();
		}

		if (newReg && !LoginPrefs.isVisitor() && !AppPrefs.isEditProfile()) {
			Intent intent = new Intent(LoadingActivity.this, FirstLoginEditProfileActivity.class);
			// When this request code returns, onActivityResult takes the same two remaining
			// branches.
			startActivityForResult(intent,firstLoginRequestCode);
		} else if (LoginPrefs.getInstance().getAccountFrom().equals("from_login_list")) {
			if (!LoginPrefs.isVisitor()) {
				saveAccountInfo(info);
			}
			enterHomePage();
		} else {
			saveAccountAndEnter(LoadingActivity.this);
		}
	}

	/**
	 * Chooses between visitor login, auto-login and the login list. For example, type 1 with an
	 * empty token opens the login list with code 0, type 1 with a token calls autoLogin, and type
	 * 4 ignores the token and calls visitorLogin.
	 */
	public final void routeByLoginType() {
		accountManager = LoginPrefs.getInstance();
		loginType = accountManager.getLoginType();
		String loginToken =  accountManager.getLoginToken();

		// 登录类型 4 为游客登录
		if (loginType != 4) {
			if (StringUtils.isEmpty(loginToken)) {
				toLoginListPage(0,"");
			} else {
				autoLogin(loginToken);
			}
		} else {
			visitorLogin();
		}
		// Runs right after the login request is started, whichever branch was taken.
		ShowSelfApp.setShouldShowNotice(accountManager.shouldShowNotice());
	}

	/**
	 * Keeps one cached ad image. The file name comes from CacheKeys.getKey(url). When that file is
	 * missing or empty, the image is downloaded, the file recorded under the previous ad path is
	 * deleted, and the new key is saved as the ad path. An existing non-empty file skips all of
	 * this.
	 */
	public final void cacheAdImage(String url){
		if (!TextUtils.isEmpty(url)) {
			//更新广告图片名称记录，同时删除原有记录
			File file = new File(getCacheDir(), CacheKeys.getKey(url));
			if (!file.exists() || file.length() <= 0){
				//获取新的广告图片
				final BitmapUtils bitmapUtils = new BitmapUtils();
				bitmapUtils.download(url);

				String adPath = AppPrefs.getAdPath(this);
				if(!TextUtils.isEmpty(adPath)){
					file = new File(getCacheDir(), adPath);
					if (file.exists()){
						file.delete();
					}
				}
				AppPrefs.saveAdPath(this,CacheKeys.getKey(url));
			}
		}
	}

	/**
	 * A query with no parameters; handleStartupResponses reads the success and newReg fields from
	 * its response.
	 */
	public final Observable<BaseResponse> requestWhiteUserStatus() {
		return HttpClient2.get("v2/homepage/isGovernmentWhiteUser", new HashMap<>()).observe();
	}

	/**
	 * Reads the user id from the stored login info at call time, so it must run after a login
	 * result has been saved. requestStartupData meets this because it is reached only after a
	 * successful login.
	 */
	public final Observable<BaseResponse> requestOpenfireToken() {
		LoginResultInfo info = AppPrefs.getLoginInfo();
		int userId = info.getUserId();
		String url = String.format("v2/users/%d/openfiretoken", userId);
		return HttpClient2.get(url, new HashMap<>()).observe();
	}

	/**
	 * Brings local resources up to the server version and always ends in requestStartupData. When
	 * the source type is "remote", a device report is also posted on a Handler of the calling
	 * thread to run five seconds later.
	 */
	public final void syncResources() {
		if (ServerAddress.getSourceType().equals("remote")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					DeviceIdentity.reportUserDevice(ShowSelfApp.getContext());
				}
			}, 5000);
		}
		DefaultResourceProvider resourceProvider = DefaultResourceProvider.getInstance();
		// The local version is read once here and captured by the callback for the comparison.
		int currentv = resourceProvider.refreshAndgetVersion(this);
		resourceProvider.getRsVersion(this, new DefaultResourceProvider.GetVersionCallBack() {
			@Override
			public void callBackVersion(int newVersion) {
				Log.i("tag", "newVersion=" + newVersion + ",currentVersion=" + currentv);
				// A version of -1, or one equal to the local version, skips the data fetch.
				if (newVersion == -1) {
					requestStartupData();
				} else if (newVersion == currentv) {
					requestStartupData();
				} else {
					// The base version sent is 0 when the local copy is newer than the server's,
					// and the local version otherwise. For example, local 9 with server 7 sends 0,
					// and local 5 with server 7 sends 5.
					int curV = currentv > newVersion ? 0 : currentv;
					resourceProvider.getRsData(LoadingActivity.this, newVersion, curV, new DefaultResourceProvider.GetDataCallBack() {
						@Override
						public void callBackData() {
							requestStartupData();
						}
					});
				}
			}
		});
	}

	/**
	 * Fetches the IM user signature that handleStartupResponses hands to IMManager.
	 */
	public final Observable<BaseResponse> requestChatSig() {
		return HttpClient2.get("v2/users/social/chat/user/sig", new HashMap<>()).observe();
	}

	/**
	 * Starts the four requests together. zip waits for one response from each before calling
	 * handleStartupResponses, and both outcomes lead to navigateNext. The subscription goes into
	 * disposables so onDestroy stops it.
	 */
	public final void requestStartupData() {
		LoadingActivity activity = this;
		Disposable disposable = Observable.zip(requestVestPackage(), requestChatSig(), requestOpenfireToken(), requestWhiteUserStatus(), (vestResponse, sigResponse, openfireResponse, whiteResponse) -> handleStartupResponses(vestResponse, sigResponse, openfireResponse, whiteResponse))
				.subscribe(result -> activity.onAllRequestsSuccess(result), error -> activity.onRequestFailed(error));
		disposables.add(disposable);
	}

	/**
	 * Sends the package name and version name joined by an underscore, in both the query string
	 * and the body. It also sends the channel id without its first nine characters, so the channel
	 * id must be at least nine characters long.
	 */
	public final Observable<BaseResponse> requestVestPackage() {
		String ver = Utils.getPackageInfo(this).packageName + "_" + Utils.getPackageInfo(this).versionName;
		String path = String.format("v2/users/seasoning/android?ver=%s", ver);
		Log.e("handleVestPackage", path);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("ver", ver);
		hashMap.put("channelid", ApiConfig.buildChannelId(this).substring(9));
		return HttpClient2.post(path, hashMap).observe();
	}

	//添加账号
	public final void saveAccountAndEnter(Activity activity) {
		// Entry path for accounts that were not opened from the login list. The background service
		// is stopped first; for a logged-in user it is started again below if it is not reported
		// as running, and for a visitor it stays stopped.
		IMManager.INSTANCE.switchAccount();
		activity.stopService(new Intent(activity, ShowselfService.class));
		// Visitor login is allowed only when the resource constant login.visitor.enable equals 1.
		LoginPrefs.getInstance().setVisitorEnabled(ResourceConfig.getIntConstant("login.visitor.enable") == 1);
		LoginResultInfo info = AppPrefs.getLoginInfo();
		if (!LoginPrefs.isVisitor()) {
			// Constants are reset and reloaded for the user id off the main thread, and nothing
			// here waits for that thread to finish.
			Thread thread = new Thread() {
				@Override
				public void run() {
					AppConstants.getInstance().reset();

					AppConstants constants = AppConstants.getInstance();
					if(constants != null) {
						constants.load(info.getUserId());
					}
				}
			};
			thread.start();
			// Preloading starts only when it is enabled and storage is not reported low.
			if (ResourceConfig.isPreLoadEnabled() && !ResourcePreloader.isStorageLow()) {
				Intent downloadIntent = new Intent(activity, DownloadService.class);
				activity.startService(downloadIntent);
			}
			if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
				Intent serviceIntent = new Intent(activity, ShowselfService.class);
				activity.startService(serviceIntent);
			}
			int loginType = LoginPrefs.getInstance().getLoginType();
			String loginToken = LoginPrefs.getInstance().getLoginToken();

			// The saved account map is keyed by login type, and its values are cast to String, so
			// they must be stored as strings or null.
			HashMap<Object, Object> hashMap =LoginPrefs.getInstance().getAccountInfo(loginType);
			String account = (String) hashMap.get("account");
			String password = (String) hashMap.get("password");
			String accesstoken = (String) hashMap.get("accesstoken");
			String expiretime = (String) hashMap.get("expiretime");
			AccountInfo.DataBean accountData = new AccountInfo.DataBean();
			accountData.avatar = info.getAvatar();
			accountData.userName = info.getUserName();
			accountData.wealth = info.getCredit_level();
			accountData.showId = "" + (info.getShowid());
			accountData.loginType = loginType;
			accountData.account = account;

			// Type 0 keeps the password and login token. Every other type stores an access token,
			// an empty login token and an expiry time. A null expiry becomes "0", and a
			// non-numeric one leaves the field at its default; for example, "1700" stores 1700 and
			// "abc" stores nothing.
			if (loginType == 0) {
				accountData.password = password;
				accountData.loginToken = loginToken;
			} else {
				accountData.loginToken = "";
				accountData.accesstoken = accesstoken;
				if (expiretime == null) {
					expiretime = "0";
				}
				if (Utils.isNumeric(expiretime)) {
					accountData.expiretime = Long.parseLong(expiretime);
				}
			}
			// Only accounts with non-empty show id text are added to the switch list.
			if (!TextUtils.isEmpty(accountData.showId)) {
				SJAccountSwitchManager.saveLoginAccount(accountData);
            }
		} else {
			if(ServiceUtils.isServiceRunning(ShowselfService.class)) {
				Intent serviceIntent = new Intent(activity.getApplicationContext(), ShowselfService.class);
				activity.stopService(serviceIntent);
			}
		}
		// When supervision is enabled and the stored spvswitch equals 1, the juvenile screen opens
		// and the method returns before the add-account event is posted.
		if (SupervisionConfig.isEnabled() && AppPrefs.loadLoginInfo(activity).getSpvswitch() == 1 ) {
			Intent intent = new Intent(activity, JuvenileHallActivity.class);
			activity.startActivity(intent);
			activity.finish();
			return;
		}
		// ADD_ACCOUNT is posted before this activity finishes, and finishAddAccount runs after
		// that finish.
		EventBus.getDefault().post(new AccountEvent (AccountEvent.AccountOperation.ADD_ACCOUNT));
		activity.finish();
		BaseActivity.finishAddAccount();
	}

	/**
	 * Sets up the third-party SDKs in a fixed order: crash reporting, the X5 web environment, the
	 * ad renderer with the idfa and channel id, the application's initWeibo step, the report
	 * settings, and last the device SDK whose callback writes into the report config.
	 */
	public final void initSdks() {
		//buglySDK初始化
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		initX5();
		AdRendererFactory.create(AdType.AD_TYPE_PANGLE).init(this, SystemInfo.getShareSystem().getIdfa(), ApiConfig.buildChannelId(this));
		ShowSelfApp.getInstance().initWeibo();
		initImSdk();
		initDeviceReporting();
	}

	public final void initImSdk() {
		// Builds the report settings from the app version, device uuid, channel id and idfa, then
		// initializes AppSettings with the default and backup server addresses, each given a
		// trailing slash. The report logger's debug flag follows whether the app is a debug build,
		// while settings.debug is fixed to false.
		ReportConfig settings = new ReportConfig("android_valsatia_appver", SystemInfo.getShareSystem().getValsatia_appver());
		settings.uuid = Utils.getDeviceUuid();
		settings.channel = ApiConfig.buildChannelId(getApplicationContext());
		settings.idfa = AppPrefs.getSystemInfo(getApplicationContext()).getIdfa();
		settings.appName = "liveapp";
		settings.secretKey = "YOUR_SECRET_KEY";
		settings.debug = false;
		ReportLogger.getInstance().setDebug(com.blankj.utilcode.util.AppUtils.isAppDebug());
		AppSettings.getInstance().init(ServerAddress.defaultUrl + "/", ServerAddress.backupUrl + "/", settings, ShowSelfApp.getInstance());
	}

	public final void initDeviceReporting() {
		// reportShumengDevice runs only when the device SDK calls back, not synchronously here.
		DeviceIdentity.initDeviceSdk(ShowSelfApp.getContext(), () -> {
			reportShumengDevice();
		});
	}

	public final void initX5(){
		// With a null callback, the X5 initialization result is not observed.
		QbSdk.initX5Environment(getApplicationContext(), null );
	}

	/**
	 * Opens a clause page in the web view activity, passing the title, currentType 2 and the URL
	 * as extras.
	 */
	public final void openClausePage(String url) {
		Intent intent = new Intent();
		intent.setClass(this, HtmlOriginWebviewDisplayActivity.class);
		intent.putExtra("title", "条款");
		intent.putExtra("currentType", 2);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Plays the same transition animations as onCreate whenever the activity finishes.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(2130771980, 2130771981);
	}

	/**
	 * Logs in with the saved token. Code 0 stores the login result and continues to
	 * checkResources; any other code shows the error and opens the login list. An empty token goes
	 * to the login list without sending a request.
	 */
	public final void autoLogin(String loginToken) {
		if (!StringUtils.isEmpty(loginToken)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("loginToken", loginToken);
			HttpClient2.post("v2/users/login/auto", hashMap).subscribe(new ResponseSubscriber() {
				@Override
				public void onResponseFinish(int code, String data, BaseResponse response) {
					if (code == 0) {
						ApiUrls.saveLoginResult(response);
						checkResources();
					} else {
						showErrorAndLoginList(code, data);
					}
				}
			});
		} else {
			toLoginListPage(0,"");
		}
	}

	public final void showErrorAndLoginList(int code, String data) {
		// errorCodeG gets the login list's own dialog, so only the toast is skipped; the list still opens.
		if (code != ApiConfig.errorCodeG) {
			Utils.showToast(data);
		}
		// The code and message reach the login list as the errorCode and errorMsg extras.
		toLoginListPage(code,data);
	}

	/**
	 * Handles the response the same way as autoLogin, but requests a visitor session with no
	 * parameters.
	 */
	public final void visitorLogin() {
		HttpClient2.get("v2/users/login/visitor", new HashMap<String, Object>()).subscribe(new ResponseSubscriber() {
			@Override
			public void onResponseFinish(int code, String data, BaseResponse response) {
				if (code == 0) {
					ApiUrls.saveLoginResult(response);
					checkResources();
				} else {
					showErrorAndLoginList(code, data);
				}
			}
		});
	}

	/**
	 * Runs once consent is given. The SDKs are set up first, then OaIdHelper fetches the device
	 * id, and its callback onOaidObtained continues to login routing. The login_success event is
	 * posted only while the application reports that it is not initialized.
	 */
	public final void initView() {
		AppsFlyerManager.getInstance().init2();
		Tencent.setIsPermissionGranted(true);
		IMManager.INSTANCE.initSDK();
		Utils.initDeviceInfo(this);
		initSdks();
		Utils.initAppInfo(this);
		if(!ShowSelfApp.getInstance().isInitialized()){
			EventBus.getDefault().post(new MessageEvent("login_success"));
		}

		LoadingActivity activity = this;
		new OaIdHelper(activity::onOaidObtained)
				.requestDeviceIds(this, true, false, false);
	}

	/**
	 * The single entry point after a successful login; it delegates to syncResources.
	 */
	public final void checkResources(){
		syncResources();
	}

	/**
	 * Queues task 10055 with empty parameters. Its reply arrives in refresh, which marks the
	 * device activated on errorCodeC.
	 */
	public final void submitDeviceInfoTask(){
		HashMap<Object, Object> hashMap = new HashMap<>();
		this.addTask(new TaskRequest(10055,hashMap),this);
	}


	/**
	 * Second consent step. The dialog cannot be cancelled. Its confirm button saves the
	 * permission-shown flag and continues to initView, so onCreate skips this dialog on later
	 * launches.
	 */
	public final void showNoticeDialog() {
		PopupDialog dialog = new PopupDialog();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_notice_setting,null);
		TextView tvDesc = view.findViewById(R.id.tv_notice_desc);
		TextView tvEnsure = view.findViewById(R.id.tv_notice_ensure);
		tvDesc.setText(String.format(getString(R.string.notice_desc), getString(R.string.app_name)));
		tvEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				AppPrefs.saveMsgPermissionShow(true);
				initView();
			}
		});
		dialog.setCancelable(false);
		dialog.show(this,view,1f, Gravity.CENTER, DensityUtils.dp2px(275f),DensityUtils.dp2px(327f),0, R.style.CenterDialog2);
	}


	// 条款
	public final void showPrivacyDialog() {
		// First consent step, shown on each launch until the user agrees. The text needs two 《…》
		// pairs: the first becomes the user agreement link and the second the privacy policy link.
		// Each span covers both brackets, hence end + 1.
		PopupDialog dialog = new PopupDialog();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_setting,null);
		TextView tvPolicyText = view.findViewById(R.id.tv_policy_text);
		TextView tvPolicyExit = view.findViewById(R.id.tv_policy_exit);
		TextView tvPolicyAgree = view.findViewById(R.id.tv_policy_agree);
		SpannableStringBuilder spannableString = new SpannableStringBuilder();
		String str =  String.format(getString(R.string.privacy_desc),
				getString(R.string.app_name), getString(R.string.app_name), getString(R.string.app_name),
				getString(R.string.app_name),getString(R.string.app_name),getString(R.string.app_name));
		spannableString.append(str);

		ClickableSpan userAgreementSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openClausePage("https://pics.liveapp.example/mobile/clause_live/userAgreement.html");
			}
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		// indexOf returns -1 when a bracket is missing, and setSpan rejects that, so the formatted
		// string must contain both pairs.
		int start = str.indexOf("《");
		int end = str.indexOf("》");
		spannableString.setSpan(userAgreementSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPolicyText.setText(spannableString);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#c26afc")), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ClickableSpan privacySpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openClausePage("https://pics.liveapp.example/mobile/clause_live/privacyPolicy.html");
			}
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		// The second pair is searched from just past the first closing bracket, so the first pair
		// is not matched again.
		start = str.indexOf("《",end + 1);
		end = str.indexOf("》",end + 1);
		spannableString.setSpan(privacySpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#c26afc")), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what delivers taps to the ClickableSpans, and the transparent
		// highlight hides the tap background.
		tvPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
		tvPolicyText.setText(spannableString);
		tvPolicyText.setHighlightColor(Color.TRANSPARENT);
		tvPolicyExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Declining exits the app; the only way past this dialog is to agree.
				BaseActivity.exit();
			}
		});
		tvPolicyAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The agree flag is saved before the notice dialog opens, so a launch that stops
				// there resumes at the notice step.
				AppPrefs.saveMsgRuleShow(true);
				dialog.dismiss();
				showNoticeDialog();
			}
		});
		dialog.setCancelable(false);
		dialog.show(this,view,1f, Gravity.CENTER, DensityUtils.dp2px(275f),DensityUtils.dp2px(301f),0, R.style.CenterDialog2);
	}

	/**
	 * Left empty; startup begins in onCreate instead.
	 */
	@Override
	public void init() {

	}

	/**
	 * Returns false after starting the juvenile screen with the stored spvSwitch, so the caller
	 * skips the home screen. It does not finish this activity itself.
	 */
	public final boolean checkJuvenileMode() {
		if (Utils.isJuvenileMode()) {
			LoginResultInfo info = AppPrefs.loadLoginInfo(this);
			Intent intent = new Intent(LoadingActivity.this, JuvenileHallActivity.class);
			intent.putExtra("spvSwitch", info.getSpvswitch());
			startActivity(intent);
			return false;
		}
		return true;
	}

	/**
	 * A lighter entry than saveAccountAndEnter. It stores the login token for any login type and
	 * no password, access token or expiry. It also caches the account name in the account field.
	 */
	public final void saveAccountInfo(LoginResultInfo info) {
		int loginType = LoginPrefs.getInstance().getLoginType();
		String loginToken = LoginPrefs.getInstance().getLoginToken();

		AccountInfo.DataBean accountData = new AccountInfo.DataBean();
		accountData.avatar = info.getAvatar();
		accountData.userName = info.getUserName();
		accountData.wealth = info.getCredit_level();
		accountData.showId = "" + (info.getShowid());
		accountData.loginType = loginType;
		account = (String) LoginPrefs.getInstance().getAccountInfo(loginType).get("account");
		accountData.account = account;
		accountData.loginToken = loginToken;
		if (!TextUtils.isEmpty(accountData.showId)) {
			SJAccountSwitchManager.saveLoginAccount(accountData);
		}
	}

	/**
	 * After profile editing, this takes the same branches navigateNext would take after its
	 * profile check, whatever the resultCode. A cancelled request 10000 retries the permission
	 * request.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == firstLoginRequestCode ) {
			LoginResultInfo info = AppPrefs.getLoginInfo();
			if (LoginPrefs.getInstance().getAccountFrom().equals("from_login_list")) {
				if (!LoginPrefs.isVisitor()) {
					saveAccountInfo(info);
				}
				enterHomePage();
			} else {
				saveAccountAndEnter(this);
			}
		} else if (resultCode == RESULT_CANCELED && requestCode == 10000) {
			requestPermissions();
		}
	}

	/**
	 * Reads the forwarded extras first. It then stops early when this activity is not the task
	 * root and was started as MAIN/LAUNCHER, so launching from the home screen while the app's
	 * task already exists does not run startup again. Otherwise it opens the first consent dialog
	 * still pending, or goes straight to initView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.apply(getWindow().getDecorView());
		setContentView(R.layout.activity_loading);
		overridePendingTransition(2130771980, 2130771981);

		StatusBarUtils.setTranslucent(this, null);

		if (getIntent() != null) {
			roomId = getIntent().getIntExtra("roomid", 0);
			pushProtocol = getIntent().getStringExtra("PUSH_PROTOCOL");
			customUrl = getIntent().getStringExtra("custom_url");
		}

		if (!isTaskRoot()) {
			if (getIntent() != null) {
				String action = getIntent().getAction();
				if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}

		if (!AppPrefs.isMsgRuleShow()) {
			showPrivacyDialog();
		} else if (!AppPrefs.isMsgPermissionShow()) {
			showNoticeDialog();
		} else {
			initView();
		}
	}

	/**
	 * Disposing stops the startup zip so its callbacks cannot navigate after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		disposables.dispose();
	}

	/**
	 * Forwards the results to the helper, which calls the callback registered in
	 * requestPermissions.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionHelper != null) {
			permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The translucent status bar is applied again on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatusBarUtils.setTranslucent(this, null);
	}

	/**
	 * Starts the service for non-visitors and switches the IM account. It then opens
	 * HomeVestActivity when the stored viewStatus is 2, or HomeActivity otherwise, with the ad
	 * extras and the forwarded push data. The activity finishes in both the home and juvenile
	 * cases.
	 */
	public final void enterHomePage() {
		AppsFlyerManager.getInstance().trackLogin();
		startService();
		IMManager.INSTANCE.switchAccount();
		if (checkJuvenileMode()) {
			LoginResultInfo info = AppPrefs.loadLoginInfo(LoadingActivity.this);
			Intent intent;
			if (info.getViewStatus() == 2) {
				intent = new Intent(LoadingActivity.this, HomeVestActivity.class);
			} else {
				intent = new Intent(LoadingActivity.this, HomeActivity.class);
			}
			putLoadingAdExtras(intent, info);
			intent.putExtra("custom_url", customUrl);
			intent.putExtra("roomId", roomId);
			intent.putExtra("PUSH_PROTOCOL", pushProtocol);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Callback for queued tasks: params[0] is the action id and params[1] the result map. The
	 * map's status code must be present because it is unboxed to int. Only action 10055 is
	 * handled, and errorCodeC marks the device activated so onOaidObtained stops resending.
	 */
	@Override
	public void refresh(Object... params) {
		//接口调用
		int action = (Integer) params[0];
		HashMap<String, Object> resultMap1 = (HashMap<String, Object>) params[1];
		if (resultMap1 != null) {
			int statusCode = (Integer) resultMap1.get(ApiConfig.statusCodeKey);
			String msg1 = (String) resultMap1.get(ApiConfig.messageKey);
			if (action == 10055) {
				if (statusCode == ApiConfig.errorCodeC) {
					LoginPrefs.getInstance().setActivated(true);
				}
			}
		}
	}

	/**
	 * Opens the login list with the forwarded room id and push data plus the error code and
	 * message, which are 0 and empty when there was no error, then finishes this screen.
	 */
	public final void toLoginListPage(int code,String data){
		Intent loginDispatch = new Intent(LoadingActivity.this,LoginListActivity.class);
		loginDispatch.putExtra("roomid", roomId);  //传roomid到loginList界面里去
		loginDispatch.putExtra("PUSH_PROTOCOL", pushProtocol);
		loginDispatch.putExtra("errorCode", code);
		loginDispatch.putExtra("errorMsg", data);
		startActivity(loginDispatch);
		this.finish();
	}
}
