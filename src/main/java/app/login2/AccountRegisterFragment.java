/*
 * Collects an account name, password, gender and agreement consent, checks them locally, then
 * sends the account name as a message task. On a zero status it opens the nickname screen,
 * carrying everything entered. submit runs the checks and calls requestRegister, whose reply comes
 * back through handler into handleRegisterResponse. The requesting flag, set before the send and
 * cleared on the reply, stops a second tap from queuing another task. Tapping a gender button also
 * decodes a default avatar drawable and writes it as a JPEG into the cache directory. Room id and
 * push protocol arrive through the newInstance arguments and are passed on unchanged.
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

import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import fragment.BaseDataBindingFragment;

import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class AccountRegisterFragment extends BaseDataBindingFragment implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    private EditText accountInput;
    private EditText passwordInput;
    private Button maleButton;
    private Button femaleButton;
    private Button nextButton;
    private Button agreementCheckBox;
    private Context context;
    /**
     * 1 for male, 2 for female; submit rejects any other value, and initViews starts it at 1.
     */
    private int gender;
    private TextView agreementText;
    private InputMethodManager inputMethodManager;
    /**
     * True from the moment a register task is queued until handleRegisterResponse runs; while it
     * is set, requestRegister does nothing.
     */
    private boolean requesting;
    private String account;
    private String password;
    private int roomId;
    private String pushProtocol;
    /**
     * Set to "username" by submit just before the request and handed to the next screen as an
     * extra.
     */
    private String registerType;
    /**
     * The last decoded default avatar; the field keeps it after the bitmap is written to the cache
     * file.
     */
    private Bitmap avatarBitmap;


    /**
     * Forwards what, obj and arg1 as the varargs of handleRegisterResponse, which reads only index
     * 1 (obj); exceptions from the response handling are printed rather than thrown.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            try {
                handleRegisterResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Recomputed after every edit of either field, so next looks enabled only while both
        // fields hold text. Only the background changes, so taps still reach submit, which repeats
        // the checks.
        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(accountInput.getText())
                    && !TextUtils.isEmpty(passwordInput.getText())) {
                setNextEnabled(true);
            } else {
                setNextEnabled(false);
            }
        }
    };

    /**
     * Swaps the background drawable only; the button's enabled state and its click listener are
     * left as they are.
     */
    protected void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setBackgroundResource(R.drawable.btn_submit_selector);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_submit_disable);
        }

    }


    /**
     * Checks run in a fixed order, and the first failure shows one toast and returns: empty
     * account, empty password, invalid username (account field cleared), non-alphanumeric password
     * (password field cleared), gender not 1 or 2, agreement not selected. Both values are trimmed
     * first, so "  bob " is checked and sent as "bob".
     */
    private void submit() {
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Utils.showToastSafe(context, getString(R.string.login_account_not_null));
            return;
        } else if (TextUtils.isEmpty(password)) {
            Utils.showToastSafe(context,
                    getString(R.string.password_not_null));
            return;
        } else {
            if (!Utils.isValidUsername(account)) {
                Utils.showToastSafe(context, getString(R.string.please_enter_valid_account));
                accountInput.setText("");
                return;
            }

            if (!Utils.isAlphanumericValid(password)) {
                Utils.showToastSafe(context, getString(R.string.please_enter_valid_password));
                passwordInput.setText("");
                return;
            }

            if (gender != 1 && gender != 2) {
                Utils.showToastSafe(context, getString(R.string.please_choose_gender));
                return;
            }

            if (!agreementCheckBox.isSelected()) {
                Utils.showToastSafe(context, getString(R.string.you_must_agree_terms_txt));
                return;
            }
            // The keyboard is hidden only once every check has passed.
            inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
            registerType = "username";
            requestRegister();
        }
    }

    /**
     * Opens the terms page in HtmlDisplayActivity, passing a title, type 2 and the page address as
     * extras.
     */
    private void openAgreement() {
        Intent intent = new Intent();
        intent.setClass(context, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url",
                "https://pics.liveshow.example/mobile/clause_live/clause.html");
        startActivity(intent);

    }

    /**
     * 请求账号注册
     */
    private void requestRegister() {
        // Guards against a double submit; the flag is cleared only in handleRegisterResponse.
        if (!requesting) {
            requesting = true;
            // The loading dialog is dismissed in handleRegisterResponse when the reply arrives.
            Utils.showLoadingDialogWithFlags(context, getString(R.string.web_loading), false, false);
            HashMap<Object, Object> params = new HashMap<>();
            // Only the account name is sent, with type "account"; the password and gender are not
            // part of this request and go to the next screen instead.
            params.put("value", account);
            params.put("type", "account");
            // Task id 10054 selects the operation, and the reply is delivered to handler.
            MessageTask task = new MessageTask(10054, params);
            getTaskActivity().addTask(task, getTaskActivity(), handler);
        }
    }

    /**
     * Stores the values under "roomid" and "PUSH_PROTOCOL", the keys onCreate reads back, so the
     * fragment needs to be built here for onCreate to find its arguments.
     */
    public static AccountRegisterFragment newInstance(int roomId, String Push_Protocol) {
        AccountRegisterFragment fragment = new AccountRegisterFragment();
        Bundle arg = new Bundle();
        arg.putInt("roomid", roomId);
        arg.putString("PUSH_PROTOCOL", Push_Protocol);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.l_account_reg_fr, null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_nextstep:
                submit();
                break;
            // Toggles the agreement state, which submit reads through isSelected.
            case R.id.bt_agreement:
                if (agreementCheckBox.isSelected()) {
                    agreementCheckBox.setSelected(false);
                } else {
                    agreementCheckBox.setSelected(true);
                }
                break;
            // Picking a gender also decodes the matching default avatar and overwrites
            // file_avatar.jpg in the cache directory, so the file holds the last choice that was
            // written. A failed decode or write is only printed, and gender and selection stay
            // updated.
            case R.id.btn_male:
                gender = 1;
                maleButton.setSelected(true);
                femaleButton.setSelected(false);
                try (InputStream avatarIn = getResources().openRawResource(R.drawable.ic_default_male)) {
                    avatarBitmap = BitmapFactory.decodeStream(avatarIn);
                    saveAvatar(avatarBitmap, "file_avatar.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_female:
                gender = 2;
                maleButton.setSelected(false);
                femaleButton.setSelected(true);
                try (InputStream avatarIn = getResources().openRawResource(R.drawable.ic_default_female)) {
                    avatarBitmap = BitmapFactory.decodeStream(avatarIn);
                    saveAvatar(avatarBitmap, "file_avatar.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_terms:
                openAgreement();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be non-null here; see newInstance.
        roomId = getArguments().getInt("roomid");
        pushProtocol = getArguments().getString("PUSH_PROTOCOL");
    }


    @Override
    protected void initViews() {
        context = getActivity();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        accountInput = (EditText) findViewById(R.id.et_account_input);
        passwordInput = (EditText) findViewById(R.id.et_password_input);
        maleButton = (Button) findViewById(R.id.btn_male);
        femaleButton = (Button) findViewById(R.id.btn_female);
        nextButton = (Button) findViewById(R.id.bn_nextstep);
        agreementCheckBox = (Button) findViewById(R.id.bt_agreement);
        agreementText = (TextView) findViewById(R.id.tv_terms);
        scrollView = (ScrollView) findViewById(R.id.sc_account_reg);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_account_reg_container);
        // A tap on empty space drops focus from both inputs, parks it on the scroll view and hides
        // the keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (accountInput.hasFocus()) {
                    accountInput.clearFocus();
                }

                if (passwordInput.hasFocus()) {
                    passwordInput.clearFocus();
                }
                scrollView.requestFocus();
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                        0);
            }

        });
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        agreementCheckBox.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        accountInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);

        // Defaults are terms accepted and male selected with gender 1. No avatar file is written
        // for this default; only a tap on a gender button writes one.
        agreementCheckBox.setSelected(true);
        maleButton.setSelected(true);
        gender = 1;
        femaleButton.setSelected(false);
        accountInput.setFocusable(true);
        accountInput.setFocusableInTouchMode(true);
        accountInput.requestFocus();
    }

    @Override
    public void onFirstVisible() {
        // When the page first becomes visible, this hides any keyboard that the initial focus
        // request may have raised.
        inputMethodManager.hideSoftInputFromWindow(
                accountInput.getWindowToken(), 0);
    }

    /**
     * Called with (what, obj, arg1), where args[1] is the reply map or null. The flag and the
     * loading dialog are reset before the map is read, so any reply, failed or not, lets the user
     * submit again. A null map stops here with no message.
     */
    protected void handleRegisterResponse(Object... args){
        requesting = false;
        Utils.dismissLoading(context);
        HashMap<String, Object> data = (HashMap<String, Object>) args[1];
        if (data != null) {
            Integer status = (Integer) data.get(ApiEndpoints.KEY_STATUS);
            String message = (String) data.get(ApiEndpoints.KEY_MESSAGE);
            // Status 0 is success: account, password, gender, registerType, room id and push
            // protocol all go to the nickname screen with subtype 2. Any other status shows the
            // server message.
            if (status == 0) {
                // 跳转到注册昵称页面
                Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
                intent.putExtra("roomid", roomId);
                intent.putExtra("PUSH_PROTOCOL", pushProtocol);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                intent.putExtra("registerType", registerType);
                intent.putExtra("subtype", 2);
                intent.putExtra("gender", gender);
                startActivity(intent);

            } else {
                Utils.showToastSafe(context, message);
                return;
            }
        }
    }

    /**
     * 保存头像为本地图片文件
     */
    private boolean saveAvatar(Bitmap avatar, String fileName) {
        // Writes the bitmap as a quality-100 JPEG to the named file under the app cache directory
        // and returns the result of compress. The stream is closed in finally whether or not
        // compress succeeds.
        boolean saveSuc;
        FileOutputStream avatarOut;
        try {
            File avatarFile = new File(context.getCacheDir(), fileName);
            avatarOut = new FileOutputStream(avatarFile);
        } catch (FileNotFoundException e1) {
            avatarOut = null;
            e1.printStackTrace();
        }
        try {
            saveSuc = avatar.compress(Bitmap.CompressFormat.JPEG, 100, avatarOut);
        } finally {
            if (avatarOut != null) {
                try {
                    avatarOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saveSuc;
    }
}
