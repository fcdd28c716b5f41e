/*
 * Collects a first-login profile: nickname, gender, an optional invite code and an optional new
 * avatar, prefilled from the stored login info. Text watchers and click listeners keep the fields
 * nickname, nicknameChanged, inviteCode, gender and avatarFile up to date. Save validates the
 * input and posts the profile; only after that succeeds is avatarFile uploaded as a background
 * task, whose result comes back through handler into refresh. The avatar is picked from a bottom
 * dialog, gated by a permission request, and returned through onActivityResult as a compressed
 * file. Skip and a successful save both set the edit-profile flag before finishing.
 */
package com.alsania.ui;

import app.requests.TaskRequest;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.ActivityFirstLoginEditProfileBinding;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;
import com.alsania.view.SafeDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import app.config.ImageLoader2;

import permission.PermissionHelper;

import http.HttpClient2;

import network.ResponseSubscriber;

import app.util2.PhotoUtils;
import app.util2.AppPrefs;

import app.api.ApiConfig;

import app.file.FileCallback;

import network.BaseResponse;

import permission.PermissionCallback;

import permission.MessageDialog;

/**
 * 首次登录-完善信息页。
 */
public class FirstLoginEditProfileActivity extends BaseActivity {

    public ActivityFirstLoginEditProfileBinding binding;
    public LoginResultInfo userInfo;
    /**
     * 1 and 2 are the values the male and female options set; the display treats every value
     * except 2 as male.
     */
    public int gender = 1;
    public String nickname;
    public String inviteCode;
    public File avatarFile;
    /**
     * Stays false until the user edits the nickname box; it decides both whether the length check
     * runs and whether the nickname is sent.
     */
    public boolean nicknameChanged;
    public PermissionHelper permissionHelper;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int eventType = msg.what;
            refresh(eventType, msg.obj, msg.arg1);
        }
    };

    /**
     * Rejects a whole insertion (returns "") when any character in it matches the pattern, which
     * includes whitespace; returning null keeps the input as typed. For example, pasting "ab c"
     * inserts nothing, not "abc".
     */
    public InputFilter emojiFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]|[\\s]"
                , Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (pattern.matcher(source).find()) {
                return "";
            } else {
                return null;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_first_login_edit_profile);
        // init reads from userInfo straight away, so login info must already be stored when this
        // screen opens.
        userInfo = AppPrefs.getLoginInfo();
        setLightMode();
        // init runs before bindListeners, so putting the stored nickname into the box does not
        // fire the watcher and nicknameChanged stays false.
        init();
        bindListeners();
    }

    @Override
    public void init() {
        ImageLoader2.displayImage(userInfo.getAvatar(), binding.avatarImage);
        binding.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        binding.titleText.setText("编辑资料");
        binding.skipText.setVisibility(View.VISIBLE);
        binding.skipText.setText("跳过");
        binding.skipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nickname = userInfo.getUserName();
        binding.nicknameInput.setText(nickname);
        // Moves the cursor to the end of the text; this needs a non-null stored user name.
        binding.nicknameInput.setSelection(nickname.length());
        // The filters are set after the initial text, so they apply only to what the user types;
        // the LengthFilter caps input at 10 characters.
        binding.nicknameInput.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(10)});
        gender = userInfo.getGender();
        updateGenderSelection();
    }

    private void bindListeners() {
        binding.skipText.setOnClickListener(this::onSkipClick);
        binding.avatarContainer.setOnClickListener(this::onAvatarClick);
        binding.maleOption.setOnClickListener(this::onMaleSelected);
        binding.femaleOption.setOnClickListener(this::onFemaleSelected);
        binding.nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nickname = s.toString().trim();
                // Any edit, even one that puts back the original text, marks the nickname as
                // changed.
                nicknameChanged = true;
            }
        });
        binding.inviteCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inviteCode = s.toString().trim();
            }
        });
        binding.saveButton.setOnClickListener(this::onSaveClick);
    }

    private void onSkipClick(View view) {
        // Skipping still records the edit-profile flag, the same flag a successful save sets.
        AppPrefs.saveEditProfileFlag(true);
        finish();
    }

    private void onAvatarClick(View view) {
        showAvatarDialog();
    }

    private void onMaleSelected(View view) {
        // Tapping the option that is already selected does nothing.
        if (!view.isSelected()) {
            gender = 1;
            updateGenderSelection();
        }
    }

    private void onFemaleSelected(View view) {
        if (!view.isSelected()) {
            gender = 2;
            updateGenderSelection();
        }
    }

    private void updateGenderSelection() {
        // A stored gender other than 1 or 2, such as 0, shows male as selected, yet that stored
        // value is what submitProfile sends unless the user taps an option.
        binding.maleOption.setSelected(gender != 2);
        binding.femaleOption.setSelected(gender == 2);
    }

    private void onSaveClick(View view) {
        saveProfile();
    }

    private void saveProfile() {
        // An unchanged prefilled name only has to be non-empty, since the length rule applies only
        // after an edit. For example, typing "a" gives length 1 and shows the 2-10 character
        // toast.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShort("请输入昵称");
            return;
        }
        if (nicknameChanged) {
            if (nickname.length() < 2 || nickname.length() > 10) {
                ToastUtils.showShort("昵称应为2-10位任意字符哦");
                return;
            }
        }
        // This progress indicator is dismissed in submitProfile's failure or no-avatar branches,
        // or in refresh after an avatar upload.
        Utils.showProgress(this);
        submitProfile();
    }

    private void submitProfile() {
        Map<String, Object> params = new HashMap<>();
        // Gender is always sent; the nickname is sent only when edited, and inviteCode only when
        // non-empty.
        params.put("gender", gender);
        if (nicknameChanged) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }
        // For user id 42 the path is "v2/users/42/detailinfo".
        String url = String.format("v2/users/%d/detailinfo", userInfo.getUserId());
        HttpClient2.request(url, params).enqueue(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int what, String message, BaseResponse response) {
                // A what of 0 is the success case; any other value shows the server message and
                // keeps the screen open.
                if (what == 0) {
                    AppPrefs.saveEditProfileFlag(true);
                    if (avatarFile != null) {
                        // The progress indicator stays up and the screen stays open until refresh
                        // handles the upload result.
                        uploadAvatar();
                    } else {
                        Utils.dismissProgress(FirstLoginEditProfileActivity.this);
                        finish();
                    }
                } else {
                    Utils.dismissProgress(FirstLoginEditProfileActivity.this);
                    ToastUtils.showShort(message);
                }
            }
        });
    }

    private void uploadAvatar() {
        try {
            if (avatarFile != null) {
                HashMap<Object, Object> map = new HashMap<>();
                map.put("imagePath", avatarFile.getPath());
                map.put("uid", userInfo.getUserId());
                // 20112 is the task id that refresh matches when the result arrives; the map
                // carries the local file path and the user id.
                TaskRequest task = new TaskRequest(20112, map);
                addTask(task, this, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAvatarDialog() {
        final Dialog dialog = new SafeDialog(this, R.style.dialog);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_select_photo, null);
        TextView camera = root.findViewById(R.id.camera);
        TextView album = root.findViewById(R.id.album);
        // The cancel button's id comes from the com.sobot.chat R class, and the click listener
        // matches against that same id.
        TextView cancel = root.findViewById(com.sobot.chat.R.id.btn_cancel);
        View.OnClickListener clickListener = v -> {
            int id = v.getId();
            if (id == R.id.camera) {
                dialog.dismiss();
                requestCameraPermission();
            } else if (id == R.id.album) {
                dialog.dismiss();
                requestGalleryPermission();
            } else if (id == com.sobot.chat.R.id.btn_cancel) {
                dialog.dismiss();
            }
        };
        camera.setOnClickListener(clickListener);
        album.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        dialog.setContentView(root);
        // The window is adjusted after setContentView and before show, which makes the dialog
        // full-width and anchored to the bottom.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // The tip appears only when the permissions are not yet held, but the request runs either
        // way; onGranted opens the camera with request code 444, which onActivityResult handles.
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.cameraPermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.not_camera), getString(R.string.not_read_write_external_storage));
        }
        permissionHelper.requestPermissions(PermissionHelper.cameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.openCamera(FirstLoginEditProfileActivity.this, 444);
            }

            @Override
            public void onDenied(String message) {
                String title = getString(R.string.permission_title_camera);
                new MessageDialog(FirstLoginEditProfileActivity.this).showMessage(title, message);
            }
        });
    }

    private void requestGalleryPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // Works like the camera path but with storage permissions and album request code 333; the
        // tip uses the same two strings as the camera path.
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.storagePermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.not_camera), getString(R.string.not_read_write_external_storage));
        }
        permissionHelper.requestPermissions(PermissionHelper.storagePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.openAlbum(FirstLoginEditProfileActivity.this, 333);
            }

            @Override
            public void onDenied(String message) {
                String title = getString(R.string.permission_title_storage);
                new MessageDialog(FirstLoginEditProfileActivity.this).showMessage(title, message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the album request and 444 the camera request; any other code, or a result that is
        // not OK, is ignored.
        if (resultCode == RESULT_OK && requestCode == 333) {
            // An OK album result must carry a non-null intent here.
            Uri uri = data.getData();
            if (uri == null) {
                Utils.showToast(R.string.not_get_album_picture);
                return;
            }
            String path = PhotoUtils.resolvePath(this, uri);
            Utils.compressImage(this, path, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    // avatarFile is replaced only once compression delivers a file; until then a
                    // save uploads the previous file, or none.
                    avatarFile = file;
                    ImageLoader2.displayLocalImage(FirstLoginEditProfileActivity.this, avatarFile.getAbsolutePath(), binding.avatarImage);
                }
            });
        } else if (resultCode == RESULT_OK && requestCode == 444) {
            // The camera result reads PhotoUtils.currentPhotoPath rather than anything in the
            // returned intent.
            Utils.compressImage(this, PhotoUtils.currentPhotoPath, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    avatarFile = file;
                    ImageLoader2.displayLocalImage(FirstLoginEditProfileActivity.this, avatarFile.getAbsolutePath(), binding.avatarImage);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Forwarding the result lets the helper run the PermissionCallback that was passed to
            // requestPermissions.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so none reach refresh after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * There is no super call, so a back press has no effect here; the screen closes only through
     * skip, a successful save or the upload result.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void refresh(Object... params) {
        Utils.dismissProgress(null);
        // params follow the handler's order: what first, then obj cast to a map that holds the
        // status code and message under the ApiConfig keys.
        int what = (Integer) params[0];
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map != null) {
            // The value is unboxed directly, so the map must contain the status code entry.
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            if (what == 20112) {
                Utils.dismissProgress(this);
                // Status errorCodeC ends the flow by clearing the avatar and closing the screen;
                // any other status shows the message and leaves the screen open.
                if (statusCode == ApiConfig.errorCodeC) {
                    avatarFile = null;
                    finish();
                } else {
                    Utils.showToastText(message);
                }
            }
        }
    }
}
