/*
 * Registers an account with a phone number and an SMS code. The send-code button queues task
 * 10054, and on success handleResult starts a 60-second countdown. The countdown is driven by
 * delayed messages on the same handler that delivers task replies. The submit button validates
 * phone, password, code, gender and agreement, then queues task 20019 with the phone and code. On
 * success the nickname page opens, carrying the password, gender and room data. The requesting
 * flag blocks a second request until handleResult runs, and countingDown blocks new code requests
 * while the countdown shows.
 */
package app.login2;

import com.alsania.ui.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.config.DialogUtils;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.utils.Utils;
import fragment.BaseDataBindingFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class RegisterFragment extends BaseDataBindingFragment implements View.OnClickListener {
    private ScrollView scrollView;
    private RelativeLayout rootLayout;

    private InputMethodManager inputMethodManager;

    /**
     * True while the send-code button shows a remaining time. onClick ignores code requests while
     * it is set.
     */
    private boolean countingDown;
    /**
     * Message code for countdown ticks on the shared handler. Task replies must use other what
     * values, or they would be taken as ticks.
     */
    private int countdownWhat = 1;
    private int countdownSeconds;

    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText verifyCodeEdit;
    private Button maleButton;
    private Button femaleButton;
    private Button submitButton;
    private Button codeButton;
    private Button agreeCheckBox;
    private TextView clauseText;
    private String mobile;
    private String password;
    private String verifyCode;
    /**
     * Set while a task is in flight and cleared at the start of handleResult, so requestSmsCode
     * and registerAccount cannot queue overlapping tasks.
     */
    private boolean requesting;

    private Context context;
    private Bitmap avatarBitmap;// 用户选中的头像
    /**
     * Holds 1 or 2, set by the gender buttons; submitRegister rejects any other value.
     */
    private int gender;// 用户选中的性别
    private String registerType;
    private int roomId;
    private String pushProtocol;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            // Exceptions from a tick or from handleResult are printed and swallowed here, so they
            // do not propagate out of handleMessage.
            try {
                // Each tick decrements first and re-posts itself one second later only while time
                // remains. Example: starting from 60, the button shows 59, 58 and so on. The tick
                // that reaches 0 restores the send label and stops re-posting.
                if (msg.what == countdownWhat) {
                    countdownSeconds--;
                    updateCountdownButton();
                    if (countdownSeconds > 0) {
                        sendEmptyMessageDelayed(countdownWhat, 1000);
                    }
                } else {
                    handleResult(msg.what, msg.obj, msg.arg1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Only changes the submit button's background. The button stays clickable, and submitRegister
     * repeats the checks itself.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(mobileEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText())
                    && !TextUtils.isEmpty(verifyCodeEdit.getText())) {
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    private void requestSmsCode() {
        mobile = mobileEdit.getText().toString().trim();
        // The empty check comes before the requesting guard, so an empty field shows its message
        // even while a request is in flight.
        if (TextUtils.isEmpty(mobile)) {
            Utils.showToastIfActive(getActivity(),R.string.h_input_phone_number);
            return;
        }

        if (requesting) {
            return;
        }

        requesting = true;
        // The loading dialog shown here is dismissed at the start of handleResult.
        Utils.showLoadingDialogWithFlags(context, getString(R.string.h_sending_data), false, false);
        HashMap<Object, Object> info = new HashMap<Object, Object>();
        info.put("value", mobile);
        info.put("type", "mobile");
        MessageTask task = new MessageTask(10054, info);
        getTaskActivity().addTask(task, getTaskActivity(), handler);
    }


    /**
     * Sends only the phone and the code; the password and gender travel to the nickname page
     * through openNicknamePage instead. Relies on submitRegister having filled mobile and
     * verifyCode.
     */
    private void registerAccount() {
        if (requesting) {
            return;
        }

        requesting = true;
        Utils.showLoadingDialogWithFlags(context, getString(R.string.h_loading), false, false);
        HashMap<Object, Object> info = new HashMap<Object, Object>();
        info.put("mobile", mobile);
        info.put("yz", verifyCode);
        MessageTask task = new MessageTask(20019, info);
        getTaskActivity().addTask(task, getTaskActivity(), handler);
    }

    private void submitRegister() {
        mobile = mobileEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        verifyCode = verifyCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            Utils.showToastSafe(context, getString(R.string.h_input_phone_number));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Utils.showToastSafe(context, getString(R.string.h_phone_reg_input_password_null));
            return;
        }

        // An invalid password is also cleared from its field; the other failed checks keep the
        // user's input.
        if (!Utils.isAlphanumericValid(password)) {
            Utils.showToastSafe(context, getString(R.string.pwd_only_number_or_eadigit));
            passwordEdit.setText("");
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            Utils.showToastSafe(context, getString(R.string.h_input_verify_code));
            return;
        }

        // Gender must be 1 or 2. initViews sets 1 before any click can reach here.
        if (gender != 1 && gender != 2) {
            Utils.showToastSafe(context, getString(R.string.h_please_choose_gender));
            return;
        }

        // The agreement control is a Button whose selected state acts as the checkbox value.
        // onClick toggles it, and initViews starts it selected.
        if (!agreeCheckBox.isSelected()) {
            Utils.showToastSafe(context, getString(R.string.reg_phone_login_argeen_item));
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
        registerType = "mobile";
        registerAccount();
    }
    /**
     * Opens the terms page in HtmlDisplayActivity with a fixed title, type 2 and page address.
     */
    private void openClausePage(){
        Intent intent=new Intent();
        intent.setClass(context, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", "https://pics.example/mobile/clause_live/clause.html");
        startActivity(intent);
    }

    /**
     * Passes the entered credentials, register type, gender and the room data from the fragment
     * arguments; subtype is fixed at 1.
     */
    private void openNicknamePage() {
        Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("PUSH_PROTOCOL", pushProtocol);
        intent.putExtra("account", mobile);
        intent.putExtra("password", password);
        intent.putExtra("registerType", registerType);
        intent.putExtra("subtype", 1);
        intent.putExtra("gender", gender);
        startActivity(intent);
    }

    /**
     * onCreate reads both values back from the arguments bundle, so the fragment must be created
     * through this factory. Without arguments, getArguments returns null and onCreate fails.
     */
    public static RegisterFragment newInstance(int roomid, String pushProtocol) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomid);
        args.putString("PUSH_PROTOCOL", pushProtocol);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getArguments().getInt("roomid");
        pushProtocol = getArguments().getString("PUSH_PROTOCOL");
    }

    @Override
    public void onDestroy() {
        // Removing pending ticks stops a queued countdown message from updating codeButton after
        // the fragment is gone.
        handler.removeMessages(countdownWhat);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        context = getActivity();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mobileEdit = (EditText) findViewById(R.id.phoneEdit);
        passwordEdit = (EditText) findViewById(R.id.password);
        verifyCodeEdit = (EditText) findViewById(R.id.register_code);
        codeButton = (Button) findViewById(R.id.send_code_btn);
        maleButton = (Button) findViewById(R.id.gender_male);
        femaleButton = (Button) findViewById(R.id.gender_female);
        submitButton = (Button) findViewById(R.id.loginButton);
        agreeCheckBox = (Button) findViewById(R.id.agree_checkbox);
        clauseText=(TextView) findViewById(R.id.clause_text);
        codeButton.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        clauseText.setOnClickListener(this);
        scrollView=(ScrollView)findViewById(R.id.scroll_view);
        rootLayout=(RelativeLayout)findViewById(R.id.root_layout);
        // A tap outside the inputs clears focus from whichever field holds it, moves focus to the
        // scroll view and hides the keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mobileEdit.hasFocus())
                    mobileEdit.clearFocus();

                if (passwordEdit.hasFocus())
                    passwordEdit.clearFocus();

                if (verifyCodeEdit.hasFocus())
                    verifyCodeEdit.clearFocus();
                scrollView.requestFocus();
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        countingDown = false;

        mobileEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        verifyCodeEdit.addTextChangedListener(inputWatcher);

        // Defaults are terms agreed and male selected, matching gender 1. The avatar file is
        // written only when a gender button is clicked, not for this default.
        agreeCheckBox.setSelected(true);
        maleButton.setSelected(true);
        gender = 1;
        femaleButton.setSelected(false);
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.h_activity_register, null);
    }

    @Override
    public void onFirstVisible() {
        inputMethodManager.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
    }

    protected void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setBackgroundResource(R.drawable.reg_phone_btn_drawable_orange);
        } else {
            submitButton.setBackgroundResource(R.drawable.reg_phone_btn_drawable_lightgray);
        }
    }

    protected void updateCountdownButton() {
        if (countdownSeconds > 0) {
            codeButton.setBackgroundResource(R.drawable.round_btn_grey);
            // Shows the remaining seconds followed by a suffix string, on a grey background while
            // the countdown runs.
            codeButton.setText(countdownSeconds + getString(R.string.h_get_verify_postfix));
            countingDown = true;
        } else {
            codeButton.setBackgroundResource(R.drawable.round_btn_colorlight);
            codeButton.setText(getString(R.string.h_send_code_btn_text));
            countingDown = false;
        }
    }

    protected void handleResult(Object... obj) {
        Utils.dismissLoading(context);
        requesting = false;

        HashMap<String, Object> result = (HashMap<String, Object>) obj[1];
        int taskType = (int) obj[0];

        // A null result changes nothing beyond dismissing the dialog and clearing requesting
        // above.
        if (result != null) {
            Integer resultCode = (Integer) result.get(ApiEndpoints.resultCodeKey);
            String resultMsg = (String) result.get(ApiEndpoints.messageKey);
            if (resultCode == 0) {
                if (taskType == 20019) {
                    openNicknamePage();
                } else if (taskType == 10054) {
                    // The tick is only queued here. It runs after this handler call returns, so
                    // the assignment of 60 on the next line is already in place for the first
                    // tick, which shows 59.
                    handler.sendEmptyMessage(countdownWhat);
                    countdownSeconds = 60;
                    Utils.showToast(resultMsg);
                }
            } else {
                // Error code errorCodeNeg1122 with a message opens the ban dialog. Other failures
                // of either task show the message as a toast.
                if (resultCode == ApiEndpoints.errorCodeNeg1122 && !TextUtils.isEmpty(resultMsg)) {
                    DialogUtils.showBanDialog(getActivity(), resultMsg);
                } else {
                    Utils.showToast(resultMsg);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clause_text:
                openClausePage();
                break;
            case R.id.agree_checkbox:
                if (agreeCheckBox.isSelected()) {
                    agreeCheckBox.setSelected(false);
                } else {
                    agreeCheckBox.setSelected(true);
                }
                break;
            case R.id.loginButton:
                submitRegister();
                break;
            case R.id.send_code_btn:
                //正在倒计时不发
                if (!countingDown) {
                    requestSmsCode();
                }
                break;
            case R.id.gender_male://男
                gender = 1;
                maleButton.setSelected(true);
                femaleButton.setSelected(false);
                try {
                    // Decodes the drawable's raw bytes into avatarBitmap and writes them as
                    // file_avatar.jpg in the cache directory, replacing the file from an earlier
                    // gender choice. Failures are printed, and the gender selection stays in
                    // place.
                    InputStream inputstream = getResources().openRawResource(R.drawable.boy_run);
                    avatarBitmap = BitmapFactory.decodeStream(inputstream);
                    inputstream.close();
                    saveAvatarToCache(avatarBitmap, "file_avatar.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.gender_female://女
                gender = 2;
                maleButton.setSelected(false);
                femaleButton.setSelected(true);
                try {
                    InputStream inputstream = getResources().openRawResource(R.drawable.girl_default);
                    avatarBitmap = BitmapFactory.decodeStream(inputstream);
                    inputstream.close();
                    saveAvatarToCache(avatarBitmap, "file_avatar.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the app cache directory under fileName and
     * returns the result of compress. The finally block closes the stream whether compress
     * succeeds or throws.
     */
    private boolean saveAvatarToCache(Bitmap bitmap, String fileName) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        FileOutputStream stream = null;
        try {
            File file = new File(context.getCacheDir(), fileName);
            stream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            return bitmap.compress(format, 100, stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
