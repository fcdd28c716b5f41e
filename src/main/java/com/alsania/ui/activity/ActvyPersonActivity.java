/*
 * Shows one participant's profile inside an activity as a pull-to-refresh list: the list header
 * holds the profile card, and the body chains a video section, a photo album section and a message
 * section through one ConcatAdapter. Opening or refreshing the screen queues task 10039 for the
 * user's data, and scrolling to the end queues task 10043 for the next page of messages. Both
 * replies come back through refresh, which hands view updates to messageHandler. Whether the
 * viewed user is the logged-in user decides voteMode, which buttons show and where the bottom bar
 * leads. A broadcast receiver registered in onCreate handles profile updates, finished recordings
 * and new photos, while skipNextResume and returnState decide what onResume reloads after a child
 * screen closes.
 */
package com.alsania.ui.activity;

import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.api.ApiConfig;
import app.adapter2.ActivityMessageAdapter;
import app.adapter2.ConcatAdapter;
import app.adapter2.MediaAdapter;
import app.adapter2.PhotoAdapter;
import app.util2.AppPrefs;
import app.util2.ImageViewUtils;
import app.util2.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.service.UploadService;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullToRefreshView;

import com.alsania.ui.PhotoListHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permission.PermissionCallback;
import permission.PermissionHelper;

/**
 * Acts as its own header-refresh listener and as the listener for every queued task, whose replies
 * arrive in refresh.
 */
