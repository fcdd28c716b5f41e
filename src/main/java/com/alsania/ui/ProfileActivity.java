/*
 * Shows a user's profile page and, when the viewed user is the logged-in user, lets them edit
 * profile fields and replace their avatar. onCreate reads the stored login info and the intent
 * extras, then init binds every row, switches edit mode through mHandler and requests fresh page
 * data with task 1004. Tapping a row opens EditActivity, ProfileSelectActivity or the hobby
 * picker. The returned value is parked in editedInfo, bodyTag records which field it is, and
 * updateProfileInfo sends it as task 20202. refresh receives each task result by its code and, on
 * success, copies the pending field into the views and userPageInfo. Avatar changes go from a
 * permission request to the camera or album, then compression, then uploadAvatar (task 20112).
 * finish hands the edited values back to the caller as the activity result.
 */
package com.alsania.ui;

import app.requests.DialogHelper;
import app.requests.TaskRequest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.R;
import com.alsania.domain.HobbyInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.TaskInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.utils.Utils;
import com.alsania.view.ProfileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

import app.config2.ConfigManager;

import app.adapter2.TaskListAdapter;

import app.api.ApiConfig;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import emoji.EmojiParser;
import app.util2.ImageViewUtils;
import app.util2.PhotoUtils;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.file.FileCallback;

/**
 * 个人信息界面
 *
 */
public class ProfileActivity extends BaseActivity {

    /**
     * One shared listener for the field rows, the back button and the avatar dialog buttons; it
     * dispatches on view id, so it must exist before init wires the views.
     */
    public ProfileClickListener clickListener;
    /**
     * Bottom sheet built by showAvatarOptionsDialog; the camera, photo, store and cancel handlers
     * dismiss it, so it has to be created before those buttons can be clicked.
     */
    public Dialog dialog;
    /**
     * Starts as the copy passed in the intent under "pageInfo" and is replaced by the server copy
     * when the 1004 response succeeds; applyEditedInfo writes confirmed edits into it.
     */
    public UserPageInfo userPageInfo;//用户信息
    /**
     * Holds the value of the field being submitted between onActivityResult or the hobby picker
     * and the 20202 response; finish sets it to null, and applyEditedInfo then does nothing.
     */
    public UserPageInfo editedInfo;//编辑中的UserPageInfo
    /**
     * Compressed image produced by the camera, album or crop paths; uploadAvatar returns early
     * while it is null, and a successful 20112 response decodes it to update the avatar view.
     */
    public File file;//待上传的头像文件
    /**
     * Logged-in user's data loaded from AppPrefs; its user id is compared with userId and
     * userPageInfo's uid to decide whether editing is allowed, and syncLoginInfo saves it back
     * with the new name.
     */
    public LoginResultInfo info;
    /**
     * Supplies the medal and VIP icon URLs used by buildUserTags.
     */
    public ConfigManager labelProvider;
    public int screenWidth;
    /**
     * Created lazily by requestPermissions and requestStoragePermissions;
     * onRequestPermissionsResult forwards system results to it so the PermissionCallback passed in
     * the request can fire.
     */
    public PermissionHelper permissionHelper;
    public boolean approveNoticeConfirmed;//已认证用户确认了更换头像的提示

    /**
     * Computed from the birthday in init and recomputed in syncLoginInfo; a value below 12 blocks
     * both avatar uploads and field updates, and it is returned to the caller from finish.
     */
    public int age;
    /**
     * Cached copies returned in the finish result; starSign stays null until syncLoginInfo runs
     * after a successful field update.
     */
    public String starSign, avatarUrl, intro, vUrl, username;
    /**
     * userId is the profile being viewed, from the "id" extra. A non-zero viptype adds a VIP icon
     * in buildUserTags. photoPath set to 1 makes showAvatarOptionsDialog show only the store
     * button, and the btn_send click resets it to 0.
     */
    public int viptype, userId = 0, photoPath;
    /**
     * Intent extras; onCreate dereferences it directly, so the activity has to be started with
     * extras.
     */
    public Bundle bundle;

    /**
     * buttonEditOrSave (btn_send) opens the avatar options dialog; init shows it only on the
     * user's own profile when approve is not 1.
     */
    public Button backButton, buttonEditOrSave, button_menu;
    public TextView tv_title;
    /**
     * applyEditedInfo also handles 12 (measurements), 13 (location) and 16 (birthday), and returns
     * without changes while the value is 100; each submit path sets it before sending so the 20202
     * response knows which field to apply.
     */
    public int bodyTag = 100;//编辑标识:100=初始状态; 1=用户名; 2=简介; 3=爱好; 4=职业; 5=公司; 6=学校; 7=情感状态; 8=身高; 9=体重; 10=血型; 11=薪水
    public Calendar birthdayCalendar;
    /**
     * Set only by mHandler; the field edit handlers, uploadAvatar, updateProfileInfo and finish
     * all check it.
     */
    public boolean isEditable = false;//页面是否处于可编辑状态

    /**
     * The arrow icons mark editable rows; init hides them and mHandler message 1 shows them.
     */
    public ImageView iconView, sex_icon, username_arrow, location_arrow, intro_arrow, affectivestatus_arrow,
            height_arrow, weight_arrow, measurements_arrow, bloodtype_arrow, interest_arrow, occupation_arrow;
    public ImageView company_arrow, salary_arrow, school_arrow;
    public TextView nickNameView, usernameView, username_hidden, locationView, introView,
            shortLocationView, affectivestatusView, heightView, weightView, measurementsView,
            bloodtypeView, interestView, occupationView, companyView, salaryView, schoolView;
    public LinearLayout intro_layout;
    public RelativeLayout usernameLayout, locationLayout, affectivestatus_item, height_item, weight_item,
            measurements_item, bloodtype_item, interest_item, occupation_item, company_item, salary_item, school_item;//个人信息选项

    /**
     * Loads the label icons and the avatar by URL into image views.
     */
    public ImageLoader imageLoader;
    public int updateYear, updateMonth, updateDay;

