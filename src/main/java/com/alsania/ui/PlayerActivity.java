/*
 * Plays one uploaded video in the top half of the screen, shows its paged comment list below, and
 * offers praise, comment, chat, share, follow, report and delete actions chosen by who is viewing.
 * onCreate reads the video and uploader ids and a screen type from the launching intent, then init
 * wires the views, the video controller and the listeners and asks for the first page of comments.
 * Every server request goes through addTask with a numeric code and this activity as listener.
 * refresh receives each reply, updates mediaInfo, the comment list and the counters, and on the
 * first comments reply loads the video and picks the visible buttons. The fields pendingAction,
 * requesting, startIndex and hasMore carry state from a request to its reply, and the nested
 * listener and runnable classes call back into this activity's fields and methods.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import app.adapter2.PhotoCommentAdapter;
import com.alsania.weibo.ShareResultListener;
import com.alsania.weibo.WeiboLoginTask;
import com.alsania.model.ChatUser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MediaInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.share.platform.api.ShareCallback;
import com.alsania.share.platform.api.SharePlatform;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.photo.ReportPhotoActivity;
import com.alsania.ui.photo.SharePhotoActivity;
import app.util2.DensityUtils;
import com.alsania.utils.ExposureTexts;
import com.alsania.utils.ShareKeys;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.utils.talent.show.MyVideoView;
import com.alsania.utils.talent.show.VideoController;
import com.alsania.view.BottomDialog;
import com.alsania.view.LoadMoreFooter;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object serves as player listener, click listener, share callback and Weibo result listener,
 * so every callback lands on this activity's state.
 */
public class PlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        ShareCallback, ShareResultListener {

    /**
     * Intent extra keys, assigned in the static block below.
     */
    public static String TITLE_KEY;
    public static String LIVE_KEY;
    public static String SAVE_KEY;

    /**
     * Static, so every instance shares them. onResume clears prepared, and onPrepared sets it once
     * the player is ready.
     */
    public static boolean paused;
    public static boolean prepared;

    private Button backButton;
    private ImageView playIcon;
    private Button menuButton;
    private TextView titleView;
    private TextView nameView;
    private TextView praiseCountView;
    private TextView commentCountView;
    private TextView commentCountLabel;
    private ImageView coverImage;
    private ImageView videoCover;
    private ListView listView;
    private LoginResultInfo userAccount;
    /**
     * Id of the signed-in account. It is compared with userId to tell whether the viewer owns the
     * video.
     */
    private int myUserId;
    MyVideoView videoView;
    private LoadMoreFooter footerLoader;
    private PhotoCommentAdapter messageAdapter;
    private View footerView;
    FrameLayout headerContainer;

    /**
     * Stays null until the first successful reply to request code 10050. openChat, requestShare
     * and onDataChanged read it without a null check.
     */
    com.alsania.domain.MediaInfo mediaInfo;
    private int videoId;
    /**
     * Read from the intent. The values 5, 10 and 15 select different extras, buttons and
     * broadcasts, and any other value takes the default branches.
     */
    int currentType;
    private int mediaType;
    /**
     * mediaNum and minVideo are read only when currentType is neither 5 nor 15, and default to -1.
     * deleteMedia uses them to refuse a delete at the minimum count.
     */
    private int mediaNum;
    private int minVideo;

    /**
     * When present, this replaces the video URL in each mediaInfo the server returns.
     */
    private String videoUrl;

    /**
     * Uploader's id from the intent. It is sent as fuid and buid and opened by the profile button.
     */
    private int userId;

    /**
     * Offset of the next comment page. It grows by each page's size and returns to 0 when the list
     * must reload from the top.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Set by praiseMedia and submitComment before they send, and cleared by refresh on any reply.
     * A second tap meanwhile sends nothing.
     */
    boolean requesting = false;
    /**
     * Records which kind of request 10021 is outstanding (praise or one of the two deletes),
     * because both share that reply code in refresh.
     */
    private String pendingAction = "";
    /**
     * The adapter receives this same list object in init, so refresh changes it in place and then
     * notifies the adapter.
     */
    private List messages = new ArrayList<>();
    private String praiseType = "praisemedia";
    private String deleteType = "deletemedia";
    private String deleteActType = "delete_act_media";

    /**
     * Every page reply with startIndex 0 replaces mediaInfo. This flag limits bindMediaInfo, which
     * reopens the video, to the first such reply.
     */
    private boolean firstLoad = true;
    private BottomDialog commentPopup;

    /**
     * Used only by the counter in NoteTextWatcher. submitComment checks its own limit of 50.
     */
    int maxNoteLength = 50;
    EditText noteInput;
    TextView noteCounter;
    /**
     * Becomes false when a page comes back shorter than pageSize or without a messages list.
     * CommentScrollListener then stops asking for pages.
     */
    boolean hasMore = true;
    /**
     * The user being replied to. null means the comment is addressed to the uploader.
     */
    private ChatUser targetUser;

    private View loadingView;

    private RelativeLayout praiseLayout;
    private RelativeLayout commentLayout;
    private RelativeLayout chatLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout moreLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout extraLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout shareExtraLayout;
    private RelativeLayout profileLayout;

    /**
     * Created only when the Weibo share icon is tapped and null until then, which is why
     * onActivityResult checks it.
     */
    com.sina.weibo.sdk.auth.sso.SsoHandler weiboShare;
    Tencent tencent;
    int pendingValue;

    private VideoController videoController;

    /**
     * Playback position saved in onPause. onPrepared seeks back to it.
     */
    private int lastPosition;

    RelativeLayout playerContainer;
    Dialog menuDialog;

    /**
     * Kept so onActivityResult can reopen the same video for request code 200.
     */
    private Uri videoUri;

    private String[] menuLabels;

    private MenuClickListener menuClickListener;

    /**
     * A single watcher instance, attached to the new input field that each comment popup creates.
     */
    private TextWatcher noteWatcher = new NoteTextWatcher(this);

    Window window;

    int pendingAl;

    int pendingAm;

