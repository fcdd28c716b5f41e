/*
 * Displays a swipeable full-screen gallery of photos, with an action bar that changes by photo
 * type and a voice-note player for each photo. onCreate copies the intent extras into fields,
 * including the static currentPosition, and registers a receiver for play-control broadcasts. It
 * then runs init, which binds the views and loads the list from PhotoListHolder into the pager,
 * then applyPhotoTypeLayout and updateCounters, and schedules updateAudioPanel for one second
 * later. Praise, delete, download reporting and share-relation changes go out through addTask with
 * TaskRequest codes 10021 or 10052, and their answers come back in refresh. Playback state lives
 * in playing, playingIndex, audioReady and paused, which the click handler, the AudioPlayer
 * callbacks and the broadcasts all read and change; progressHandler re-posts message 100 every 500
 * ms while audio plays.
 */
package com.alsania.ui;

import app.requests.DialogHelper;
import app.requests.TaskRequest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.adapter.PhotoFragmentAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.ShareData;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.ui.photo.ReportPhotoActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.zoom.graphics.FastBitmapDrawable;
import com.alsania.view.PopupDialog;

import app.media.AudioPlayer;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.PermissionCallback;
import permission.PermissionHelper;
import permission.MessageDialog;

import app.garvorio.LoginListener;
import app.garvorio.ShareManager;

import app.config2.ConfigManager;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import app.util2.ShareHelper;
import app.util2.Logger;

import app.api.ApiConfig;

import app.imagesave.ImageSaver;
import app.imagesave.SaveCallback;

public class PhotoScrollActivity extends BaseActivity implements AudioPlayer.AudioPlayerListener {
    /**
     * Static, so one value is shared by every instance of this activity. It indexes photoList for
     * every action on the shown photo. Within this class it is assigned only in onCreate, from the
     * "index" extra, with 0 when the key is missing.
     */
    public static int currentPosition;
    /**
     * Static gate for the delete dialog: 1 lets a confirm tap start deletePhoto, which the dialog
     * sets to 0 first. The early exits of deletePhoto and every 10021 answer in refresh set it
     * back to 1.
     */
    public static int resultState = 1;
    public ConfigManager appSession;
    public LoginResultInfo loginInfo;
    public LoginPrefs userManager;
    public RelativeLayout leftLayout;
    public ImageLoader imageLoader;
    /**
     * Filled in init from PhotoListHolder. onDestroy clears it and sets it to null, so methods
     * that may run late check for null before indexing.
     */
    public List<PhotoInfo> photoList = new ArrayList<>();
    public PhotoFragmentAdapter pagerAdapter;
    public ViewPager photoPager;
    /**
     * Taken from the "min_photo" extra. For photoType 4, deletePhoto refuses to delete while the
     * list size equals this value.
     */
    public int minPhotoCount;
    public ImageView leftIcon;
    public RelativeLayout commentsLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout moreLayout;
    public RelativeLayout extraLayout;
    public RelativeLayout chatLayout;
    public RelativeLayout deleteLayout;
    public RelativeLayout reportLayout;
    public RelativeLayout downloadLayout;
    public TextView praiseCountView;
    public TextView commentCountView;
    public RelativeLayout chatLayoutB;
    public TextView pageIndicator;
    public Button closeButton;
    /**
     * Most actions reload this from photoList at currentPosition before they use it, so it follows
     * the page the user is on when the action starts.
     */
    public PhotoInfo currentPhoto;
    public ImageView photoView;
    /**
     * Holds the last request type sent with code 10021. refresh compares it with the strings below
     * to decide how to apply the server's answer.
     */
    public String currentActionType = "";
    public String praiseType = "praisephoto";
    public String deleteType = "deleteimage";
    public String downloadType = "download";
    public String downloadActType = "download_act";
    /**
     * Set before a 10021 request and cleared in refresh or when a save fails. praisePhoto and
     * deletePhoto return at once while it is set.
     */
    public boolean requestBusy = false;
    /**
     * The owner fields come from extras and serve as fallbacks when a photo has no uid, avatar or
     * nickname of its own.
     */
    public int ownerUid;
    public String ownerNickname;
    public String ownerAvatar;
    public int ownerGender;

