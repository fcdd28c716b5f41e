/*
 * Collects a nickname, birthday and optional avatar after sign-up, then sends the registration
 * through the base activity's task queue. onCreate reads account, password, type, room, subtype
 * and gender from the launching intent and then calls init, which wires up the views. The submit
 * button validates the input and then either registers at once or first submits the nickname;
 * refresh chains a successful nickname response into register. The avatar comes from the camera or
 * the gallery behind permission requests, and onActivityResult turns the returned image into
 * avatarPath and a preview bitmap. Birthday fields are shared with DatePickerClickListener and
 * DateSetListener through static accessors.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.utils.Utils;
import com.sobot.chat.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.api.ApiConfig;
import app.config.DialogUtils;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.ImageViewUtils;
import app.util2.LauncherIconUtils;
import app.util2.LoginPrefs;
import app.util2.Logger;
import app.util2.PhotoUtils;
import app.util2.ProfileConstants;

import message.MessageEvent;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

public class NickNamAfterRegisterActivity extends BaseActivity {
    private EditText nicknameEdit;
    private Button backButton, submitButton;
    private ImageView avatarView;
    /**
     * Starts empty, so init puts the register_input_nickname string into the edit as real text;
     * submit replaces this field with the trimmed edit contents.
     */
    private String nickname = "";
    private String refereeId = "";
    private Date birthday;
    private Context context;
    /**
     * roomId defaults to 0, subtype to -1 and gender to 1 when the intent lacks them. Submit goes
     * ahead only when gender is 1 or 2, and roomId and subtype are passed on after registration
     * succeeds.
     */
    private int roomId, gender, subtype;
    private String registerType;
    private String pushProtocol;

    /**
     * Set only in onActivityResult from the compressed photo file and sent as the avatar field by
     * register; it stays null when no photo has been chosen.
     */
    String avatarPath;
    private TextView birthdayView;
    private Bitmap bitmap;
    private int age;
    private InputMethodManager imm;
    private String account, password;
    /**
     * Calendar months are zero-based, so these defaults mean 15 June 1990, shown as 1990-06-15.
     * DateSetListener overwrites all three with the picked date.
     */
    private int birthYear = 1990;
    private int birthMonth = 5;
    private int birthDay = 15;
    /**
     * Created in init. DateSetListener sets it to the picked date, and both birthday and the
     * displayed text are taken from it.
     */
    private Calendar calendar;
    /**
     * Guards submitNickname and register against a second request while one is pending. refresh
     * clears it whenever a response arrives.
     */
    private boolean isSubmit;
    /**
     * Records which request is pending so refresh can tell the responses apart: 2 for the nickname
     * submission, 3 for registration.
     */
    private int submitCode;

    private PermissionHelper permissionHelper;

    /**
     * Package-level static accessors let the two date listener classes read and write this
     * activity's private birthday state.
     */
    static Context getContext(NickNamAfterRegisterActivity activity) {
        return activity.context;
    }

    static int getBirthYear(NickNamAfterRegisterActivity activity) {
        return activity.birthYear;
    }

    static void setBirthYear(NickNamAfterRegisterActivity activity, int year) {
        activity.birthYear = year;
    }

    static int getBirthMonth(NickNamAfterRegisterActivity activity) {
        return activity.birthMonth;
    }

    static void setBirthMonth(NickNamAfterRegisterActivity activity, int month) {
        activity.birthMonth = month;
    }

    static int getBirthDay(NickNamAfterRegisterActivity activity) {
        return activity.birthDay;
    }

    static void setBirthDay(NickNamAfterRegisterActivity activity, int day) {
        activity.birthDay = day;
    }

    static Calendar getCalendar(NickNamAfterRegisterActivity activity) {
        return activity.calendar;
    }

    static Date getBirthday(NickNamAfterRegisterActivity activity) {
        return activity.birthday;
    }

    static void setBirthdayDate(NickNamAfterRegisterActivity activity, Date date) {
        activity.birthday = date;
    }

    static void setAge(NickNamAfterRegisterActivity activity, int age) {
        activity.age = age;
    }

    static TextView getBirthdayView(NickNamAfterRegisterActivity activity) {
        return activity.birthdayView;
    }


    @Override
    public void init() {
        setContentView(R.layout.activity_set_nickname);
        backButton = (Button) findViewById(R.id.btn_back);
        TextView title = (TextView) this.findViewById(R.id.tv_title);
        title.setText(getString(R.string.title_register_input_profile));
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setVisibility(View.VISIBLE);
        nicknameEdit = findViewById(R.id.et_nickname);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        // A nonempty nickname is restored. Otherwise the placeholder string becomes the edit's
        // actual text, which submit will read as the nickname unless the user changes it.
        if (!nickname.equals("")) nicknameEdit.setText(nickname);
        else nicknameEdit.setText(getString(R.string.register_input_nickname));
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        // One formatter instance is shared with DatePickerClickListener and, through it, with
        // DateSetListener, so the initial date and any picked date display the same way.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        calendar = Calendar.getInstance();
        // Only the date fields change; the calendar keeps the current time of day from
        // getInstance. birthday and age are derived here so register has values even if the picker
        // is never opened.
        calendar.set(birthYear, birthMonth, birthDay);
        birthday = calendar.getTime();
        age = Utils.getAge(birthday);
        birthdayView.setText(format.format(calendar.getTime()));
        birthdayView.setOnClickListener(new DatePickerClickListener(this, format));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // imm is assigned in onCreate before init runs, so it is available when this
                // listener fires.
                imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty after trimming, then a
                // length outside 2 to 10 characters (a 1- or 11-character name is refused), then a
                // gender other than 1 or 2.
                nickname = nicknameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    Utils.showToast(context, getString(R.string.register_nickname_notempty));
                    return;
                } else if (nickname.length() > 10 || nickname.length() < 2) {
                    Utils.showToast(context, getString(R.string.register_nickname_too_long));
                    return;
                }
                if (gender != 1 && gender != 2) {
                    Utils.showToast(context, getString(R.string.register_select_gender));
                    return;
                }
                // A nickname equal to this fixed literal skips the nickname request and registers
                // at once. Any other name is first submitted on its own, and refresh calls
                // register after that succeeds.
                if ("用户".equals(nickname)) {
                    register();
                } else {
                    imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
                    submitNickname();
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAvatarDialog();
            }
        });
    }

    /**
     * These are the request codes matched in onActivityResult. CUT_IMAGE is the code it treats as
     * the crop result, which reads the cropped file from the croptemp path.
     */
    private static final int GALLERY_CODE = 11; //选择相册标志
    private static final int CAMERA_CODE = 22; // 拍照标志
    private static final int CUT_IMAGE = 111; // 裁剪照片标志

    private void showAvatarDialog() {
        // Builds a full-width sheet anchored to the bottom of the window with camera, gallery and
        // cancel buttons. Each button dismisses the sheet after starting its action.
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_choose_pic_from, null);
        Button camera = (Button) view.findViewById(R.id.gift_dialog_charge);
        Button gallery = (Button) view.findViewById(R.id.gift_dialog_sent);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);
        //设置对话框的大小
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.MyPopwindow_anim_style);
        dialog.show();
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPermissions();
                dialog.dismiss();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestGalleryPermission();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查权限
     */
    private void requestPermissions() {
        //权限处理
            if (permissionHelper == null) {
                permissionHelper = new PermissionHelper(this);
            }
            // The explanatory tip is shown only when camera permissions are missing, but the
            // request is made in every case. The helper then calls onGranted, which opens the
            // camera, or onDenied with the refused permission text for the dialog.
            if (!PermissionUtil.hasPermissions(this, PermissionHelper.cameraPermissions())) {
                permissionHelper.showPermissionTip(this, getString(2131821195), getString(2131821194));
            }
            permissionHelper.requestPermissions(PermissionHelper.cameraPermissions(), new PermissionCallback() {
                @Override
                public void onGranted() {
                    captureImage();
                }

                @Override
                public void onDenied(String refusePermission) {
                    String title = getString(2131822317);
                    new MessageDialog(NickNamAfterRegisterActivity.this).show(title, refusePermission);
                }
            });
    }


    /**
     * 使用intent图片捕获
     */
    private void captureImage() {
        // Uses the standard image-capture action and targets the com.android.camera package only
        // when that package has a launch intent; otherwise any capable camera app may handle it.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        PackageManager packageManager = this.getPackageManager();
        if(packageManager.getLaunchIntentForPackage("com.android.camera") != null){
            intent.setPackage("com.android.camera");
        }

        File f1 = new File(Utils.getStoragePath() + "/myPhoto");

        // The myPhoto directory must exist before the camera can write into it.
        if (!f1.exists())
            f1.mkdirs();


        File f = new File(Utils.getStoragePath() + "/myPhoto/temp");
        // Any earlier temp file is removed so that the file read back in onActivityResult comes
        // from this shot.
        if (f.exists())
            f.delete();

        Uri uri = Uri.fromFile(f);
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName()+".fileprovider", f);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera writes the full image to the EXTRA_OUTPUT location, and onActivityResult with
        // CAMERA_CODE reads it back from the same temp path.
        startActivityForResult(intent, CAMERA_CODE);
    }

    private void submitNickname() {
        // Sets isSubmit and submitCode 2 before queuing the request; the progress dialog stays up
        // until refresh dismisses it.
        if (!isSubmit) {
            isSubmit = true;
            Utils.showProgressDialog(this, getString(R.string.please_wait), false, false);
            HashMap<Object, Object> dataMap = new HashMap<Object, Object>();
            dataMap.put("value", nickname);//nick name
            dataMap.put("type", "nickname");
            TaskRequest taskData = new TaskRequest(10054, dataMap);
            submitCode = 2;
            addTask(taskData, this);
        }
    }

    private void register() {
        // Sends the intent's account, password and type together with the profile fields. birthday
        // is the Date derived from the calendar, and avatar may be null. submitCode 3 makes
        // refresh treat the response as the registration result.
        if (!isSubmit) {
            isSubmit = true;
            Utils.showProgressDialog(this, getString(2131822560), false, false);
            HashMap<Object, Object> dataMap = new HashMap<Object, Object>();
            dataMap.put("account", account);//account
            dataMap.put("password", password);//account password
            dataMap.put("type", registerType);//登录类型
            dataMap.put("nickname", nickname);//nick name
            dataMap.put("avatar", avatarPath);
            dataMap.put("roomid", roomId);
            dataMap.put("birthday", birthday);
            dataMap.put("gender", gender);
            dataMap.put("referee_showid", refereeId);
            dataMap.put("location", ProfileConstants.pendingText);
            TaskRequest taskData = new TaskRequest(10030, dataMap);
            submitCode = 3;
            addTask(taskData, this);
        }
    }
    private void requestGalleryPermission() {
        //权限处理
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // Follows the same pattern as the camera request but for storage permissions; a grant
        // opens the gallery picker.
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.storagePermissions())) {
            permissionHelper.showPermissionTip(this, getString(2131822346), getString(2131822345));
        }
        permissionHelper.requestPermissions(PermissionHelper.storagePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                pickImageFromGallery();
            }

            @Override
            public void onDenied(String refusePermission) {
                String title = getString(2131822320);
                new MessageDialog(NickNamAfterRegisterActivity.this).show(title, refusePermission);
            }
        });
    }
    /**
     * 选择相册
     */
    private void pickImageFromGallery() {
        // Select image from gallery
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image returns through onActivityResult with GALLERY_CODE, which passes it on
        // to cropping.
        startActivityForResult(intent, GALLERY_CODE);
    }

    @Override
    public void refresh(Object... params) {
        // Every response first closes the dialogs and clears isSubmit. This must happen before the
        // submitCode 2 branch calls register, because register's guard would otherwise ignore the
        // call.
        DialogHelper.dismiss(this);
        Utils.dismissProgressDialog(context);
        isSubmit = false;
        // params[1] holds the response map; when it is null, nothing more happens after the
        // dialogs close.
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int statusCode = (int) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            // Branches are tried in order. Registration success saves the credentials with login
            // type 0 and the intent's subtype, opens the launch intent with roomid and
            // PUSH_PROTOCOL, and finishes. Nickname success chains into register. An errorCodeG
            // status with a message shows a dialog, and any other failure shows the message as a
            // toast.
            if (statusCode == 0 && submitCode == 3) {
                LoginPrefs loginPrefs = LoginPrefs.getInstance();
                loginPrefs.setLoginType(0);
                LoginPrefs.setCommonLoginSubType(subtype);
                loginPrefs.saveAccountCredentials(0, account, password);
                Utils.showToast(this, getString(R.string.input_register_success));
                Logger.debug("roomid", this.getClass().getSimpleName() + "  roomid is " + roomId);
                Intent intent = LauncherIconUtils.getLaunchIntent();
                intent.putExtra("roomid", roomId);
                intent.putExtra("PUSH_PROTOCOL", pushProtocol);
                startActivity(intent);
                ShowSelfApp.setInChatMode(false);
                finish();
            } else if (statusCode == 0 && submitCode == 2) {
                register();
            } else if (statusCode == ApiConfig.errorCodeG && !TextUtils.isEmpty(message)) {
                DialogUtils.showMessageDialog(this, message);
            } else if (statusCode != 0 && submitCode == 3) {
                Utils.showToast(this, message);
            } else if (statusCode != 0 && submitCode == 2) {
                Utils.showToast(this, message);
            }
        }
    }

    /**
     * Sticky and delivered on the main thread, so an event posted before this activity registered
     * is still delivered on registration. When its data is the login_success string, the screen
     * finishes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void loginSuccess(MessageEvent event) {
        if (event != null)
            if (event.data == "login_success") {
                finish();
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightMode();
        // Registered before init; onDestroy unregisters it so the bus stops holding this activity.
        EventBus.getDefault().register(this);
        // context and imm must be set before init, because the click listeners and the date picker
        // use them.
        context = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = this.getIntent();
        roomId = intent.getIntExtra("roomid", 0);
        registerType = intent.getStringExtra("registerType");
        subtype = intent.getIntExtra("subtype", -1);
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");
        gender = intent.getIntExtra("gender", 1);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is created lazily by the two permission request methods; results are
        // forwarded to it so it can invoke the matching PermissionCallback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 更新图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        Uri photoUri;
        // -1 is Activity.RESULT_OK, so cancelled picks, crops and captures fall through. A gallery
        // pick is resolved and sent to a 1:1 crop rather than used directly; if resolving gives
        // null, a toast is shown and handling stops.
        if (resultCode == -1 && requestCode == GALLERY_CODE) {
            photoUri = intent.getData();
            photoUri = Utils.resolveImageUri(photoUri);
            if (photoUri == null) {
                Utils.showToast(getApplicationContext(), getString(R.string.get_photo_failed));
                return;
            }
            Utils.startPhotoCrop(this, photoUri, 1, 1, 0, 0);
        }
        // A crop result is compressed and saved, and the returned file becomes avatarPath and the
        // preview bitmap. If compression throws, avatarPath and bitmap keep their earlier values.
        if (resultCode == -1 && requestCode == CUT_IMAGE) {
            try {
                File file = PhotoUtils.compressAndSavePhoto(this, Utils.getStoragePath() + "/myPhoto/croptemp", -1);
                avatarPath = file.getPath();
                bitmap = BitmapFactory.decodeFile(avatarPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Camera shots skip cropping and are compressed straight from the temp file that
        // captureImage pointed the camera at.
        if (resultCode == -1 && requestCode == CAMERA_CODE) {
            try {
                File file = PhotoUtils.compressAndSavePhoto(getApplicationContext(), Utils.getStoragePath() + "/myPhoto/temp", -1);
                avatarPath = file.getPath();
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } catch (Exception e) {
            }
        }
        // Runs for every result, so after a gallery pick, which only starts cropping, it simply
        // shows the current avatar again if one exists.
        if (!TextUtils.isEmpty(avatarPath) && bitmap != null && avatarView != null)
            ImageViewUtils.setBitmapSafe(avatarView, bitmap);
    }

}