    /**
     * 1 asks to follow and 0 to unfollow. MenuClickListener sets it just before calling
     * requestFollow, and refresh reads it for reply 10052.
     */
    int actionType;

    static {
        TITLE_KEY = "title";
        LIVE_KEY = "isLive";
        SAVE_KEY = "isSave";
        paused = false;
        prepared = false;
    }

    /**
     * Asks the server (code 10124) for share text and picture. The reply reaches openShare through
     * refresh. Target 1 sends the SINA token, targets 4 and 5 send the QQ token, and any other
     * target sends an empty token. subtype is 3 when the viewer is the uploader, otherwise 1 for
     * gender 1 and 2 for any other gender. For example, viewer 7 watching uploader 9 whose gender
     * is 2 sends subtype 2.
     */
    private void requestShare(int shareTo) {
        String token = "";
        if (shareTo == 1)
            token = ShareKeys.getToken("SINA");
        else if (shareTo == 4 || shareTo == 5)
            token = ShareKeys.getToken("QQ");
        int selfId = UserInfoManager.getUserInfo(this).getUserId();
        String selfName = UserInfoManager.getUserInfo(this).getNickname();
        String userName = mediaInfo.getNickname();
        int subType = selfId == userId ? 3 : (mediaInfo.getGender() == 1 ? 1 : 2);
        HashMap map = new HashMap();
        map.put("type", Integer.valueOf(2));
        map.put("subtype", Integer.valueOf(subType));

        if (!TextUtils.isEmpty(mediaInfo.getTitle())) {
            nameView.setText(mediaInfo.getTitle());
        }
        map.put("pid", Integer.valueOf(mediaInfo.getMediaId()));
        // The target goes out as a string, while type, subtype and pid go out as Integers.
        map.put("target", "" + shareTo);
        map.put("token", token);
        map.put("anickname", selfName);
        map.put("bnickname", userName);
        map.put("act_name", "");
        addTask(new RequestTask(10124, map), this);
    }

    /**
     * Unpacks the share_data map from reply 10124. Only the first entry of the shares array is
     * used, and its target decides between sharing through SharePlatform directly and opening
     * SharePhotoActivity for the user to edit the text.
     */
    private void openShare(HashMap userMap) {
        JSONArray array = (JSONArray) userMap.get("shares");
        JSONObject obj = array.optJSONObject(0);
        String text_info = obj.optString("text_info");
        String hidden_info = obj.optString("hidden_info");
        String picurl = (String) userMap.get("pic_url");
        // The reply's picture wins, and the video cover is used only when the reply has none.
        if (TextUtils.isEmpty(picurl)) {
            picurl = mediaInfo.getCoverUrl();
        }
        int shareto = 0;
        // Maps the server's share target to the shareto code used by SharePhotoActivity: 1→5, 4→1,
        // 5→2. Targets 2 and 3 are shared directly through SharePlatform, and any other target
        // leaves shareto at 0.
        switch (obj.optInt("target")) {
            case 1:
                shareto = 5;
                break;
            case 2:
                SharePlatform.getInstance(this).shareToChat(text_info, text_info, picurl, hidden_info);
                break;
            case 3:
                SharePlatform.getInstance(this).shareToMoments(text_info, text_info, picurl, hidden_info);
                break;
            case 4:
                shareto = 1;
                break;
            case 5:
                shareto = 2;
                break;
        }

        // Every target except 2 and 3 opens the editor, including unknown targets, which keep
        // shareto 0.
        if (obj.optInt("target") != 2 && obj.optInt("target") != 3) {
            int maxnum = 140;
            String content = text_info;
            // This trims the front of text_info so that text plus hidden_info fits 140 characters.
            // Example: text 130 and hidden 30 give a total of 160 and an excess of 20. Since 130 >
            // 20, content becomes the last 110 characters, and 110 + 30 = 140. If the text is no
            // longer than the excess, for example text 10 with hidden 150, content keeps the whole
            // text.
            if (text_info.length() + hidden_info.length() > 140
                    && text_info.length() > text_info.length() + hidden_info.length() - 140) {
                content = text_info.substring(text_info.length() + hidden_info.length() - 140, text_info.length());
            }

            int gender = mediaInfo.getGender();

            // Room left for the editable text. With hidden_info of 30 characters this is 110.
            maxnum -= hidden_info.length();
            Intent intent = new Intent(this, SharePhotoActivity.class);
            intent.putExtra("content", content);
            intent.putExtra("hidden_info", hidden_info);
            intent.putExtra("picurl", picurl);
            intent.putExtra("currentType", ExposureTexts.MEDIA_SHARE);
            intent.putExtra("shareto", shareto);
            intent.putExtra("gender", gender);
            intent.putExtra("maxnum", maxnum);
            startActivity(intent);
        }
    }

