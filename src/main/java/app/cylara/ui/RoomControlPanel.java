/*
 * Builds and drives the pre-room screen of a streaming activity: enter and close buttons, share
 * channels, beauty settings and a draggable subtitle whose text, color and keyboard are edited in
 * place. createView must run first, because it inflates the layout, caches the child views in
 * fields and wires their clicks, and the other methods use those fields. Clicks arrive in onClick,
 * which drops fast repeats and dispatches by view id. Entering hides this panel, posts an
 * ENTER_ROOM event on EventBus and, for a PushStreamActivity, hands over the subtitle's position,
 * size, text, color and font size. The room kind decides between the normal panel and the CylaRa
 * panel.
 */
package app.cylara.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.R;
import com.alsania.cylara.CylaRaModifyNoticeActivity;
import com.alsania.domain.ShareData;
import com.alsania.domain.SubtitleInfo;
import com.alsania.show.adapter.SubtitleColorAdapter;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DragView;

import app.cylara.dialog.CylaRaBgDialog;
import app.nordara.TextFlag;
import app.config.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LottieViewHelper;
import event.RoomUiEvent;
import id.ScreenUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click registered in createView.
 */
public class RoomControlPanel implements View.OnClickListener {
    public Context context;
    public TelraFenActivity activity;
    public View rootView;

    public Button enterButton;
    public ImageView closeButton;
    public ImageView mode3Icon;
    public ImageView mode2Icon;
    public ImageView mode1Icon;
    public ImageView mode22Icon;
    public ImageView mode11Icon;
    public ImageView avatarView;
    public RelativeLayout inputPanel;
    public RelativeLayout normalRoomPanel;
    public RelativeLayout cylaRaPanel;
    public ImageView roomBgView;
    public LinearLayout beautyEntry;
    public DragView subtitleView;
    public RelativeLayout colorPanel;
    public TextView subtitleEntry;
    public RelativeLayout keyboardPanel;
    public ImageView keyboardButton;
    public EditText subtitleInput;
    public View doneView;
    public TextView subtitleText;
    public RecyclerView colorList;


    /**
     * Read only when entering the room; the subtitle is handed to the activity only while this is
     * true.
     */
    public boolean subtitleEnabled = true;
    /**
     * 字幕内容
     */
    public String subtitleContent;
    /**
     * 字幕颜色
     */
    public  int subtitleColor; // default white
    /**
     * 字幕大小
     */
    public int subtitleSize = 14;   // default 14

    public List<String> pendingTexts = new ArrayList<>();

    /**
     * The activity serves as both context and host; every view field stays null until createView
     * runs.
     */
    public RoomControlPanel(TelraFenActivity activity) {
        this.context = activity;
        this.activity = activity;
        subtitleColor = Color.parseColor("#ffffff");
    }

