/*
 * Signs a user in with a phone number and an SMS code. Tapping get-code posts the number and
 * country code and, on status 0, starts a 60-second countdown driven by countdownHandler messages.
 * Tapping login posts the number, a random four-digit token and the entered code. On status 0 it
 * records the credentials in LoginStore, opens LoadingActivity and closes the login screens. A
 * shared requesting flag allows one of these posts at a time, and the country code comes back from
 * ChooseAreaActivity through onActivityResult. The host must be a PhoneRegActivity, which supplies
 * the room id and push protocol.
 */
package app.login2;

import com.alsania.ui.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;

import app.common.LoginStore;
import app.analytics.login.MobileLoginTracker;
import app.response.ApiEndpoints;
import fragment.BaseDataBindingFragment;

import java.io.Serializable;

import org.json.JSONObject;

public class PhoneRegisterFragment extends BaseDataBindingFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView loginButton;
    private String phone;
    private PhoneRegActivity activity;
    private String password;
    private InputMethodManager inputMethodManager;
    /**
     * The message what value that marks a countdown tick.
     */
    private int countdownMessage = 1;
    /**
     * Seconds left; set to 60 after a code is sent and decremented once per tick.
     */
    private int countdown = 0;
    private String loginType;
    /**
     * Set true when a code request starts and false when the phone field is empty; onClick reads
     * it right after requestVerifyCode to decide where focus goes.
     */
    private boolean codeSent;
    /**
     * Shared by both requests, so a code request in flight also blocks login, and the other way
     * round.
     */
    private boolean requesting;
    /**
     * True while the countdown text is showing; it blocks new code requests.
     */
    private boolean counting;
    private String token;

    /**
     * Each countdownMessage tick decrements first, redraws, and reschedules itself 1000 ms later
     * while the count is above zero. Starting from 60, the button shows 59 s down to 1 s, and the
     * tick that reaches 0 restores the label and clears counting. Any other message goes to
     * handleResponse.
     */
    private Handler countdownHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (countdownHandler == null) return;
            try {
                if (msg.what == countdownMessage) {
                    countdown--;
                    updateCountdownText();
                    if (countdown > 0) {
                        sendEmptyMessageDelayed(countdownMessage, 1000);
                    }
                    return;
                }
                handleResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    private CountryAreaInfo selectedArea;
    private TextView areaCodeText;
    private ImageView areaIcon;
    private boolean oneClickLogin;
    /**
     * Four-digit token made in initViews, sent with the login and mixed into the stored
     * credential.
     */
    private int randomToken;
    private TextWatcher inputWatcher = new TextWatcher() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit of either field and reports whether both fields hold text.
            if (!TextUtils.isEmpty(phoneInput.getText())
                    && !TextUtils.isEmpty(codeInput.getText())) {
                setLoginEnabled(true);
            } else {
                setLoginEnabled(false);
            }
        }
    };

    public PhoneRegisterFragment() {
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        phone = phoneInput.getText().toString().trim();
        // An empty number resets codeSent, so onClick leaves focus on the phone field.
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastIfActive(activity, R.string.input_phone_number);
            codeSent = false;
            return;
        }
        if (!requesting) {
            requesting = true;
            // codeSent is set when the request starts, before the server answers, so focus moves
            // to the code field even if sending then fails.
            codeSent = true;
            Utils.showLoadingDialogWithFlags(activity, getString(R.string.request_verify_code), false, false);
            RequestParams params = new RequestParams();
            params.putInt("type", 3);
            params.putString("mobile", phone);
            // Uses the country code of the chosen area, or 86 when no area has been chosen.
            if (selectedArea != null) {
                params.putInt("country", selectedArea.getArea());
            } else {
                params.putInt("country", 86);
            }
            String url = BaseHttpRequest.convertText("serv_getcode.php", 0);
            ResponseParser parser = new ResponseParser(1);
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
            request.executeJsonPost(new RequestCallback() {

                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    requesting = false;
                    Utils.dismissLoading(activity);
                    JSONObject object = (JSONObject) result;
                    if (object != null) {
                        int statuscode = object.optInt("statuscode");
                        String message = object.optString("message");
                        if (statuscode == 0) {
                            // The tick is only queued and countdown is set just after it; when the
                            // callback runs on the handler's thread, the tick sees 60 and first
                            // shows 59 s.
                            countdownHandler.sendEmptyMessage(countdownMessage);
                            countdown = 60;
                            Utils.showToastSafe(activity, message);
                        } else {
                            Utils.showToastSafe(activity, message);
                        }
                    } else {
                        // A null result is reported as the network being unavailable.
                        Utils.showToastIfActive(activity, R.string.net_not_available);
                    }
                }
            });
        }
    }

    /**
     * 请求输入验证码登录
     */
    private void loginWithPassword() {
        // password here holds the SMS code that onLoginClick read from codeInput.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastIfActive(activity, R.string.input_phone_number);
            return;
        }
        if (!requesting) {
            requesting = true;
            Utils.showLoadingDialogWithFlags(activity, null, false, false);
            RequestParams params = new RequestParams();
            params.putString("account", phone);
            params.putInt("token", randomToken);
            params.putString("pass", password);
            String url = BaseHttpRequest.convertText("serv_loginmobile.php", 0);
            ResponseParser parser = new ResponseParser(1);
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
            request.executeJsonPost(new RequestCallback() {

                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    requesting = false;
                    Utils.dismissLoading(activity);
                    JSONObject object = (JSONObject) result;
                    if (object == null) {
                        Utils.showToastIfActive(activity, R.string.net_not_available);
                        return;
                    }
                    int statuscode = object.optInt("statuscode");
                    String message = object.optString("message");
                    if (statuscode == 0) {
                        // A successful login is stored with type 0, common subtype 3, fast login
                        // on, and the account saved as "mb" + token + code. For example, token
                        // 5500 and code 1234 store "mb55001234".
                        LoginStore loginStore = LoginStore.getInstance();
                        loginStore.setLoginType(0);
                        LoginStore.setCommonLoginSubType(3);
                        loginStore.setFastLogin(true);
                        loginStore.saveAccountByType(0, phone, "mb" + randomToken + password);
                        Intent intent = new Intent(activity, LoadingActivity.class);
                        intent.putExtra("roomid", activity.roomId);
                        intent.putExtra("PUSH_PROTOCOL", activity.pushProtocol);
                        startActivity(intent);
                        ShowSelfApp.setFlagY(false);
                        // Only a one-click login entry has the auth helper's login page to close.
                        if (oneClickLogin) {
                            PhoneNumberAuthHelper mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(getTaskActivity(), null);
                            mAlicomAuthHelper.quitLoginPage();
                        }
                        // Both the login list and the host activity are finished so that back does
                        // not return to them.
                        ActivityUtils.finishActivity(LoginListActivity.class);
                        activity.finish();
                    } else if (statuscode == ApiEndpoints.errorCodeNeg1122 && !TextUtils.isEmpty(message)) {
                        Utils.gotoLoginWithError(message, activity);
                    } else {
                        Utils.showToast(message);
                    }
                }
            });
        }
    }

    private void onLoginClick() {
        // The login click is reported before validation, even when validation then fails.
        MobileLoginTracker.reportMobileLoginClick();
        phone = phoneInput.getText().toString().trim();
        password = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastSafe(activity, getString(R.string.input_phone_number));
            return;
        } else if (TextUtils.isEmpty(password)) {
            Utils.showToastSafe(activity, getString(R.string.enter_msg_verify_code));
            return;
        } else {
            inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
            loginType = "mobile";
            loginWithPassword();
        }
    }

    /**
     * While counting, the button shows grey text with the seconds left; at zero it shows dark text
     * with the obtain label. counting follows whichever branch ran.
     */
    protected void updateCountdownText() {
        if (countdown > 0) {
            getCodeButton.setTextColor(Color.parseColor("#bfbfbf"));
            getCodeButton.setText("重新获取（" + countdown + "s）");
            counting = true;
        } else {
            getCodeButton.setTextColor(Color.parseColor("#202020"));
            getCodeButton.setText(getString(R.string.obtain_verify_code));
            counting = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // errorCode111 is the request code used to open ChooseAreaActivity in onClick, and
        // errorCode112 is the result code checked for a chosen area. The chosen code is shown with
        // a plus sign, and focus moves to the phone field only if that field is empty.
        if (requestCode == ApiEndpoints.errorCode111 && resultCode == ApiEndpoints.errorCode112) {
            Serializable extra = data.getSerializableExtra("chooseAreaInfo");
            if (extra instanceof CountryAreaInfo) {
                selectedArea = (CountryAreaInfo) extra;
                areaCodeText.setText("+" + selectedArea.getArea());
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    phoneInput.requestFocus();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getverity:
                // Taps during the countdown are ignored.
                if (!counting) {
                    requestVerifyCode();
                    if (codeSent) {
                        phoneInput.clearFocus();
                        codeInput.requestFocus();
                    }
                }
                break;
            case R.id.btn_fastlogin:
                onLoginClick();
                break;
            case R.id.area_code:
            case R.id.ic_down2:
                Intent intent = new Intent(activity, ChooseAreaActivity.class);
                startActivityForResult(intent, ApiEndpoints.errorCode111);
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Removes pending ticks so that none run after destroy.
        countdownHandler.removeMessages(countdownMessage);
        super.onDestroy();
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.l_reg_ph_fr, null);
    }


    protected void setLoginEnabled(boolean enabled) {
    }

    @Override
    public void initViews() {
        activity = (PhoneRegActivity) getActivity();
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Math.random() lies in [0,1), so the value falls in 1000 to 9999; for example, 0.5 gives
        // (4.5 + 1) * 1000 = 5500.
        randomToken = (int) ((Math.random() * 9 + 1) * 1000);

        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        getCodeButton = (TextView) findViewById(R.id.btn_getverity);
        loginButton = (TextView) findViewById(R.id.btn_fastlogin);
        areaCodeText = (TextView) findViewById(R.id.area_code);
        areaIcon = (ImageView) findViewById(R.id.ic_down2);


        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        areaCodeText.setOnClickListener(this);
        areaIcon.setOnClickListener(this);

        counting = false;
        phoneInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);
    }


    protected void handleResponse(Object... args) {
    }

    @Override
    public void onFirstVisible() {
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    /**
     * oneClickLogin makes a successful login also close the auth helper's login page; the
     * no-argument constructor leaves it false and token null.
     */
    public PhoneRegisterFragment(String token, boolean oneClickLogin) {
        this.token = token;
        this.oneClickLogin = oneClickLogin;
    }
}