    /**
     * Runs once, from the first successful comments reply. It shows the cover, starts loading the
     * video and sets the title, then chooses the action buttons from currentType and from whether
     * the viewer is the uploader.
     */
    private void bindMediaInfo() {
        ImageLoader.getInstance(getApplicationContext()).displayImage(mediaInfo.getCoverUrl(), coverImage);

        // videoUri is saved here so that onActivityResult can reopen the same video later.
        videoUri = Uri.parse(mediaInfo.getVideoUrl());
        videoView.openVideo(videoUri);

        if (!TextUtils.isEmpty(mediaInfo.getTitle())) {
            nameView.setText(mediaInfo.getTitle());
        }

        // For type 10, the owner sees only delete and the menu button is hidden and disabled.
        // Other viewers see chat, more and profile plus the menu button.
        if (currentType == 10) {
            if (userId == myUserId) {
                praiseLayout.setVisibility(View.GONE);
                praiseLayout.setClickable(false);
                praiseLayout.setEnabled(false);
                playIcon.setBackgroundResource(R.drawable.room_status_icon_notplay);
                menuButton.setVisibility(View.GONE);

                commentLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                shareExtraLayout.setVisibility(View.GONE);
                profileLayout.setVisibility(View.GONE);
                menuButton.setEnabled(false);
            } else {
                praiseLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);

                shareLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.GONE);

                extraLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                shareExtraLayout.setVisibility(View.GONE);
                menuButton.setVisibility(View.VISIBLE);
                profileLayout.setVisibility(View.VISIBLE);
                updateButtons();
            }
        } else {
            // For other types, the owner sees praise (shown but disabled, with the not-play icon),
            // comment, share and delete. Other viewers see praise, comment, more and message, the
            // menu button, and profile only when currentType is 5.
            if (userId == myUserId) {
                praiseLayout.setVisibility(View.VISIBLE);
                praiseLayout.setClickable(false);
                praiseLayout.setEnabled(false);
                playIcon.setBackgroundResource(R.drawable.room_status_icon_notplay);
                menuButton.setVisibility(View.GONE);

                commentLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                shareExtraLayout.setVisibility(View.GONE);
                profileLayout.setVisibility(View.GONE);
                menuButton.setEnabled(false);
            } else {
                praiseLayout.setVisibility(View.VISIBLE);

                commentLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);

                shareLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.VISIBLE);

                extraLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);

                if (currentType == 5) {
                    profileLayout.setVisibility(View.VISIBLE);
                    shareExtraLayout.setVisibility(View.GONE);
                } else {
                    profileLayout.setVisibility(View.GONE);
                }

                menuButton.setVisibility(View.VISIBLE);
                updateButtons();
            }
        }
    }

    /**
     * Footer state 0 is used while more pages remain and 2 once the list is complete. The adapter
     * is then told that messages has changed.
     */
    private void refreshList() {
        if (hasMore)
            footerLoader.setState(0);
        else
            footerLoader.setState(2);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * The rule is the same for every currentType. A non-zero relation disables praise and shows
     * the not-play icon. Relation 0 enables praise with the play icon unless mediaType is 4, which
     * leaves the current state unchanged. The method does nothing while mediaInfo is null.
     */
    private void updateButtons() {
        if (currentType == 5) {
            if (mediaInfo != null) {
                if (mediaInfo != null && mediaInfo.getRelation() != 0) {
                    praiseLayout.setEnabled(false);
                    playIcon.setBackgroundResource(R.drawable.room_status_icon_notplay);
                } else if (mediaType != 4) {
                    praiseLayout.setEnabled(true);
                    playIcon.setBackgroundResource(R.drawable.room_status_icon_play);
                }
            }
        } else if (currentType == 15) {
            if (mediaInfo != null) {
                if (mediaInfo != null && mediaInfo.getRelation() != 0) {
                    praiseLayout.setEnabled(false);
                    playIcon.setBackgroundResource(R.drawable.room_status_icon_notplay);
                } else if (mediaType != 4) {
                    praiseLayout.setEnabled(true);
                    playIcon.setBackgroundResource(R.drawable.room_status_icon_play);
                }
            }
        } else {
            if (mediaInfo != null) {
                if (mediaInfo != null && mediaInfo.getRelation() != 0) {
                    praiseLayout.setEnabled(false);
                    playIcon.setBackgroundResource(R.drawable.room_status_icon_notplay);
                } else if (mediaType != 4) {
                    praiseLayout.setEnabled(true);
                    playIcon.setBackgroundResource(R.drawable.room_status_icon_play);
                }
            }
        }
    }

    /**
     * Opens the report screen for this video: videoId as pid, type reportmedia and currentType 6.
     */
    final void openReport() {
        Intent intent = new Intent(this, ReportPhotoActivity.class);
        intent.putExtra("pid", videoId);
        intent.putExtra("type", "reportmedia");
        intent.putExtra("currentType", 6);
        startActivity(intent);
    }

    /**
     * Sends the uploader id and actionType as code 10052. The progress dialog stays up until
     * refresh dismisses it for the reply.
     */
    final void requestFollow() {
        HashMap map = new HashMap();
        map.put("fuid", Integer.valueOf(userId));
        map.put("type", Integer.valueOf(actionType));
        addTask(new RequestTask(10052, map), this);
        Utils.showProgressDialog(this);
    }

    /**
     * A new BottomDialog is built for every call. One ShareMenuClickListener serves all six
     * buttons, cancel included, and closes the sheet on each.
     */
    final void showShareMenu() {
        BottomDialog share = new BottomDialog();
        ShareMenuClickListener listener = new ShareMenuClickListener(this, share);
        View contentView = View.inflate(this, R.layout.media_share_view, null);
        contentView.findViewById(R.id.share_weibo_icon).setOnClickListener(listener);
        contentView.findViewById(R.id.share_qq_icon).setOnClickListener(listener);
        contentView.findViewById(R.id.share_zone_icon).setOnClickListener(listener);
        contentView.findViewById(R.id.share_chat_icon).setOnClickListener(listener);
        contentView.findViewById(R.id.cancel).setOnClickListener(listener);
        contentView.findViewById(R.id.share_delete).setOnClickListener(listener);
        share.show(this, contentView, 1.0f, 80);
    }

    /**
     * mediaType 3 is sent as delete_act_media, subject to the minimum check, and any other
     * mediaType as deletemedia. Example: media_num 3 with min_video 3 shows a toast and sends
     * nothing, while media_num 4 sends the request. With both extras absent, mediaNum is -1, so
     * the check never blocks.
     */
    final void deleteMedia() {
        HashMap map = new HashMap();
        map.put("pid", Integer.valueOf(videoId));
        if (mediaType == 3) {
            if (mediaNum > 0 && mediaNum == minVideo) {
                Utils.showToast(this, getString(R.string.require_min_video) + minVideo + "个");
                return;
            }
            // pendingAction is set before sending so that refresh, on reply 10021, treats the
            // reply as a delete and closes the screen.
            pendingAction = deleteActType;
            map.put("type", pendingAction);
        } else {
            pendingAction = deleteType;
            map.put("type", pendingAction);
        }
        addTask(new RequestTask(10021, map), this);
        Utils.showProgressDialog(this);
    }

    /**
     * Opens a chat with the uploader, using the uploader's avatar, nickname and gender from
     * mediaInfo.
     */
    private void openChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("fuid", userId);
        intent.putExtra("favatar", mediaInfo.getAvatar());
        intent.putExtra("fnickname", mediaInfo.getNickname());
        intent.putExtra("f_gender", mediaInfo.getGender());
        startActivity(intent);
    }

    private void emptyAction() {

    }

    /**
     * Does nothing while another praise or comment is outstanding. The reply shares code 10021
     * with deletes, and pendingAction tells them apart.
     */
    private void praiseMedia() {
        if (!requesting) {
            requesting = true;
            pendingAction = praiseType;
            HashMap map = new HashMap();
            map.put("pid", Integer.valueOf(videoId));
            map.put("type", pendingAction);
            map.put("fuid", Integer.valueOf(userId));
            addTask(new RequestTask(10021, map), this);
            Utils.showProgressDialog(this);
        }
    }

    /**
     * The text is trimmed first, and both an empty text and one over 50 characters are refused
     * with a toast. For example, 51 characters after trimming is refused, while the counter shows
     * 1 in red.
     */
    private void submitComment() {
        String note = noteInput.getText().toString().trim();
        if (note == null || note.length() <= 0) {
            Utils.showToast(this, getString(R.string.empty_comment_error));
            return;
        } else if (note.length() > 50) {
            Utils.showToast(this, getString(R.string.comment_invalid_length));
            return;
        }
        // The requesting flag blocks a second send until refresh clears it. Unlike praise, no
        // progress dialog is shown here.
        if (!requesting) {
            requesting = true;
            HashMap map = new HashMap();
            map.put("type", Integer.valueOf(1));
            map.put("pid", Integer.valueOf(videoId));
            // A reply goes to the chosen commenter, otherwise to the uploader. fuid is always the
            // uploader and auid the signed-in user.
            if (targetUser != null) {
                map.put("buid", Integer.valueOf(targetUser.getUserId()));
                map.put("bnickname", targetUser.getNickname());
            } else {
                map.put("buid", Integer.valueOf(userId));
                map.put("bnickname", mediaInfo.getNickname());
            }
            map.put("fuid", Integer.valueOf(userId));
            map.put("auid", Integer.valueOf(UserInfoManager.getUserInfo(this).getUserId()));
            map.put("anickname", UserInfoManager.getUserInfo(this).getNickname());
            map.put("note", note);
            addTask(new RequestTask(10051, map), this);
        }

    }

    /**
     * Called after a comment is posted and after request code 666 returns 888. It raises the
     * comment count locally, broadcasts an update chosen by currentType, and reloads the comments
     * from the first page.
     */
    private void onDataChanged() {
        MediaInfo num = mediaInfo;
        num.setCommentCount(num.getCommentCount() + 1);
        if (currentType == 5) {
            sendBroadcast(new Intent("com.valsatia.updata_show"));
        } else if (currentType == 15) {
            sendBroadcast(new Intent("com.valsatia.updata_load"));
        } else {
            sendBroadcast(new Intent("com.valsatia.updata"));
        }
        // With startIndex at 0, the next reply clears messages before adding, so the reloaded page
        // replaces the list instead of being appended.
        startIndex = 0;
        loadMessages();
    }

    /**
     * Does nothing until mediaInfo is loaded. Relations 2 and 3 label the first button as
     * unfollow, and any other relation labels it as follow.
     */
    public void showMenu() {
        if (mediaInfo == null) {
            return;
        }
        if (mediaInfo.getRelation() == 2 || mediaInfo.getRelation() == 3) {
            menuLabels = new String[]{getString(R.string.profile_cancel_follow), getString(R.string.report)};
        } else {
            menuLabels = new String[]{getString(R.string.follow_user), getString(R.string.report)};
        }

        menuDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = View.inflate(this, R.layout.media_more_view, null);
        Button followButton = (Button) contentView.findViewById(R.id.follow_button);
        Button reportButton = (Button) contentView.findViewById(R.id.report_button);
        Button cancelButton = (Button) contentView.findViewById(R.id.cancel_button);

        // Type 10 hides the first button. Type 5 relabels it as a gift, but MenuClickListener
        // still handles its click as follow_button.
        if (currentType == 10) {
            followButton.setVisibility(View.GONE);
        } else if (currentType == 5) {
            followButton.setText(getString(R.string.make_gift));
        } else {
            followButton.setText(menuLabels[0]);
        }
        reportButton.setText(menuLabels[1]);
        cancelButton.setText(getString(R.string.menu_cancel));

        followButton.setOnClickListener(menuClickListener);
        reportButton.setOnClickListener(menuClickListener);
        cancelButton.setOnClickListener(menuClickListener);
        menuDialog.setContentView(contentView);

        // Makes the dialog a full-width sheet pinned to the bottom, with its own animation, that
        // closes on an outside tap.
        Window dialogWindow = menuDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();
    }

    /**
     * Passing null comments on the video itself, while a user makes it a reply. Each call builds a
     * new popup and input field, and this activity handles the cancel and send buttons.
     */
    public void showCommentInput(ChatUser user) {
        targetUser = user;
        commentPopup = new BottomDialog();
        View contentView = View.inflate(this, R.layout.media_comment_view, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.comment_send).setOnClickListener(this);
        noteInput = (EditText) contentView.findViewById(R.id.comment_input);
        noteCounter = (TextView) contentView.findViewById(R.id.comment_text_count);
        noteInput.addTextChangedListener(noteWatcher);
        commentPopup.show(this, contentView, 1.0f, 48);

        // Delayed so the popup is attached before the input is handled
        getWindow().getDecorView().postDelayed(new CommentInputRunnable(this), 200L);
    }

    /**
     * Runs when the Weibo sign-in task ends and asks the server for share text for target 1.
     */
    @Override
    public void onWeiboComplete(WeiboLoginTask loginTask) {
        requestShare(1);
    }

    /**
     * Sends code 10127 with videoId as mid, each time the player becomes ready. refresh handles
     * this reply only through the steps after its switch.
     */
    public void requestMediaStatus() {
        HashMap map = new HashMap();
        map.put("mid", Integer.valueOf(videoId));
        addTask(new RequestTask(10127, map), this);
    }

    @Override
    public void onWeiboCancel(WeiboLoginTask loginTask) {
        onWeiboComplete(loginTask);
    }

    /**
     * Share results are posted to the UI thread so the runnables can show their messages.
     */
    @Override
    public void onShareSuccess() {
        runOnUiThread(new VideoStartRunnable(this));
    }

    @Override
    public void onShareFail() {
        runOnUiThread(new VideoPauseRunnable(this));
    }

    @Override
    public void onShareCancel() {
        runOnUiThread(new VideoStopRunnable(this));
    }

    /**
     * OK calls deleteMedia through DeleteConfirmListener, and cancel just closes the dialog.
     */
    public void showDeleteConfirm() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.delete_prompt))
                .setPositiveButton(R.string.ok, new DeleteConfirmListener(this))
                .setNegativeButton(R.string.cancel, null).create();
        alertDialog.show();
    }

    /**
     * The result is always RESULT_OK. relation is included only when mediaInfo has loaded, and it
     * carries any change made by praise or follow replies back to the caller.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        if (mediaInfo != null) {
            i.putExtra("relation", mediaInfo.getRelation());
        }
        this.setResult(Activity.RESULT_OK, i);
        super.finish();
    }

    /**
     * Asks for pageSize comments (code 10050) starting at startIndex. Footer state is 0 for the
     * first page and 1 for later pages.
     */
    public void loadMessages() {
        if (this.startIndex == 0) {
            this.footerLoader.setState(0);
        } else {
            this.footerLoader.setState(1);
        }
        HashMap map = new HashMap();
        map.put("type", Integer.valueOf(1));
        map.put("pid", Integer.valueOf(videoId));
        map.put("startindex", Integer.valueOf(startIndex));
        map.put("recordnum", Integer.valueOf(pageSize));
        this.addTask(new RequestTask(10050, map), this);
    }

    /**
     * A zero count hides its views. For example, 3 comments shows 3 in the bar and (3) in the
     * label.
     */
    public void refreshCounts() {
        int praiseCount = mediaInfo.getPraiseCount();
        int commentCount = mediaInfo.getCommentCount();
        if (praiseCount > 0) {
            praiseCountView.setVisibility(View.VISIBLE);
            praiseCountView.setText(String.valueOf(praiseCount));
        } else {
            praiseCountView.setVisibility(View.GONE);
        }

        if (commentCount > 0) {
            commentCountLabel.setVisibility(View.VISIBLE);
            commentCountLabel.setText(String.valueOf("(" + commentCount + ")"));
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(commentCount));
        } else {
            commentCountView.setVisibility(View.GONE);
            commentCountLabel.setVisibility(View.GONE);
        }

    }

    /**
     * Called from onCreate after the intent extras are read, because the adapter receives videoId
     * and userId and the end of this method tests currentType. footerLoader must exist before
     * loadMessages runs, since loadMessages sets its state.
     */
    @Override
    public void init() {
        menuClickListener = new MenuClickListener(this);
        headerContainer = (FrameLayout) findViewById(R.id.live_header);
        coverImage = (ImageView) findViewById(R.id.cover);
        this.nameView = (TextView) findViewById(R.id.zhubo_nickname);

        this.backButton = (Button) findViewById(R.id.btn_back);
        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(getString(R.string.media_full_play_title));
        this.videoCover = (ImageView) findViewById(R.id.video_cover);
        this.menuButton = (Button) findViewById(R.id.menu_button);
        this.menuButton.setBackgroundDrawable(Utils.getSelectorDrawable(R.drawable.living_public_details_icon_barrage_off,
                R.drawable.living_public_details_icon_barrage_on));
        ViewGroup.LayoutParams p = this.menuButton.getLayoutParams();
        p.width = DensityUtils.dip2px(this.getApplicationContext(), 50.0f);
        p.height = DensityUtils.dip2px(this.getApplicationContext(), 30.0f);
        this.menuButton.setLayoutParams(p);
        this.menuButton.setVisibility(View.VISIBLE);
        praiseLayout = (RelativeLayout) findViewById(R.id.praise_layout);
        commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        chatLayout = (RelativeLayout) findViewById(R.id.chat_layout);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
        messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
        extraLayout = (RelativeLayout) findViewById(R.id.extra_layout);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        shareExtraLayout = (RelativeLayout) findViewById(R.id.share_extra_layout);
        shareExtraLayout.setVisibility(View.GONE);
        profileLayout = (RelativeLayout) findViewById(R.id.profile_layout);
        praiseCountView = (TextView) findViewById(R.id.praise_count);
        commentCountView = (TextView) findViewById(R.id.comment_count);
        playIcon = (ImageView) findViewById(R.id.menu_icon);
        commentCountLabel = (TextView) findViewById(R.id.comment_label);

        listView = (ListView) findViewById(R.id.list);
        footerLoader = new LoadMoreFooter(this);
        footerView = footerLoader.getView();
        listView.addFooterView(footerView);
        messageAdapter = new PhotoCommentAdapter(this, messages, videoId, userId, 1);
        listView.setAdapter(this.messageAdapter);
        listView.setOnScrollListener(new CommentScrollListener(this));
        this.loadMessages();

        // Half the display height is the normal player height. The same value is passed to
        // PlayerResizeListener, so leaving full screen restores it.
        int halfHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
        playerContainer = (RelativeLayout) findViewById(R.id.playerContainter);
        playerContainer.getLayoutParams().height = halfHeight;
        loadingView = findViewById(R.id.progress_layout);

        videoView = (MyVideoView) findViewById(R.id.video);
        View layout = findViewById(R.id.video_layout);
        window = this.getWindow();
        videoController = new VideoController(this);

        videoView.setController(videoController);
        videoController.setCoverView(videoCover);
        videoController.setControlLayout(layout);
        videoController.setOnResizeListener(new PlayerResizeListener(this, halfHeight));

        videoController.attach(this, this);
        videoView.setPreparedListener(this);
        videoView.setErrorListener(this);
        videoView.setCompletionListener(this);

        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        extraLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        shareExtraLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);

        // INVISIBLE hides the header that holds the name while keeping its space in the layout.
        if (currentType == 10) {
            View header = (View) this.nameView.getParent();
            header.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Results are passed to the Tencent and Weibo SDKs first so their sign-in flows can finish.
     * Request code 200 reopens the video behind the loading view, and code 666 with result 888
     * counts as a change in comments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // tencent is created in onCreate, so it is set here. weiboShare exists only after the
        // Weibo icon was tapped.
        this.tencent.onActivityResult(requestCode, resultCode, intent);
        if (this.weiboShare != null)
            this.weiboShare.authorizeCallBack(requestCode, resultCode, intent);
        if (requestCode == 200) {
            loadingView.setVisibility(View.VISIBLE);
            videoView.openVideo(videoUri);
        } else if (requestCode != 501 && resultCode == 888 && requestCode == 666) {
            onDataChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.menu_button:
                showMenu();
                break;
            case R.id.cancel:
                commentPopup.dismiss();
                break;
            case R.id.comment_send:
                // The popup closes before sending. submitComment still reads the text from
                // noteInput, which keeps its content.
                commentPopup.dismiss();
                submitComment();
                break;
            case R.id.praise_layout:
                praiseMedia();
                break;
            case R.id.comment_layout:
                showCommentInput(null);
                break;
            case R.id.chat_layout:
            case R.id.message_layout:
                openChat();
                break;
            case R.id.share_layout:
                showShareMenu();
                break;
            case R.id.delete_layout:
                showDeleteConfirm();
                break;
            case R.id.more_layout:
                emptyAction();
                break;
            // A userId of 0 falls back to the uploader id stored in mediaInfo.
            case R.id.profile_layout:
                Intent i = new Intent(this.getApplicationContext(), CardActivity.class);
                if (userId == 0)
                    i.putExtra("id", mediaInfo.getUserId());
                else
                    i.putExtra("id", userId);
                startActivity(i);
                break;
            case R.id.share_extra_layout:
                showShareMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Extras are read before setContentView and init, because init and the later replies depend on
     * currentType, userId and videoId. A missing id defaults to -1.
     */
    @Override
    public void onCreate(Bundle bundle) {
        new MyVideoView(getApplicationContext());
        super.onCreate(bundle);

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        Intent intent = this.getIntent();
        currentType = intent.getIntExtra("currentType", 0);
        if (currentType == 5) {
            this.mediaType = intent.getIntExtra("mediaType", -1);
            userId = intent.getIntExtra("userId", -1);
            videoId = intent.getIntExtra("videoId", -1);
        } else if (currentType == 15) {
            this.mediaType = intent.getIntExtra("mediaType", -1);
            userId = intent.getIntExtra("userId", -1);
            videoId = intent.getIntExtra("videoId", -1);
        } else {
            this.videoUrl = intent.getStringExtra("vurl");
            this.minVideo = intent.getIntExtra("min_video", -1);
            this.mediaNum = intent.getIntExtra("media_num", -1);
            this.mediaType = intent.getIntExtra("mediaType", -1);
            userId = intent.getIntExtra("userId", -1);
            videoId = intent.getIntExtra("videoId", -1);
        }
        this.setContentView(R.layout.player_activity);
        // myUserId must be set before the first comments reply, because bindMediaInfo compares it
        // with userId.
        userAccount = UserInfoManager.getUserInfo(this);
        myUserId = userAccount.getUserId();

        // This activity is registered as both share callback and share result listener.
        // onShareSuccess, onShareFail, onShareCancel and onWeiboComplete come back through here.
        SharePlatform.getInstance(this).init(this);
        SharePlatform.getInstance(this).setShareCallback((ShareCallback) this);
        SharePlatform.getInstance(this).setShareResultListener(this);
        init();
    }

    /**
     * After release, videoView is set to null, so onPause and onError skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.videoView.release();
        this.videoView = null;
        this.videoController = null;
    }

    /**
     * Code 8008 shows no dialog, 200 shows the progressive-playback message, and any other code
     * shows the unknown-error message. The dialog cannot be cancelled, and its button closes the
     * activity. Returning true marks every error as handled, so MediaPlayer does not go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (what != 8008 && this.videoView != null) {
            int str = android.R.string.VideoView_error_text_unknown;
            if (what == 200)
                str = android.R.string.VideoView_error_text_invalid_progressive_playback;
            new AlertDialog.Builder(this).setTitle(android.R.string.VideoView_error_title)
                    .setMessage(str).setPositiveButton(android.R.string.VideoView_error_button,
                    new VideoErrorListener(this)).setCancelable(false).show();
        }
        return true;
    }

    /**
     * Saves the position so that onPrepared can resume from it when the video is opened again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = false;
        if (this.videoView != null)
            lastPosition = this.videoView.getCurrentPosition();
    }

    /**
     * Hides the loading view and the cover and shows the video layout. It then resumes from the
     * saved position, asks for the media status and starts playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        PlayerActivity.prepared = true;
        View mProfileLayout = this.findViewById(R.id.video_layout);
        mProfileLayout.setVisibility(View.VISIBLE);

        // A position of 0 means playback starts from the beginning, so no seek is needed.
        if (lastPosition != 0)
            videoView.seekToPosition(lastPosition);
        this.requestMediaStatus();
        videoView.startPlayback();
    }

    /**
     * prepared stays false from here until the player reports ready again.
     */
    @Override
    protected void onResume() {
        PlayerActivity.prepared = false;
        super.onResume();
    }

    /**
     * The loading view shows until onPrepared hides it. The cover is reloaded only when mediaInfo
     * is already known, which is the case when returning to this screen.
     */
    @Override
    protected void onStart() {
        this.loadingView.setVisibility(View.VISIBLE);
        if (mediaInfo != null)
            ImageLoader.getInstance(getApplicationContext()).displayImage(mediaInfo.getCoverUrl(), coverImage);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * key[0] is the request code and key[1] the reply map. The progress dialog and the requesting
     * flag are cleared for any reply, even one with a null map, which then changes nothing else.
     */
    @Override
    public void refresh(Object... key) {
        Utils.dismissProgressDialog(this);
        this.requesting = false;
        TaskManager.finishTask(this);
        int protocol = (Integer) key[0];

        HashMap userMap = (HashMap) key[1];
        if (userMap != null) {
            int result = (Integer) userMap.get(NetKeys.KEY_STATUS_CODE);
            switch (protocol) {
                // Praise and both deletes reply under this code, and pendingAction tells which one
                // was sent.
                case 10021:
                    if (result == 0) {
                        if (pendingAction.equals(praiseType)) {
                            sendBroadcast(new Intent("com.valsatia.updata"));
                            String message = (String) userMap.get(NetKeys.KEY_MESSAGE);
                            Utils.showToast(this, message);
                            // Relation 1 after a praise makes updateButtons disable the praise
                            // button, and the praise count grows by one locally.
                            mediaInfo.setRelation(1);
                            MediaInfo num = mediaInfo;
                            num.setPraiseCount(num.getPraiseCount() + 1);
                            if (currentType == 5) {
                                sendBroadcast(new Intent("com.valsatia.updata_show"));
                            } else if (currentType == 15) {
                                sendBroadcast(new Intent("com.valsatia.updata_load"));
                            } else {
                                sendBroadcast(new Intent("com.valsatia.updata"));
                            }
                            updateButtons();
                            break;
                        }
                        // A success for any pendingAction other than praise or delete ends here
                        // with no further action.
                        if (!pendingAction.equals(deleteType) && !pendingAction.equals(deleteActType)) {
                            break;
                        }
                        sendBroadcast(new Intent("com.valsatia.updata"));
                        // The broadcast carries the deleted mediaInfo with type 1, and the screen
                        // then closes.
                        sendBroadcast(new Intent("com.valsatia.updata.activity").putExtra("MediaInfo", mediaInfo).putExtra("type", 1));
                        String message = (String) userMap.get(NetKeys.KEY_MESSAGE);
                        Utils.showToast(this, message);
                        finish();
                        break;
                    }
                    // Result -670 also broadcasts and closes. The server message is then shown for
                    // -670 and for every other failure.
                    if (result == -670) {
                        sendBroadcast(new Intent("com.valsatia.updata"));
                        sendBroadcast(new Intent("com.valsatia.updata.activity").putExtra("MediaInfo", mediaInfo).putExtra("type", 1));
                        finish();
                    }
                    Utils.showToast(this, (String) userMap.get(NetKeys.KEY_MESSAGE));
                    break;
                case 10050:
                    if (result == NetKeys.CODE_SUCCESS) {
                        // mediaInfo is replaced on every page. Its id is forced to videoId, and
                        // the intent's URL replaces the server's URL when one was given.
                        mediaInfo = (MediaInfo) userMap.get("mediainfo");
                        mediaInfo.setMediaId(videoId);
                        if (!TextUtils.isEmpty(videoUrl))
                            mediaInfo.setVideoUrl(videoUrl);
                        // The first page binds the video once and clears the list, so a reload
                        // replaces the old comments.
                        if (this.startIndex == 0) {
                            if (mediaInfo != null && firstLoad) {
                                bindMediaInfo();
                                firstLoad = false;
                            }
                            messages.clear();
                        }
                        List newMessages = (List) userMap.get("messages");
                        if (newMessages != null) {
                            messages.addAll(newMessages);
                            // Example: 20 comments returned gives hasMore true and startIndex 20,
                            // and a following page of 7 gives hasMore false and startIndex 27.
                            if (newMessages.size() < pageSize)
                                hasMore = false;
                            else
                                hasMore = true;
                            this.startIndex += newMessages.size();
                        } else {
                            hasMore = false;
                        }
                    } else {
                        Utils.showToast(this, (String) userMap.get(NetKeys.KEY_MESSAGE));
                    }
                    break;
                // A posted comment triggers onDataChanged, which bumps the count and reloads the
                // list. A failure shows the server message.
                case 10051:
                    if (result == 0) {
                        Utils.showToast(this, getString(R.string.comment_ok));
                        this.onDataChanged();
                    } else {
                        Utils.showToast(this, (String) userMap.get(NetKeys.KEY_MESSAGE));
                    }
                    break;
                // Results 0 and -770 both count as done. Following sets relation 2 and unfollowing
                // sets 0, and the server message is shown in either case.
                case 10052:
                    if (result != 0 && result != -770) {
                        Utils.showToast(this, (String) userMap.get(NetKeys.KEY_MESSAGE));
                        break;
                    }
                    if (actionType == 1) {
                        mediaInfo.setRelation(2);
                    } else {
                        mediaInfo.setRelation(0);
                    }
                    Utils.showToast(this, (String) userMap.get(NetKeys.KEY_MESSAGE));
                    break;
                // On success the list reloads from the first page. The comment count drops by one
                // for every currentType except 5.
                case 10065:
                    if (result == NetKeys.CODE_SUCCESS) {
                        this.startIndex = 0;
                        if (currentType != 5) {
                            if (currentType == 15) {
                                mediaInfo.setCommentCount(mediaInfo.getCommentCount() - 1);
                            } else {
                                mediaInfo.setCommentCount(mediaInfo.getCommentCount() - 1);
                            }
                        }
                        loadMessages();
                    } else {
                        Utils.showToast(this, (String) userMap.get(NetKeys.KEY_MESSAGE));
                    }
                    break;
                // share_data is used only on success, and a failed reply shows no message.
                case 10124:
                    if (result == 0) {
                        openShare((HashMap) userMap.get("share_data"));
                    }
                    break;
                default:
                    break;
            }
            // Runs after every reply with a non-null map, whatever the protocol or result. The
            // counts are shown only once mediaInfo has been loaded.
            refreshList();
            if (mediaInfo != null)
                refreshCounts();

        }
    }

    /** The comment counter shows the characters left of maxNoteLength, the excess in red. */
    static class NoteTextWatcher implements TextWatcher {
        private final PlayerActivity activity;

        NoteTextWatcher(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // Example: 47 characters show 3 in gray, and 53 characters show 3 in red because the
            // absolute value is displayed.
            int left = activity.maxNoteLength - s.length();
            activity.noteCounter.setText(String.valueOf(Math.abs(left)));
            activity.noteCounter.setTextColor(left >= 0 ? android.graphics.Color.GRAY : android.graphics.Color.RED);
        }
    }

    /**
     * The more menu: its first button follows the uploader (actionType 1) or, when already
     * followed, unfollows (0); report opens the report screen; each button closes the menu.
     */
    static class MenuClickListener implements View.OnClickListener {
        private final PlayerActivity activity;

        MenuClickListener(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The menu closes for every button, so cancel needs no branch of its own.
            activity.menuDialog.dismiss();
            int id = v.getId();
            if (id == R.id.follow_button) {
                int relation = activity.mediaInfo.getRelation();
                // Relations 2 and 3 count as already followed, matching the labels chosen in
                // showMenu.
                activity.actionType = relation == 2 || relation == 3 ? 0 : 1;
                activity.requestFollow();
            } else if (id == R.id.report_button) {
                activity.openReport();
            }
        }
    }

    /**
     * The share sheet: Weibo signs in first (its answer asks for the share text, target 1); QQ
     * (target 5), QZone (4) and WeChat (2) ask for the share text at once; delete asks to confirm.
     * Each choice closes the sheet.
     */
    static class ShareMenuClickListener implements View.OnClickListener {
        private final PlayerActivity activity;
        private final BottomDialog sheet;

        ShareMenuClickListener(PlayerActivity activity, BottomDialog sheet) {
            this.activity = activity;
            this.sheet = sheet;
        }

        @Override
        public void onClick(View v) {
            sheet.dismiss();
            int id = v.getId();
            if (id == R.id.share_weibo_icon) {
                com.sina.weibo.sdk.auth.AuthInfo authInfo = new com.sina.weibo.sdk.auth.AuthInfo(activity,
                        "YOUR_WEIBO_APP_KEY", "http://www.redirect.example", "email,statuses_to_me_read");
                activity.weiboShare = new com.sina.weibo.sdk.auth.sso.SsoHandler(activity, authInfo);
                // The listener taken from SharePlatform is this activity, registered in onCreate,
                // so onWeiboComplete runs when the task ends.
                new WeiboLoginTask(activity, 100, SharePlatform.getInstance(activity).getShareResultListener(),
                        activity.weiboShare).start();
            } else if (id == R.id.share_qq_icon) {
                activity.requestShare(5);
            } else if (id == R.id.share_zone_icon) {
                activity.requestShare(4);
            } else if (id == R.id.share_chat_icon) {
                activity.requestShare(2);
            } else if (id == R.id.share_delete) {
                activity.showDeleteConfirm();
            }
        }
    }

    /** Focuses the comment input and opens the keyboard for it, on the main thread. */
    static class CommentInputRunnable implements Runnable {
        private final PlayerActivity activity;

        CommentInputRunnable(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // postDelayed already runs this on the main thread, where runOnUiThread runs the
            // lambda at once.
            activity.runOnUiThread(() -> {
                activity.noteInput.requestFocus();
                android.view.inputmethod.InputMethodManager input = (android.view.inputmethod.InputMethodManager)
                        activity.getSystemService(INPUT_METHOD_SERVICE);
                if (input != null) {
                    input.showSoftInput(activity.noteInput, 0);
                }
            });
        }
    }

    /** Says the share was posted. */
    static class VideoStartRunnable implements Runnable {
        private final PlayerActivity activity;

        VideoStartRunnable(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Utils.showToast(activity, activity.getString(R.string.share_sucess));
        }
    }

    /** Says the share failed. */
    static class VideoPauseRunnable implements Runnable {
        private final PlayerActivity activity;

        VideoPauseRunnable(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Utils.showToast(activity, activity.getString(R.string.share_error));
        }
    }

    /** Says the share was cancelled. */
    static class VideoStopRunnable implements Runnable {
        private final PlayerActivity activity;

        VideoStopRunnable(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Utils.showToast(activity, activity.getString(R.string.share_cancel));
        }
    }

    /** The delete prompt's OK deletes the media. */
    static class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
        private final PlayerActivity activity;

        DeleteConfirmListener(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            activity.deleteMedia();
        }
    }

    /** Reaching the list's last row loads the next page of comments while there are more. */
    static class CommentScrollListener implements android.widget.AbsListView.OnScrollListener {
        private final PlayerActivity activity;

        CommentScrollListener(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            // getCount includes the footer view, so the last visible position equals getCount
            // minus 1 when the footer is on screen. Pages load only when the list stops scrolling.
            if (scrollState == SCROLL_STATE_IDLE && activity.hasMore
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                activity.loadMessages();
            }
        }

        @Override
        public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /** The player takes the whole screen in full screen and halfHeight otherwise. */
    static class PlayerResizeListener implements VideoController.OnResizeListener {
        private final PlayerActivity activity;
        private final int halfHeight;

        PlayerResizeListener(PlayerActivity activity, int halfHeight) {
            this.activity = activity;
            this.halfHeight = halfHeight;
        }

        @Override
        public void onResize(boolean fullScreen) {
            ViewGroup.LayoutParams params = activity.playerContainer.getLayoutParams();
            // The controller reports full screen, and the height becomes MATCH_PARENT, then
            // returns to halfHeight afterwards.
            params.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : halfHeight;
            activity.playerContainer.setLayoutParams(params);
        }
    }

    /** The playback error's OK closes the player. */
    static class VideoErrorListener implements android.content.DialogInterface.OnClickListener {
        private final PlayerActivity activity;

        VideoErrorListener(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // finish also sets the activity result with the current relation.
            activity.finish();
        }
    }
}