    /**
     * Read from the "relation" extra and changed after a successful 10052 request. It is handed
     * back to the caller with result code 212 on close or back.
     */
    public int photoRelation = 0;
    /**
     * From the "currentType" extra. A value of 1 overrides the chat type that openChat sends.
     */
    public int sourceType;
    /**
     * From the "phototype" extra, or 3 when extras exist without that key. It picks the action-bar
     * layout, the menu entries, the chat type and the request type strings.
     */
    public int photoType = 0;
    public View audioPanel;
    public View playButtonView;
    public TextView durationText;
    public ImageView playIcon;
    public TextView noteText;
    public SeekBar progressBar;
    public ProgressBar loadingBar;
    /**
     * 用来记录是否正在播放
     */
    public boolean playing;
    /**
     * 正在播放语音的图片位置，-1 表示没有播放
     */
    public int playingIndex = -1;
    /**
     * 页面是否处于暂停状态
     */
    public boolean paused;
    public AudioPlayer audioPlayer;
    /**
     * True from onPrepared until the player is reset, stopped or fails. updateAudioPanel uses it
     * to show either the play icon or the loading spinner.
     */
    public boolean audioReady;
    /**
     * Drives the playback progress loop: each message moves the seek bar only while the page shown
     * is the one playing, then posts a new message 100 after 500 ms. The loop runs until
     * removeMessages(100) or removeCallbacksAndMessages stops it.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (playingIndex == currentPosition)
                progressBar.setProgress(audioPlayer.getCurrentPosition());
            Message message = obtainMessage();
            message.what = 100;
            message.arg1 = audioPlayer.getCurrentPosition();
            sendMessageDelayed(message, 500);
        }

    };
    /**
     * Codes 1, 2 and 3 show the toasts for the share results that playCallback posts. Code 100
     * runs the same progress step as progressHandler.
     */
    public Handler actionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Utils.showToastRes(PhotoScrollActivity.this, R.string.login_fail);
                    break;
                case 2:
                    Utils.showToastRes(PhotoScrollActivity.this, R.string.login_cancel);
                    break;
                case 3:
                    Utils.showToastRes(PhotoScrollActivity.this, R.string.login_complete);
                    break;
                case 100:
                    if (playingIndex == currentPosition)
                        progressBar.setProgress(audioPlayer.getCurrentPosition());
                    Message message = obtainMessage();
                    message.what = 100;
                    message.arg1 = audioPlayer.getCurrentPosition();
                    sendMessageDelayed(message, 500);
                    break;
            }
        }

    };
    /**
     * One listener is shared by every tappable view in the page and the audio panel, and it
     * dispatches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.btn_activity_close:// 关闭页面
                    // Returns photoRelation with result code 212 so the caller can pick up a
                    // relation change; the back key sends the same result.
                    Intent intent = new Intent();
                    intent.putExtra("relation", photoRelation);
                    PhotoScrollActivity.this.setResult(212, intent);
                    PhotoScrollActivity.this.finish();
                    break;
                case R.id.rl_chat:
                case R.id.rl_chat_bottom:
                    openChat();
                    break;
                case R.id.iv_menu:
                    showShareMenu();
                    break;
                case R.id.rl_praise:
                    praisePhoto();
                    break;
                case R.id.rl_comments:
                    openComments();
                    break;
                case R.id.rl_share:
                    showShareDialog();
                    break;
                case R.id.rl_more:
                    noOpAction();
                    break;
                case R.id.ll_deleter:
                    showDeleteConfirm();
                    break;
                case R.id.ll_download:// 下载图片
                case R.id.ll_download_bottom:
                    requestPermissions();
                    break;
                case R.id.iv_avatar:// 进入个人主页
                    Intent intent2 = new Intent(getApplicationContext(), CardActivity.class);
                    // A non-zero ownerUid wins. Otherwise the shown photo's uid opens the profile.
                    int uid =0;
                    if (ownerUid==0){
                        uid=currentPhoto.getUid();
                    }else {
                        uid=ownerUid;
                    }
                    intent2.putExtra("id", uid);
                    startActivity(intent2);
                    break;
                case R.id.pv_audio_play:
                    // A selected icon means audio is playing, so this tap only pauses it.
                    if (playIcon.isSelected()) {
                        pausePlayback();
                        return;
                    }
                    // playing is true only while this page's audio is prepared (playingIndex
                    // matches), so resuming just calls start and restarts the progress loop
                    // without preparing again.
                    if (playing) {
                        audioPlayer.start();
                        Message msg = progressHandler.obtainMessage();
                        msg.what = 100;
                        msg.arg1 = audioPlayer.getCurrentPosition();
                        progressHandler.sendMessage(msg);
                    } else {
                        // Tells other instances to drop their play state. This instance receives
                        // the broadcast too, but resetPlayStateIfPaused does nothing while it is
                        // not paused.
                        sendBroadcast(new Intent("com.valsatia.reset_play_state"));
                        playingIndex = currentPosition;
                        // Stays disabled until onPrepared, so a second tap cannot start
                        // another prepare.
                        playButtonView.setEnabled(false);
                        playIcon.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                        progressHandler.removeMessages(100);
                        audioReady = false;
                        playing = false;
                        audioPlayer.setListener(PhotoScrollActivity.this);
                        audioPlayer.prepare(currentPhoto.getAudio_url(), PhotoScrollActivity.this);
                        // Records the URL and uid that are playing in preferences; onDestroy
                        // writes them back to empty and 0.
                        AppPrefs.savePlayUrl(currentPhoto.getAudio_url(), getApplicationContext());
                        AppPrefs.savePlayUid(currentPhoto.getUid(), getApplicationContext());
                        currentPhoto.getPid();

                    }
                    // On both paths the icon ends up selected. The prepare path shows the spinner
                    // in its place until onPrepared makes the icon visible again.
                    playIcon.setSelected(!playIcon.isSelected());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Handles the popup menu built in showShareMenu, where each button's meaning depends on
     * photoType and the titles chosen there. Every tap, including cancel, dismisses the menu
     * afterwards.
     */
    public class PhotoMenuClickListener implements View.OnClickListener {

        public PopupDialog menuDialog;

        public PhotoMenuClickListener(PopupDialog dialog) {
            menuDialog = dialog;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_three:
                    reportPhoto();
                    break;
                case R.id.btn_one:
                    // For photoType 5 the only entry opens the report screen. For every other type
                    // the first button starts the storage permission check that leads to the
                    // download.
                    if (photoType == 3) {
                        requestPermissions();
                    } else if (5 == photoType) {
                        reportPhoto();
                    } else {
                        requestPermissions();
                    }
                    break;
                case R.id.btn_two:
                    // For type 2 this button changes the share relation: a relation of 2 or 3
                    // sends shareType 2, any other sends 1, and refresh then sets the relation to
                    // 2 or 0. For type 3 it opens the share sheet.
                    if (photoType != 5) {
                        if (photoType == 2) {
                            if (photoRelation != 2 && photoRelation != 3) {
                                shareType = 1;
                                submitUpdate();
                            } else {
                                shareType = 2;
                                submitUpdate();
                            }
                        } else if (photoType == 3) {
                            showShareDialog();
                        }
                    }
                    break;
            }
            menuDialog.dismiss();
        }

    }

    /**
     * Handles the share sheet: it closes the dialog first, then builds a ShareManager for the
     * chosen target and shares with a target-specific channel code. It does nothing more if that
     * target's client is not installed. The cancel button matches no case, so it only closes the
     * sheet.
     */
    public class ShareOptionClickListener implements View.OnClickListener {

        public Dialog dialog;

        public ShareOptionClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            this.dialog.cancel();
            switch (view.getId()) {
                case 2131299342:
                    // Stored in the shareHelper field so onActivityResult can hand the share
                    // client's result back to it.
                    shareHelper = new ShareManager(2, PhotoScrollActivity.this);
                    if (!shareHelper.isClientInstalled(PhotoScrollActivity.this))
                        return;
                    // buildShareData returns null when the share settings are empty or are not
                    // valid JSON; that value is passed on as it is.
                    ShareHelper.share(buildShareData(), shareHelper, 22, 100003, playCallback);
                    break;
                case 2131299344:
                    shareHelper = new ShareManager(1, PhotoScrollActivity.this);
                    if (!shareHelper.isClientInstalled(PhotoScrollActivity.this))
                        return;
                    ShareHelper.share(buildShareData(), shareHelper, 1, 100003, playCallback);
                    break;
                case 2131299345:
                    shareHelper = new ShareManager(1, PhotoScrollActivity.this);
                    if (!shareHelper.isClientInstalled(PhotoScrollActivity.this))
                        return;
                    ShareHelper.share(buildShareData(), shareHelper, 11, 100003, playCallback);
                    break;
                case 2131299346:
                    shareHelper = new ShareManager(3, PhotoScrollActivity.this);
                    if (!shareHelper.isClientInstalled(PhotoScrollActivity.this))
                        return;
                    ShareHelper.share(buildShareData(), shareHelper, 3, 100003, playCallback);
                    break;
                case 2131299348:
                    shareHelper = new ShareManager(2, PhotoScrollActivity.this);
                    if (!shareHelper.isClientInstalled(PhotoScrollActivity.this))
                        return;
                    ShareHelper.share(buildShareData(), shareHelper, 2, 100003, playCallback);
                    break;
            }
        }

    }

    /**
     * Called after a successful praise to redraw the "n/total" label and the praise button.
     */
    public void refreshPageState() {
        updatePageIndicator();
        refreshActionState();
    }

    /**
     * A non-zero actionid means the photo is already praised, so the praise button is disabled and
     * shows its selected image. Otherwise the button is re-enabled, except for photoType 1, whose
     * praise area applyPhotoTypeLayout hides. An empty list or an out-of-range position leaves
     * everything as it is.
     */
    public final void refreshActionState() {
        if (photoList.size() == 0)
            return;

        if (photoList.size() <= currentPosition) {
            return;
        }

        currentPhoto = photoList.get(currentPosition);
        if (currentPhoto != null && currentPhoto.getActionid() != 0) {
            leftLayout.setEnabled(false);
            leftIcon.setBackgroundResource(R.drawable.livingroom_like_selected);
        } else {
            if (photoType != 1) {
                leftLayout.setEnabled(true);
                leftIcon.setBackgroundResource(R.drawable.livingroom_like);
            }
        }
    }

    /**
     * Shows or hides both views together, so they always share the same visibility.
     */
    public void toggleControls() {
        View view = findViewById(2131298581);
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            findViewById(2131297988).setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            findViewById(2131297988).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs photoType, ownerUid, ownerGender and currentPosition, so onCreate calls it only after
     * reading the extras. The top menu button appears for every type except 1 and 4.
     */
    @Override
    public void init() {
        closeButton = (Button) findViewById(R.id.btn_activity_close);
        pageIndicator = (TextView) findViewById(R.id.tv_indicator);

        if (photoType != 1 && photoType != 4) {
            findViewById(R.id.iv_menu).setOnClickListener(clickListener);
            findViewById(R.id.iv_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_menu).setBackgroundDrawable(Utils.getThemeDrawable(R.drawable.selectable_btn_bg_yellow, R.drawable.selectable_btn_bg_yellow_night));
        }
        closeButton.setOnClickListener(clickListener);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_praise);
        leftIcon = (ImageView) findViewById(R.id.iv_action_bg);
        commentsLayout = (RelativeLayout) findViewById(R.id.rl_comments);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
        extraLayout = (RelativeLayout) findViewById(R.id.ll_more);
        chatLayout = (RelativeLayout) findViewById(R.id.rl_chat);
        deleteLayout = (RelativeLayout) findViewById(R.id.ll_deleter);
        reportLayout = (RelativeLayout) findViewById(R.id.ll_report_bottom);
        downloadLayout = (RelativeLayout) findViewById(R.id.ll_download);
        praiseCountView = (TextView) findViewById(R.id.tv_like);
        commentCountView = (TextView) findViewById(R.id.tv_comment);
        chatLayoutB = (RelativeLayout) findViewById(R.id.rl_chat_bottom);

        leftLayout.setOnClickListener(clickListener);
        commentsLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        chatLayout.setOnClickListener(clickListener);
        chatLayoutB.setOnClickListener(clickListener);

        deleteLayout.setOnClickListener(clickListener);
        reportLayout.setOnClickListener(clickListener);
        downloadLayout.setOnClickListener(clickListener);
        // finish only schedules the close, so the rest of init still runs, with an empty list in
        // that case.
        if (PhotoListHolder.getList() != null) {
            photoList.addAll(PhotoListHolder.getList());
        } else {
            finish();
        }

        updatePageIndicator();

        // These arguments go to every page fragment the adapter creates.
        Bundle bundle = new Bundle();
        bundle.putInt("photoType", photoType);
        bundle.putInt("fuid", ownerUid);
        bundle.putInt("gender", ownerGender);
        photoPager = (ViewPager) findViewById(R.id.photo_pager);
        pagerAdapter = new PhotoFragmentAdapter(getSupportFragmentManager(), photoList, bundle);
        photoPager.setAdapter(pagerAdapter);
        // Opens on the requested photo. An offscreen limit of 1 keeps one neighbour page built on
        // each side.
        photoPager.setCurrentItem(currentPosition);
        photoPager.setOffscreenPageLimit(1);
    }

    /**
     * Shows a one-based position, e.g. currentPosition 0 with 5 photos gives "1/5".
     */
    public final void updatePageIndicator() {
        pageIndicator.setText((currentPosition + 1) + "/" + photoList.size());
    }

    /**
     * Opens a chat with the owner of the shown photo, falling back to ownerUid and ownerAvatar
     * when the photo has no uid or avatar. The chat type is 2 for photoType 3, which also copies
     * that photo's gender and nickname into the owner fields, and 5 for photoType 2. A sourceType
     * of 1 is written last and replaces either, so photoType 3 with sourceType 1 sends currentType
     * 1.
     */
    public final void openChat() {
        if (photoList == null) {
            return;
        }

        if (photoList.size() <= PhotoScrollActivity.currentPosition) {
            return;
        }

        PhotoInfo photoInfo = photoList.get(PhotoScrollActivity.currentPosition);

        Intent intent = new Intent(PhotoScrollActivity.this, ChatActivity.class);
        intent.putExtra("fuid", photoInfo.getUid() == 0 ? ownerUid : photoInfo.getUid());
        if (TextUtils.isEmpty(photoInfo.getAvatar())) {
            intent.putExtra("favatar", ownerAvatar);
        } else {
            intent.putExtra("favatar", photoInfo.getAvatar());
        }
        if (photoType == 3) {
            ownerGender = photoInfo.getGender();
            ownerNickname = photoInfo.getNickName();
            intent.putExtra("currentType", 2);
        } else if (photoType == 2) {
            intent.putExtra("currentType", 5);
        }
        if (sourceType == 1) {
            intent.putExtra("currentType", 1);
        }

        intent.putExtra("f_gender", ownerGender);
        intent.putExtra("fnickname", ownerNickname);
        startActivity(intent);
    }

    /**
     * Starts the comment screen with request code 101. onActivityResult reads the new count back
     * from the "commentNum" extra.
     */
    public final void openComments() {
        if (photoList == null) {
            return;
        }

        if (photoList.size() <= PhotoScrollActivity.currentPosition) {
            return;
        }

        currentPhoto = photoList.get(PhotoScrollActivity.currentPosition);
        Intent intent = new Intent(PhotoScrollActivity.this, PhotoCommentsActivity.class);
        intent.putExtra("pid", currentPhoto.getPid());
        intent.putExtra("fuid", currentPhoto.getUid());
        if (ownerNickname != null) {
            intent.putExtra("fnickname", ownerNickname);
        } else {
            intent.putExtra("fnickname", currentPhoto.getNickName());
        }
        intent.putExtra("imageurl", currentPhoto.getBigUrl());
        startActivityForResult(intent, 101);
    }

    /**
     * The three share request codes go to shareHelper first, so the share client can finish its
     * flow. Result 202 for request 101 then updates the comment counter and the photo's
     * commentNum, so updateCounters shows the same number later. A count of 0 only hides the view
     * and leaves the photo's count as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null && (requestCode == 10103 || requestCode == 10104
                || requestCode == 10001)) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == 202) {// 照片评论返回结果
            if (requestCode == 101) {// 评论
                int commentNum = 0;
                if (data != null)
                    commentNum = data.getIntExtra("commentNum", 0);
                if (commentNum > 0) {
                    commentCountView.setVisibility(View.VISIBLE);
                    commentCountView.setText(String.valueOf(commentNum));
                    currentPhoto.setCommentNum(commentNum);
                } else {
                    commentCountView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_scroll);
        setLightMode();
        // The receiver is registered for three play-control actions; onDestroy unregisters it.
        playControlReceiver = new PlayControlReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.pause_play");
        intentFilter.addAction("com.valsatia.stop_play");
        intentFilter.addAction("com.valsatia.reset_play_state");
        ContextCompat.registerReceiver(this, playControlReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
        Bundle bundle = getIntent().getExtras();
        // With empty extras nothing is read: currentPosition keeps the static value from an
        // earlier instance, and photoType stays 0, which applyPhotoTypeLayout treats through its
        // default branch.
        if (!bundle.isEmpty()) {
            if (bundle.containsKey("index")) {
                currentPosition = bundle.getInt("index");
            } else {
                currentPosition = 0;
            }

            if (bundle.containsKey("phototype")) {
                photoType = bundle.getInt("phototype");
            } else {
                photoType = 3;
            }
            if (bundle.containsKey("relation")) {
                photoRelation = bundle.getInt("relation");
            }
            if (bundle.containsKey("roomId")) {
                roomId = bundle.getInt("roomId");
            }
            if (bundle.containsKey("fnickname")) {
                ownerNickname = bundle.getString("fnickname");
            }
            if (bundle.containsKey("fuid")) {
                ownerUid = bundle.getInt("fuid");
            }
            if (bundle.containsKey("favatar")) {
                ownerAvatar = bundle.getString("favatar");
            }
            if (bundle.containsKey("gender")) {
                ownerGender = bundle.getInt("gender");
            }
            if (bundle.containsKey("currentType")) {
                sourceType = bundle.getInt("currentType");
            }
            if (bundle.containsKey("min_photo")) {
                minPhotoCount = bundle.getInt("min_photo");
            }
            // A "pid" extra describes a single photo through string extras. It is parsed into a
            // one-item list that replaces the holder's list, so init shows only that photo.
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric
            // "actionid", "praisenum", "pid" or "fuid"; "duration" is parsed only when present.
            if (bundle.containsKey("pid")) {
                PhotoInfo photo = new PhotoInfo();
                photo.setActionid(Integer.parseInt(bundle.getString("actionid")));
                photo.setAvatar(Utils.normalizeUrl(bundle.getString("favatar")));
                photo.setBigUrl(Utils.normalizeUrl(bundle.getString("bigurl")));
                photo.setCommentNum(Integer.parseInt(bundle.getString("praisenum")));
                photo.setNickName(bundle.getString("fnickname"));
                photo.setAudio_url(Utils.normalizeUrl(bundle.getString("audio_url")));
                if (bundle.containsKey("duration"))
                    photo.setDuration(Integer.parseInt(bundle.getString("duration")));
                photo.setNote(bundle.getString("note"));
                photo.setPid(Integer.parseInt(bundle.getString("pid")));
                photo.setPraiseNum(Integer.parseInt(bundle.getString("praisenum")));
                photo.setUid(Integer.parseInt(bundle.getString("fuid")));
                photo.setUrl(Utils.normalizeUrl(bundle.getString("url")));
                List<PhotoInfo> photoInfos = new ArrayList<>();
                photoInfos.add(photo);
                PhotoListHolder.setList(photoInfos);
            }
        }
        // The singletons are fetched before init, since later handlers and the player callbacks
        // use them.
        appSession = ConfigManager.getInstance();
        loginInfo = AppPrefs.loadLoginInfo(this);
        userManager = LoginPrefs.getInstance();
        audioPlayer = AudioPlayer.getInstance();
        init();
        applyPhotoTypeLayout();
        // Sets currentPhoto for the actions that use it without reloading it, such as the avatar
        // tap and the play button.
        if (photoList.size() > 0) {
            currentPhoto = photoList.get(currentPosition);
        }
        updateCounters();
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        // Posted as a Runnable rather than as message 100, so removeMessages(100) does not cancel
        // it. Only removeCallbacksAndMessages in onDestroy does.
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAudioPanel();
            }
        }, 1000);
    }

    /**
     * Chooses which action areas show for each photoType. Types 2 and the default branch (which
     * includes 0 and 3) show praise, comments and chat, and refresh the praise state. Type 1 shows
     * comments, delete and download; type 4 shows only delete; type 5 shows download, the bottom
     * chat button, the extra area and the avatar. After the switch it binds the audio views for
     * every type.
     */
    public final void applyPhotoTypeLayout() {
        Logger.error("打印currentPhotoType", photoType + "");
        switch (photoType) {
            case 2:
                leftLayout.setVisibility(View.VISIBLE);
                commentsLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                chatLayoutB.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                refreshActionState();
                break;
            case 1:
                leftLayout.setVisibility(View.GONE);
                leftLayout.setClickable(false);
                leftIcon.setBackgroundResource(R.drawable.livingroom_like_selected);
                commentsLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                chatLayoutB.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                break;
            case 4:

                leftLayout.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                chatLayoutB.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                break;
            case 5:
                leftLayout.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                chatLayoutB.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.GONE);
                findViewById(R.id.iv_avatar).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_avatar).setOnClickListener(clickListener);
                break;
            default:
                leftLayout.setVisibility(View.VISIBLE);
                commentsLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                chatLayoutB.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                findViewById(R.id.iv_avatar).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_avatar).setOnClickListener(clickListener);
                refreshActionState();
                break;
        }
        audioPanel = findViewById(R.id.ll_audio_panel);
        playButtonView = findViewById(R.id.pv_audio_play);
        durationText = (TextView) findViewById(R.id.tv_duration);
        playIcon = (ImageView) findViewById(R.id.iv_audio_playing);
        progressBar = (SeekBar) findViewById(R.id.ps_progress);
        // Consuming every touch stops the user from dragging the seek bar; only the progress loop
        // moves it.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // updateAudioPanel shows or hides this view's parent, not the view itself.
        noteText = (TextView) findViewById(com.sobot.chat.R.id.tv_desc);
        loadingBar = (ProgressBar) findViewById(R.id.pb_progress);
        playButtonView.setOnClickListener(clickListener);
        // The panel's id matches no case in clickListener, so a tap on the panel outside the play
        // button has no effect.
        audioPanel.setOnClickListener(clickListener);
    }

    /**
     * Shows the praise and comment counts of the shown photo, and hides each one when it is 0 or
     * less.
     */
    public void updateCounters() {
        if (photoList == null || photoList.size() <= PhotoScrollActivity.currentPosition) {
            return;
        }

        currentPhoto = photoList.get(PhotoScrollActivity.currentPosition);
        int praiseNum = currentPhoto.getPraiseNum();
        int commentNum = currentPhoto.getCommentNum();
        if (praiseNum > 0) {
            praiseCountView.setVisibility(View.VISIBLE);
            praiseCountView.setText(String.valueOf(praiseNum));
        } else {
            praiseCountView.setVisibility(View.GONE);
        }

        if (commentNum > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(commentNum));
        } else {
            commentCountView.setVisibility(View.GONE);
        }

    }

    /**
     * Chooses the menu titles by type: type 5 and any unlisted type get one entry. Type 2 gets
     * three entries that differ by relation (2 or 3 against the rest), and type 3 gets three fixed
     * ones. The number of titles decides which buttons stay visible, e.g. photoType 0 shows only
     * btn_one, which then leads to the download. PhotoMenuClickListener reads photoType again on
     * each tap to match these titles.
     */
    public final void showShareMenu() {
        String[] menuTitles = new String[]{getString(2131822587)};
        if (photoType == 5) {
            menuTitles = new String[]{getString(2131822587)};
        } else if (photoType == 2) {
            if (photoRelation == 2 || photoRelation == 3) {
                menuTitles = new String[]{getString(2131822678), getString(2131821167),
                        getString(2131822587)};
            } else {
                menuTitles = new String[]{getString(2131822343), getString(2131821187),
                        getString(2131822587)};
            }
        } else if (photoType == 3) {
            menuTitles = new String[]{getString(2131822343), getString(2131822678), getString(2131822587)};
        }

        PopupDialog menuDialog = new PopupDialog();
        PhotoMenuClickListener menuClickListener = new PhotoMenuClickListener(menuDialog);

        View newPopupView = LayoutInflater.from(this).inflate(R.layout.popup_menu_dialog, null);
        Button buttonOne = (Button) newPopupView.findViewById(R.id.btn_one);
        Button buttonTwo = (Button) newPopupView.findViewById(R.id.btn_two);
        Button buttonThree = (Button) newPopupView.findViewById(R.id.btn_three);

        buttonOne.setOnClickListener(menuClickListener);
        buttonTwo.setOnClickListener(menuClickListener);
        buttonThree.setOnClickListener(menuClickListener);
        newPopupView.findViewById(R.id.btn_cancel).setOnClickListener(menuClickListener);

        TextView tv = (TextView) newPopupView.findViewById(R.id.tv_title);
        tv.setText(getString(R.string.about));
        if (menuTitles.length == 2) {
            buttonOne.setText(menuTitles[0]);
            buttonTwo.setText(menuTitles[1]);
            buttonThree.setVisibility(View.GONE);
        } else if (menuTitles.length == 1) {
            buttonOne.setText(menuTitles[0]);
            buttonTwo.setVisibility(View.GONE);
            buttonThree.setVisibility(View.GONE);
        } else {
            buttonOne.setText(menuTitles[0]);
            buttonTwo.setText(menuTitles[1]);
            buttonThree.setText(menuTitles[2]);
        }

        menuDialog.show(this, newPopupView, 1.0f, Gravity.BOTTOM);
    }

    @Override
    public void finish() {
        // Stops the shared player first, then the broadcast makes any paused instance drop its
        // play state before this one closes.
        resetPlayback();
        sendBroadcast(new Intent("com.valsatia.reset_play_state"));
        super.finish();
    }

    /**
     * Stops the shared AudioPlayer and resets every playback field, so the next tap prepares again
     * from the start.
     */
    public final void resetPlayback() {
        progressHandler.removeMessages(100);
        playing = false;
        audioPlayer.stop();
        audioReady = false;
        // 控件可能尚未初始化（例如 init 中提前 finish）
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        if (playIcon != null) {
            playIcon.setSelected(false);
        }
        playingIndex = -1;
    }

    // 页面暂停时收到重置广播，清除播放状态
    public final void resetPlayStateIfPaused() {
        // Clears the flags and the seek bar without stopping the player, and only for a paused
        // instance. The running instance that sent the broadcast keeps its own state.
        if (paused) {
            progressHandler.removeMessages(100);
            playing = false;
            audioReady = false;
            progressBar.setProgress(0);
            playIcon.setSelected(false);
            playingIndex = -1;
        }
    }

    /**
     * Keeps playing and playingIndex as they are, so the next tap resumes through start instead of
     * preparing again.
     */
    public final void pausePlayback() {
        audioPlayer.pause();
        progressHandler.removeMessages(100);
        playIcon.setSelected(false);
    }

    /**
     * Shows the panel when the photo has an audio URL or a note, and shows the play controls only
     * when there is audio. The seek bar maximum is the duration in seconds times 1000, e.g. 12
     * shows 12" and a maximum of 12000. When this page is the one playing, the icon follows the
     * player: a selected icon while playing, or the spinner with the button disabled while still
     * preparing.
     */
    public void updateAudioPanel() {
        if (photoList == null) {
            Utils.showToast(getApplicationContext(), "图片信息已失效，请重新进入");
            finish();
            return;
        }

        PhotoInfo photoInfo = photoList.get(currentPosition);
        if (!TextUtils.isEmpty(photoInfo.getAudio_url()) || !TextUtils.isEmpty(photoInfo.getNote())) {
            playButtonView.setEnabled(true);
            audioPanel.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(photoInfo.getAudio_url())) {
                playButtonView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                playButtonView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(photoInfo.getNote())) {
                ((View) noteText.getParent()).setVisibility(View.VISIBLE);
                noteText.setText(photoInfo.getNote());
            } else {
                ((View) noteText.getParent()).setVisibility(View.GONE);
            }

            durationText.setText(photoInfo.getDuration() + "\"");

            progressBar.setProgress(0);
            progressBar.setMax(photoInfo.getDuration() * 1000);
            playIcon.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);

            if (playingIndex != currentPosition) {
                playing = false;
                playIcon.setSelected(false);
            } else {
                playing = true;
                if (audioReady) {
                    if (audioPlayer.isPlaying()) {
                        playIcon.setSelected(true);
                    } else {
                        playIcon.setSelected(false);
                    }
                } else {
                    playIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    playButtonView.setEnabled(false);
                }
            }
        } else {
            audioPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a full-width share sheet at the bottom of the screen. Each target button and cancel
     * use one listener bound to this dialog, and a tap outside the sheet closes it.
     */
    public final void showShareDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        ShareOptionClickListener listener = new ShareOptionClickListener(dialog);
        View shareView = View.inflate(this, R.layout.share_container, null);
        shareView.findViewById(2131299342).setOnClickListener(listener);
        shareView.findViewById(2131299348).setOnClickListener(listener);
        shareView.findViewById(2131299346).setOnClickListener(listener);
        shareView.findViewById(2131299345).setOnClickListener(listener);
        shareView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        shareView.findViewById(2131299344).setOnClickListener(listener);

        dialog.setContentView(shareView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.share_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Kept as a field so onActivityResult can forward the share client's result to the manager
     * that started it.
     */
    public ShareManager shareHelper;
    /**
     * From the "roomId" extra. A non-zero value makes buildShareData use the "url" template
     * instead of "userUrl".
     */
    public int roomId;

    /**
     * Reads the first object of the JSON array saved in preferences and fills in {nickname} with
     * ownerNickname, or with "" when it is null. With roomId 88, a "url" ending in {roomId} ends
     * in 88. The image is the shown photo's big URL. It returns null after a toast when the saved
     * text is empty, and null with only a stack trace when the JSON does not parse.
     */
    public final ShareData buildShareData() {
        ShareData shareData = null;
        String shareInfo = AppPrefs.getPicShare();
        if (!TextUtils.isEmpty(shareInfo)) {
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;
            try {
                jsonArray = new JSONArray(shareInfo);
                jsonObject = jsonArray.optJSONObject(0);
                ShareData data = new ShareData();
                String nickname = ownerNickname == null ? "" : ownerNickname;
                data.content = jsonObject.optString("content").replace("{nickname}", nickname);
                data.title = jsonObject.optString("title").replace("{nickname}", nickname);
                if (roomId != 0) {
                    data.hyperLink = jsonObject.optString("url").replace("{roomId}", "" + roomId);
                } else {
                    data.hyperLink = jsonObject.optString("userUrl");
                }
                data.imageUrl=photoList.get(currentPosition).getBigUrl();
                shareData = data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.dismissProgressDialog(this);
            Utils.showToast(this, "分享失败");
        }
        return shareData;
    }

    @Override
    public void onPrepared() {
        // playing is set only if the page that asked for the audio is still shown. Playback starts
        // only when the activity is not paused; otherwise the audio stays ready, and the next tap
        // resumes it through start.
        if (playingIndex == currentPosition)
            playing = true;
        audioReady = true;
        playButtonView.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        if (!paused) {
            audioPlayer.start();
            if (playingIndex == currentPosition)
                playIcon.setSelected(true);
            Message message = progressHandler.obtainMessage();
            message.what = 100;
            message.arg1 = audioPlayer.getCurrentPosition();
            progressHandler.sendMessage(message);
        }
    }

    @Override
    public void addTask(TaskRequest task, Context context) {
        super.addTask(task, context);
    }

    @Override
    public void onCompletion() {
        // Clearing playingIndex to -1 means the next tap prepares the audio again rather than
        // resuming it.
        playing = false;
        progressBar.setProgress(0);
        progressHandler.removeMessages(100);
        playIcon.setSelected(false);
        playingIndex = -1;
    }

    @Override
    public void onError(Exception ex) {
        // Puts the play button back in its idle state so the user can try again.
        Logger.error("onPlayError", ex.getMessage());
        playing = false;
        audioReady = false;
        progressHandler.removeMessages(100);
        playButtonView.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setSelected(false);
        playingIndex = -1;
    }

    @Override
    public void onPause() {
        // The paused flag stops onPrepared from starting audio and lets the reset broadcast
        // clear this instance.
        super.onPause();
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public int shareType;

    /**
     * Reacts to the three play-control broadcasts: pause keeps the position, stop fully resets and
     * stops the player, and reset acts only on a paused instance.
     */
    public class PlayControlReceiver extends BroadcastReceiver {
        public PlayControlReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.valsatia.pause_play".equals(action)) {
                pausePlayback();
            } else if ("com.valsatia.stop_play".equals(action)) {
                resetPlayback();
            } else if ("com.valsatia.reset_play_state".equals(action)) {
                resetPlayStateIfPaused();
            }
        }

    }

    public PlayControlReceiver playControlReceiver;

    @Override
    public void onDestroy() {
        // Unregisters the receiver, stops the progress loop and the delayed panel update, and
        // drops the list. This is why later callbacks check photoList for null. The saved play URL
        // and uid are cleared last.
        super.onDestroy();
        unregisterReceiver(playControlReceiver);
        progressHandler.removeCallbacksAndMessages(null);
        if (photoList != null) {
            photoList.clear();
        }
        photoList = null;
        resetPlayback();
        AppPrefs.savePlayUrl("", this);
        AppPrefs.savePlayUid(0, this);
    }

    /**
     * Sends request 10052 with the shown photo's uid and the shareType set by the menu. refresh
     * changes photoRelation when the answer arrives.
     */
    public final void submitUpdate() {
        if (photoList == null)
            return;
        if (photoList.size() <= currentPosition)
            return;
        currentPhoto = photoList.get(currentPosition);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", currentPhoto.getUid());
        map.put("type", shareType);
        addTask(new TaskRequest(10052, map), this);
        Utils.showProgressDialog(this);
    }

    /**
     * Runs when a task finishes. It clears requestBusy and any progress or helper dialog before
     * reading the request code from param[0] and the result map from param[1].
     */
    @Override
    public void refresh(Object... param) {
        requestBusy = false;
        Utils.dismissProgressDialog(this);
        DialogHelper.dismiss(this);
        int type = (Integer) param[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) param[1];

        if (result == null)
            return;
        switch (type) {
            case 10052:
                int code = (Integer) result.get(ApiConfig.statusCodeKey);
                // Status 0 and -770 both count as success: shareType 1 sets the relation to 2, any
                // other sets it to 0. Other screens are told to refresh through a broadcast.
                if (code == 0 || code == -770) {
                    if (shareType == 1) {
                        photoRelation = 2;
                    } else {
                        photoRelation = 0;
                    }
                    Utils.showToast(this, (String) result.get(ApiConfig.messageKey));
                    Intent intent = new Intent("com.valsatia.updata");
                    sendBroadcast(intent);
                } else {
                    Utils.showToast(this, (String) result.get(ApiConfig.messageKey));
                }
                break;
            case 10021:
                int result1 = (Integer) result.get(ApiConfig.statusCodeKey);
                if (result1 == 0) {
                    // A successful praise marks the photo praised (actionid 1) and adds one to its
                    // count. For example, 4 becomes 5, and the praise button is then disabled.
                    if (currentActionType.equals(praiseType)) {
                        Utils.showToast(this, (String) result.get(ApiConfig.messageKey));
                        if (photoList == null) {
                            return;
                        }
                        if (photoList.size() <= currentPosition) {
                            return;
                        }

                        currentPhoto = photoList.get(PhotoScrollActivity.currentPosition);
                        currentPhoto.setActionid(1);
                        currentPhoto.setPraiseNum(currentPhoto.getPraiseNum() + 1);
                        updateCounters();
                        refreshPageState();
                    } else if (currentActionType.equals(deleteType) || currentActionType.equals("delete_act_image")) {
                        // Deleting the last photo moves to the one before it, otherwise the same
                        // index is kept: with 3 photos, deleting index 2 reopens at 1, and
                        // deleting index 0 reopens at 0, which is now the former second photo. The
                        // same intent is restarted on the shortened holder list, but only if
                        // photos remain, and this instance then finishes.
                        int index = -1;
                        if (currentPosition == photoList.size() - 1) {
                            index = photoList.size() - 2;
                        }
                        photoList.remove(currentPosition);
                        if (photoList.size() > 0) {
                            PhotoListHolder.setList(photoList);
                            Intent intent = getIntent();
                            if (index != -1) {
                                intent.putExtra("index", index);
                            } else {
                                intent.putExtra("index", currentPosition);
                            }
                            startActivity(intent);
                        }
                        sendBroadcast(new Intent("com.valsatia.updata"));
                        sendBroadcast(new Intent("com.valsatia.updata.activity").putExtra("type", 800).putExtra("index", currentPosition));
                        resultState = 1;
                        Utils.showToast(PhotoScrollActivity.this, (String) result.get(ApiConfig.messageKey));
                        finish();
                    } else if (currentActionType.equals(downloadType)) {

                    }
                } else {
                    Utils.showToast(this, (String) result.get(ApiConfig.messageKey));
                }
                // Every 10021 answer re-arms the delete dialog, whether or not it succeeded.
                resultState = 1;
                break;
        }
    }

    /**
     * Sends request 10021 with the shown photo's pid and the praise type; the answer updates the
     * counters in refresh.
     */
    public final void praisePhoto() {
        if (requestBusy) {
            return;
        }
        requestBusy = true;
        currentActionType = praiseType;
        if (photoList == null) {
            return;
        }

        if (photoList.size() <= currentPosition) {
            return;
        }

        currentPhoto = photoList.get(PhotoScrollActivity.currentPosition);
        HashMap<Object, Object> param1 = new HashMap<Object, Object>();
        param1.put("pid", currentPhoto.getPid());
        param1.put("type", currentActionType);
        addTask(new TaskRequest(10021, param1), this);
        Utils.showProgressDialog(this);
    }

    public final void deletePhoto() {
        if (requestBusy) {
            resultState = 1;
            return;
        }

        // Album photos (type 4) cannot go below minPhotoCount. For example, with a minimum of 3
        // and 3 photos the toast names 3 and no request is sent.
        if (photoType == 4 && photoList.size() == minPhotoCount) {
            Utils.showToast(this, getString(R.string.album_delete_condition_tip1) + minPhotoCount + getString(R.string.album_delete_condition_tip2));
            resultState = 1;
            return;
        }
        requestBusy = true;
        int max = photoList.size();
        // Each early exit sets resultState back to 1, so the delete dialog works again.
        if (max == 0) {
            finish();
            resultState = 1;
            return;
        }
        if (currentPosition > max - 1) {
            finish();
            resultState = 1;
            return;
        }

        if (photoList == null) {
            return;
        }

        if (photoList.size() <= currentPosition) {
            return;
        }

        currentPhoto = photoList.get(PhotoScrollActivity.currentPosition);
        HashMap<Object, Object> param1 = new HashMap<Object, Object>();
        param1.put("pid", currentPhoto.getPid());
        // Album photos use their own delete type, and refresh accepts either type as a delete.
        if (photoType == 4) {
            currentActionType = "delete_act_image";
            param1.put("type", "delete_act_image");
        } else {
            currentActionType = deleteType;
            param1.put("type", currentActionType);
        }
        addTask(new TaskRequest(10021, param1), this);
        Utils.showProgressDialog(this);
    }

    /**
     * Saves the shown photo through ImageSaver, passing its big URL and, when the view holds a
     * FastBitmapDrawable, the bitmap already decoded. Without photoView the failure callback runs
     * at once and clears requestBusy. Types 4 and 5 report the download with the act type.
     */
    public final void downloadImage() {
        requestBusy = true;
        if (photoType == 4 || photoType == 5) {
            currentActionType = downloadActType;
        } else {
            currentActionType = downloadType;
        }

        if (photoList == null) {
            return;
        }

        if (photoList.size() <= currentPosition) {
            return;
        }

        currentPhoto = photoList.get(PhotoScrollActivity.currentPosition);
        if (photoView != null) {
            Drawable previewDrawable = photoView.getDrawable();
            Bitmap original = null;
            if (previewDrawable instanceof FastBitmapDrawable) {
                FastBitmapDrawable fastBitmapDrawable = (FastBitmapDrawable) previewDrawable;
                original = fastBitmapDrawable.getBitmap();
            }
            ImageSaver.getInstance().saveBitmapToGallery(getApplicationContext(), currentPhoto.getBigUrl(), original, downloadCallback);
        } else {
            downloadCallback.onSaveFailed();
        }
    }

    public PermissionHelper permissionHelper;

    /**
     * Shows an explanation first when storage access is missing, then always asks. Once access is
     * granted the download starts; a denial shows a dialog naming the permission.
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.getStoragePermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.open_perm_camera_title),
                    getString(R.string.open_perm_gallery_msg));
        }
        permissionHelper.requestPermissions(PermissionHelper.getStoragePermissions(), new PermissionCallback() {

            @Override
            public void onGranted() {
                downloadImage();
            }

            @Override
            public void onDenied(String permission) {

                String title = getString(R.string.open_perm_title);
                new MessageDialog(PhotoScrollActivity.this).show(title, permission);
            }
        });
    }

    /**
     * Asks before deleting. The negative button only closes the dialog.
     */
    public void showDeleteConfirm() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.portal_title_message))
                .setMessage(getString(R.string.confirm_delete_photo))
                .setPositiveButton(R.string.confirm_str, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (resultState == 1) {
                    resultState = 0;// 屏蔽重复点击
                    deletePhoto();
                }
            }
        })
                .setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).create().show();
    }

    /**
     * Opens the report screen for the shown photo's pid.
     */
    public final void reportPhoto() {
        if (photoList == null) {
            return;
        }

        if (photoList.size() <= currentPosition) {
            return;
        }

        PhotoInfo photoInfo = photoList.get(PhotoScrollActivity.currentPosition);
        Intent intent = new Intent(PhotoScrollActivity.this, ReportPhotoActivity.class);
        intent.putExtra("pid", photoInfo.getPid());
        startActivity(intent);
    }

    public final void noOpAction() {

    }

    /**
     * Share results arrive here and are posted to actionHandler as 3, 2 or 1. The toasts therefore
     * run on the thread that created the handler, the main thread while the activity is being
     * built.
     */
    public LoginListener playCallback = new LoginListener() {
        @Override
        public void onSuccess(int flag) {
            actionHandler.sendEmptyMessage(3);
        }

        @Override
        public void onCancel(int flag) {
            actionHandler.sendEmptyMessage(2);
        }

        @Override
        public void onError(int flag) {
            actionHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Reports progress of the gallery save. A successful save tells the server through request
     * 10021 with currentActionType, whose answer in refresh clears requestBusy. A failed save
     * clears requestBusy here, since no request goes out.
     */
    public SaveCallback downloadCallback = new SaveCallback() {

        @Override
        public void onSaveStarted() {
            Utils.showProgressDialog(PhotoScrollActivity.this);
        }

        @Override
        public void onSaveSucceeded() {
            Utils.dismissProgressDialog(PhotoScrollActivity.this);
            Utils.showAppToast(R.string.image_download_success);
            HashMap<Object, Object> param = new HashMap<Object, Object>();
            param.put("pid", currentPhoto.getPid());
            param.put("type", currentActionType);
            TaskRequest request = new TaskRequest(10021, param);
            addTask(request, PhotoScrollActivity.this);
        }

        @Override
        public void onSaveFailed() {
            requestBusy = false;
            Utils.dismissProgressDialog(PhotoScrollActivity.this);
            Utils.showAppToast(R.string.image_download_fail);
        }


    };

    /**
     * Sets the same relation result as the close button, then lets the default back handling
     * finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent();
                intent.putExtra("relation", photoRelation);
                PhotoScrollActivity.this.setResult(212, intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is created in requestPermissions before it asks for anything, so the
        // helper that made the request gets this result.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the login preferences again whenever the page comes back to the front.
        userManager = LoginPrefs.getInstance();
        // Clearing paused lets a later onPrepared start playback again.
        paused = false;
    }
}