public class ActvyPersonActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    public ImageView avatarView;
    public ImageView badgeIcon;
    public TextView nicknameView;
    public TextView rankView;
    public ButtonClickListener clickListener;
    public ImageView blurAvatarView;
    public PullToRefreshView refreshView;

    public TextView voteNumView;
    public TextView declarationView;
    public TextView genderView;
    public TextView ageView;
    /**
     * Display width in pixels, set in onCreate; voter avatars are an eighth of it, so a 1080-pixel
     * screen gives 135-pixel squares.
     */
    public int screenWidth;
    public PopupDialog actionSheet;
    public LoginResultInfo loginUser;

    /**
     * Shared with messageAdapter; a profile load replaces it with the user's first messages, and
     * each 10043 page is appended to it.
     */
    public List<ActivityMessageInfo> messages = new ArrayList<>();
    /**
     * Stays 0 while init builds the adapters, so albumAdapter is constructed with 0; init then
     * sets 4 for the owner or 5 for a visitor, and bindAlbum passes that value.
     */
    public int voteMode = 0;
    public TextView titleView;
    /**
     * activityId and userId come from the "aid" and "fuid" extras in onCreate and stay 0 when
     * those extras are absent.
     */
    public int activityId = 0;
    public int userId = 0;
    /**
     * Null until the first successful 10039 reply; most click branches check it before use.
     */
    public ActivityUser user;
    public ImageLoader imageLoader;
    public PhotoInfo currentPhoto;
    public LinearLayout voteAvatarContainer;
    public TextView voteCountView;
    public int avatarSize;
    /**
     * Supplies the view added as the list footer; requestMessages sets its state to 1 and a short
     * or empty page sets it to 2.
     */
    public LoadMoreFooter headerHelper;
    public Button addPhotoButton, addVideoButton;
    public PhotoAdapter albumAdapter;
    public MediaAdapter mediaAdapter;
    public ListView listView;
    public ActivityMessageAdapter messageAdapter;
    public ConcatAdapter concatAdapter;
    public RelativeLayout headerView;
    public View footerView;
    /**
     * Paging state: hasMoreData turns false after a short page, and messagesLoading blocks a
     * second 10043 request until refresh receives the reply.
     */
    public int messageOffset = 0;
    public int pageSize = 20;
    public boolean hasMoreData = true;
    /**
     * Last state reported by the scroll listener; 0 is idle, and pages load only while it is
     * non-zero.
     */
    public int scrollState;
    private boolean messagesLoading = false;
    public UpdateReceiver receiver;
    public PermissionHelper permissionHelper;
    /**
     * 1 after a message was left, so the next 10039 reply refreshes only the messages; 2 after the
     * card screen opened, so onResume reloads the photo holder; 0 otherwise.
     */
    public int returnState;
    public LinearLayout visitorBar;
    public RelativeLayout leaveMessageLayout;
    public RelativeLayout askForVoteLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout ownerBar;
    /**
     * Set when the camera screen starts, so the next onResume skips its automatic refresh once and
     * then clears the flag.
     */
    public boolean skipNextResume = false;
    /**
     * Duration taken from the last recording broadcast; it is copied onto photos from task 10045
     * and from notify broadcasts.
     */
    public int videoDuration;

    /**
     * Requests camera permissions and opens the camera only from the granted callback; a denial
     * does nothing.
     */
    private void requestPermissions() {
        // 权限校验
        if (permissionHelper == null) {
            // Created lazily and shared with requestPickPermission; onRequestPermissionsResult
            // forwards results to this same instance.
            permissionHelper = new PermissionHelper(this);
        }

        // The explanatory tip shows only while a permission is missing, before the system request
        // is made.
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.cameraPermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.activity_permission_title), getString(R.string.activity_permission_msg));
        }
        // 请求权限
        permissionHelper.requestPermissions(PermissionHelper.cameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied(String msg) {

            }
        });
    }

    /**
     * Both the sharp and the blurred avatar loads use this listener, so each response puts the
     * same bitmap into both views and makes the avatar visible; load errors are ignored.
     */
    public ImageLoader.ImageListener avatarImageListener = new ImageLoader.ImageListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
            ImageViewUtils.setBitmapSafe(avatarView, container.getBitmap());
            avatarView.setVisibility(View.VISIBLE);
            ImageViewUtils.setBitmapSafe(blurAvatarView, container.getBitmap());
        }
    };

    /**
     * Appends a fixed star icon after the voter avatars, the same eighth-of-screen size but
     * without margins; the avatar_container click counts it as a child.
     */
    public final void addPlaceholderVote() {
        ImageView headView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 8,
                screenWidth / 8);
        headView.setLayoutParams(layoutParams);
        headView.setBackgroundResource(R.drawable.star_icon_three);
        voteAvatarContainer.addView(headView);
    }

    /**
     * Runs view updates from task replies: what 10 redraws the whole profile after a user load,
     * and what 11 redraws only the message list after a page arrives.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    updateProfileViews();
                    break;
                case 11:
                    messageAdapter.notifyDataSetChanged();
                    break;
                default:
            }
        }
    };

    /**
     * Passes the album, voteMode and minimum photo count to the album adapter, then notifies the
     * concat adapter so the combined list re-reads its section sizes; does nothing before the
     * first load.
     */
    public final void bindAlbum() {
        if (user != null) {
            albumAdapter.updateData(user.getAlbum(), user, voteMode, user.min_photo_num);
            concatAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same as bindAlbum for the video section, using the user's minimum video count.
     */
    public final void bindMedia() {
        if (user != null) {
            mediaAdapter.updateMedias(user.getMedias(), user, user.min_video_num);
            concatAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Queues task 10039 with the activity id and the viewed user's id; refresh handles the reply.
     */
    public final void requestUserInfo(int aid, int fuid) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("aid", aid);
        params.put("fuid", fuid);
        TaskRequest task = new TaskRequest(10039, params);
        addTask(task, this);
    }

    /**
     * Opens the system image picker over external images with request code 2.
     */
    public final void openGallery() {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Puts the footer into state 1 before queuing task 10043 for recordnum messages starting at
     * startindex.
     */
    public final void requestMessages(int aid, int fuid, int startindex, int recordnum) {
        headerHelper.setState(1);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("aid", aid);
        params.put("fuid", fuid);
        params.put("startindex", startindex);
        params.put("recordnum", recordnum);
        TaskRequest task = new TaskRequest(10043, params);
        addTask(task, this);
    }

    /**
     * A header refresh always reloads the full profile, not just the messages.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestUserInfo(activityId, userId);
    }

    /**
     * Asks a camera app to write to temp.jpg in the image directory with request code 3, so each
     * capture replaces the previous file.
     */
    public final void openCamera() {
        //设置要保存的问价路径
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(Utils.getImageDir(), "temp.jpg");
        Uri fileUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 3);

    }

    /**
     * Turns a recording broadcast into an upload: each extra is read only if present, so missing
     * strings stay null, and all of them go to UploadService under the AUDIO action with the
     * activity id and the logged-in user's id.
     */
    public final void handleUploadIntent(Intent intent) {
        String audioPath = null;
        String picPath = null;
        // Reset first so a duration from an earlier broadcast is not reused when "allTime" is
        // absent.
        videoDuration = 0;
        String mTag = null;
        String note = null;
        Bundle bundle1 = intent.getExtras();
        if (bundle1.containsKey("auidoPath")) {
            audioPath = bundle1.getString("auidoPath");
        }
        if (bundle1.containsKey("picPath")) {
            picPath = bundle1.getString("picPath");
        }
        if (bundle1.containsKey("allTime")) {
            videoDuration = bundle1.getInt("allTime");
        }

        if (bundle1.containsKey("mTag")) {
            mTag = bundle1.getString("mTag");
        }
        ArrayList shareList = null;
        if (bundle1.containsKey("share")) {
            shareList = (ArrayList) bundle1.getSerializable("share");
        }
        if (bundle1.containsKey("et_picture_discrible")) {
            note = bundle1.getString("et_picture_discrible");
        }
        Logger.debug("newVideo", "audioPath = " + audioPath + "picPath = " + picPath);
        Intent mIntent = new Intent(this, UploadService.class);
        mIntent.setAction("com.alsania.upload.AUDIO");
        Bundle bundle = new Bundle();
        bundle.putInt("aid", activityId);
        bundle.putInt("uid", AppPrefs.loadLoginInfo(this).getUserId());
        bundle.putInt("duration", videoDuration);

        // shareTo is added only for a non-empty list; an empty or missing list leaves the key out.
        if (shareList != null && !shareList.isEmpty()) {
            bundle.putSerializable("shareTo", shareList);
        }
        bundle.putString("tags", mTag);
        bundle.putString("note", note);
        bundle.putString("audiopath", audioPath);
        bundle.putString("phontPath", picPath);
        mIntent.putExtras(bundle);

        startService(mIntent);
    }

    /**
     * Called from onCreate before any request is sent, so user is still null and voteMode is 0
     * when the adapters are built; they get data later through bindAlbum, bindMedia and
     * refreshMessages.
     */
    @Override
    public void init() {
        // Must exist before initHeaderViews, which attaches it to the back and share buttons.
        clickListener = new ButtonClickListener();
        // Assigns titleView, so it has to run before the next line uses it.
        initHeaderViews();
        titleView.setSelected(true);
        //refreshView
        refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
        refreshView.setOnHeaderRefreshListener(this);
        //listView
        listView = (ListView) findViewById(R.id.listView);

        //header

        headerView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.actv_person_header, null);

        headerHelper = new LoadMoreFooter(ActvyPersonActivity.this);
        footerView = headerHelper.getView();


        concatAdapter = new ConcatAdapter();
        View headerView3 = View.inflate(this, R.layout.actv_person_header3, null);

        mediaAdapter = new MediaAdapter(this, user, userId);
        albumAdapter = new PhotoAdapter(this, user, userId, voteMode);
        messageAdapter = new ActivityMessageAdapter(this, messages, this, activityId, userId);

        View headerView0 = View.inflate(this, R.layout.actv_person_header0, null);
        // Inflated from the same layout as headerView0, so both add buttons have the id
        // teacher_add_btn and share one branch of the click handler.
        View headerView2 = View.inflate(this, R.layout.actv_person_header0, null);

        addPhotoButton = (Button) headerView0.findViewById(R.id.teacher_add_btn);
        TextView addPhotoTxt = (TextView) headerView0.findViewById(R.id.month_txt);
        addPhotoTxt.setText(R.string.actv_photo_desp);
        addVideoButton = (Button) headerView2.findViewById(R.id.teacher_add_btn);
        TextView addVideoTxt = (TextView) headerView2.findViewById(R.id.month_txt);
        addVideoTxt.setText(R.string.actv_video_desp);
        // The teacher_add_btn branch acts only when a tag is set, so the photo button opens the
        // camera screen and clicks on the video button fall through with no effect.
        addPhotoButton.setTag("hello");
        addPhotoButton.setOnClickListener(clickListener);
        addVideoButton.setOnClickListener(clickListener);

        // Section order in the list body is video header, media, photo header, album, vote header,
        // then messages.
        concatAdapter.addView(headerView2, true);
        concatAdapter.addAdapter(mediaAdapter);
        concatAdapter.addView(headerView0, true);
        concatAdapter.addAdapter(albumAdapter);
        concatAdapter.addView(headerView3, true);
        concatAdapter.addAdapter(messageAdapter);

        // Header and footer are added before setAdapter, so the ListView wraps the concat adapter
        // with them.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(concatAdapter);
        messageAdapter.notifyDataSetChanged();

        avatarView = (ImageView) findViewById(R.id.avatarView);
        badgeIcon = (ImageView) findViewById(R.id.badgeIcon);
        nicknameView = (TextView) findViewById(R.id.nicknameView);
        blurAvatarView = (ImageView) findViewById(R.id.blurAvatarView);
        ViewGroup.LayoutParams blurLayoutParams = blurAvatarView.getLayoutParams();
        // avatarSize is the display width, so the blurred avatar becomes a square as wide as the
        // screen.
        blurLayoutParams.width = avatarSize;
        blurLayoutParams.height = avatarSize;
        blurAvatarView.setLayoutParams(blurLayoutParams);
        nicknameView.setSelected(true);
        rankView = (TextView) findViewById(R.id.rankView);
        voteNumView = (TextView) findViewById(R.id.voteNumView);
        declarationView = (TextView) findViewById(R.id.declarationView);
        visitorBar = (LinearLayout) findViewById(R.id.vistor_bar);
        leaveMessageLayout = (RelativeLayout) findViewById(R.id.leave_message);
        askForVoteLayout = (RelativeLayout) findViewById(R.id.ask_for_vote);
        shareLayout = (RelativeLayout) findViewById(R.id.share);
        ageView = (TextView) findViewById(R.id.ageView);
        genderView = (TextView) findViewById(R.id.genderView);
        leaveMessageLayout.setOnClickListener(clickListener);
        askForVoteLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        ownerBar = (RelativeLayout) findViewById(R.id.owner_bar);
        // Owners and visitors share this bar view with different backgrounds; its click branch
        // repeats the same id comparison.
        if (userId == loginUser.getUserId()) {
            ownerBar.setBackgroundResource(R.drawable.actv_bottom_bar);
        } else {
            ownerBar.setBackgroundResource(R.drawable.actv_vote_bar);
        }
        ownerBar.setOnClickListener(clickListener);
        declarationView.setOnClickListener(clickListener);
        voteAvatarContainer = (LinearLayout) headerView3.findViewById(R.id.avatar_container);
        voteCountView = (TextView) headerView3.findViewById(R.id.vote_count);
        // A separate listener instance, but it dispatches through the same switch as
        // clickListener.
        voteAvatarContainer.setOnClickListener(new ActvyPersonActivity.ButtonClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ActvyPersonActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != 0) {
                    // True when the last visible row is the last row: with first 15, visible 6 and
                    // total 21, 15+6-1 equals 20. A request also needs active scrolling, more data
                    // and no load in flight.
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMoreData == true && !messagesLoading) {
                        // Starts the next page right after the messages already held.
                        messageOffset = messages.size();
                        messagesLoading = true;
                        requestMessages(activityId, userId, messageOffset, pageSize);
                    }
                }
            }
        });
        // voteMode is set only here, after the adapters were built, so bindAlbum is what passes it
        // to the album adapter.
        if (userId == loginUser.getUserId()) {
            addPhotoButton.setVisibility(View.VISIBLE);
            addVideoButton.setVisibility(View.VISIBLE);
            visitorBar.setVisibility(View.GONE);
            voteMode = 4;

        } else {
            addPhotoButton.setVisibility(View.GONE);
            addVideoButton.setVisibility(View.GONE);
            visitorBar.setVisibility(View.VISIBLE);
            voteMode = 5;

        }
    }

    /**
     * 绑定数据
     */
    public final void updateProfileViews() {
        titleView.setText(user.getAname());
        voteCountView.setText("(" + user.getMessagenum() + ")");
        //头像  用户名  用户等级
        imageLoader.displayImage(user.getAvatar(), avatarView, avatarImageListener);
        imageLoader.displayImage(user.getAvatar(), blurAvatarView, avatarImageListener);
        //徽章
        badgeIcon.setVisibility(View.GONE);
        // A gender of 1 gets the male background, and any other value the female one.
        if (user.getGender() == 1)
            this.findViewById(R.id.gender_bg).setBackgroundResource(R.drawable.male_bkg);
        else
            this.findViewById(R.id.gender_bg).setBackgroundResource(R.drawable.female_bkg);


        nicknameView.setText(user.getNickname());
        rankView.setText(user.getRank() + "");
        voteNumView.setText(user.getVotenumdesc() + this.getString(R.string.people_finish_vote));

        declarationView.setText(user.getDeclration());
        String ageInfoText = null;
        // genderView shows the formatted birthday, and ageView shows the age computed from the
        // same birthday with a suffix.
        ageInfoText = Utils.formatBirthday(user.getBirthday());
        genderView.setText(ageInfoText);

        ageInfoText = Utils.getAge(user.getBirthday()) + getString(R.string.txt_age);
        ageView.setText(ageInfoText);

        // Keeps the shared photo holder current, since the add-photo button checks its count
        // against max_photo_num.
        PhotoListHolder.setPhotos(user.getAlbum());


        // Sections are rebound only when the flag equals 1; otherwise the adapters keep their
        // earlier data.
        if (user.has_photo == 1) {
            bindAlbum();
        }
        if (user.has_video == 1) {
            bindMedia();
        }
        // Shows at most six voter avatars and then the star: 4 voters give 4 avatars plus the
        // star, and 7 or more give the first six plus the star. The container is cleared first so
        // repeated loads do not stack rows.
        int voteUserSize = user.getVoteUsers().size();
        if (voteUserSize < 7) {
            voteAvatarContainer.removeAllViews();
            for (int i = 0; i < user.getVoteUsers().size(); i++) {
                ImageView headView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 8,
                        screenWidth / 8);
                // 2-pixel margins on every side separate the avatars, which the star placeholder
                // does not get.
                layoutParams.rightMargin = 2;
                layoutParams.leftMargin = 2;
                layoutParams.topMargin = 2;
                layoutParams.bottomMargin = 2;
                headView.setLayoutParams(layoutParams);
                headView.setBackgroundResource(R.drawable.user_head_bkg);
                imageLoader.displayImage(user.getVoteUsers().get(i).getAvatar(), headView);
                voteAvatarContainer.addView(headView);
            }
            addPlaceholderVote();
        } else {
            voteAvatarContainer.removeAllViews();
            for (int i = 0; i < 6; i++) {
                ImageView headView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 8,
                        screenWidth / 8);
                layoutParams.rightMargin = 2;
                layoutParams.leftMargin = 2;
                layoutParams.topMargin = 2;
                layoutParams.bottomMargin = 2;
                headView.setLayoutParams(layoutParams);
                headView.setBackgroundResource(R.drawable.user_head_bkg);
                imageLoader.displayImage(user.getVoteUsers().get(i).getAvatar(), headView);
                voteAvatarContainer.addView(headView);
            }
            addPlaceholderVote();


        }

        // The field now points at the user's own list, so later pages from task 10043 are appended
        // to it.
        messages = user.getMessages();
        messageAdapter.refreshMessages(messages);
        concatAdapter.notifyDataSetChanged();
    }

    /**
     * Same flow as requestPermissions, but for storage permissions, and it opens the gallery when
     * granted.
     */
    public final void requestPickPermission() {
        // 权限校验
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }

        if (!PermissionUtil.hasPermissions(this, PermissionHelper.storagePermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.sd_permission_title),
                    getString(R.string.sd_permission_msg));
        }
        // 请求权限
        permissionHelper.requestPermissions(PermissionHelper.storagePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                openGallery();
            }

            @Override
            public void onDenied(String msg) {

            }
        });
    }

    /**
     * Needs clickListener to be set first, since both title-bar buttons share it.
     */
    public final void initHeaderViews() {
        findViewById(R.id.backBtn).setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.title_bar);
        findViewById(R.id.shareBtn).setOnClickListener(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 800 is the declaration editor; result 900 carries the new text, which is shown
        // directly without a reload.
        if (resultCode == 900 && requestCode == 800) {
            String declaration1 = data.getStringExtra("declaration");
            declarationView.setText(declaration1);
        }
        // Request 666 is the leave-message screen; result 888 sets returnState to 1, so the reload
        // that follows updates only the message count and list.
        if (requestCode == 666) {
            if (resultCode == 888) {
                returnState = 1;
                requestUserInfo(activityId, userId);

            }
        }
        // On result 212 for request 820, the photo holder is reloaded from the current album
        // without a network call.
        if (requestCode == 820) {
            if (resultCode == 212) {
                PhotoListHolder.setPhotos(user.getAlbum());

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_person);
        // Registered as not exported, so only broadcasts sent from within this app reach the
        // receiver; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("com.valsatia.updata.activity");
        filter.addAction("movableAction_lehai");
        filter.addAction("activity_notify_lehai");
        ContextCompat.registerReceiver(this, receiver = new UpdateReceiver(), filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // screenWidth and avatarSize both hold the default display width, read through two routes.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        avatarSize = width;
        // Must be loaded before init, which compares userId with the logged-in user's id.
        loginUser = AppPrefs.loadLoginInfo(this);
        //获取参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extras are parsed through toString, so both int and string values work; a
            // non-numeric value throws NumberFormatException.
            if (bundle.containsKey("aid"))
                activityId = Integer.parseInt(bundle.get("aid").toString());
            if (bundle.containsKey("fuid"))
                userId = Integer.parseInt(bundle.get("fuid").toString());
        }
        init();
        refreshView.startHeaderRefresh();
        imageLoader = ImageLoader.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, and runs before super.onDestroy.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on so the granted callbacks in requestPermissions and
        // requestPickPermission can fire.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refreshes the profile unless skipNextResume was set, and that flag covers
        // only one resume.
        if (!skipNextResume) {
            refreshView.startHeaderRefresh();
        } else {
            skipNextResume = false;
        }
        // returnState 2 is set when the card screen opens; on return the photo holder is reloaded
        // from the album if the user has loaded.
        if (returnState == 2) {
            if (user != null) {
                PhotoListHolder.setPhotos(user.getAlbum());
            }
            returnState = 0;
        }
    }

    /**
     * One listener for all of the screen's buttons, dispatched by view id.
     */
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.view_close:
                    actionSheet.dismiss();
                    break;
                case R.id.view_take_photo:

                    //保存到SD卡
                    requestPermissions();
                    actionSheet.dismiss();
                    break;
                case R.id.view_select_photo:
                    //读取SD卡
                    requestPickPermission();
                    actionSheet.dismiss();
                    break;
                case R.id.shareBtn:
                    Intent intent = new Intent(ActvyPersonActivity.this, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", userId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    returnState = 2;
                    break;
                case R.id.teacher_add_btn:
                    if (v.getTag() != null) {

                        // Blocks adding once the holder reaches max_photo_num: with a maximum of 9
                        // and 9 photos held, a toast states the limit and no screen opens.
                        if (PhotoListHolder.getPhotoCount() >= user.max_photo_num) {
                            Utils.showToast(ActvyPersonActivity.this, getString(R.string.auth_up_to) + user.max_photo_num + getString(R.string.auth_upload_picture));
                            return;
                        }
                        Intent intent1 = new Intent(ActvyPersonActivity.this, TakePictureActivity.class);
                        intent1.putExtra("classname", "ActvyPersonActivity");
                        startActivity(intent1);
                        // Keeps onResume from reloading the profile when the camera screen
                        // returns.
                        skipNextResume = true;
                    }
                    break;
                case R.id.avatar_container:
                    // After a load the row always holds the star, so more than one child means at
                    // least one voter avatar is shown.
                    if (voteAvatarContainer.getChildCount() > 1) {
                        Intent intent1=new Intent(ActvyPersonActivity.this,ActivityVoterActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("fuid", userId);
                        bundle1.putInt("aid", activityId);
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                    }
                    break;
                case R.id.declarationView:
                    // Only the owner can edit the declaration; the editor returns through request
                    // 800 in onActivityResult.
                    if (userId == loginUser.getUserId()) {
                        if (user != null) {
                            Intent intent1 = new Intent();
                            intent1.putExtra("type", 3);
                            intent1.putExtra("declaration", user.getDeclration());
                            intent1.setClass(ActvyPersonActivity.this, AdviceActivity.class);
                            intent1.putExtra("aid", activityId);
                            startActivityForResult(intent1, 800);
                        }
                    }
                    break;
                // The result returns through request 666, which can trigger a messages-only
                // reload.
                case R.id.leave_message:
                    if (user != null) {
                        Intent intent1 = new Intent(ActvyPersonActivity.this, LeaveMessageActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("fuid", userId);
                        bundle1.putInt("aid", activityId);
                        bundle1.putString("title", getString(R.string.actv_btn_declar));
                        bundle1.putInt("buid", userId);
                        bundle1.putString("bnickname", user.getNickname());
                        intent1.putExtras(bundle1);
                        startActivityForResult(intent1, 666);
                    }
                    break;
                case R.id.owner_bar:
                    if (user != null) {
                        if (userId == loginUser.getUserId()) {
                            // An owner can ask for votes only while astatus is 2; otherwise a
                            // toast is shown and the switch exits.
                            if (user.getAstatus() != 2) {
                                Utils.showToastRes(ActvyPersonActivity.this, R.string.vote_not_begin);
                                break;
                            }
                            Intent intent1 = new Intent(ActvyPersonActivity.this, AskForVoteActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("fuid", userId);
                            bundle2.putInt("aid", activityId);
                            bundle2.putString("aname", user.getAname());
                            bundle2.putString("nickname", user.getNickname());
                            // The first album photo's large URL is sent as the picture when the
                            // album is non-empty.
                            if (user.getAlbum() != null && user.getAlbum().size() > 0) {
                                bundle2.putString("picurl", user.getAlbum().get(0).getBigUrl());
                            }
                            intent1.putExtras(bundle2);
                            startActivity(intent1);

                        } else {
                            // Visitors go to the vote screen with the current voter list.
                            Intent intent1 = new Intent(ActvyPersonActivity.this, VoteActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("fuid", userId);
                            bundle2.putInt("aid", activityId);
                            bundle2.putSerializable("uids", user.getVoteUsers());
                            intent1.putExtras(bundle2);
                            startActivity(intent1);
                        }
                    }
                    break;
                // Same extras as the owner's branch of owner_bar, but without the status check.
                case R.id.ask_for_vote:
                    if (user != null) {
                        Intent intent2 = new Intent(ActvyPersonActivity.this, AskForVoteActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putInt("fuid", userId);
                        bundle3.putInt("aid", activityId);
                        bundle3.putString("aname", user.getAname());
                        bundle3.putString("nickname", user.getNickname());
                        if (user.getAlbum() != null && user.getAlbum().size() > 0) {
                            bundle3.putString("picurl", user.getAlbum().get(0).getBigUrl());
                        }
                        intent2.putExtras(bundle3);
                        startActivity(intent2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... objects) {
        Utils.hideLoading(this);
        DialogHelper.dismiss(this);
        refreshView.onHeaderRefreshComplete();
        int type = (Integer) objects[0];
        // Cleared before the status check, so a failed page still allows the next scroll to retry.
        if (type == 10043) {
            messagesLoading = false;
        }
        HashMap result = (HashMap) objects[1];
        if (result != null) {
            int status = (Integer) result.get(ApiConfig.KEY_STATUS);
            String msg = (String) result.get(ApiConfig.KEY_MESSAGE);
            if (type == 10039) {
                if (status == 0) {
                    user = (ActivityUser) result.get("user");
                    // Usually the full redraw goes through the handler; after a message was left,
                    // only the count and the message list are refreshed, and returnState goes back
                    // to 0.
                    if (returnState != 1) {
                        Message message = new Message();
                        message.what = 10;
                        messageHandler.sendMessage(message);
                    } else {
                        messages = user.getMessages();
                        voteCountView.setText("(" + user.getMessagenum() + ")");
                        messageAdapter.setMessages(messages);
                        messageAdapter.notifyDataSetChanged();
                        returnState = 0;
                    }
                } else {
                    Utils.showToast(this, msg);
                }
            } else if (type == 10043) {
                if (status == 0) {
                    List list = (List) result.get("messages");
                    // A null list or a short page ends paging: 12 messages when pageSize is 20
                    // means no more pages, and the footer shows state 2.
                    if (list == null || list.size() < pageSize) {
                        hasMoreData = false;
                        headerHelper.setState(2);
                    }
                    if (list != null) {
                        messages.addAll(list);
                    }
                    // onScroll resets messageOffset from messages.size() before each request, so
                    // the next request does not use this sum.
                    messageOffset += messages.size();
                    Message message = new Message();
                    message.what = 11;
                    messageHandler.sendMessage(message);
                } else {
                    Utils.showToast(this, msg);
                }
            } else if (type == 10045) {
                // Stores the returned photo and stamps it with the duration from the last
                // recording broadcast.
                if (status == ApiConfig.STATUS_SUCCESS) {
                    currentPhoto = (PhotoInfo) result.get("photo");
                    currentPhoto.setDuration(videoDuration);
                } else {
                    Utils.showToast(this, msg);
                }
            }
        }
    }

    /**
     * Handles three in-app actions: a profile update triggers a refresh, a finished recording
     * triggers an upload, and a new photo is added to the album.
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.valsatia.updata.activity".equals(action)) {
                refreshView.startHeaderRefresh();
            } else if ("movableAction_lehai".equals(action)) {
                handleUploadIntent(intent);
            } else if ("activity_notify_lehai".equals(action)) {
                // Appends the photo with the last known duration to the loaded album, updates the
                // photo holder, then refreshes the profile from the server.
                PhotoInfo photo = (PhotoInfo) intent.getSerializableExtra("photo");
                photo.setDuration(videoDuration);
                user.getAlbum().add(photo);
                PhotoListHolder.setPhotos(user.getAlbum());
                refreshView.startHeaderRefresh();
            }
        }
    }

}
