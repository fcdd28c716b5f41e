/*
 * Builds and drives the panel shown over a TelraFenActivity before the broadcast starts.
 * createView inflates it, wires clicks to onClick or to method references, and shows either the
 * CylaRa layout or the normal live layout depending on roomInfo. It also fills the subtitle color
 * grid. The subtitle flow shares subtitleText, subtitleEditText and subtitleDragView: tapping the
 * draggable subtitle opens the editor, each keystroke is mirrored into the preview, and confirming
 * copies the text into subtitleContent and closes the editor. Starting the broadcast posts an
 * ENTER_ROOM event and hides the panel; on a PushStreamActivity it also passes the subtitle's
 * text, color, size and position.
 */
package com.alsania.show.view;

import com.alsania.R;
import event.RoomUiEvent;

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
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.cylara.CylaRaModifyNoticeActivity;
import com.alsania.domain.ShareData;
import com.alsania.domain.SubtitleInfo;
import com.alsania.show.adapter.SubtitleColorAdapter;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DragView;

import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.common.LottieHelper;
import app.config.ImageLoaders;
import app.cylara.TextFlag;
import app.cylara.dialog.RoomBgDialog;
import id.ScreenUtils;
import event.ViewEvent;
import org.greenrobot.eventbus.EventBus;
import imageoptions.ImageOptions;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtitlePanel implements View.OnClickListener {
    private View rootView;

    private Context context;

    private Button sendButton;
    private ImageView closeButton;
    private ImageView avatarView;
    private RelativeLayout previewLayout;
    private RelativeLayout cylaRaLayout;
    private RelativeLayout nonCylaRaLayout;
    private ImageView roomBgImage;

    private TelraFenActivity showActivity;
    private RelativeLayout toolbarLayout;
    private RelativeLayout inputLayout;
    private RecyclerView colorRecycler;
    private ImageView keyboardToggleButton;
    private EditText subtitleEditText;
    private TextView confirmTextView;
    private DragView subtitleDragView;
    private TextView subtitleText;
    /**
     * Set to white in the constructor and replaced by the color picked in the grid; it is sent in
     * SubtitleInfo when the broadcast starts.
     */
    private int subtitleColor;
    private int subtitleSize = 14;
    private View editPanel;
    private LinearLayout beautyLayout;
    private boolean subtitleEnabled = true;
    /**
     * Copy of the confirmed subtitle text. When it is empty, no SubtitleInfo is sent on start.
     */
    private String subtitleContent;

    private List<String> subtitleHistory = new ArrayList<>();

    private ImageView shareType3Button;
    private ImageView shareType1Button;
    private ImageView shareType2Button;
    private ImageView shareType11Button;
    private ImageView shareType22Button;

    public SubtitlePanel(TelraFenActivity activity) {
        context = activity;
        this.showActivity = activity;
        subtitleColor = Color.parseColor("#ffffff");
    }

    @Override
    public void onClick(View v) {
        // Clicks for which Utils.isDoubleClick() returns true are dropped before any case runs.
        if(Utils.isDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.start_live:
                // The room is entered only when the activity's unusedFlagV is true; otherwise a
                // toast asks the user to wait while the camera initializes.
                if(showActivity.unusedFlagV){
                    ((PushStreamActivity) showActivity).isRoomPageShown = true;
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.ENTER_ROOM));
                    rootView.setVisibility(View.GONE);
                    // The subtitle is handed over only if text was confirmed. Its position comes
                    // from the drag view's margins and its size from the last measure pass. For
                    // example, a subtitle at left 40 and top 300 that measures 200 by 60 px is
                    // sent with exactly those four numbers.
                    if (showActivity instanceof PushStreamActivity && subtitleEnabled && !TextUtils.isEmpty(subtitleContent)) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleDragView.getLayoutParams();
                        int top = layoutParams.topMargin;
                        int left = layoutParams.leftMargin;
                        int width = subtitleDragView.getMeasuredWidth();
                        int height = subtitleDragView.getMeasuredHeight();
                        SubtitleInfo subtitleInfo = new SubtitleInfo();
                        subtitleInfo.topMargin = top;
                        subtitleInfo.leftMargin = left;
                        subtitleInfo.width = width;
                        subtitleInfo.height = height;
                        subtitleInfo.subtitle = subtitleContent;
                        subtitleInfo.subtitleColor = subtitleColor;
                        subtitleInfo.subtitleSize = subtitleSize;
                        ((PushStreamActivity) showActivity).setSubtitleInfo(subtitleInfo);
                    }
                }else{
                    Utils.showToastSafe(context,"正在初始化相机，请稍后");
                }
                // The keyboard is hidden in both branches, whether or not the room was entered.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.exit_room:
                showActivity.closeDialog(false);
                break;
            case R.id.share_type1:
                // Every share button sends newly built random share data and differs only in the
                // channel number passed to shareWithChannel.
                showActivity.shareWithChannel(buildRandomShare(), 1);
                break;
            case R.id.share_type3:
                showActivity.shareWithChannel(buildRandomShare(), 3);
                break;
            case R.id.share_type2:
                showActivity.shareWithChannel(buildRandomShare(), 2);
                break;
            case R.id.share_type11:
                showActivity.shareWithChannel(buildRandomShare(), 11);
                break;
            case R.id.share_type22:
                showActivity.shareWithChannel(buildRandomShare(), 22);
                break;

            case R.id.beauty_setting:
                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_BEAUTY_SETTING));
                break;

            case R.id.edit_text:
                focusSubtitleInput();
                break;

            case R.id.keyboard_toggle:
                // The keyboard and inputLayout alternate. Hiding the keyboard brings inputLayout
                // back 50 ms later, while focusSubtitleInput hides inputLayout before raising the
                // keyboard.
                if (isKeyboardShown()) {
                    hideSoftInput(subtitleEditText);
                    subtitleEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputLayout.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                } else {
                    focusSubtitleInput();
                }
                break;

            case R.id.confirm_text_view:
                // Resetting to WRAP_CONTENT lets the drag view resize around the new text.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleDragView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                subtitleDragView.setLayoutParams(layoutParams);
                // The preview becomes visible 50 ms later, after the rest of this handler has
                // hidden the editing panels and the keyboard.
                previewLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewLayout.setVisibility(View.VISIBLE);
                    }
                }, 50);
                subtitleText.setText(subtitleEditText.getText());
                // The saved content is read back from the preview view, so it is exactly what the
                // start_live case will send.
                subtitleContent = subtitleText.getText().toString();
                toolbarLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.GONE);
                editPanel.setVisibility(View.GONE);
                hideSoftInput(confirmTextView);
                break;
            // Tapping the edit panel confirms in the same way as the confirm button, but hides the
            // keyboard through the edit field's window.
            case R.id.rl_edit_info:
                layoutParams = (RelativeLayout.LayoutParams) subtitleDragView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                subtitleDragView.setLayoutParams(layoutParams);
                previewLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewLayout.setVisibility(View.VISIBLE);
                    }
                }, 50);
                toolbarLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.GONE);
                editPanel.setVisibility(View.GONE);
                subtitleText.setText(subtitleEditText.getText());
                subtitleContent = subtitleText.getText().toString();
                hideSoftInput(subtitleEditText);
                break;
        }
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.show_room_panel, null);
        // Passing a null listener still makes the root clickable, so taps on empty areas of the
        // panel are consumed instead of reaching views behind it.
        rootView.setOnClickListener(null);
        sendButton = (Button) rootView.findViewById(R.id.start_live);
        sendButton.setOnClickListener(this);

        closeButton = (ImageView) rootView.findViewById(R.id.exit_room);
        closeButton.setOnClickListener(this);

        shareType1Button = (ImageView) rootView.findViewById(R.id.share_type1);
        shareType3Button = (ImageView) rootView.findViewById(R.id.share_type3);
        shareType11Button = (ImageView) rootView.findViewById(R.id.share_type11);
        shareType22Button = (ImageView) rootView.findViewById(R.id.share_type22);
        shareType2Button = (ImageView) rootView.findViewById(R.id.share_type2);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        previewLayout = (RelativeLayout) rootView.findViewById(R.id.rl_preview);
        nonCylaRaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_non_audio_room);
        cylaRaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_audio_room);
        roomBgImage = (ImageView) rootView.findViewById(R.id.iv_room_bg);
        beautyLayout = rootView.findViewById(R.id.beauty_setting);
        subtitleDragView = rootView.findViewById(R.id.drag_view);
        toolbarLayout = rootView.findViewById(R.id.rl_subtitle_toolbar);
        confirmTextView = rootView.findViewById(R.id.confirm_text_view);
        inputLayout = rootView.findViewById(R.id.rl_input);
        keyboardToggleButton = rootView.findViewById(R.id.keyboard_toggle);
        subtitleEditText = rootView.findViewById(R.id.edit_text);
        editPanel = rootView.findViewById(R.id.rl_edit_info);
        subtitleText = rootView.findViewById(R.id.subtitle_text);
        colorRecycler = rootView.findViewById(R.id.color_pick_view);

        beautyLayout.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        keyboardToggleButton.setOnClickListener(this);
        editPanel.setOnClickListener(this);
        subtitleEditText.setOnClickListener(this);
        shareType3Button.setOnClickListener(this);
        shareType1Button.setOnClickListener(this);
        shareType11Button.setOnClickListener(this);
        shareType22Button.setOnClickListener(this);
        shareType2Button.setOnClickListener(this);

        // Posted so it runs after the first layout pass, when the root's measured height is known.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                adjustSendButtonMargin();
            }
        });
        subtitleDragView.setOnDragViewClickListener(new DragView.OnDragViewClickListener() {
            @Override
            public void onDragViewClick(View view) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleDragView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                subtitleDragView.setLayoutParams(layoutParams);
                // Tapping the subtitle switches from preview to editing. The toolbar and edit
                // panel are shown, the preview is hidden, and the current text is copied into the
                // field with the cursor at its end.
                toolbarLayout.setVisibility(View.VISIBLE);
                previewLayout.setVisibility(View.GONE);
                editPanel.setVisibility(View.VISIBLE);
                subtitleEditText.setText(subtitleText.getText());
                subtitleEditText.setSelection(subtitleEditText.getText().length());
                focusSubtitleInput();
            }
        });
        subtitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke is mirrored into the preview subtitle, which is then re-wrapped
                // to fit the new text.
                subtitleText.setText(s);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleDragView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                subtitleDragView.setLayoutParams(layoutParams);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // roomInfo must be set on the activity before createView, because it decides which layout
        // is shown.
        if (showActivity.roomInfo.isCylaRa()) {
            showCylaRaPanel();
        } else {
            showLiveRoomPanel();
        }

        setupColorPicker();

        return rootView;
    }

    /**
     * Performs the same first steps as the start_live case, without the unusedFlagV check or the
     * subtitle handoff. It is wired only in the CylaRa layout.
     */
    private void enterRoom(View view) {
        ((PushStreamActivity) showActivity).isRoomPageShown = true;
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.ENTER_ROOM));
        rootView.setVisibility(View.GONE);
    }

    private void editNotice(View view) {
        CylaRaModifyNoticeActivity.launch(showActivity.getRoomId(), showActivity.roomInfo.getNotice());
    }

    /**
     * Callback from RoomBgDialog. It shows the chosen background from the flag's text and posts
     * the flag on EventBus, then returns null as the Kotlin Unit result.
     */
    private Unit onImageSelected(TextFlag flag) {
        loadRoomBackground(flag.getText());
        EventBus.getDefault().post(flag);
        return null;
    }

    private void showSubtitleStyleDialog(View view) {
        // Opens the room background dialog; a selection comes back through onImageSelected.
        RoomBgDialog dialog = new RoomBgDialog(showActivity, showActivity.getRoomId(), this::onImageSelected);
        dialog.show();
    }

    private void adjustSendButtonMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendButton.getLayoutParams();
        // Raises the start button by the amount the panel is taller than the 16:9 height, plus 25
        // dp. For example, with a 16:9 height of 1920 px, a panel of 2200 px and 25 dp equal to 75
        // px, the bottom margin becomes 355 px. When the panel is not taller, the margin from the
        // layout is kept.
        int height169 = ScreenUtils.getHeightFor16By9();
        int currentHeight = rootView.getMeasuredHeight();
        if (height169 < currentHeight) {
            final int bottomMargin = DensityUtils.dpToPx(25.0F) + (currentHeight - height169);
            layoutParams.bottomMargin = bottomMargin;
            sendButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * Makes the field focusable and focuses it, hides inputLayout, then forces the soft keyboard
     * up 100 ms later.
     */
    private void focusSubtitleInput() {
        subtitleEditText.setFocusable(true);
        subtitleEditText.setFocusableInTouchMode(true);
        subtitleEditText.requestFocus();
        inputLayout.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showSoftInput2(subtitleEditText);
            }
        }, 100);
    }

    private void setupColorPicker() {
        // Five columns over the twelve colors give rows of 5, 5 and 2.
        colorRecycler.setLayoutManager(new GridLayoutManager(showActivity, 5));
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

        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new SubtitleColorAdapter(R.layout.item_subtitle_color, colors);
        colorRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same list the adapter was built from, so the picked color
                // matches the tapped cell.
                subtitleColor = colors.get(position);
                subtitleText.setTextColor(subtitleColor);
            }
        });
    }

    private void showCylaRaPanel() {
        cylaRaLayout.setVisibility(View.VISIBLE);
        nonCylaRaLayout.setVisibility(View.GONE);
        // The avatar is the logged-in user's cached avatar, while the frame animation and the
        // background come from the room info.
        ImageLoaders.loadCircleImage(AppPreferences.getCachedLoginInfo().getAvatar(), avatarView);
        LottieAnimationView avatarFrame = rootView.findViewById(R.id.iv_avatar_frame);
        LottieHelper.loadLoopingUrlAnimation(avatarFrame, showActivity.roomInfo.getAvatarFrame());
        loadRoomBackground(showActivity.roomInfo.getRoomBgUrl());

        rootView.findViewById(R.id.enter_room)
                .setOnClickListener(this::enterRoom);
        rootView.findViewById(R.id.rl_room_notice)
                .setOnClickListener(this::editNotice);

        rootView.findViewById(R.id.iv_subtitle_style)
                .setOnClickListener(this::showSubtitleStyleDialog);
    }


    private void loadRoomBackground(String bgUrl) {
        // An empty URL leaves the current background unchanged. Otherwise the default room
        // background is shown while the image loads and if loading fails.
        if (!TextUtils.isEmpty(bgUrl)) {
            Glide.with(context)
                    .load(bgUrl)
                    .centerCrop()
                    .placeholder(R.drawable.default_room_bg)
                    .error(R.drawable.default_room_bg)
                    .apply(ImageOptions.defaultOptions())
                    .into(roomBgImage);

        }
    }

    private void showLiveRoomPanel() {
        nonCylaRaLayout.setVisibility(View.VISIBLE);
        cylaRaLayout.setVisibility(View.GONE);
    }

    private ShareData buildRandomShare(){
        // Returns null when no share list is stored, when the list is an empty JSON array, or when
        // it fails to parse; otherwise one entry is picked at random.
        Random random = new Random();
        String myLive = AppPreferences.getMyLive();
        if(!TextUtils.isEmpty(myLive)){
            try {
                JSONArray jsonArray = new JSONArray(myLive);
                if (jsonArray.length() == 0) return null;
                JSONObject jsonObject = jsonArray.optJSONObject(random.nextInt(jsonArray.length()));

                ShareData shareData = new ShareData();
                // "{nickname}" in the content is replaced by the user's name and "{roomId}" in the
                // url by the room id; the image is the user's avatar.
                shareData.content = jsonObject.optString("content").replace("{nickname}", AppPreferences.loadLoginInfo(showActivity).getUserName());
                shareData.title = jsonObject.optString("title");
                shareData.hyperLink = jsonObject.optString("url").replace("{roomId}", showActivity.getRoomId() + "");
                shareData.imageUrl = AppPreferences.loadLoginInfo(showActivity).getAvatar();
                return shareData;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }else {
            return null;
        }
    }

    /**
     * 弹出输入法
     */
    protected void showSoftInput2(final View view) {
        final InputMethodManager imm = (InputMethodManager) showActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏输入法
     */
    protected void hideSoftInput(final View view) {
        final InputMethodManager imm = (InputMethodManager) showActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isKeyboardShown() {
        int screenHeight = showActivity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        showActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 阀值设置为屏幕高度的2/3
        int keyHeight = screenHeight * 2 / 3;
        // The keyboard counts as shown when the visible frame ends above the threshold. For a 2400
        // px decor view the threshold is 1600, so a visible bottom of 1500 returns true and a
        // visible bottom of 2400 returns false.
        return keyHeight > rect.bottom;
    }

}
