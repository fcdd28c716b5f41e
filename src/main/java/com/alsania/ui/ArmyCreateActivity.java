/*
 * Form for creating an army group from a name, an announcement and an icon chosen from the
 * gallery. Tapping the icon requests storage permissions and opens the picker; onActivityResult
 * compresses the chosen image, stores it in iconData as a Base64 string behind a data-URI style
 * prefix, and shows it. Submitting checks that the name is exactly two Chinese characters and that
 * an icon exists, copies the inputs into fields, and createArmy posts them as JSON.
 * handleCreateResult opens TeamPersonActivity for the new group on success and closes the form.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api.ApiConfig;
import app.api.ApiUrls;
import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppPrefs;
import app.util2.Base64Encoder;
import app.util2.ImageViewUtils;
import app.util2.PhotoUtils;

import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.CreateArmyParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.utils.Utils;

import app.file.FileCallback;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

public class ArmyCreateActivity extends BaseActivity implements View.OnClickListener {
    public EditText nameEdit;//显示名称
    public EditText announcementEdit;
    public Button submitButton;
    public TextView cancelText, titleText;
    public LoginResultInfo loginInfo;
    public ImageView iconView;
    /**
     * Filled from iconData at submit time and sent as armyIconUrl, so it carries the encoded image
     * data.
     */
    public String iconUrl;
    public int screenWidth;
    /**
     * True while a create request is in flight; handleCreateResult clears it.
     */
    public boolean submitting;
    public String iconData;//头像数据
    public String armyName;//名称
    public String announcement;
    /**
     * Created anew on each requestPermissions call; onRequestPermissionsResult forwards to it, so
     * it stays null until the icon has been tapped.
     */
    public PermissionHelper permissionHelper;

    /**
     * Forwards each message's what, obj and arg1 to refresh, whose body is empty in this class.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ArmyCreateActivity.this.handler == null) {
                return;
            }
            int action = msg.what;
            refresh(action, msg.obj, msg.arg1);
        }
    };

    /**
     * 请求权限
     */
    private void requestPermissions() {
        permissionHelper = new PermissionHelper(this);
        // The tip dialog appears only when storage access is missing, but the permission request
        // below runs either way; when access is granted, the picker opens with request code 1.
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.getStoragePermissions())) {
            //显示自定义提示框
            String content = getString(R.string.photo_perm);
            String cancelText = getString(R.string.cancel);
            permissionHelper.showTipDialog(this, content, cancelText);
        }

        permissionHelper.requestPermissions(PermissionHelper.getStoragePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.pickPhoto(ArmyCreateActivity.this, 1);
            }

            @Override
            public void onDenied(String permissionName) {
                // Shows the name of the refused permission alongside the read/write limit text.
                String limitName = getString(R.string.read_write_limit);
                MessageDialog messageDialog = new MessageDialog(ArmyCreateActivity.this);
                messageDialog.showMessage(limitName, permissionName);
            }
        });
    }

    //创建军团请求
    public final void createArmy() {
        // The loading indicator is shown before the in-flight check, so a second tap during a
        // request shows it again and returns; handleCreateResult dismisses it.
        Utils.showLoading(this);
        if (submitting) {
            return;
        }
        submitting = true;
        RequestParams params = new RequestParams();
        params.putString("announcement", announcement);
        params.putString("armyIconUrl", iconUrl);
        params.putString("armyName", armyName);//军团名称
        // The creator's user id is sent as a string taken from the stored login info.
        params.putString("createUid", "" + loginInfo.getUserId());

        String url = ApiUrls.getInstance().buildUrl("armyservice/armygroupinfo/saveCustArmyGroupInfo.do");
        CreateArmyParser parser = new CreateArmyParser();

        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, ArmyCreateActivity.this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // The result is the map built by CreateArmyParser, or null, which
                // handleCreateResult ignores.
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                handleCreateResult(data);
            }
        });
    }

    public final void handleCreateResult(HashMap<Object, Object> result) {
        // Dismissing the indicator and clearing submitting before the null check lets the user
        // retry after a failed request.
        Utils.dismissLoading(this);
        submitting = false;
        if (result == null) {
            return;
        }
        // A missing or non-Integer status throws here, since this path has no catch.
        int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
        Log.d("status----", "" + statusCode);
        String message = (String) result.get(ApiConfig.messageKey);
        // Success is signalled by ApiConfig.errorCodeC.
        if (statusCode == ApiConfig.errorCodeC) {
            ArmyCreateBean armyCreateBean = (ArmyCreateBean) result.get("armycreate");
            // Without a returned bean, the form still shows the success toast and closes, but no
            // team page opens.
            if (armyCreateBean != null) {
                int armyId = armyCreateBean.getArmyGroupId();
                Intent intent = new Intent(ArmyCreateActivity.this, TeamPersonActivity.class);
                intent.putExtra("jid", armyId);
                startActivity(intent);
            }
            Utils.showToast(this, getResources().getString(R.string.army_toast_1));
            finish();
        } else {
            Utils.showToast(this, message);
        }
    }

    /**
     * True when stripping non-Chinese characters leaves the text unchanged. Example: "军团" stays
     * "军团" and passes, "a军" becomes "军" and fails, and "军 团" fails because the space is removed.
     * An empty string passes.
     */
    public boolean isChineseOnly(String text) {
        String result = stripNonChinese(text);
        return result.equals(text);
    }

    //去掉非中文字符
    public String stripNonChinese(String chineseString) throws PatternSyntaxException {
        // Matches every character outside U+4E00 to U+9FA5, the basic CJK Unified Ideographs
        // range, so digits, Latin letters, spaces and punctuation are all removed.
        String regEx = "[^\\u4E00-\\u9FA5]";
        Pattern pt = null;
        String result = null;
        pt = Pattern.compile(regEx);
        Matcher matcher = pt.matcher(chineseString);
        result = matcher.replaceAll("");
        return result.trim();
    }

    @Override
    public void init() {
        // createArmy reads the user id from this login info.
        loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
        nameEdit = (EditText) findViewById(R.id.name_edit);
        announcementEdit = (EditText) findViewById(R.id.announcement_edit);
        submitButton = (Button) findViewById(R.id.submit_button);
        titleText = (TextView) findViewById(R.id.title_text);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        iconView = (ImageView) findViewById(R.id.icon_image);
        titleText.setText(getResources().getString(R.string.army_toast_2));
        submitButton.setText(getResources().getString(R.string.send));
        iconView.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one passed to Utils.pickPhoto in the permission callback.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri fileUrl = data.getData();
            if (fileUrl == null) {
                Utils.showToastRes(this, R.string.take_photo_fail);
                return;
            }
            String filePath = PhotoUtils.resolvePath(this, fileUrl);
            // iconData is set only inside this callback; until it runs, submitting hits the
            // missing-icon toast.
            Utils.compressImage(this, filePath, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    try {
                        // The file extension picks the MIME prefix. Any other extension clears
                        // iconData, which blocks submission until a jpg or png is chosen.
                        if (file.getName().endsWith("jpg")) {
                            iconData = "data:image/jpg;" + Base64Encoder.encodeFile(file.getPath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            ImageViewUtils.setBitmapSafe(iconView, bitmap);
                        } else if (file.getName().endsWith("png")) {
                            iconData = "data:image/png;" + Base64Encoder.encodeFile(file.getPath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            ImageViewUtils.setBitmapSafe(iconView, bitmap);
                        } else {
                            Utils.showToast(ArmyCreateActivity.this, ArmyCreateActivity.this.getResources().getString(R.string.logo_no_suport));
                            iconData = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (resultCode == RESULT_OK && requestCode == 111) {
            try {
                // Only the returned file's name is checked; the data and bitmap are read from the
                // fixed croptemp path under the storage directory.
                File file = PhotoUtils.compressAndSavePhoto(this, Utils.getStorageDir() + "/myPhoto/croptemp", -1);
                if (file.getName().endsWith("jpg")) {
                    iconData = "data:image/jpg;" + Base64Encoder.encodeFile(Utils.getStorageDir() + "/myPhoto/croptemp");
                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getStorageDir() + "/myPhoto/croptemp");
                    ImageViewUtils.setBitmapSafe(iconView, bitmap);
                } else if (file.getName().endsWith("png")) {
                    iconData = "data:image/png;" + Base64Encoder.encodeFile(Utils.getStorageDir() + "/myPhoto/croptemp");
                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getStorageDir() + "/myPhoto/croptemp");
                    ImageViewUtils.setBitmapSafe(iconView, bitmap);
                } else {
                    Utils.showToast(this, getResources().getString(R.string.logo_no_suport));
                    iconData = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other request codes and cancelled results go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_text:
                finish();
                break;
            case R.id.submit_button:
                String name = nameEdit.getText().toString();
                String announ = announcementEdit.getText().toString();
                // The checks run in this order: empty name, then name format, then icon. Only a
                // bad format clears the name field.
                if (!TextUtils.isEmpty(name)) {
                    // The name must be Chinese-only and exactly two characters. Example: "三个字" has
                    // length 3 and is rejected; "军团" passes.
                    if (!this.isChineseOnly(name) || name.length() != 2) {
                        Utils.showToast(this, getResources().getString(R.string.army_toast_4));
                        nameEdit.setText("");
                    } else if (iconData == null) {
                        Utils.showToast(this, getResources().getString(R.string.army_toast_6));
                    } else {
                        // The inputs are copied into fields because createArmy reads them from
                        // there, not from the views.
                        armyName = name;
                        announcement = announ;
                        iconUrl = iconData;
                        createArmy();
                    }
                } else {
                    Utils.showToast(this, getResources().getString(R.string.army_toast_3));
                }
                break;
            case R.id.icon_image:
                requestPermissions();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.army_edit);
        setLightMode();
        // Reset here so a new form never starts in the submitting state.
        submitting = false;
        init();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the helper's granted or denied callback runs.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
