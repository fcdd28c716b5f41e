/*
 * Logs in with a phone number and password. initViews binds the fields, listeners and a text
 * watcher. login validates the input and queues task 1000 through the host PhoneRegActivity, whose
 * reply returns through handleMessage into handleResult. On success the account is stored in
 * LoginStore, the loading page opens and the login screens close. On failure a message is shown
 * or, for one error code, the user is routed through Utils.gotoLoginWithError. The phone and
 * loginPassword fields are written by login and read back by handleResult, so a reply uses the
 * values from the call that queued it.
 */
package app.login2;

import com.alsania.ui.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.common.LoginStore;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;
import fragment.BaseDataBindingFragment;
import tracking.TrackingHelper;

import java.util.HashMap;

/**
 * 用于切换到手机用户登录
 */
public class PhoneLoginFragment extends BaseDataBindingFragment implements View.OnClickListener {

    private PhoneRegActivity activity;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private InputMethodManager inputMethodManager;
    private LoginStore accountManager;
    private String phone;
    private String loginPassword;

    private TextView forgotPasswordText;
    private String phoneNumber;
    private boolean oneClickLogin;

    /**
     * Unpacks each reply into the task type, the result object and a flag, and passes them to
     * handleResult in that order.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int taskType = msg.what;
            Object obj = msg.obj;
            int flag = msg.arg1;
            handleResult(taskType, obj, flag);
        }
    };

    public PhoneLoginFragment() {

    }

    /**
     * Re-evaluated after every edit to either field: it passes true only when both the phone and
     * password fields are non-empty.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(accountEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText())) {
                setLoginEnabled(true);
            } else {
                setLoginEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * With oneClickLogin true, a successful login also calls quitLoginPage on the
     * PhoneNumberAuthHelper instance. The no-argument constructor leaves it false.
     */
    public PhoneLoginFragment(String phoneNumber, boolean oneClickLogin) {
        this.phoneNumber = phoneNumber;
        this.oneClickLogin = oneClickLogin;
    }

    protected void setLoginEnabled(boolean enabled) {

    }

    /**
     * Forwards the host activity's room id and push protocol under the "roomid" and
     * "PUSH_PROTOCOL" keys.
     */
    private void openLoadingPage() {
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("roomid", activity.roomId);
        intent.putExtra("PUSH_PROTOCOL", activity.pushProtocol);
        startActivity(intent);
    }

    /**
     * Checks run in this order: network, empty phone, empty password, then the character rule.
     * Each failure shows one message and returns before any request is queued.
     */
    private void login() {
        TrackingHelper.onLoginClick();
        if (!Utils.isNetworkAvailable(getTaskActivity())) {
            Utils.showToastSafe(activity, getResources().getString(R.string.neterror));
            return;
        }
        phone = accountEdit.getText().toString().trim();
        loginPassword = passwordEdit.getText().toString().trim();

        if (phone == null || phone.equals("")) {
            Utils.showToastIfActive(activity, R.string.h_phone_reg_input_phone_null);
            return;
        }

        if (loginPassword == null || loginPassword.equals("")) {
            Utils.showToastIfActive(activity, R.string.h_phone_reg_input_password_null);
            return;
        }
        if (!Utils.isAlphanumericValid(loginPassword)) {
            Utils.showToastIfActive(getActivity(), R.string.pwd_only_number_or_eadigit);
            return;
        }

        // The dialog opened here is dismissed at the start of handleResult.
        Utils.showLoadingDialog(activity);
        HashMap<Object, Object> info = new HashMap<>();
        info.put("roomid", activity.roomId);
        info.put("account", phone);
        info.put("password", loginPassword);
        MessageTask task = new MessageTask(1000, info);
        activity.addTask(task, activity, handler);
    }

    /**
     * 拿到登录的返回结果，如果失败，显示失败的原因
     */
    public void handleResult(Object... obj) {
        // Unregistering and dismissing the dialog run before the null check, so even an empty
        // reply ends the loading state.
        MessageCenter.unregisterActivity(getTaskActivity());
        Utils.dismissLoading(activity);

        int taskType = (Integer) obj[0];
        HashMap<String, Object> result = (HashMap<String, Object>) obj[1];

        if (result == null) {
            return;
        }

        if (taskType == 1000) {
            int resultCode = (Integer) result.get(ApiEndpoints.resultCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            if (resultCode == 0) {
                accountManager.setLoginType(0);
                LoginStore.setCommonLoginSubType(0);
                accountManager.saveAccountByType(0, phone, loginPassword);
                // History entries are keyed by phone and app version. The check keeps the same
                // pair from being appended twice.
                if (!accountManager.hasHistoryUser(phone, SystemInfo.getShareSystem().getA_appver())) {
                    accountManager.appendHistoryUser(phone, SystemInfo.getShareSystem().getA_appver());
                }
                accountManager.setFastLogin(false);
                openLoadingPage();
                if (oneClickLogin) {
                    PhoneNumberAuthHelper phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getTaskActivity(), null);
                    phoneNumberAuthHelper.quitLoginPage();
                }
                // Closes the login list screen and the host activity after starting the loading
                // page, so back navigation does not return to the login flow.
                com.blankj.utilcode.util.ActivityUtils.finishActivity(LoginListActivity.class);
                activity.finish();
            } else {
                Utils.dismissLoading(activity);
                String msg = (String) result.get(ApiEndpoints.messageKey);
                // Error code errorCodeNeg1122 with a non-empty message goes to gotoLoginWithError.
                // Every other failure, including that code with an empty message, only shows a
                // toast.
                if (resultCode == ApiEndpoints.errorCodeNeg1122 && !TextUtils.isEmpty(msg)) {
                    Utils.gotoLoginWithError(msg, activity);
                } else {
                    Utils.showToast(message);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backBtn:
                getTaskActivity().finish();
                break;
            case R.id.loginButton:
                login();
                break;
            case R.id.login_fragment_forgot_password:
                Intent intent = new Intent();
                intent.setClass(activity, FindPassGetIdentifyActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // The host must be a PhoneRegActivity or this cast fails. login and openLoadingPage read
        // its roomId and pushProtocol.
        activity = (PhoneRegActivity) getActivity();
        accountManager = LoginStore.getInstance();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        accountEdit = (EditText) findViewById(R.id.phoneEdit);
        passwordEdit = (EditText) findViewById(R.id.password);
        loginButton = (TextView) findViewById(R.id.loginButton);
        forgotPasswordText = (TextView) findViewById(R.id.login_fragment_forgot_password);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        accountEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);

    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.h_phone_login, null);
    }


    @Override
    public void onFirstVisible() {
        // Depends on initViews having already set inputMethodManager and accountEdit.
        inputMethodManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
    }

}