    /**
     * Enter button of the CylaRa panel. Unlike the enter_room case in onClick, it skips the
     * streamerInitDone check, the subtitle handoff and hiding the keyboard.
     */
    private void onEnterClick(View view) {
        ((PushStreamActivity)activity).isRoomPageShown = true;
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.ENTER_ROOM));
        rootView.setVisibility(View.GONE);
    }

    /**
     * Opens the notice editor with the current room id and notice text.
     */
    private void onNoticeClick(View view) {
        CylaRaModifyNoticeActivity.launch(activity.getRoomId(), activity.roomInfo.getNotice());
    }


    /**
     * Callback from the background dialog: the event's text is loaded as the new background URL,
     * then the same event is reposted on EventBus. It returns null as the Kotlin Unit result.
     */
    private Unit handleShareEvent(TextFlag event) {
        loadRoomBackground(event.getText());
        EventBus.getDefault().post(event);
        return null;
    }

    private void showShareDialog(View v) {
        new CylaRaBgDialog(activity, activity.getRoomId(), flag -> handleShareEvent(flag)).show();
    }

    /**
     * Pushes the enter button up when the inflated content is taller than the screen. For example,
     * a screen height of 1920 and content of 2000 gives a bottom margin of 80 plus 25dp in pixels.
     * If the content fits, the margin is left as it is.
     */
    private void adjustBottomMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) enterButton.getLayoutParams();
        int screenHeight = ScreenUtils.getScreenHeight();
        int contentHeight = rootView.getMeasuredHeight();
        if (screenHeight < contentHeight) {
            params.bottomMargin = contentHeight - screenHeight + DensityUtils.dp2px(25.0F);
            enterButton.setLayoutParams(params);
        }
    }

    public void showSoftInput2(View values) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(values,2);
    }


    @Override
    public void onClick(View v) {
        // Utils.isFastClick filters out repeated taps before any case runs, so a double tap
        // cannot, for example, post ENTER_ROOM twice.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.enter_room:
                    // Until the streamer is initialised, entering only shows a toast and the panel
                    // stays visible.
                    if (activity.streamerInitDone) {
                        ((PushStreamActivity)activity).isRoomPageShown = true;
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.ENTER_ROOM));
                        rootView.setVisibility(View.GONE);
                        // The subtitle is handed over only for a PushStreamActivity with subtitles
                        // enabled and text committed. Its margins and measured size come from the
                        // last layout pass.
                        if (activity instanceof PushStreamActivity && subtitleEnabled && !TextUtils.isEmpty(subtitleContent)) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
                            int topMargin = params.topMargin;
                            int leftMargin = params.leftMargin;
                            int width = subtitleView.getMeasuredWidth();
                            int height = subtitleView.getMeasuredHeight();

                            SubtitleInfo subtitleInfo = new SubtitleInfo();
                            subtitleInfo.topMargin = topMargin;
                            subtitleInfo.leftMargin = leftMargin;
                            subtitleInfo.width = width;
                            subtitleInfo.height = height;
                            subtitleInfo.subtitle = subtitleContent;
                            subtitleInfo.subtitleColor = subtitleColor;
                            subtitleInfo.subtitleSize = subtitleSize;
                            ((PushStreamActivity) activity).setSubtitleInfo(subtitleInfo);
                        }
                    } else {
                        Utils.showToast(context, "正在初始化相机，请稍后");
                    }
                    // Runs whether or not the room was entered, so the keyboard is closed after
                    // either outcome.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    break;
                case R.id.close:
                    activity.closeDialog(false);
                    break;
                case R.id.share_1:
                    // randomShareData returns null when no share text is cached, and that value is
                    // passed on unchanged. Each share case passes the number from its own view id
                    // as the channel.
                    activity.shareWithChannel(randomShareData(), 1);
                    break;
                case R.id.share_11:
                    activity.shareWithChannel(randomShareData(), 11);
                    break;
                case R.id.share_3:
                    activity.shareWithChannel(randomShareData(), 3);
                    break;
                case R.id.share_2:
                    activity.shareWithChannel(randomShareData(), 2);
                    break;
                case R.id.share_22:
                    activity.shareWithChannel(randomShareData(), 22);
                    break;
                case R.id.beauty_entry:
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_BEAUTY_SETTING));
                    break;
                // Leaves subtitle editing the same way as the done case: it resizes the drag view
                // to its text, restores the input panel, commits the input as subtitleContent and
                // hides the editing panels. Here the keyboard is hidden through subtitleEntry's
                // window token.
                case R.id.subtitle_entry: {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    subtitleView.setLayoutParams(params);

                    // The input panel reappears 50 ms later, after hiding the keyboard has
                    // started.
                    inputPanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputPanel.setVisibility(View.VISIBLE);
                        }
                    }, 50);

                    subtitleText.setText(subtitleInput.getText());
                    subtitleContent = subtitleText.getText().toString();

                    colorPanel.setVisibility(View.GONE);
                    keyboardPanel.setVisibility(View.GONE);
                    doneView.setVisibility(View.GONE);
                    hideSoftInput(subtitleEntry);
                    break;
                }
                case R.id.done: {
                    // 点击完毕之后，关闭字幕编辑模式
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    subtitleView.setLayoutParams(params);

                    inputPanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputPanel.setVisibility(View.VISIBLE);
                        }
                    }, 50);

                    colorPanel.setVisibility(View.GONE);
                    keyboardPanel.setVisibility(View.GONE);
                    doneView.setVisibility(View.GONE);

                    // Committing here is what fills subtitleContent, which the enter_room case
                    // reads; while typing only the preview text changes.
                    subtitleText.setText(subtitleInput.getText());
                    subtitleContent = subtitleText.getText().toString();
                    hideSoftInput(subtitleInput);
                    break;
                }
                case R.id.keyboard_button:
                    // The soft keyboard and keyboardPanel take turns. A visible keyboard is hidden
                    // and keyboardPanel is shown 50 ms later. Otherwise openKeyboard hides
                    // keyboardPanel and raises the keyboard.
                    if (isKeyboardVisible()) {
                        // 键盘弹起时，隐藏键盘
                        hideSoftInput(subtitleInput);
                        subtitleInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                keyboardPanel.setVisibility(View.VISIBLE);
                            }
                        }, 50);

                    } else {
                        // 键盘未弹起时，弹起键盘
                        openKeyboard();
                    }
                    break;
                case R.id.subtitle_input:
                    // Tapping the input field always reopens the keyboard, even while
                    // keyboardPanel is showing.
                    openKeyboard();
                    break;
            }

        }
    }

    /**
     * Twelve colors laid out in five columns give rows of 5, 5 and 2. The first entry equals the
     * default subtitleColor set in the constructor. A tap stores the color and applies it to the
     * preview text.
     */
    public final void setupColorList() {
        colorList.setLayoutManager(new GridLayoutManager(activity, 5));
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#ffffff"));
        colors.add(Color.parseColor("#e70012"));
        colors.add(Color.parseColor("#fef102"));
        colors.add(Color.parseColor("#009843"));
        colors.add(Color.parseColor("#00a0ea"));
        colors.add(Color.parseColor("#e2027f"));
        colors.add(Color.parseColor("#90c320"));
        colors.add(Color.parseColor("#002e72"));
        colors.add(Color.parseColor("#f0ab2a"));
        colors.add(Color.parseColor("#683a7b"));
        colors.add(Color.parseColor("#84c0cb"));
        colors.add(Color.parseColor("#927939"));

        SubtitleColorAdapter adapter = new SubtitleColorAdapter(R.layout.subtitle_color_item, colors);
        colorList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes the same list that was given to the adapter.
                subtitleColor = colors.get(position);
                subtitleText.setTextColor(subtitleColor);
            }
        });
    }

    /**
     * Shows the CylaRa panel in place of the normal one. It loads the logged-in user's avatar, a
     * looping frame animation from the room's URL and the room background, then wires enter,
     * notice and share.
     */
    public final void setupCylaRaPanel() {
        cylaRaPanel.setVisibility(View.VISIBLE);
        normalRoomPanel.setVisibility(View.GONE);

        // 用户头像
        ImageLoader2.displayImage(AppPrefs.getLoginInfo().getAvatar(), avatarView);

        // 头像挂件
        final LottieAnimationView avatarFrameView = rootView.findViewById(R.id.avatar_frame);
        LottieViewHelper.loadAnimationFromUrlLooping(avatarFrameView, activity.roomInfo.getAvatarFrame());


        // 房间背景
        String roomBg = activity.roomInfo.getRoomBgUrl();
        loadRoomBackground(roomBg);

        rootView.findViewById(R.id.enter_audio_room).setOnClickListener(v -> onEnterClick(v));
        rootView.findViewById(R.id.notice_entry).setOnClickListener(v -> onNoticeClick(v));
        rootView.findViewById(R.id.share_entry).setOnClickListener(v -> showShareDialog(v));
    }

    /**
     * A null or empty URL loads nothing, so the view keeps what it showed before. The same
     * drawable serves as both placeholder and error image.
     */
    public final void loadRoomBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.voice_bg)
                    .error(R.drawable.voice_bg)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(roomBgView);
        }
    }

    public final void showNormalRoomPanel() {
        normalRoomPanel.setVisibility(View.VISIBLE);
        cylaRaPanel.setVisibility(View.GONE);
    }


    /**
     * The input is made focusable and focused first, and keyboardPanel is hidden. The keyboard is
     * requested 100 ms later on a Handler bound to the calling thread's looper.
     */
    public final void openKeyboard() {
        subtitleInput.setFocusable(true);
        subtitleInput.setFocusableInTouchMode(true);
        subtitleInput.requestFocus();
        keyboardPanel.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput2(subtitleInput);
            }
        }, 100);
    }

    /**
     * Picks one cached share template at random. It returns null when the cache is empty, the
     * array has no entries or the JSON fails to parse. With three entries, nextInt(3) yields an
     * index from 0 to 2.
     */
    public final ShareData randomShareData() {
        ShareData shareData = null;
        Random r = new Random();
        String json = AppPrefs.getMyLiveCache();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray.length() > 0) {
                    int index = r.nextInt(jsonArray.length());
                    JSONObject list = jsonArray.optJSONObject(index);
                    shareData = new ShareData();
                    // Fills the {nickname} placeholder with the user name and, below, {roomId}
                    // with the current room id. The avatar becomes the share image.
                    shareData.content = list.optString("content").replace("{nickname}", AppPrefs.loadLoginInfo(activity).getUserName());
                    shareData.title = list.optString("title");
                    shareData.hyperLink = list.optString("url").replace("{roomId}", activity.getRoomId() + "");
                    shareData.imageUrl = AppPrefs.loadLoginInfo(activity).getAvatar();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return shareData;
    }


    public View createView() {
        // Inflated without a parent; the caller attaches the returned view.
        rootView = View.inflate(context, R.layout.room_control_panel, null);
        // Setting a null listener still makes the root clickable, so taps on its empty areas are
        // consumed instead of reaching views beneath it.
        rootView.setOnClickListener(null);

        enterButton = (Button) rootView.findViewById(R.id.enter_room);
        enterButton.setOnClickListener(this);

        closeButton = (ImageView) rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        mode3Icon = (ImageView) rootView.findViewById(R.id.share_3);
        mode1Icon = (ImageView) rootView.findViewById(R.id.share_1);
        mode11Icon = (ImageView) rootView.findViewById(R.id.share_11);
        mode22Icon = (ImageView) rootView.findViewById(R.id.share_22);
        mode2Icon = (ImageView) rootView.findViewById(R.id.share_2);

        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
        inputPanel = rootView.findViewById(R.id.panel);
        normalRoomPanel = rootView.findViewById(R.id.normal_room_panel);
        cylaRaPanel = rootView.findViewById(R.id.audio_room_panel);
        roomBgView = rootView.findViewById(R.id.room_bg);
        beautyEntry = rootView.findViewById(R.id.beauty_entry);
        subtitleView = rootView.findViewById(R.id.subtitle_view);
        colorPanel = rootView.findViewById(R.id.color_panel);
        subtitleEntry = rootView.findViewById(R.id.subtitle_entry);
        keyboardPanel = rootView.findViewById(R.id.keyboard_panel);
        keyboardButton = rootView.findViewById(R.id.keyboard_button);
        subtitleInput = rootView.findViewById(R.id.subtitle_input);
        doneView = rootView.findViewById(R.id.done);
        subtitleText = rootView.findViewById(R.id.subtitle_text);
        colorList = rootView.findViewById(R.id.color_list);

        beautyEntry.setOnClickListener(this);
        subtitleEntry.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        doneView.setOnClickListener(this);
        subtitleInput.setOnClickListener(this);

        mode3Icon.setOnClickListener(this);
        mode1Icon.setOnClickListener(this);
        mode11Icon.setOnClickListener(this);
        mode22Icon.setOnClickListener(this);
        mode2Icon.setOnClickListener(this);

        // Posted so the root has been measured before adjustBottomMargin reads getMeasuredHeight.
        rootView.post(() -> adjustBottomMargin());

        // Tapping the subtitle enters edit mode: the color panel and done button appear, the input
        // panel hides, the input is filled with the current text with the cursor at the end, and
        // the keyboard opens.
        subtitleView.setOnDragViewClickListener(new DragView.OnDragViewClickListener() {
            @Override
            public void onDragViewClick(View view) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                subtitleView.setLayoutParams(params);

                colorPanel.setVisibility(View.VISIBLE);
                inputPanel.setVisibility(View.GONE);
                doneView.setVisibility(View.VISIBLE);
                subtitleInput.setText(subtitleText.getText());
                subtitleInput.setSelection(subtitleInput.getText().length());
                openKeyboard();
            }
        });

        // Live preview: each edit copies the text into subtitleText and resets the drag view to
        // wrap its content. subtitleContent changes only on done or subtitle_entry.
        subtitleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                subtitleText.setText(s);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                subtitleView.setLayoutParams(params);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // The room kind picks which of the two panels is visible.
        if (activity.roomInfo.isCylaRa()) {
            setupCylaRaPanel();
        } else {
            showNormalRoomPanel();
        }

        setupColorList();

        return rootView;
    }

    /**
     * Hides the keyboard through the window token of the given view; any view in the same window
     * works.
     */
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 判断键盘是否弹起
     *
     * @return true 键盘弹起  false 键盘没有弹起
     */
    public boolean isKeyboardVisible() {
        int height = activity.getWindow().getDecorView().getHeight();
        Rect outRect = new Rect();
        /**
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        //获取屏幕的高度
        int screenHeight = height;
        //可见区域底部低于屏幕高度的2/3时，认为键盘弹起
        int miniHeight = screenHeight * 2 / 3;
        // For example, a decor height of 1920 gives a threshold of 1280. A visible bottom of 1100
        // reports the keyboard as up, while 1920 reports it as down.
        return miniHeight > outRect.bottom;
    }
}
