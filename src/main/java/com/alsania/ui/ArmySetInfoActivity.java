/*
 * Shows a screen that either renames an army group or changes its icon, chosen by the "type" extra
 * read in init. In rename mode onClick checks that the typed name is exactly two characters in the
 * U+4E00 to U+9FA5 range, then stores it in groupName. In icon mode a tap on the avatar runs the
 * permission flow and opens the gallery. onActivityResult then turns the picked or cropped image
 * into avatarData, which onClick copies into iconUrl. submit posts both fields to the endpoint for
 * the mode and hands the parsed reply to showResult. The submitting flag, set in submit and
 * cleared in showResult, keeps to one request in flight.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.CreateArmyParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.api.ApiConfig;
import app.api.ApiUrls;

import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

import app.util2.AppPrefs;
import app.util2.Base64Encoder;
import app.util2.ImageViewUtils;
import app.util2.PhotoUtils;

import app.file.FileCallback;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

public class ArmySetInfoActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleView, backView;
    public Button confirmButton;
    public EditText editName;
    public ImageView avatarView;
    public LinearLayout hintLayout;

    public LoginResultInfo loginInfo;
    /**
     * groupId comes from the "jid" extra, 0 when absent, and is sent as armyGroupId. requestType
     * comes from the "type" extra: 1 means rename and any other value means icon change, and it
     * picks both the visible input and the endpoint.
     */
    public int groupId, requestType;
    public int screenWidth;
    /**
     * avatarData holds the picked image as a "data:image/..." prefixed encoded string, or null
     * after an unsupported file. onClick copies it into iconUrl, or copies the checked name into
     * groupName; these two fields carry the user's input into submit.
     */
    public String groupName, avatarData, iconUrl;

    /**
     * Set by submit and cleared by showResult, so repeat taps are dropped while a request is
     * pending.
     */
    public boolean submitting;

    /**
     * Built on each avatar tap in requestPermissions. onRequestPermissionsResult forwards system
     * results to it.
     */
    public PermissionHelper permissionRequester;

    /**
     * Runs when the avatar is tapped. The rationale dialog appears only when some required
     * permission is missing, but the request is made in both cases. A grant opens the gallery with
     * request code 1, which onActivityResult handles.
     */
    private void requestPermissions() {
        // 初始化 PermissionHelper
        permissionRequester = new PermissionHelper(this);

        if (!PermissionUtil.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
            permissionRequester.showPermissionRationale(
                    this,
                    getString(R.string.permission_storage_rationale_title),
                    getString(R.string.permission_storage_rationale_message)
            );
        }

        // 调用 PermissionHelper 请求权限
        permissionRequester.requestPermissions(PermissionHelper.getRequiredPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // 权限已授予的操作
                Utils.openGallery(ArmySetInfoActivity.this, 1);
            }

            @Override
            public void onDenied(String message) {
                // 权限被拒绝的操作
                String title = getString(R.string.permission_hint); // 提示框标题
                new MessageDialog(ArmySetInfoActivity.this).show(title, message);
            }
        });
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * Called from submit's listener with the parsed reply. The flag and the progress dialog are
     * cleared before the null check, so a null reply still allows another submit, with no toast. A
     * status equal to ApiConfig.errorCodeC shows the success text and closes the screen. Any other
     * status shows the server's message and leaves the screen open.
     */
    public final void showResult(HashMap<Object, Object> result) {
        submitting = false;
        Utils.dismissProgress(this);
        if (result != null) {
            int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            if (statusCode == ApiConfig.errorCodeC) {
                Utils.showToast(this, getResources().getString(R.string.create_army_success));
                finish();
            } else {
                Utils.showToast(this, message);
            }
        }
    }

    /**
     * Returns true when stripNonChinese leaves the input unchanged, that is, when every character
     * lies in U+4E00 to U+9FA5. Example: "中a" strips to "中", which differs, so false; " 中" also
     * fails because the space is removed. An empty string returns true, which is why onClick
     * checks for emptiness first.
     */
    public boolean isChineseOnly(String input) {
        String tempString = stripNonChinese(input);
        if (tempString.equals(input)) {
            return true;
        }
        return false;
    }

    /**
     * Both iconUrl and groupName are sent whatever the mode. Since requestType never changes on
     * one screen, the field for the other mode is never assigned and stays null. Only the endpoint
     * tells a rename (type 1, updatename) from an icon change (updateicon).
     */
    public final void submit() {
        if (submitting)
            return;
        Utils.showProgress(this);
        submitting = true;

        RequestParams params = new RequestParams();
        params.put("armyIconUrl", iconUrl);
        params.put("armyGroupId", groupId);
        params.put("armyGroupName", groupName);
        params.put("uid", "" + loginInfo.getUserId());
        String url;
        if (requestType == 1) {
            url = ApiUrls.getInstance().getUrl("armyservice/armygroupinfo/updatename");
        } else {
            url = ApiUrls.getInstance().getUrl("armyservice/armygroupinfo/updateicon");
        }

        CreateArmyParser parser = new CreateArmyParser();
        // The parser turns the JSON reply into the HashMap that the listener casts and passes to
        // showResult.
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object obj) {
                HashMap<Object, Object> result = (HashMap<Object, Object>) obj;
                showResult(result);
            }
        });
    }

    /**
     * 去掉所有非中文字符后返回剩余的字符串
     *
     * @throws PatternSyntaxException
     */
    public String stripNonChinese(String str) throws PatternSyntaxException {
        // 清除掉所有非中文字符
        String regEx = "[^\\u4E00-\\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        groupId = intent.getIntExtra("jid", 0);
        loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
        editName = (EditText) findViewById(R.id.et_name);
        confirmButton = (Button) findViewById(R.id.btnSubmit);
        titleView = (TextView) findViewById(R.id.title);
        backView = (TextView) findViewById(R.id.back);
        avatarView = findViewById(R.id.iv_header);
        hintLayout = (LinearLayout) findViewById(R.id.titleLayout);
        hintLayout.setVisibility(View.GONE);
        // This title is replaced below by the type-specific title, so the type decides what the
        // user sees.
        titleView.setText(getResources().getString(R.string.rc_army_create));
        confirmButton.setText(getResources().getString(R.string.army_create));

        avatarView.setOnClickListener(this);
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Type 1 hides the avatar row. Any other value hides the name-creation block, so the
        // layout only shows the input that onClick validates.
        requestType = intent.getIntExtra("type", 0);
        if (requestType == 1) {
            findViewById(R.id.rl_add_avator).setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.modify_definition));
        } else {
            titleView.setText(getResources().getString(R.string.create_army_header));
            findViewById(R.id.create_name_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the gallery pick started after permissions are granted. Request code
        // 111 reads a cropped image from a fixed croptemp path under the storage root. Each branch
        // ends either by setting avatarData and the preview, or by clearing avatarData after a
        // type error.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (uri == null) {
                Utils.showToastRes(this, R.string.image_get_failed);
            } else {
                // The content URI is resolved to a file path and compressed. The callback receives
                // the compressed file, and its name suffix picks the data prefix.
                String filePath = PhotoUtils.resolvePath(this, uri);
                Utils.compressImage(this, filePath,
                        new FileCallback() {

                            @Override
                            public void onFileReady(File file) {
                                try {
                                    // Only the name ending is checked. "a.jpg" gets the jpg prefix
                                    // and "a.png" the png prefix. "a.webp" clears avatarData, so
                                    // submit rejects the icon until a jpg or png is picked.
                                    if (file.getName().endsWith("jpg")) {
                                        avatarData = "data:image/jpg;" + Base64Encoder.encode(file.getPath());
                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                        ImageViewUtils.setBitmapSafe(avatarView, bitmap);
                                    } else if (file.getName().endsWith("png")) {
                                        avatarData = "data:image/png;" + Base64Encoder.encode(file.getPath());
                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                        ImageViewUtils.setBitmapSafe(avatarView, bitmap);
                                    } else {
                                        Utils.showToast(ArmySetInfoActivity.this, ArmySetInfoActivity.this.getResources().getString(R.string.image_type_error));
                                        avatarData = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } else if (resultCode == RESULT_OK
                && requestCode == 111) {
            try {
                // The crop result is compressed from the fixed croptemp path. The returned file is
                // used only for its name suffix, while encoding and decoding read croptemp again.
                File file = PhotoUtils.compressAndSavePhoto(this, Utils.getStorageRoot()+"/myPhoto/croptemp", -1);
                if (file.getName().endsWith("jpg")) {
                    avatarData = "data:image/jpg;" + Base64Encoder.encode(Utils.getStorageRoot() + "/myPhoto/croptemp");
                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getStorageRoot() + "/myPhoto/croptemp");
                    ImageViewUtils.setBitmapSafe(avatarView, bitmap);
                } else if (file.getName().endsWith("png")) {
                    avatarData = "data:image/png;" + Base64Encoder.encode(Utils.getStorageRoot() + "/myPhoto/croptemp");
                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getStorageRoot() + "/myPhoto/croptemp");
                    ImageViewUtils.setBitmapSafe(avatarView, bitmap);
                } else {
                    Utils.showToast(ArmySetInfoActivity.this, ArmySetInfoActivity.this.getResources().getString(R.string.image_type_error));
                    avatarData = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other request codes, and results that are not RESULT_OK, go to the base class
            // unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Submit checks only the input for the current requestType, stores it, then calls submit.
        // An avatar tap starts the permission flow, and back closes the screen.
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (requestType == 1) {
                    String name = editName.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        Utils.showToast(ArmySetInfoActivity.this, getResources().getString(R.string.enter_army_name));
                        return;
                    }
                    // The name must be exactly two characters, all in the CJK range. "中国" passes,
                    // while "中" or "中国人" fail and the field is cleared.
                    if (!isChineseOnly(name) || name.length() != 2) {
                        Utils.showToast(ArmySetInfoActivity.this, getResources().getString(R.string.army_name_hint));
                        editName.setText("");
                        return;
                    }
                    groupName = name;
                } else {
                    // avatarData is null until a jpg or png has been picked, and TextUtils.isEmpty
                    // treats null and empty alike.
                    if (TextUtils.isEmpty(avatarData)) {
                        Utils.showToast(ArmySetInfoActivity.this, getResources().getString(R.string.army_header_hint));
                        return;
                    }
                    iconUrl = avatarData;
                }
                submit();
                break;
            case R.id.iv_header:
                requestPermissions();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_army_deform);
        // submitting is reset before init registers the click listeners that can call submit.
        submitting = false;
        init();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 调用权限请求处理逻辑
        permissionRequester.onPermissionResult(requestCode, permissions, grantResults);
    }
}
