/*
 * Drives a one-tap phone-number login through the gateway auth SDK's PhoneNumberAuthHelper and
 * reports each outcome to a PlatformNotifier. The constructor gives one TokenResultListener to the
 * helper. login() checks the environment, builds either a bottom dialog or a full page with its
 * own layout and click listener, and then requests a token. SDK callbacks become Messages, and
 * their what field selects onDismiss, onError, onResult or onWarn on a main-looper handler.
 * callback, agreementHint and codeVerified are shared by all these listeners.
 */
package app.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GarvoRioPlatform {
	/**
	 * Every use is null-checked, so with no callback set the events are dropped and only the
	 * SDK-side effects remain.
	 */
	private PlatformNotifier callback;
	private PhoneNumberAuthHelper authHelper;
	/**
	 * Delivers callbacks on the main thread whatever thread the SDK reports on. what 0 means
	 * dismiss, 1 error, 2 token and 3 warning, and obj carries the text or token for 1 to 3.
	 */
	private Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (callback != null) {
						callback.onDismiss();
					}
					break;
				case 1:
					if (callback != null) {
						callback.onError((String) msg.obj);
					}
					break;
				case 2:
					if (callback != null) {
						callback.onResult((String) msg.obj);
					}
					break;
				// Warnings come only from onTokenFailed once codeVerified is true.
				case 3:
					authHelper.hideLoginLoading();
					if (callback != null) {
						callback.onWarn((String) msg.obj);
					}
					break;
				default:
					break;
			}
		}
	};
	private Context context;
	/**
	 * True selects the bottom dialog with a close button; false selects the full page with a nav
	 * bar and the SDK's switch-account link.
	 */
	private boolean dialogMode;
	/**
	 * Kept apart from resultHandler so that removeCallbacksAndMessages(null) cancels only the
	 * pending auto-hide and never queued results.
	 */
	private Handler hintHandler = new Handler(Looper.getMainLooper());
	/**
	 * The hint view of the current custom layout. It is nulled when the page closes, a token
	 * arrives or some failure codes come in, so hint timers skip a view whose page is gone.
	 */
	private ImageView agreementHint;
	private TokenResultListener tokenListener;
	/**
	 * Set by code 600001 and never reset in this class, so from then on failures go out as
	 * warnings (what 3) instead of errors (what 1).
	 */
	private boolean codeVerified = false;

	/**
	 * The listener is built first because both getInstance and setAuthListener take it, and the
	 * context is the application's, not an activity's.
	 */
	public GarvoRioPlatform(boolean dialogMode) {
		this.dialogMode = dialogMode;
		this.context = ShowSelfApp.getContext();
		initTokenListener();
		authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
		authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
		authHelper.setAuthListener(tokenListener);
	}

	private void clearState() {
	}

	/**
	 * On an unusable environment, shows a toast and dismisses any loading dialog before returning
	 * false.
	 */
	private boolean checkEnv() {
		if (!authHelper.checkEnvAvailable()) {
			Utils.showToastById(R.string.oauth_error_not_support_alipay);
			Utils.dismissLoading(context);
			return false;
		}
		return true;
	}

	/**
	 * Cancels a pending auto-hide first so that an old timer cannot act after this call.
	 */
	private void hideAgreementHint() {
		hintHandler.removeCallbacksAndMessages(null);
		if (agreementHint != null) {
			agreementHint.setVisibility(View.GONE);
		}
	}

	/**
	 * Failures become localized messages, and success codes become dismiss or token messages; both
	 * kinds are posted to resultHandler.
	 */
	private void initTokenListener() {
		tokenListener = new TokenResultListener() {
			@Override
			public void onTokenFailed(String json) {
				Log.d("GarvoRioAliPlatform", "onTokenFailed: " + json);
				authHelper.hideLoginLoading();
				Message msg = new Message();
				// If parsing fails, code stays 0, so the catch path still sends the generic
				// failure string below.
				int code = 0;
				try {
					code = new JSONObject(json).optInt("code");
					// Maps each listed code to a string resource; any unlisted code gets the
					// generic failure string.
					switch (code) {
						case 103911:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_no_auth);
							break;
						case -72931:
						case 700000:
						case 200020:
							// These codes drop the hint reference and send an empty text instead
							// of a localized one.
							agreementHint = null;
							msg.obj = "";
							break;
						case 105021:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_network_error);
							break;
						case 200002:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_vendor_unsupported);
							break;
						case 200010:
						case 600008:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_vendor_timeout);
							break;
						case 200048:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_vendor_ip_ban);
							break;
						case 200027:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_vendor_argc_error);
							break;
						case -8003:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_in_progress);
							break;
						case -8004:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_dead_in_progress);
							break;
						case -720001:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_prefetch_timeout);
							break;
						case -720002:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_noprefetch);
							break;
						default:
							clearState();
							msg.obj = context.getString(R.string.oauth_error_alipay_failed);
							break;
					}
				} catch (Exception e) {
					msg.obj = context.getString(R.string.oauth_error_alipay_failed);
				}
				// A 700001 failure has already gone through the default branch, but it is dropped
				// here, so no callback fires for it.
				if (code == 700001) {
					return;
				}
				// For example, a 105021 failure before any 600001 goes out as what 1 (onError with
				// the network string); after a 600001 the same failure becomes what 3 (onWarn).
				if (codeVerified) {
					msg.what = 3;
				} else {
					msg.what = 1;
				}
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onTokenSuccess(String json) {
				Log.d("GarvoRioAliPlatform", "onTokenSuccess");
				try {
					// Message.obtain starts with what 0, so any code other than 600000 or 600001
					// is also delivered as onDismiss with no obj.
					Message msg = Message.obtain();
					JSONObject jsonObject = new JSONObject(json);
					String token = jsonObject.optString("token");
					int code = jsonObject.optInt("code");
					// The parsed int is compared as a string; a missing code parses as 0 and
					// matches neither branch.
					if ("600001".equals("" + code)) {
						msg.what = 0;
						// From here on, later failures are reported as warnings.
						codeVerified = true;
					} else if ("600000".equals("" + code)) {
						// 获取token成功，进行后续一键登录操作
						msg.what = 2;
						msg.obj = token;
						authHelper.hideLoginLoading();
						// Dropping the reference after success keeps the closing page's view out
						// of later hint calls.
						agreementHint = null;
					}
					resultHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Shows the hint and arms a 5000 ms auto-hide. Cancelling first means repeated unchecked taps
	 * restart the five seconds instead of letting an older timer hide the hint early. With a null
	 * view the timer still runs and does nothing.
	 */
	private void showAgreementHint() {
		Log.d("GarvoRioAliPlatform", "showAgreementHint: " + (agreementHint == null));
		hintHandler.removeCallbacksAndMessages(null);
		if (agreementHint != null) {
			agreementHint.setVisibility(View.VISIBLE);
		}
		hintHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (agreementHint != null) {
					agreementHint.setVisibility(View.GONE);
				}
			}
		}, 5000);
	}

	/**
	 * Reports onStart, then reports onError and returns if the environment check fails. Otherwise
	 * it rebuilds the UI for the chosen mode and asks for a token, which comes back through
	 * tokenListener.
	 */
	public void login() {
		if (callback != null) {
			callback.onStart();
		}
		if (!checkEnv()) {
			if (callback != null) {
				callback.onError(context.getString(R.string.oauth_error_not_support_alipay));
			}
			return;
		}
		// Clearing the earlier custom layout and page first keeps repeated login calls from
		// stacking layouts or opening over an old page.
		authHelper.removeAuthRegisterXmlConfig();
		authHelper.quitLoginPage();
		if (dialogMode) {
			// Dialog height example: a 2000 px screen gives 1600 px, which px2dp turns into 800 dp
			// at density 2.
			AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
					.setDialogBottom(true)
					.setDialogHeight(com.blankj.utilcode.util.SizeUtils.px2dp((float) (ScreenUtils.getScreenHeight() * 0.8)))
					.setNavHidden(true)
					.setPageBackgroundPath("bg_one_key_bind")
					.setLogoHidden(true)
					.setSloganHidden(true)
					.setNumberColor(context.getResources().getColor(R.color.t1))
					.setNumberSize(25)
					.setNumFieldOffsetY_B(175)
					.setNumberLayoutGravity(Gravity.LEFT)
					.setNumberFieldOffsetX(35)
					.setLogBtnMarginLeftAndRight(35)
					.setLogBtnHeight(55)
					.setLogBtnOffsetY_B(93)
					.setLogBtnText(context.getString(R.string.oauth_one_key_bind))
					.setLogBtnBackgroundPath("shape_one_key_login")
					.setLogBtnTextColor(context.getResources().getColor(R.color.t9))
					.setLogBtnTextSize(16)
					.setPrivacyOffsetY_B(20)
					.setPrivacyOffsetX(30)
					.setProtocolGravity(Gravity.CENTER)
					.setProtocolLayoutGravity(Gravity.LEFT)
					.setPrivacyBefore(context.getString(R.string.oauth_main_privacy_agreement))
					.setCheckboxHidden(false)
					.setCheckedImgPath("round_check_box_selected")
					.setUncheckedImgPath("round_check_box_unselected")
					.setAppPrivacyColor(context.getResources().getColor(R.color.t4),
							context.getResources().getColor(R.color.t5))
					.setVendorPrivacyPrefix("《")
					.setVendorPrivacySuffix("》")
					.setLogBtnToastHidden(true)
					.setWebNavColor(context.getResources().getColor(R.color.t9))
					.setWebNavTextColor(context.getResources().getColor(R.color.t8))
					.setWebNavReturnImgPath("icon_back")
					.setSwitchAccHidden(true);

			authHelper.setAuthUIConfig(builder.create());
			// The layout supplies the hint view, a close button that quits the page, and an
			// other-ways button that quits and calls onSwitchWay only when a callback is set.
			authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(R.layout.one_key_bind_layout, new AbstractPnsViewDelegate() {
				@Override
				public void onViewCreated(View contentView) {
					agreementHint = contentView.findViewById(R.id.agreement_hint);
					contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							agreementHint = null;
							authHelper.quitLoginPage();
						}
					});
					contentView.findViewById(R.id.other_ways).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (callback != null) {
								authHelper.quitLoginPage();
								callback.onSwitchWay();
							}
						}
					});
				}
			}).build());
			// Any code ending in 700001 switches the login way, 700002 with isChecked false shows
			// the hint, and 700003 with isChecked true hides it. Message JSON that fails to parse
			// is only logged.
			authHelper.setUIClickListener(new AuthUIControlClickListener() {
				@Override
				public void onClick(String code, Context context, String message) {
					Log.d("GarvoRioAliPlatform", "onClick: code=" + code + ";msg=" + message);
					if (code.endsWith("700001")) {
						if (callback != null) {
							authHelper.quitLoginPage();
							callback.onSwitchWay();
						}
					} else if (code.equals("700002")) {
						try {
							JSONObject object = new JSONObject(message);
							boolean isChecked = object.optBoolean("isChecked", false);
							if (!isChecked) {
								showAgreementHint();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (code.equals("700003")) {
						try {
							JSONObject object = new JSONObject(message);
							boolean isChecked = object.optBoolean("isChecked", false);
							if (isChecked) {
								hideAgreementHint();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			// The full page relies on the SDK's own nav bar and switch-account text instead of
			// custom close and other-ways buttons.
			AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
					.setLightColor(true)
					.setNavHidden(false)
					.setNavColor(context.getResources().getColor(R.color.t9))
					.setNavText(context.getResources().getString(R.string.oauth_replace_mobile))
					.setNavTextColor(context.getResources().getColor(R.color.t1))
					.setNavTextSize(17)
					.setNavReturnImgPath("icon_back")
					.setLogoHidden(false)
					.setSloganHidden(true)
					.setNumberColor(context.getResources().getColor(R.color.t1))
					.setNumberSize(25)
					.setNumFieldOffsetY(243)
					.setLogBtnMarginLeftAndRight(55)
					.setLogBtnHeight(55)
					.setLogBtnOffsetY(301)
					.setLogBtnText(context.getString(R.string.oauth_one_key_bind))
					.setLogBtnBackgroundPath("shape_one_key_login")
					.setLogBtnTextColor(context.getResources().getColor(R.color.t9))
					.setLogBtnTextSize(16)
					.setSwitchAccHidden(false)
					.setSwitchOffsetY(372)
					.setSwitchAccText(context.getString(R.string.oauth_switch_other_ways))
					.setSwitchAccTextSize(14)
					.setSwitchAccTextColor(context.getResources().getColor(R.color.t3))
					.setPrivacyOffsetY_B(20)
					.setPrivacyOffsetX(30)
					.setProtocolGravity(Gravity.CENTER)
					.setProtocolLayoutGravity(Gravity.LEFT)
					.setPrivacyOffsetY_B(56)
					.setPrivacyBefore(context.getString(R.string.oauth_main_privacy_agreement))
					.setCheckboxHidden(false)
					.setCheckedImgPath("round_check_box_selected")
					.setUncheckedImgPath("round_check_box_unselected")
					.setAppPrivacyColor(context.getResources().getColor(R.color.t4),
							context.getResources().getColor(R.color.t5))
					.setVendorPrivacyPrefix("《")
					.setVendorPrivacySuffix("》")
					.setLogBtnToastHidden(true)
					.setWebNavColor(context.getResources().getColor(R.color.t9))
					.setWebNavTextColor(context.getResources().getColor(R.color.t8))
					.setWebNavReturnImgPath("icon_back");
			authHelper.setAuthUIConfig(builder.create());
			// This layout provides only the hint view; closing and switching go through SDK
			// controls.
			authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(R.layout.other_ways_layout, new AbstractPnsViewDelegate() {
				@Override
				public void onViewCreated(View contentView) {
					agreementHint = contentView.findViewById(R.id.agreement_hint);
				}
			}).build());
			authHelper.setUIClickListener(new AuthUIControlClickListener() {
				@Override
				public void onClick(String code, Context context, String message) {
					Log.d("GarvoRioAliPlatform", "onClick: code=" + code + ";msg=" + message);
					// Here switching also drops the hint reference, and with no callback set the
					// click does nothing.
					if (code.endsWith("700001") && callback != null) {
						agreementHint = null;
						authHelper.quitLoginPage();
						callback.onSwitchWay();
					}
					if (code.equals("700002")) {
						try {
							JSONObject object = new JSONObject(message);
							boolean isChecked = object.optBoolean("isChecked", false);
							if (!isChecked) {
								showAgreementHint();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (code.equals("700003")) {
						try {
							JSONObject object = new JSONObject(message);
							boolean isChecked = object.optBoolean("isChecked", false);
							if (isChecked) {
								hideAgreementHint();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		// Passes 5000 as the timeout; the outcome arrives through tokenListener, not as a return
		// value.
		authHelper.getLoginToken(context, 5000);
	}

	/**
	 * Replaces any earlier callback; set it before login() so that onStart is not missed.
	 */
	public void setCallback(PlatformNotifier callback) {
		this.callback = callback;
	}
}
