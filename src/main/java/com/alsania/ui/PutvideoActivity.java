/*
 * Collects a recorded video's description, tag, cover image and share targets, then hands them to
 * UploadService for upload. onCreate reads the video path, duration, cover paths and album id from
 * the launching intent and resolves tag names before init builds the views. The tag grid keeps one
 * TagInfo selected, and the share icons are toggled by onClick. The upload button opens a dialog
 * showing the file size, whose OK button starts the service and closes the screen. Cancel and the
 * back key both go through confirmExit, and onActivityResult swaps in a cover taken by
 * TakePictureActivity or picked from the gallery.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MediaUploadInfo;
import com.alsania.domain.TagInfo;
import com.alsania.service.UploadService;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.Utils;
import com.alsania.view.MyGridVeiw;

import app.common.AppLog;
import app.common.AppPreferences;
import app.common.BitmapCompressor;
import app.util2.DensityUtils;
import app.common.PhotoFileUtils;

import app.db.AppConfig;
import app.db.MediaDbHelper;

import java.io.File;
import java.util.ArrayList;

import app.adapter.TagAdapter;

public class PutvideoActivity extends BaseBindingActivity implements View.OnClickListener {
    /** 返回按钮 */
    private Button cancelButton;
    /** 提交按钮 */
    private Button uploadButton;
    /** 剩余输入文字个数 */
    private TextView wordCountView;
    /** 输入文字最大个数 */
    private int maxLength = 50;
    /**
     * duration and albumId come from the "duration" and "aid" extras and default to 0; an albumId
     * of 0 selects the share-option path and the "0" tag config key, while any other value selects
     * the album path. screenWidth is the display width in pixels, used to size the cover layouts.
     */
    private int duration, albumId, screenWidth;
    private EditText descriptionEdit;
    /**
     * Cover image path sent to the service as the image path; it starts from the "bigmap" extra,
     * is replaced when a new cover is chosen, and is deleted if the user discards.
     */
    private String bigMapPath;
    /** 标签 */
    private String selectedTag;
    /** 拍照 */
    private TextView takePictureView;
    /**
     * Thumbnail from the "smallmap" extra, shown as the initial cover and recycled in onDestroy.
     */
    private Bitmap smallMap;
    /**
     * Holds the last bitmap produced by loadBitmap.
     */
    private Bitmap decodedBitmap;
    /**
     * Cover chosen in onActivityResult, after compressToLimit has shrunk it.
     */
    private Bitmap compressedBitmap;
    /** 封面 */
    private ImageView coverImage;
    /** 封面图片路径 */
    private String mediaPath;
    /** 标签 */
    private MyGridVeiw tagGrid;
    /** 标签名称 */
    private String[] tagNames;
    /**标签数据源*/
    private ArrayList<TagInfo> tags;
    /**标签适配器*/
    private TagAdapter tagAdapter;
    private AppConfig configManager;
    private MediaDbHelper helper;
    /**
     * Loaded in onCreate; its user id goes into the MediaUploadInfo built for non-album uploads.
     */
    private LoginResultInfo loginInfo;
    /**
     * Video file path from the "path" extra; upload needs it to be non-null, and its byte length
     * gives the size in KB.
     */
    private String filePath;
    /**
     * 是否提示放弃提交, true 提示 false 不提示
     */
    private boolean confirmDiscard = true;

    private boolean isSharable = true;
    /**
     * Filled in init only when albumId is 0, in the order weixin, qq, weibo; onClick maps each
     * position to a share code, so this order matters. For album uploads the list stays empty.
     */
    private ArrayList<ImageView> shareOptionViews = new ArrayList<ImageView>();
    private LinearLayout topLayout;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;

    /**
     * The intent extras and tagNames are resolved before init runs, because init builds the tag
     * grid from tagNames; super.onCreate is called last, after the content view is set and init
     * has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_host);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("path");
        duration = intent.getIntExtra("duration", 0);
        bigMapPath = intent.getStringExtra("bigmap");
        smallMap = intent.getParcelableExtra("smallmap");
        albumId = intent.getIntExtra("aid", 0);
        configManager = AppConfig.getInstance();
        helper = MediaDbHelper.getInstance(this);
        // Album uploads read the "act_media_tag" entry and others the "0" entry, with the same
        // first three arguments; a value such as "a,b,c" splits into three tag names.
        String tagStr;
        if (albumId != 0)
            tagStr = configManager.getConfigValue(131,
                    0, 0, "act_media_tag");
        else
            tagStr = configManager.getConfigValue(131,
                    0, 0, "0");
        // A null or empty config string falls back to the tag_array resource.
        if (!TextUtils.isEmpty(tagStr))
            tagNames = tagStr.split(",");
        else {
            tagNames = ShowSelfApp.getInstance().getResources().getStringArray(R.array.tag_array);
        }
        loginInfo = AppPreferences.loadLoginInfo(this);
        AppLog.logVerbose("PutvideoActivity", "mTagContent =" + tagStr);
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        // Share icons are shown and wired only for non-album uploads.
        if (albumId == 0) {
            findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
            shareOptionViews.add((ImageView) findViewById(R.id.weixin_tv));
            shareOptionViews.add((ImageView) findViewById(R.id.qq_tv));
            shareOptionViews.add((ImageView) findViewById(R.id.weibo_tv));
            for (ImageView tag : shareOptionViews) {
                tag.setOnClickListener(this);
            }
            // Preselection by login type: type 1 selects the first icon, and type 2 selects the
            // second and third. The helper checks and the direct read below apply the same rule,
            // and other types leave all three unselected.
            if (isSocialLogin()) {
                shareOptionViews.get(1).setSelected(true);
                shareOptionViews.get(2).setSelected(true);
            }
            if (isLoginTypeOne()) {
                shareOptionViews.get(0).setSelected(true);
            }

            int type = AppPreferences.loadLoginInfo(this).getLoginType();
            if (type == 1) {
                shareOptionViews.get(0).setSelected(true);
            } else if (type == 2) {
                shareOptionViews.get(1).setSelected(true);
                shareOptionViews.get(2).setSelected(true);
            }
        }

        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        descriptionEdit = (EditText) findViewById(R.id.description_edt);
        coverImage = (ImageView) findViewById(R.id.cover_img);


        // Cover layouts are derived from the display width with integer division. For example, at
        // 1080 px and 3x density, 25dp is 75 px, so the top height is (1080+75)/2 = 577; 40dp is
        // 120 px, so the left and right boxes become squares of (1080-120)/2 = 480.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        topLayout.getLayoutParams().height = (screenWidth + DensityUtils.dpToPx(this, 25.0f)) / 2;
        leftLayout.getLayoutParams().height = (screenWidth - DensityUtils.dpToPx(this, 40.0f)) / 2;
        leftLayout.getLayoutParams().width = (screenWidth - DensityUtils.dpToPx(this, 40.0f)) / 2;
        rightLayout.getLayoutParams().height = (screenWidth - DensityUtils.dpToPx(this, 40.0f)) / 2;
        rightLayout.getLayoutParams().width = (screenWidth - DensityUtils.dpToPx(this, 40.0f)) / 2;
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        uploadButton = (Button) findViewById(R.id.upload_btn);
        wordCountView = (TextView) findViewById(R.id.remain_tv);
        takePictureView = (TextView) findViewById(R.id.take_pic_tv);
        takePictureView.setVisibility(View.GONE);
        uploadButton.setVisibility(View.VISIBLE);
        uploadButton.setText(R.string.publish);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.upload_media_title);
        TextView record_tv = ((TextView) findViewById(R.id.record_tv));
        record_tv.setVisibility(View.VISIBLE);
        tagGrid = (MyGridVeiw) findViewById(R.id.tag_grid);

        // Each TagInfo id is its index, and the first tag starts selected; "a,b,c" gives ids 0, 1,
        // 2 with "a" selected. With no names, tags stays null and upload leaves selectedTag null.
        if (tagNames != null && tagNames.length != 0) {
            tags = new ArrayList<TagInfo>();

            for (int i = 0; i < tagNames.length; i++) {
                TagInfo tag = new TagInfo();
                tag.name = tagNames[i];
                tag.isSelected = false;
                if (i == 0) {
                    tag.isSelected = true;
                }
                tag.id = i;
                tags.add(tag);
            }
            tagAdapter = new TagAdapter(this, tags);
            tagGrid.setAdapter(tagAdapter);
            tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clearing every flag before marking the clicked position keeps exactly one
                    // tag selected.
                    for (TagInfo tA : tags) {
                        tA.isSelected = false;
                    }
                    tags.get(position).isSelected = true;
                    tagAdapter.notifyDataSetChanged();
                }
            });
        }

        if (smallMap != null)
            coverImage.setImageBitmap(smallMap);
        takePictureView.setOnClickListener(this);
        descriptionEdit.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        // The watcher captures the text in onTextChanged and checks its length in
        // afterTextChanged.
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                text = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count is maxLength minus the current length, so a 51st character
                // briefly shows -1 before trimming.
                int number = maxLength - s.length();
                wordCountView.setText("" + number);
                selectionStart = descriptionEdit.getSelectionStart();
                selectionEnd = descriptionEdit.getSelectionEnd();
                // Over the limit, the range from one before the selection start to the selection
                // end is deleted. With a collapsed cursor, that removes the character just typed.
                // setText then runs this watcher again with the shorter text.
                if (text.length() > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    descriptionEdit.setText(s);
                    descriptionEdit.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches use request code 111. A result code of 111 carries a "picPath" from the
        // camera screen, while RESULT_OK (-1) carries a gallery URI, so at most one branch runs.
        if (resultCode == 111 && requestCode == 111) {
            Bundle b = data.getExtras();
            String mImagePath = null;
            // The new picture becomes both mediaPath and bigMapPath, so upload and discard both
            // use it. loadBitmap rotates and decodes it, then compressToLimit shrinks it before
            // display.
            if (b.containsKey("picPath")) {
                mImagePath = b.getString("picPath");
                mediaPath = mImagePath;
                bigMapPath = mediaPath;
                compressedBitmap = BitmapCompressor.compressToLimit(loadBitmap(mediaPath));
                coverImage.setImageBitmap(compressedBitmap);

            }
        }

        // 图库
        if (resultCode == Activity.RESULT_OK
                && requestCode == 111) {
            // A gallery URI is resolved to a file path, and the rotated copy's path becomes the
            // cover. A missing URI returns early, and any exception is printed while the previous
            // cover stays.
            try {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                String imgStr = PhotoFileUtils.getImagePathFromUri(uri, this);
                File file = PhotoFileUtils.rotateAndSavePhoto(this, imgStr, -1);
                mediaPath = file.getAbsolutePath();
                bigMapPath = mediaPath;
                compressedBitmap = BitmapCompressor.compressToLimit(BitmapFactory.decodeFile(mediaPath));
                coverImage.setImageBitmap(compressedBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                confirmExit();
                break;
            case R.id.upload_btn:
                // 封面+内容
                if (filePath != null && bigMapPath != null) {
                    if (tags != null && tags.size() > 0) {
                        // The loop keeps the last selected tag, which under single selection is
                        // the only one.
                        for (TagInfo tagInfo : tags) {
                            if (tagInfo.isSelected == true) {
                                selectedTag = tagInfo.name;
                            }
                        }

                    }
                    // Selected icons map to share codes: index 0 adds 5, index 1 adds 2 and index
                    // 2 adds 1. For example, selecting weixin and weibo gives [5, 1]. Album
                    // uploads pass null instead.
                    if (albumId == 0) {
                        ArrayList<Integer> shareTo = new ArrayList<Integer>();
                        for (int i = 0; i < shareOptionViews.size(); i++) {
                            if (shareOptionViews.get(i).isSelected()) {
                                if (i == 0) {
                                    shareTo.add(5);
                                } else if (i == 1) {
                                    shareTo.add(2);
                                } else if (i == 2) {
                                    shareTo.add(1);
                                }
                            }
                        }
                        showUploadDialog(shareTo);
                    } else {
                        showUploadDialog(null);
                    }

                    AppLog.logVerbose("PutvideoActivity", "mFile path = "
                            + bigMapPath);
                } else {
                    Utils.showToastSafe(getApplicationContext(), ShowSelfApp.getInstance().getResources().getString(R.string.chooseVideoCover));
                    finish();
                }
                break;
            case R.id.take_pic_tv:
                // Launched with request code 111, which onActivityResult matches.
                Intent intent = new Intent(this, TakePictureActivity.class);
                intent.putExtra("classname", "PutvideoActivity");
                startActivityForResult(intent, 111);
                break;
            case R.id.weibo_tv:
            case R.id.qq_tv:
                // The share icons only toggle their selected state here; it is read when upload is
                // pressed.
                v.setSelected(!v.isSelected());
                break;
            case R.id.weixin_tv:
                v.setSelected(!v.isSelected());
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when stored login info exists and its login type is 2.
     */
    private boolean isSocialLogin() {
        LoginResultInfo mInfo = AppPreferences.loadLoginInfo(ShowSelfApp
                .getContext());
        if (mInfo != null) {
            int loginType = mInfo.getLoginType();
            if (loginType == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when stored login info exists and its login type is 1.
     */
    private boolean isLoginTypeOne() {
        LoginResultInfo mInfo = AppPreferences.loadLoginInfo(ShowSelfApp
                .getContext());
        if (mInfo != null) {
            int loginType = mInfo.getLoginType();
            if (loginType == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上传媒体信息
     */
    public void uploadMedia(MediaUploadInfo info, ArrayList<Integer> shareTo) {
        // Forwards the info's tag, description, media path, image path and media time, together
        // with shareTo, to startUploadService.
        startUploadService(info.getTag(), info.getVideo_discrible(), info.getMediaPath(), info.getImagePath(), info.getMediaTime(), shareTo);
    }

    private void showUploadDialog(final ArrayList<Integer> shareTo) {
        // The dialog message embeds the video size in KB by integer division; for example,
        // 2,560,000 bytes shows as 2500.
        File file = new File(filePath);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(ShowSelfApp.getInstance().getResources().getString(R.string.warningMSG_51)
                        + file.length()
                        / 1024L
                        + ShowSelfApp.getInstance().getResources().getString(R.string.warningMSG_52))
                .setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Without a network, only a toast appears; nothing is uploaded and
                                // the screen stays open.
                                if (!Utils.isNetworkConnected(PutvideoActivity.this)) {
                                    Utils.showToast("当前没有网络连接");
                                    return;
                                }
                                // The upload button is disabled before the service starts, so
                                // another tap cannot start a second upload while the screen
                                // closes.
                                uploadButton.setEnabled(false);
                                // Non-album uploads build a MediaUploadInfo with the user id,
                                // cover path, tag, current time, size in KB, duration, description
                                // and video path. Album uploads pass the fields straight to
                                // startUploadService. Both branches close the screen.
                                if (albumId == 0) {
                                    MediaUploadInfo info = new MediaUploadInfo(
                                            loginInfo.getUserId(), "0",
                                            bigMapPath, selectedTag,
                                            System.currentTimeMillis(),
                                            file.length() / 1024L, duration,
                                            descriptionEdit.getText()
                                            .toString(), filePath, 0L, 0L);
                                    uploadMedia(info, shareTo);
                                    finish();
                                } else {
                                    startUploadService(selectedTag,
                                            descriptionEdit.getText()
                                            .toString(), filePath,
                                            bigMapPath, duration, shareTo);
                                }
                                finish();
                            }
                        })
                .setNegativeButton(R.string.Cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        });
        builder.create().show();
    }

    /**
     * confirmDiscard is not reassigned in this class, so the confirmation dialog is the branch
     * that runs.
     */
    private void confirmExit() {
        if (confirmDiscard) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.prompt)
                    .setMessage(R.string.giveUpUpload)
                    .setPositiveButton(R.string.btnOk,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Confirming deletes the cover file and the video file before
                                    // closing; the negative button leaves everything in place.
                                    if (bigMapPath != null)
                                        new File(bigMapPath).delete();
                                    if (filePath != null)
                                        new File(filePath).delete();
                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.btnCancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).create().show();
        } else {
            finish();
        }
    }

    /**
     * The user id is read again from preferences rather than taken from loginInfo. shareTo is
     * attached only when it is non-empty, so album uploads, or uploads with no icon selected,
     * carry no "shareTo" key. The bundle keys are used as written.
     */
    private void startUploadService(String tag, String desc, String filePath,
                                    String phontePath, int duration, ArrayList<Integer> shareTo) {
        AppLog.logVerbose("PutvideoActivity", "phonte =" + phontePath);
        Intent i = new Intent(this, UploadService.class);
        i.setAction("com.alsania.upload.VIDEO");
        Bundle b = new Bundle();
        b.putInt("aid", albumId);
        b.putInt("uid", AppPreferences.loadLoginInfo(this).getUserId());
        b.putInt("duration", duration);
        if (shareTo != null && !shareTo.isEmpty())
            b.putSerializable("shareTo", shareTo);
        b.putString("tags", tag);
        b.putString("note", desc);
        b.putString("mediopath", filePath);
        b.putString("phontPath", phontePath);
        i.putExtras(b);
        startService(i);
    }


    /**
     * Rotates and saves the photo through PhotoFileUtils, decodes the saved file and keeps the
     * result in decodedBitmap; a null path returns null.
     */
    public Bitmap loadBitmap(String filePath) {
        if (filePath != null) {
            decodedBitmap = BitmapFactory
                    .decodeFile(PhotoFileUtils.rotateAndSavePhoto(getApplicationContext(), filePath, -1).getAbsolutePath());
            return decodedBitmap;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Only the intent thumbnail is recycled here, and the field is nulled so it is not reused.
        if (smallMap != null) {
            smallMap.recycle();
            smallMap = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键事件
        if ((keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