    /**
     * Message 1 enters edit mode and message 2 leaves it. Because init posts the message rather
     * than calling this directly, it runs after init returns, when buttonEditOrSave and every
     * arrow view have been looked up; handling it earlier would hit null views.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 only changes the button text; whether the button is visible is decided in
            // init. Message 2 hides it outright.
            switch (msg.what) {
                case 1:
                    buttonEditOrSave.setText(getString(R.string.send_submit));
                    username_arrow.setVisibility(View.VISIBLE);
                    location_arrow.setVisibility(View.VISIBLE);
                    intro_arrow.setVisibility(View.VISIBLE);
                    affectivestatus_arrow.setVisibility(View.VISIBLE);
                    height_arrow.setVisibility(View.VISIBLE);
                    weight_arrow.setVisibility(View.VISIBLE);
                    measurements_arrow.setVisibility(View.VISIBLE);
                    bloodtype_arrow.setVisibility(View.VISIBLE);
                    interest_arrow.setVisibility(View.VISIBLE);
                    occupation_arrow.setVisibility(View.VISIBLE);
                    company_arrow.setVisibility(View.VISIBLE);
                    salary_arrow.setVisibility(View.VISIBLE);
                    school_arrow.setVisibility(View.VISIBLE);
                    isEditable = true;
                    break;
                case 2:
                    buttonEditOrSave.setText(getString(R.string.send_submit));
                    buttonEditOrSave.setVisibility(View.GONE);
                    username_arrow.setVisibility(View.INVISIBLE);
                    location_arrow.setVisibility(View.INVISIBLE);
                    intro_arrow.setVisibility(View.INVISIBLE);
                    affectivestatus_arrow.setVisibility(View.INVISIBLE);
                    height_arrow.setVisibility(View.INVISIBLE);
                    weight_arrow.setVisibility(View.INVISIBLE);
                    measurements_arrow.setVisibility(View.INVISIBLE);
                    bloodtype_arrow.setVisibility(View.INVISIBLE);
                    interest_arrow.setVisibility(View.INVISIBLE);
                    occupation_arrow.setVisibility(View.INVISIBLE);
                    company_arrow.setVisibility(View.INVISIBLE);
                    salary_arrow.setVisibility(View.INVISIBLE);
                    school_arrow.setVisibility(View.INVISIBLE);
                    isEditable = false;
                    break;
            }

        }
    };

    /**
     * Camera path: shows the rationale dialog if camera permission is missing, then requests it;
     * when granted, the camera opens with request code 15, which onActivityResult compresses and
     * uploads.
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.cameraPermissions())) {
            permissionHelper.showRationale(this, getString(R.string.home_permission_msg_head_camera), getString(R.string.home_permission_msg_head_camera_refuse));
        }
        permissionHelper.requestPermissions(PermissionHelper.cameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // Request code 15 is matched in onActivityResult, which skips the extras check for
                // it because the image is read from PhotoUtils.currentPhotoPath.
                Utils.openCamera(ProfileActivity.this, 15);
            }

            @Override
            public void onDenied(String str) {
                String title = getString(R.string.permission_open_prompt);
                // Denial only shows an explanation dialog; no avatar change happens.
                new MessageDialog(ProfileActivity.this).show(title, str);
            }
        });
    }

    /**
     * Album path mirroring requestPermissions: storage permission is checked and requested, and on
     * grant the album opens with request code 14, whose result URI is compressed and uploaded in
     * onActivityResult.
     */
    public final void requestStoragePermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.storagePermissions())) {
            permissionHelper.showRationale(this, getString(R.string.home_permission_msg_storage), getString(R.string.home_permission_msg_storage_refuse));
        }
        permissionHelper.requestPermissions(PermissionHelper.storagePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.openAlbum(ProfileActivity.this, 14);
            }

            @Override
            public void onDenied(String str) {
                String title = getString(R.string.permission_apply_prompt);
                new MessageDialog(ProfileActivity.this).show(title, str);
            }
        });
    }

    /**
     * 确认后重新打开头像选项并申请相机权限
     */
    public final void showCameraPermissionPrompt() {
        // The message body comes from the server-provided getNot_v_str text on userPageInfo.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_prompt));
        builder.setMessage(userPageInfo.getNot_v_str());
        builder.setPositiveButton(getString(R.string.continue_apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setting photoPath to 1 makes the next showAvatarOptionsDialog hide the camera
                // and photo buttons and show the store button.
                photoPath = 1;
                requestPermissions();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    /**
     * Shown when the 1005 response matches the success code in refresh; it is informational only,
     * with a single acknowledge button.
     */
    public final void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_prompt));
        builder.setMessage(getString(R.string.permission_denied_message));
        builder.setNegativeButton(getString(R.string.know), null);
        builder.create().show();
    }

    /**
     * Guards run in order: not editable, then under 12 (toast), then no file; each returns
     * silently except the age check. With age 11, for example, the user sees the minors toast and
     * nothing is sent. Otherwise task 20112 carries the uid and the local file path, and the
     * progress dialog shown here is dismissed when refresh receives the result.
     */
    public final void uploadAvatar() {
        if (!isEditable) {
            return;
        }
        if (age < 12) {
            Utils.showToast(ProfileActivity.this, getString(R.string.privacy_tips_popup_minors_prompt));
            return;
        }
        if (file == null) {
            return;
        }
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uid", userPageInfo.getUid());
        map.put("imagePath", file.getPath());
        TaskRequest taskRequest = new TaskRequest(20112, map);
        addTask(taskRequest, this);
        Utils.showProgressDialog(this);
    }

    /**
     * 已认证用户更换头像前的提示
     *
     * @param type 1=相册; 2=拍照
     */
    public final void showApproveNotice(int type) {
        // Approved users (approve == 1) see this before changing their avatar; the text comes from
        // getIs_v_str. The positive button sets the flag and routes type 1 to the album path and
        // type 2 to the camera path; any other type only sets the flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_prompt));
        builder.setMessage(userPageInfo.getIs_v_str());
        builder.setPositiveButton(getString(2131821292), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                approveNoticeConfirmed = true;
                if (type == 1) {
                    requestStoragePermissions();
                } else if (type == 2) {
                    requestPermissions();
                }
            }
        });
        builder.setNegativeButton(getString(2131821366), null);
        builder.create().show();
    }

    /**
     * 初始化界面控件，载入数据
     */
    @SuppressWarnings("InflateParams")
    @Override
    public void init() {
        // A fresh holder for pending edits; onActivityResult and the hobby picker write into it
        // and assume it is non-null.
        this.editedInfo = new UserPageInfo();
        this.labelProvider = ConfigManager.getInstance();
        avatarUrl = userPageInfo.getAvatar();
        // age must be known before any upload or update, because both are refused when it is below
        // 12.
        age = Utils.getAge(userPageInfo.getBirthday());
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.info_personal_information));
        backButton = (Button) findViewById(R.id.btn_back);
        button_menu = (Button) findViewById(R.id.btn_menu);
        button_menu.setVisibility(View.GONE);

        // The viewed id from the intent decides edit mode: the logged-in user's own profile gets
        // message 1, anyone else gets message 2.
        if (userId == info.getUserId()) {
            mHandler.sendEmptyMessage(1);
        } else {
            mHandler.sendEmptyMessage(2);
        }

        backButton.setOnClickListener(clickListener);
        button_menu.setOnClickListener(clickListener);
        iconView = (ImageView) findViewById(R.id.img_icon);
        nickNameView = (TextView) findViewById(R.id.tv_username);
        nickNameView.setSelected(true);//Marquee需要使用
        username = userPageInfo.getUsername();
        nickNameView.setText(username);

        // buildUserTags always returns a list, possibly empty; an empty list leaves the label
        // strip invisible.
        List<String> tags = buildUserTags(userPageInfo);//添加用户等级跟权限标
        LinearLayout userLabels = (LinearLayout) findViewById(R.id.ll_userlabels);
        userLabels.removeAllViews();
        if (tags != null && tags.size() > 0) {
            // Each label icon is added as a square 20dp view and filled asynchronously by
            // imageLoader.
            int dip30 = DensityUtils.dp2px(getBaseContext(), 20.0F);
            for (int i = 0; i < tags.size(); i++) {
                ImageView labelView = new ImageView(getBaseContext());
                userLabels.addView(labelView, dip30, dip30);
                imageLoader.displayImage(tags.get(i), labelView);
            }
            userLabels.setVisibility(View.VISIBLE);
        } else {
            userLabels.setVisibility(View.INVISIBLE);
        }

        sex_icon = (ImageView) findViewById(R.id.update_sex_icon);//性别

        shortLocationView = (TextView) findViewById(R.id.shortLocationView);//简短城市

        // refresh_userinfo writes into sex_icon and shortLocationView, so it must run after both
        // are looked up above.
        refresh_userinfo();

        buttonEditOrSave = (Button) findViewById(R.id.btn_send);
        // The avatar button is active only when viewing one's own profile and approve is not 1;
        // otherwise it stays hidden and the avatar cannot be changed from here.
        if ((info.getUserId() == userPageInfo.getUid()) && userPageInfo.getApprove() != 1) {
            buttonEditOrSave.setOnClickListener(clickListener);
            buttonEditOrSave.setVisibility(View.VISIBLE);
        } else {
            buttonEditOrSave.setVisibility(View.GONE);
        }

        //自定义个人信息与编辑
        usernameLayout = (RelativeLayout) findViewById(R.id.rl_username);// 昵称
        usernameView = (TextView) findViewById(R.id.tv_profile_username);// 昵称
        usernameView.setText(userPageInfo.getUsername());
        username_arrow = (ImageView) findViewById(R.id.iv_username_arrow);
        username_arrow.setVisibility(View.GONE);
        usernameLayout.setOnClickListener(clickListener);

        // Shows the referee id; tapping the row copies it to the clipboard. Concatenating with ""
        // turns the value into a String, so a null id is copied as the text "null".
        username_hidden = (TextView) findViewById(R.id.tv_profile_username_hidden);//推荐人ID
        username_hidden.setText(userPageInfo.getReferee_showid());
        findViewById(R.id.ll_username_hidden).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", "" + userPageInfo.getReferee_showid()));
                Utils.showGlobalToastRes(R.string.login_text_copied);
            }
        });


        //设置时间
        birthdayCalendar = Calendar.getInstance();
        // birthdayCalendar is later split into updateYear, updateMonth and updateDay at the end of
        // init.
        birthdayCalendar.setTime(userPageInfo.getBirthday());

        locationLayout = (RelativeLayout) findViewById(R.id.rl_location);//地点
        locationView = (TextView) findViewById(R.id.tv_location);
        // getLocationName may return null for a location it cannot name, in which case the full
        // location string from the server is shown instead.
        String city = Utils.getLocationName(userPageInfo.getLocation());
        if (city == null) {
            locationView.setText(userPageInfo.getLocation_full_str());
        } else {
            locationView.setText(city);
        }
        location_arrow = (ImageView) findViewById(R.id.iv_location_arrow);
        location_arrow.setVisibility(View.GONE);
        locationLayout.setOnClickListener(clickListener);

        intro_layout = (LinearLayout) findViewById(R.id.ll_intro);//个人简介
        introView = (TextView) findViewById(R.id.tv_profile_intro);
        intro = userPageInfo.getIntro();
        // The intro is run through EmojiParser so emoji codes in the stored text render as emoji.
        introView.setText(EmojiParser.getInstance().parse(intro));
        intro_arrow = (ImageView) findViewById(R.id.iv_intro_arrow);
        intro_arrow.setVisibility(View.GONE);
        intro_layout.setOnClickListener(clickListener);


        affectivestatus_item = (RelativeLayout) findViewById(R.id.rl_affectivestatus);//情感状态
        affectivestatusView = (TextView) findViewById(R.id.tv_affectivestatus);
        affectivestatusView.setText(userPageInfo.getAffectivestatus());
        affectivestatus_arrow = (ImageView) findViewById(R.id.iv_affectivestatus_arrow);
        affectivestatus_arrow.setVisibility(View.GONE);
        affectivestatus_item.setOnClickListener(clickListener);

        height_item = (RelativeLayout) findViewById(R.id.rl_height);//身高
        heightView = (TextView) findViewById(R.id.tv_height);
        // A height of 0 means unset and shows blank text; otherwise a value such as 170 shows as
        // "170cm". onActivityResult relies on this two-letter suffix when it parses a new height.
        if (userPageInfo.getHeight() == 0) {
            heightView.setText("");
        } else {
            heightView.setText(userPageInfo.getHeight() + "cm");
        }
        height_arrow = (ImageView) findViewById(R.id.iv_height_arrow);
        height_arrow.setVisibility(View.GONE);
        height_item.setOnClickListener(clickListener);

        weight_item = (RelativeLayout) findViewById(R.id.rl_weight);//体重
        weightView = (TextView) findViewById(R.id.tv_weight);
        // As with height, 0 shows blank text; 60 shows as "60kg".
        if (userPageInfo.getWeight() == 0) {
            weightView.setText("");
        } else {
            weightView.setText(userPageInfo.getWeight() + "kg");
        }
        weight_arrow = (ImageView) findViewById(R.id.iv_weight_arrow);
        weight_arrow.setVisibility(View.GONE);
        weight_item.setOnClickListener(clickListener);

        measurements_item = (RelativeLayout) findViewById(R.id.rl_measurements);//三围
        measurementsView = (TextView) findViewById(R.id.tv_measurements);
        measurementsView.setText(userPageInfo.getMeasurements());
        measurements_arrow = (ImageView) findViewById(R.id.iv_measurements_arrow);
        measurements_arrow.setVisibility(View.GONE);
        measurements_item.setOnClickListener(clickListener);

        bloodtype_item = (RelativeLayout) findViewById(R.id.rl_bloodtype);//血型
        bloodtypeView = (TextView) findViewById(R.id.tv_bloodtype);
        bloodtypeView.setText(userPageInfo.getBloodtype());
        bloodtype_arrow = (ImageView) findViewById(R.id.iv_bloodtype_arrow);
        bloodtype_arrow.setVisibility(View.GONE);
        bloodtype_item.setOnClickListener(clickListener);

        interest_item = (RelativeLayout) findViewById(R.id.rl_interest);//兴趣爱好
        interestView = (TextView) findViewById(R.id.tv_interest);
        interestView.setText(userPageInfo.getInterest());
        interest_arrow = (ImageView) findViewById(R.id.iv_interest_arrow);
        interest_arrow.setVisibility(View.GONE);
        interest_item.setOnClickListener(clickListener);

        occupation_item = (RelativeLayout) findViewById(R.id.rl_occupation);//职业
        occupationView = (TextView) findViewById(R.id.tv_occupation);
        occupationView.setText(userPageInfo.getOccupation());
        occupation_arrow = (ImageView) findViewById(R.id.iv_occupation_arrow);
        occupation_arrow.setVisibility(View.GONE);
        occupation_item.setOnClickListener(clickListener);

        company_item = (RelativeLayout) findViewById(R.id.rl_company);//公司
        companyView = (TextView) findViewById(R.id.tv_company);
        companyView.setText(userPageInfo.getCompany());
        company_arrow = (ImageView) findViewById(R.id.iv_company_arrow);
        company_arrow.setVisibility(View.GONE);
        company_item.setOnClickListener(clickListener);

        salary_item = (RelativeLayout) findViewById(R.id.rl_salary);//年收入
        salaryView = (TextView) findViewById(R.id.tv_salary);
        salaryView.setText(userPageInfo.getSalary());
        salary_arrow = (ImageView) findViewById(R.id.iv_salary_arrow);
        salary_arrow.setVisibility(View.GONE);
        salary_item.setOnClickListener(clickListener);

        school_item = (RelativeLayout) findViewById(R.id.rl_school);//学校
        schoolView = (TextView) findViewById(R.id.tv_school);
        schoolView.setText(userPageInfo.getSchool());
        school_arrow = (ImageView) findViewById(R.id.iv_school_arrow);
        school_arrow.setVisibility(View.GONE);
        school_item.setOnClickListener(clickListener);

        updateYear = birthdayCalendar.get(Calendar.YEAR);
        updateMonth = birthdayCalendar.get(Calendar.MONTH);
        updateDay = birthdayCalendar.get(Calendar.DAY_OF_MONTH);

        // The 1004 response only replaces userPageInfo and loads the avatar; the text rows bound
        // above keep the values from the intent copy.
        loadUserPage(userId);
    }

    /**
     * Expects exactly two String arguments, field key then value; other types fail the casts. The
     * call is dropped when the page is not editable and refused with a toast when age is below 12.
     * Otherwise task 20202 is queued, and its response in refresh applies or reverts the edit.
     */
    public void updateProfileInfo(Object... objects) {
        if (isEditable) {
            if (age < 12) {
                Utils.showToast(ProfileActivity.this, getString(R.string.privacy_tips_popup_minors_prompt));
                return;
            }
            String name = (String) objects[0];
            String info = (String) objects[1];
            HashMap<Object, Object> map1 = new HashMap<>();
            map1.put("key", name);
            map1.put("value", info);
            TaskRequest taskRequest = new TaskRequest(20202, map1);
            addTask(taskRequest, getApplicationContext());
        }
    }

    /**
     * 资料修改成功后同步本地登录信息
     */
    public final void syncLoginInfo() {
        // Reads back from userPageInfo, which applyEditedInfo has just updated, so refresh must
        // call applyEditedInfo first; it refreshes the values that finish returns and saves the
        // new name into the stored login info.
        username = userPageInfo.getUsername();
        intro = userPageInfo.getIntro();
        age = Utils.getAge(userPageInfo.getBirthday());
        starSign = Utils.getStarSign(userPageInfo.getBirthday());
        info.setUserName(username);
        AppPrefs.saveLoginInfo(this, info);
    }

    /**
     * Queues task 1004 with the viewed user's id; the result lands in refresh, which replaces
     * userPageInfo and shows the avatar.
     */
    public final void loadUserPage(int fUserId) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("fuid", fUserId);
        TaskRequest taskRequest = new TaskRequest(1004, map);
        addTask(taskRequest, this);
    }

    /**
     * Builds the label icon URL list in a fixed order: a medal for status 103 or 104, or otherwise
     * the approval icon vUrl when approve is 1; then the VIP icon when viptype is non-zero; then
     * the small medals. For example, approve 1, viptype 2 and medals m1, m2 give [vUrl, VIP url,
     * m1, m2].
     */
    public final List<String> buildUserTags(UserPageInfo userInfo) {
        List<String> list = new ArrayList<>();
        int robotStatus = userInfo.getIsRedPerson();
        if (robotStatus == 103) {
            list.add(labelProvider.getMedalUrl(130, 0, 0, "103"));
        } else if (robotStatus == 104) {
            list.add(labelProvider.getMedalUrl(130, 0, 0, "104"));
        } else if (userInfo.getApprove() == 1) {
            list.add(vUrl);
        }
        if (viptype != 0) {
            String vipUrl = labelProvider.getVipUrl(viptype, 0);
            list.add(vipUrl);
        }
        if (userInfo.getSmall_medals() != null && userInfo.getSmall_medals().size() > 0) {
            list.addAll(userInfo.getSmall_medals());
        }
        return list;
    }

    /**
     * Picks a short city label: the resolved location name, else the full location string, else a
     * fixed placeholder when both are null or empty. The label is split on spaces and the second
     * token is kept when there is one, so "Guangdong Shenzhen" gives "Shenzhen", "Beijing" stays
     * "Beijing", and "a b c" gives "b".
     */
    public final void refresh_userinfo() {
        String city = Utils.getLocationName(userPageInfo.getLocation());
        if (city == null) {
            city = userPageInfo.getLocation_full_str();
        }

        if (city == null || city.equals("")) {
            city = "火星";
        }
        if (!TextUtils.isEmpty(city)) {
            String[] temp = city.split(" ");
            if (temp != null) {
                if (temp.length > 1) {
                    city = temp[1];
                } else {
                    city = temp[0];
                }

            }
        }
        shortLocationView.setText(city);
        // Gender 1 selects the male icon; any other value, including 0, selects the female icon.
        if (userPageInfo.getGender() == 1) {
            sex_icon.setImageDrawable(getResources().getDrawable(R.drawable.img_man));
        } else {
            sex_icon.setImageDrawable(getResources().getDrawable(R.drawable.img_woman));
        }

        TextView tv_star = (TextView) findViewById(R.id.tv_star);
        tv_star.setVisibility(View.VISIBLE);
        // The star sign is recomputed from the current birthday each time, so a birthday change
        // shows up here after refresh_userinfo runs.
        tv_star.setText(Utils.getStarSign(userPageInfo.getBirthday()) + getString(R.string.daxing));
    }

    /**
     * Called only after a successful 20202 response; it copies the single pending field named by
     * bodyTag from editedInfo into both the visible row and userPageInfo, so the two stay in step.
     */
    public final void applyEditedInfo() {
        if (bodyTag == 100 || editedInfo == null) {
            return;
        }
        switch (bodyTag) {
            case 1://昵称
                usernameView.setText(editedInfo.getUsername());
                nickNameView.setText(editedInfo.getUsername());
                userPageInfo.setUsername(editedInfo.getUsername());
                break;
            case 2://简介
                introView.setText(EmojiParser.getInstance().parse(editedInfo.getIntro()));
                userPageInfo.setIntro(editedInfo.getIntro());
                break;
            case 3://爱好
                interestView.setText(editedInfo.getInterest());
                userPageInfo.setInterest(editedInfo.getInterest());
                break;
            case 4://职业
                occupationView.setText(editedInfo.getOccupation());
                userPageInfo.setOccupation(editedInfo.getOccupation());
                break;
            case 5://公司
                companyView.setText(editedInfo.getCompany());
                userPageInfo.setCompany(editedInfo.getCompany());
                break;
            case 6://学校
                schoolView.setText(editedInfo.getSchool());
                userPageInfo.setSchool(editedInfo.getSchool());
                break;
            case 7://情感状态
                affectivestatusView.setText(editedInfo.getAffectivestatus());
                userPageInfo.setAffectivestatus(editedInfo.getAffectivestatus());
                break;
            case 8://身高
                // Unlike init, this always appends the unit, so a height of 0 would show as "0cm".
                heightView.setText(editedInfo.getHeight() + "cm");
                userPageInfo.setHeight(editedInfo.getHeight());
                break;
            case 9://体重
                weightView.setText(editedInfo.getWeight() + "kg");
                userPageInfo.setWeight(editedInfo.getWeight());
                break;
            case 10://血型
                bloodtypeView.setText(editedInfo.getBloodtype());
                userPageInfo.setBloodtype(editedInfo.getBloodtype());
                break;
            case 11://月薪
                salaryView.setText(editedInfo.getSalary());
                userPageInfo.setSalary(editedInfo.getSalary());
                break;
            case 12:
                measurementsView.setText(editedInfo.getMeasurements());
                userPageInfo.setMeasurements(editedInfo.getMeasurements());
                break;
            case 13:
                // The location is the "pid-cid-zid" string built in onActivityResult;
                // refresh_userinfo then updates the short city label from the new value.
                String city = Utils.getLocationName(editedInfo.getLocation());
                locationView.setText(city);
                userPageInfo.setLocation(editedInfo.getLocation());
                refresh_userinfo();
                break;
            case 16:
                // refresh_userinfo recomputes the star sign label from the new birthday.
                userPageInfo.setBirthday(editedInfo.getBirthday());
                refresh_userinfo();
                break;
            default:
                break;
        }
    }

    /**
     * Request codes 1–13 are field edits, 14 and 15 are the album and camera, and 111 is a crop
     * result. Each field branch sets bodyTag, stores the value in editedInfo and fills name and
     * value, and the block at the end submits them. The if statements are not chained, but the
     * request codes differ, so at most one field branch runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String name = null;
        Bundle extras;
        // Camera (15) and album (14) results skip this check. Other codes return when there is no
        // intent, and also when it has no extras, except crop (111), which reads its image from a
        // fixed path.
        if (requestCode != 15 && requestCode != 14) {
            if (data == null) {
                return;
            }
            extras = data.getExtras();
            if (extras == null && requestCode != 111) {
                return;
            }
        } else {
            extras = null;
        }
        String value;
        if (resultCode == RESULT_OK && requestCode == 1) {//昵称
            bodyTag = 1;
            String text = extras.getString("edit");
            // An empty nickname shows a toast and returns before anything is sent.
            if (TextUtils.isEmpty(text)) {
                Utils.showToastRes(this, 2131822212);
                return;
            }
            editedInfo.setUsername(text);
            value = String.valueOf(text);
            name = "nickname";
        } else {
            value = null;
        }
        if (resultCode == RESULT_OK && requestCode == 2) {//简介
            bodyTag = 2;
            String text = extras.getString("edit");
            editedInfo.setIntro(text);
            // String.valueOf on a null extra gives the text "null", so value is non-null whenever
            // a field branch has run.
            value = String.valueOf(text);
            name = "intro";
        }
        if (resultCode == RESULT_OK && requestCode == 4) {//职业
            bodyTag = 4;
            String text = extras.getString("edit");
            editedInfo.setOccupation(text);
            value = String.valueOf(text);
            name = "occupation";
        }
        if (resultCode == RESULT_OK && requestCode == 5) {//公司
            bodyTag = 5;
            editedInfo.setCompany(extras.getString("edit"));
            value = String.valueOf(extras.getString("edit"));
            name = "company";
        }
        if (resultCode == RESULT_OK && requestCode == 6) {//学校
            bodyTag = 6;
            editedInfo.setSchool(extras.getString("edit"));
            value = String.valueOf(extras.getString("edit"));
            name = "graduateschool";
        }
        if (resultCode == RESULT_OK && requestCode == 7) {//情感状态
            bodyTag = 7;
            editedInfo.setAffectivestatus(extras.getString("context"));
            value = String.valueOf(extras.getString("context"));
            name = "affectivestatus";
        }
        if (resultCode == RESULT_OK && requestCode == 8) {//身高
            bodyTag = 8;
            // The picker returns text such as "175cm"; dropping the last two characters leaves
            // "175", parsed to 175. A string shorter than two characters, or one whose remaining
            // prefix is not an integer, makes substring or parseInt throw.
            int temp8 = Integer.parseInt(extras.getString("context")
                    .substring(0, extras.getString("context").length() - 2));
            editedInfo.setHeight(temp8);
            value = String.valueOf(temp8);
            name = "height";
        }
        if (resultCode == RESULT_OK && requestCode == 9) {//体重
            bodyTag = 9;
            int temp9 = Integer.parseInt(extras.getString("context")
                    .substring(0, extras.getString("context").length() - 2));
            editedInfo.setWeight(temp9);
            value = String.valueOf(temp9);
            name = "weight";
        }
        if (resultCode == RESULT_OK && requestCode == 10) {//血型
            bodyTag = 10;
            editedInfo.setBloodtype(extras.getString("context"));
            value = String.valueOf(extras.getString("context"));
            name = "bloodtype";
        }
        if (resultCode == RESULT_OK && requestCode == 11) {//月薪
            bodyTag = 11;
            editedInfo.setSalary(extras.getString("context"));
            value = String.valueOf(extras.getString("context"));
            name = "salary";
        }
        if (resultCode == RESULT_OK && requestCode == 12) {//身材尺码
            bodyTag = 12;
            editedInfo.setMeasurements(extras.getString("context"));
            value = String.valueOf(extras.getString("context"));
            name = "measurements";
        }
        if (resultCode == RESULT_OK && requestCode == 13) {//地区
            bodyTag = 13;
            // Bundle.getInt returns 0 for a missing key, so pid 44, cid 3 and no zid give
            // "44-3-0"; applyEditedInfo later resolves this string to a city name.
            String location = extras.getInt("pid") + "-" + extras.getInt("cid") + "-" + extras.getInt("zid");
            editedInfo.setLocation(location);
            value = String.valueOf(location);
            name = "location";
        }
        if (resultCode == RESULT_OK && requestCode == 14) {//从相册选择
            Uri uri = data.getData();
            // A null URI shows a failure toast and stops; otherwise the URI is resolved to a file
            // path and compressed asynchronously.
            if (uri == null) {
                Utils.showGlobalToastRes(R.string.get_picture_fail);
                return;
            }
            Utils.compressImage(this, PhotoUtils.resolvePath(this, uri), new FileCallback() {
                @Override
                public void onFileReady(File compressFile) {
                    // The upload waits for the compression callback, because uploadAvatar returns
                    // early while file is null.
                    file = compressFile;
                    uploadAvatar();
                }
            });
        }
        if (resultCode == RESULT_OK && requestCode == 15) {//相机
            // The camera result carries no data, so the image is read from the path held in
            // PhotoUtils.currentPhotoPath.
            Utils.compressImage(this, PhotoUtils.currentPhotoPath, new FileCallback() {
                @Override
                public void onFileReady(File compressFile) {
                    file = compressFile;
                    uploadAvatar();
                }
            });
        }
        if (resultCode == RESULT_OK && requestCode == 111) {//裁剪完成
            try {
                // The cropped image is compressed from a fixed path under the storage directory;
                // if that throws, the exception is printed and no upload happens.
                file = PhotoUtils.compressAndSavePhoto(this, Utils.getStorageDir() + "/myPhoto/croptemp", -1);
                uploadAvatar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //选择相册跟拍照不会提交资料字段
        if (requestCode != 14 && requestCode != 15 && requestCode != 111 && name != null && value != null) {
            updateProfileInfo(name, value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must precede init's findViewById calls, and clickListener, info,
        // imageLoader and userPageInfo are all read by init, so they are set before it is called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_personal_newer);
        setLightMode();
        clickListener = new ProfileClickListener();
        info = AppPrefs.loadLoginInfo(this);
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        this.bundle = getIntent().getExtras();
        // The extras give the viewed user id, the VIP status, the approval icon URL and the
        // serialized page data that init reads.
        this.userId = bundle.getInt("id");
        this.viptype = bundle.getInt("vip_status");
        this.vUrl = bundle.getString("v_url");
        userPageInfo = (UserPageInfo) bundle.getSerializable("pageInfo");
        this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionHelper deliver onGranted or onDenied to the callbacks
        // registered in the two request methods.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        DialogHelper.release(this);
        super.onDestroy();
    }

    /**
     * 按下返回键时先走finish()以回传修改后的资料
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish sets the result before the activity closes; the key event is still passed to
        // super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refresh(Object... datas) {
        // The progress dialog is dismissed first, whatever the result.
        Utils.dismissProgressDialog(this);
        // datas[0] is the task code used in addTask and datas[1] the result map; the status code
        // is unboxed, so a map without it would throw.
        int key = (Integer) datas[0];
        HashMap<String, Object> map = (HashMap<String, Object>) datas[1];


        if (map != null) {
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            switch (key) {
                case 20112:
                    if (statusCode == ApiConfig.errorCodeC) {
                        // On success the avatar view is updated from the local compressed file,
                        // rounded, rather than reloaded from the server.
                        if (file != null && !TextUtils.isEmpty(file.getPath())) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            ImageViewUtils.setBitmapSafe(iconView, Utils.toRoundBitmap(bitmap, 0.0F));
                        }
                    } else {
                        Utils.showToast(ProfileActivity.this, getString(R.string.user_bindphone_fail) + message);
                        // On failure the name views go back to the cached username, undoing any
                        // optimistic text.
                        usernameView.setText(username);
                        nickNameView.setText(username);
                    }
                    break;
                case 1004:
                    if (statusCode == ApiConfig.errorCodeC) {
                        // Replaces the intent copy with the server copy, and avatarUrl is updated
                        // so finish returns the current URL.
                        this.userPageInfo = (UserPageInfo) map.get("user");
                        avatarUrl = userPageInfo.getAvatar();
                        imageLoader.displayImage(avatarUrl, iconView, new AvatarImageListener(iconView));
                    } else {
                        Utils.showToast(ProfileActivity.this, message);
                    }

                    break;
                case 20202://修改用户信息
                    if (statusCode == ApiConfig.errorCodeC) {
                        // applyEditedInfo must run before syncLoginInfo, which reads the updated
                        // userPageInfo.
                        applyEditedInfo();
                        syncLoginInfo();
                        Utils.showToast(ProfileActivity.this, message);
                    } else {
                        Utils.showToast(ProfileActivity.this, getString(R.string.user_bindphone_fail) + message);
                        usernameView.setText(username);
                        nickNameView.setText(username);
                    }
                    break;
                case 1005:
                    if (statusCode == ApiConfig.errorCodeC) {
                        showPermissionDeniedDialog();
                    } else {
                        Utils.showToast(ProfileActivity.this, getString(R.string.http_request_failure) + message);
                    }
                    // The check state is cleared whether or not the request succeeded.
                    PhotoUtils.clearCheckState();
                    break;
                default:
                    break;
            }
        }
        // Task state is cleared after every result, including one with a null map.
        PhotoUtils.clearTaskState();
    }

    @Override
    public void finish() {
        // A result is set only for an editable view of the user's own profile. The cached name,
        // age, star sign, intro and avatar URL are returned both as separate extras and inside the
        // updated userPageInfo; other callers get no result.
        if (isEditable && info.getUserId() == userPageInfo.getUid()) {
            Intent intent = new Intent();
            intent.putExtra("nickname", username);
            intent.putExtra("age", age);
            intent.putExtra("star", starSign);
            intent.putExtra("intro", intro);
            intent.putExtra("avatarurl", avatarUrl);
            userPageInfo.setUsername(username);
            userPageInfo.setAge(age);
            userPageInfo.setIntro(intro);
            userPageInfo.setAvatar(avatarUrl);
            intent.putExtra("pageInfo", userPageInfo);
            setResult(RESULT_OK, intent);
        }
        // Clearing editedInfo makes applyEditedInfo return early if a 20202 response arrives after
        // finish.
        editedInfo = null;
        super.finish();
    }

    /**
     * Routes clicks by view id: field rows go to the page_on_app_click_* handlers, and the avatar
     * dialog buttons open the camera, album or store paths.
     */
    public class ProfileClickListener implements View.OnClickListener {

        public ProfileClickListener() {
        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case com.sobot.chat.R.id.btn_cancel:
                    dialog.dismiss();
                    break;
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_camera://拍照
                    this.page_on_app_click_camera_button(arg0);
                    break;
                case R.id.btn_send://编辑头像
                    // Resetting photoPath makes the avatar dialog show the camera and photo
                    // buttons rather than only the store button.
                    photoPath = 0;
                    showAvatarOptionsDialog();
                    break;
                case R.id.ll_storeshow:
                    Intent intent = new Intent();
                    intent.setClass(ProfileActivity.this, FragmentContainerActivity.class);
                    intent.putExtra("className", StoreShowFragment.class.getName());
                    startActivity(intent);
                    break;
                case R.id.btn_store:
                    // Shows the camera prompt, then dismisses the bottom sheet that contained the
                    // button.
                    showCameraPermissionPrompt();
                    dialog.dismiss();
                    break;
                case R.id.btn_photo://上传相册
                    this.page_on_app_click_photo_button(arg0);
                    break;
                case R.id.ll_intro://编辑简介
                    this.page_on_app_click_edit_intro(arg0);
                    break;
                case R.id.rl_weight://编辑体重
                    this.page_on_app_click_edit_weight(arg0);
                    break;
                case R.id.rl_bloodtype://编辑血型
                    this.page_on_app_click_edit_bloodtype(arg0);
                    break;
                case R.id.rl_location://编辑地点
                    this.page_on_app_click_edit_location(arg0);
                    break;
                case R.id.rl_company://编辑公司
                    this.page_on_app_click_edit_company(arg0);
                    break;
                case R.id.rl_height://编辑身高
                    this.page_on_app_click_edit_height(arg0);
                    break;
                case R.id.rl_interest://编辑兴趣爱好
                    this.page_on_app_click_edit_interest(arg0);
                    break;
                case R.id.rl_occupation://编辑职业
                    this.page_on_app_click_edit_occupation(arg0);
                    break;
                case R.id.rl_affectivestatus://编辑情感状态
                    this.page_on_app_click_edit_affectivestatus(arg0);
                    break;
                case R.id.rl_salary://编辑薪水
                    this.page_on_app_click_edit_salary(arg0);
                    break;
                case R.id.rl_username://编辑昵称
                    this.page_on_app_click_edit_nickname(arg0);
                    break;
                case R.id.rl_measurements://编辑三围
                    this.page_on_app_click_edit_measurements(arg0);
                    break;
                case R.id.rl_school://编辑学校
                    this.page_on_app_click_edit_school(arg0);
                    break;
                default:
                    break;
            }
        }

        /**
         * Opens EditActivity with request code 1 and the current nickname; the result comes back
         * under "edit".
         */
        void page_on_app_click_edit_nickname(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, EditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.entry_nickname));
            bundle.putString("context", userPageInfo.getUsername());

            // 添加获取用户等级的条件判断
            int level = 0;
            // The grade is read from the wealth_info JSON; any parse exception leaves level at 0.
            try {
                JSONObject json = new JSONObject(userPageInfo.getWealth_info());
                level = json.optInt("grade");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Non-anchors with grade 3 or lower (level - 1 < 3) get a 10-character limit; grade 4
            // and above, or any user with is_anchor 1, get 20. For example, grade 2 gives 10 and
            // grade 5 gives 20.
            if (level - 1 < 3 && userPageInfo.getIs_anchor() != 1)
                bundle.putInt("editnum", 10);
            else bundle.putInt("editnum", 20);

            intent.putExtras(bundle);
            startActivityForResult(intent, 1);

        }

        /**
         * Approved users are shown the notice first, which leads to the camera path once
         * confirmed; others request camera permission directly. Either way the bottom sheet is
         * dismissed. There is no isEditable check here; uploadAvatar applies it later.
         */
        void page_on_app_click_camera_button(View view) {
            if (userPageInfo.getApprove() == 1) {
                dialog.dismiss();
                showApproveNotice(2);
                return;
            }
            requestPermissions();
            dialog.dismiss();
        }

        /**
         * Same flow as the camera button, but with notice type 1 and the album path.
         */
        void page_on_app_click_photo_button(View view) {
            if (userPageInfo.getApprove() == 1) {
                dialog.dismiss();
                showApproveNotice(1);
                return;
            }
            requestStoragePermissions();
            dialog.dismiss();
        }

        /**
         * Request code 2 with a 50-character limit; the result comes back under "edit" and is sent
         * as "intro".
         */
        void page_on_app_click_edit_intro(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, EditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.person_introduction));
            bundle.putString("context", userPageInfo.getIntro());
            bundle.putInt("editnum", 50);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2);
        }

        /**
         * Fetches the selectable hobbies from the server before showing the picker; the progress
         * dialog is dismissed in the callback whether the fetch succeeds or fails.
         */
        void page_on_app_click_edit_interest(View view) {
            if (!isEditable) {
                return;
            }
            Utils.showProgressDialog(ProfileActivity.this);
            HashMap<String, Object> map = new HashMap<String, Object>();
            HttpClient2.request("v2/users/setting/hobbies", map).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                    Utils.dismissProgressDialog(ProfileActivity.this);
                    if (statusCode == ApiConfig.errorCodeC) {
                        List<HobbyInfo> hobbyList = response.parseList(HobbyInfo.class, "entities");
                        showHobbyPicker(hobbyList);
                    } else {
                        Utils.showGlobalToast(message);
                    }
                }
            });
        }

        /**
         * Request code 4, 50 characters, sent as "occupation".
         */
        void page_on_app_click_edit_occupation(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, EditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.entry_occupation));
            bundle.putString("context", userPageInfo.getOccupation());
            bundle.putInt("editnum", 50);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4);
        }

        /**
         * Request code 5, 50 characters, sent as "company".
         */
        void page_on_app_click_edit_company(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, EditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.entry_work_place));
            bundle.putString("context", userPageInfo.getCompany());
            bundle.putInt("editnum", 50);
            intent.putExtras(bundle);
            startActivityForResult(intent, 5);
        }

        /**
         * Request code 6, 50 characters, sent under the key "graduateschool".
         */
        void page_on_app_click_edit_school(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, EditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.entry_school));
            bundle.putString("context", userPageInfo.getSchool());
            bundle.putInt("editnum", 50);
            intent.putExtras(bundle);
            startActivityForResult(intent, 6);
        }

        /**
         * ProfileSelectActivity returns integer extras "pid", "cid" and "zid" for request code 13,
         * which onActivityResult joins into a location string.
         */
        void page_on_app_click_edit_location(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.select_location));
            intent.putExtras(bundle);
            startActivityForResult(intent, 13);
        }

        /**
         * Request code 7; the choice comes back under "context" and is sent as "affectivestatus".
         */
        void page_on_app_click_edit_affectivestatus(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.select_affective));
            intent.putExtras(bundle);
            startActivityForResult(intent, 7);
        }

        /**
         * Request code 8; the returned "context" text must end in a two-letter unit, which
         * onActivityResult strips before parsing.
         */
        void page_on_app_click_edit_height(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.set_height));
            intent.putExtras(bundle);
            startActivityForResult(intent, 8);
        }

        /**
         * Request code 9; parsed the same way as height.
         */
        void page_on_app_click_edit_weight(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.set_weight));
            intent.putExtras(bundle);
            startActivityForResult(intent, 9);
        }

        /**
         * Request code 12, sent as "measurements" and applied by bodyTag 12.
         */
        void page_on_app_click_edit_measurements(View view) {
            if (!isEditable)
                return;
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.set_measurements));
            intent.putExtras(bundle);
            startActivityForResult(intent, 12);
        }

        /**
         * Request code 10, sent as "bloodtype".
         */
        void page_on_app_click_edit_bloodtype(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.bloodtype_btn));
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
        }

        /**
         * Request code 11, sent as "salary".
         */
        void page_on_app_click_edit_salary(View view) {
            if (!isEditable) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.pay_btn));
            intent.putExtras(bundle);
            startActivityForResult(intent, 11);
        }
    }

    /**
     * Shows each loaded avatar bitmap as a rounded image in the given view; load errors are
     * ignored and leave the view as it was.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {
        public ImageView v;

        public AvatarImageListener(ImageView v) {
            this.v = v;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
            ImageViewUtils.setBitmapSafe(v, Utils.toRoundBitmap(response.getBitmap(), 0.0F));
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {

        }

    }

    /**
     * 个人编辑界面的兴趣爱好的选择器
     *
     */
    public final void showHobbyPicker(List<HobbyInfo> hobbyList) {
        // A null or empty hobby list shows a toast and no picker.
        if (hobbyList == null || hobbyList.isEmpty()) {
            Utils.showToast(ProfileActivity.this, getString(R.string.bucmq));
            return;
        }

        ProfileDialog dialog = new ProfileDialog(this, R.style.interest_dialog);
        View view = View.inflate(this,
                R.layout.dialog_profile_interest_list, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.select_interest));

        ListView listview = (ListView) view.findViewById(R.id.listView);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button buttonEdit = (Button) view.findViewById(R.id.btn_menu);
        buttonEdit.setVisibility(View.VISIBLE);
        buttonEdit.setText(R.string.finish);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish button cancels rather than dismisses, so the cancel listener below
                // fires and submits the selection; the back button only dismisses, so nothing is
                // sent.
                dialog.cancel();
            }
        });

        ArrayList<TaskInfo> interestlist = new ArrayList<>();
        for (int i = 0; i < hobbyList.size(); i++) {
            TaskInfo task = new TaskInfo();
            task.title = hobbyList.get(i).getTag();
            // Matching is a substring test on the current interest string, so a tag is pre-checked
            // whenever its text appears anywhere in that string.
            if (userPageInfo.getInterest().contains(hobbyList.get(i).getTag())) {
                task.isClick = true;
            }
            interestlist.add(task);
        }
        TaskListAdapter adapter = new TaskListAdapter(interestlist, this);
        listview.setAdapter(adapter);
        view.setMinimumWidth(dialog.getWindow().getWindowManager()
                .getDefaultDisplay().getWidth());

        dialog.setContentView(view);
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public StringBuilder sb = new StringBuilder();

            @Override
            public void onCancel(DialogInterface arg0) {
                // Checked titles are joined, each followed by a space, so picking "Music" and
                // "Travel" submits "Music Travel ". bodyTag 3 is set first so the 20202 response
                // updates the interest row.
                for (int i = 0; i < interestlist.size(); i++) {
                    if (interestlist.get(i).isClick) {
                        sb.append(interestlist.get(i).title);
                        sb.append(" ");
                    }
                }
                bodyTag = 3;
                editedInfo.setInterest(sb.toString());
                updateProfileInfo("interest", sb.toString());
            }
        });
    }

    @SuppressLint("InflateParams")
    public final void showAvatarOptionsDialog() {
        // Stored in the dialog field so the click handlers can dismiss it after the user picks an
        // option.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        View bottomview = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);

        Button btn_camera = (Button) bottomview.findViewById(R.id.btn_camera);
        Button btn_photo = (Button) bottomview.findViewById(R.id.btn_photo);
        Button btn_store = (Button) bottomview.findViewById(R.id.btn_store);
        Button btn_cancel = (Button) bottomview.findViewById(com.sobot.chat.R.id.btn_cancel);

        //photoPath为1时只保留btn_store
        if (photoPath == 1) {
            btn_camera.setVisibility(View.GONE);
            btn_photo.setVisibility(View.GONE);
            bottomview.findViewById(R.id.camera_photo_divider).setVisibility(View.GONE);
            btn_store.setVisibility(View.VISIBLE);
        }

        dialog.setContentView(bottomview);
        // The sheet spans the screen width, sits at the bottom and closes on an outside touch.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.bottombarDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // All four buttons share clickListener, which tells them apart by id.
        btn_camera.setOnClickListener(clickListener);
        btn_photo.setOnClickListener(clickListener);
        btn_store.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);
    }

}
