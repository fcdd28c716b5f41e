/*
 * Builds and positions the live-stream settings popup, keeps the local on/off state of mic,
 * mirror, camera side, torch and subtitles, and reports each change by posting events on the
 * default EventBus. The constructor registers the instance as a subscriber, so unregisterEvents
 * must be called when the owner is done with it; two subscriber methods feed mute-violation and PK
 * status back into the menu. showMenu inflates the menu once and reuses it, and MenuClickListener
 * dispatches every item by view id. The room item goes through loadRoomFiles, which parses config
 * entries into roomGroups, then showRoomPicker, which shows one tab per group and pages each
 * group's items eight per ViewPager page with a row of dot indicators.
 */
package app.telrafen;

import event.RoomUiEvent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.config.ResourceConfigHelper;
import app.live.PlayRequest;
import com.media.beauty.adapter.MagicPropAdapter;
import model.MagicPropItem;

import com.blankj.utilcode.util.ActivityUtils;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import event.AnchorMuteEvent;
import event.PkStatusEvent;
import event.StreamEvent;
import event.ViewEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StreamSettingsPopup {
    /**
     * 开播设置菜单
     */
    private PopupWindow popupWindow;
    /**
     * 是否开启闪光灯，默认关闭
     */
    private boolean torchOn = false;
    /**
     * The views from here to the TextViews stay null until showMenu first builds the menu, so
     * handlers that run earlier must check before touching them.
     */
    private LinearLayout micLayout;
    private LinearLayout mirrorLayout;
    private LinearLayout torchLayout;
    private LinearLayout cameraLayout;
    private LinearLayout beautyLayout;
    private LinearLayout roomLayout;
    private LinearLayout volumeLayout;
    private ImageView micIcon;
    private ImageView torchIcon;
    private ImageView switchIcon;
    private TextView torchText;
    private TextView mirrorText;
    private TextView micText;
    /**
     * True means the front camera; torch toggling only works when this is false, and mirror
     * toggling only when it is true.
     */
    private boolean cameraFront = true;
    /**
     * The mirror event carries the inverse of this flag, so the value posted is true when
     * mirroring is off.
     */
    private boolean mirrorOn = true;
    /**
     * 麦克风是否关闭,默认打开
     */
    public boolean micMuted;
    /**
     * 菜单点击事件
     */
    private MenuClickListener clickListener;
    /**
     * 防止多次点击
     */
    private long lastSwitchTime;
    private Activity activity;

    /**
     * 字幕显示
     */
    private LinearLayout subtitleLayout;
    private ImageView subtitleIcon;
    private boolean subtitleOn = true;
    private TextView subtitleText;
    private TextView beautyText;

    private final int maxLevel = 100;
    private PopupDialog popupHelper;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private RadioGroup dotGroup;
    /**
     * Page count of the group shown in the room picker, at eight items per page; DotPageListener
     * uses it as a modulus.
     */
    private int pageCount = 0;
    /**
     * Created on the first dot and then shared by every dot, so all dots get the same 6 dp size
     * and 10 dp left margin.
     */
    private RadioGroup.LayoutParams dotLayoutParams;
    /**脸萌资源包*/
    public LinkedHashMap<String, ArrayList<MagicPropItem>> roomGroups=new LinkedHashMap<>();
    /**
     * Set from AnchorMuteEvent; while true the mic item refuses to toggle and the icon shows the
     * mic as off.
     */
    private boolean anchorViolation=false;
    /**
     * Also set from AnchorMuteEvent; checked before anchorViolation, so its message wins when both
     * are true.
     */
    private boolean micBusy = false;
    /**
     * Read only when showMenu runs, so a change takes effect the next time the menu is shown.
     */
    private boolean pkStatus;
    /**当前道具包中的道具*/
    private ArrayList<MagicPropItem> currentRoomFiles;

    public StreamSettingsPopup(Activity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Adds one RadioButton per page to dotGroup and checks the first; for a count of 3 there are
     * three dots with dot 0 checked, while a count of 0 or 1 adds none.
     */
    private void addPageDots(Activity activity,int count){
        if(count > 1){
            for (int i = 0; i < count; i++) {
                RadioButton radioButton = new RadioButton(activity);
                radioButton.setBackgroundResource(R.drawable.sl_page_tab);
                if(dotLayoutParams == null) {
                    dotLayoutParams = new RadioGroup.LayoutParams(DensityUtils.dip2px(activity, 6), DensityUtils.dip2px(activity, 6));
                    dotLayoutParams.leftMargin = DensityUtils.dip2px(activity, 10);
                }
                radioButton.setLayoutParams(dotLayoutParams);
                dotGroup.addView(radioButton);
            }
            ((RadioButton)dotGroup.getChildAt(0)).setChecked(true);
        }

    }

    /**
     * 房间设置
     */
    private void showRoomPicker() {
        // Each call creates a new dialog and inflates a fresh layout, so tabs from an earlier call
        // are never reused.
        popupHelper = new PopupDialog();
        View layout = View.inflate(activity, R.layout.popup_stream_room_layout, null);
        tabContainer = layout.findViewById(R.id.ll);
        viewPager = layout.findViewById(R.id.vp);
        dotGroup = layout.findViewById(R.id.dots_tab);
        // Cleared so dots from an earlier page count do not pile up before addPageDots runs.
        dotGroup.removeAllViews();
        //点击事件
        RoomTabClickListener clickListener = new RoomTabClickListener(activity);
        //设置
        if(roomGroups != null) {
            // roomGroups is a LinkedHashMap, so tabs appear in the order the groups were put.
            Iterator<Map.Entry<String, ArrayList<MagicPropItem>>> iterator = roomGroups.entrySet().iterator();
            while (iterator.hasNext()) {
                LinearLayout.LayoutParams paramsTab = new LinearLayout.LayoutParams(DensityUtils.dp2px(50), DensityUtils.dp2px(24));
                paramsTab.gravity = Gravity.CENTER_VERTICAL;
                paramsTab.leftMargin = DensityUtils.dp2px(7);
                paramsTab.rightMargin = DensityUtils.dp2px(7);
                Map.Entry<String, ArrayList<MagicPropItem>> bean = iterator.next();
                String title = bean.getKey();
                Button button = new Button(activity);
                button.setBackgroundColor(activity.getResources().getColor(R.color.color_373853));
                button.setText(title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(12));
                button.setTextColor(Color.parseColor("#d4d4d4"));
                button.setSingleLine();
                // The whole map entry rides on the tag so RoomTabClickListener can read both the
                // group title and its items.
                button.setTag(bean);
                button.setPadding(0, 0, 0, 0);
                // Clearing the state list animator on API 21 and later removes the default Button
                // press elevation effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setStateListAnimator(null);
                }
                button.setOnClickListener(clickListener);
                tabContainer.addView(button, paramsTab);
            }
            // The first tab starts selected and its group fills the pager; the tab's own text is
            // used to look the group up again.
            Button child = (Button) tabContainer.getChildAt(0);
            child.setBackgroundResource(R.drawable.show_ic_circle_it);
            child.setTextColor(Color.WHITE);
            String title_tab = child.getText().toString();
            currentRoomFiles=new ArrayList<>();
            currentRoomFiles.addAll( roomGroups.get(title_tab));
            //计算viewpager显示页数和页首小圆点
            if(currentRoomFiles.size() % 8 == 0){
                pageCount = currentRoomFiles.size() / 8;
            }else {
                pageCount = currentRoomFiles.size() / 8 + 1;
            }
            addPageDots(activity,pageCount);
            //滑动监听
            viewPager.setOnPageChangeListener(new DotPageListener());
            viewPager.setAdapter(new MagicPropAdapter(activity, currentRoomFiles,title_tab));
            // Setting the offscreen limit to the page count keeps every page of the group alive
            // while swiping.
            viewPager.setOffscreenPageLimit(pageCount);

        }
        // Shown at the bottom of the screen at full width.
        popupHelper.showPopup(activity, layout, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.anim_menu_bottombar);
    }

    /**
     * priority becomes the seek bar's starting position; the bar runs 0 to 100 and each move is
     * mapped to a stream volume priority between 20 and 100.
     */
    private void showVolumeDialog(int priority){
        View layout = LayoutInflater.from(ShowSelfApp.getAppContext()).inflate(R.layout.volume_dialog, null);
        new PopupDialog().showPopup(activity, layout, 1.0f, Gravity.CENTER, DensityUtils.dip2px(ShowSelfApp.getAppContext(),250), DensityUtils.dip2px(ShowSelfApp.getAppContext(),116), 0, R.style.anim_menu_bottombar);
        SeekBar bar=layout.findViewById(R.id.sb_volume);
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Linear map from 0..100 onto 20..100: progress 50 gives 20 + 50 * 80 / 100 = 60,
                // and 0 gives 20.
                PlayRequest.defaultPriority=(int)(20.0f+progress*80.0f/100);
                EventBus.getDefault().post(new PlayRequest(PlayRequest.defaultPriority,"IS_VOLUNE_TYPE"));
                // The raw seek bar position is saved, not the mapped priority.
                AppPreferences.saveVoiceValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Called after the listener is attached, so a starting value other than 0 runs
        // onProgressChanged once, which posts and saves it.
        bar.setProgress(priority);
    }


    /**
     * Must be paired with the constructor's register call; after this the subscriber methods get
     * no more events.
     */
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }
    /**
     * 加载脸萌资源配置
     */
    public void loadRoomFiles() {
        try {
            // Entries are separated by ';', and each entry is "iconPath,filePath", both relative to
            // the root path. Empty entries and entries with fewer than two comma fields are
            // skipped, and any fields after the second are ignored.
            String items = ResourceConfigHelper.getConstantString("constants", "key",
                    "room.lianmeng.files", "value");
            // Stays null for an empty config value, so nothing is parsed and no group is added.
            String[] itemsArray = null;
            if (!TextUtils.isEmpty(items)) {
                itemsArray = items.split(";");
            }
            if (itemsArray != null && itemsArray.length > 0) {
                ArrayList<MagicPropItem> fileItems = new ArrayList<MagicPropItem>();
                // Prepended to both fields of every entry: with a root r, the entry "a.png,b.zip"
                // gives iconPath r + "a.png" and filePath r + "b.zip".
                String rootPath=ResourceConfigHelper.getConstantString("constants", "key",
                        "room.lianmeng.root.path", "value");
                for (int i = 0; i < itemsArray.length; i++) {
                    String item = itemsArray[i];
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    String[] array = item.split(",");
                    if (array == null || array.length <= 1) {
                        continue;
                    }
                    MagicPropItem fileItem = new MagicPropItem();
                    fileItem.iconPath = rootPath + array[0];
                    fileItem.filePath = rootPath + array[1];
                    // Every parsed item and the leading blank item share type 2.
                    fileItem.type = 2;
                    fileItems.add(fileItem);
                }
                // An item with only type set is put first, ahead of the configured items. The
                // group is stored only if at least one entry parsed, and a repeated load replaces
                // the earlier list.
                if (fileItems.size() > 0) {
                    MagicPropItem fileItem = new MagicPropItem();
                    fileItem.type = 2;
                    fileItems.add(0,fileItem);
                    roomGroups.put("脸萌",fileItems);
                }
            }
        } catch (Exception e) {
            // A failure while reading or parsing is only printed; the check below still runs
            // against whatever groups already exist.
            e.printStackTrace();
        }
        // Opens the picker only when at least one group exists, so a load that yields nothing
        // shows no dialog.
        if(roomGroups!=null&&roomGroups.size()>0) {
            showRoomPicker();
        }
    }

    /**
     * 显示设置菜单
     */
    public void showMenu(View view) {
        // Returns without showing anything once the activity is finishing or destroyed.
        if(!ActivityUtils.isActivityAlive(activity)){
            return;
        }
        // The menu is built only once; later calls skip this block and only refresh the volume
        // item and the position.
        if (this.popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mPopMenu = inflater.inflate(R.layout.live_prepare_popup_menu, null);
            popupWindow = new PopupWindow(mPopMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            micLayout = mPopMenu.findViewById(R.id.ll_mic);
            mirrorLayout = mPopMenu.findViewById(R.id.ll_mirror);
            beautyLayout = mPopMenu.findViewById(R.id.ll_beauty);
            cameraLayout = mPopMenu.findViewById(R.id.ll_camera);
            torchLayout = mPopMenu.findViewById(R.id.ll_torch);
            micIcon = mPopMenu.findViewById(R.id.iv_mic_ico);
            torchIcon = mPopMenu.findViewById(R.id.iv_torch_ico);
            switchIcon = mPopMenu.findViewById(R.id.iv_switch_ico);
            beautyText = mPopMenu.findViewById(R.id.tv_beauty_title);
            torchText = mPopMenu.findViewById(R.id.tv_torch_title);
            mirrorText = mPopMenu.findViewById(R.id.tv_mirror_title);
            micText = mPopMenu.findViewById(R.id.tv_mic_title);

            // Applies a violation that arrived before the menu existed, since micStatusRefresh
            // skips the icon while micIcon is null.
            if (anchorViolation && micIcon!=null){
                micIcon.setBackgroundResource(R.mipmap.btn_mic2);
                micText.setText("开麦");
            }

            subtitleLayout = mPopMenu.findViewById(R.id.ll_subtitle);
            subtitleIcon = mPopMenu.findViewById(R.id.iv_subtitle_ico);
            subtitleText = mPopMenu.findViewById(R.id.tv_subtitle_title);

            roomLayout=mPopMenu.findViewById(R.id.ll_room);
            volumeLayout=mPopMenu.findViewById(R.id.ll_volume);
            ((TextView)volumeLayout.findViewById(R.id.tv_wafe_title)).setText(R.string.mic_qu_high);

            // Subtitle visibility is decided once, at first build, from whether subtitleInfo
            // was set at that time.
            if (activity instanceof PushStreamActivity){
                if (((PushStreamActivity)activity).subtitleInfo == null){
                    subtitleLayout.setVisibility(View.GONE);
                } else {
                    subtitleLayout.setVisibility(View.VISIBLE);
                }
            }

            //根据镜像状态改变菜单文字
            mirrorText.setText(mirrorOn ? "关闭镜像" : "开启镜像");
            // One listener serves every menu item and tells them apart by view id.
            clickListener = new MenuClickListener();
            volumeLayout.setOnClickListener(clickListener);
            subtitleLayout.setOnClickListener(clickListener);
            roomLayout.setOnClickListener(clickListener);
            torchLayout.setOnClickListener(clickListener);
            mirrorLayout.setOnClickListener(clickListener);
            cameraLayout.setOnClickListener(clickListener);
            beautyLayout.setOnClickListener(clickListener);
            micLayout.setOnClickListener(clickListener);
        }
        // 根据pk状态启用或禁用音量菜单项
        ImageView icon=volumeLayout.findViewById(R.id.iv_wave_ico);
        if(pkStatus){
            icon.setImageResource(R.mipmap.btn_live_p1);
            volumeLayout.setClickable(true);
        }else{
            icon.setImageResource(R.mipmap.btn_live_p2);
            volumeLayout.setClickable(false);
        }

        // Focusable, outside-touchable and a non-null background together let a tap outside the
        // popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //此处可以修改偏移量和弹出的位置
        int[] loct = new int[2];
        view.getLocationInWindow(loct);

        View rootView = popupWindow.getContentView();
        // Measures with no size limit to get the popup's natural width and height before it is
        // placed.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Centers the popup on the anchor: anchor x 100 and width 80 with popup width 200 give 100
        // + 40 - 100 = 40.
        int x = loct[0] + view.getWidth() / 2 - rootView.getMeasuredWidth() / 2;
        float dimension = activity.getResources().getDimension(R.dimen.popMenuBottom);
        // Puts the popup's bottom at the anchor's top, then moves it down by two fifths of
        // popMenuBottom: top 1000, height 300 and dimension 50 give 1000 - 300 + 20 = 720.
        float y = loct[1] - rootView.getMeasuredHeight() + dimension * 2 / 5;


        // LEFT | TOP gravity makes x and y absolute window coordinates for the popup's top-left
        // corner.
        popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, x, (int) y);
    }

    /**
     * Runs on the main thread and acts only on ANCHOR_VIOLATIONS_MUTE_STATUS, whose first two args
     * are cast to boolean as the violation flag and the busy flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void micStatusRefresh(AnchorMuteEvent muteEvent) {
        if (muteEvent == null) {
            return;
        }
        if (muteEvent.getType() == AnchorMuteEvent.AnchorMuteEventType.ANCHOR_VIOLATIONS_MUTE_STATUS) {
            this.anchorViolation = (boolean) muteEvent.getArgs()[0];
            this.micBusy = (boolean) muteEvent.getArgs()[1];
            // During a violation the icon shows the mic as off but micMuted is left alone, so the
            // user's own choice comes back once the violation ends.
            if (anchorViolation) {
                if (micIcon!=null){
                    micIcon.setBackgroundResource(R.mipmap.btn_mic2);
                    micText.setText("开麦");
                }
            } else {
                if (micIcon!=null){
                    if (micMuted){
                        micIcon.setBackgroundResource(R.mipmap.btn_mic2);
                        micText.setText("开麦");
                    } else {
                        micIcon.setBackgroundResource(R.mipmap.btn_mic1);
                        micText.setText("关麦");
                    }
                }
                // Sent only when the violation clears; the value is true when the mic should be
                // on.
                EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.RESET_MIC_STATUS,!micMuted));
            }
        }
    }

    /**
     * Keeps the latest UPDATE_PK_STATUS value; other event types change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinShanPushEvent(PkStatusEvent event) {
        switch (event.getType()) {
            case UPDATE_PK_STATUS:
                pkStatus = (boolean) event.getArgs()[0];
                break;

        }
    }

    /**
     * 菜单点击事件监听器
     */
    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps that come too fast are dropped before any item is handled.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_mic:
                    //禁用麦克风
                    if (micBusy){
                        Utils.showToast("吞噬中不可开启麦克风");
                        return;
                    }
                    if (anchorViolation){
                        Utils.showToast("主播违规中,暂时无法开启麦克风");
                        return;
                    }
                    // Flips micMuted, updates icon and text to match, then posts SET_MUTE_AUDIO
                    // with the new muted value.
                    if (micMuted){
                        micMuted = false;
                        micIcon.setBackgroundResource(R.mipmap.btn_mic1);
                        micText.setText("关麦");
                    } else {
                        micMuted = true;
                        micIcon.setBackgroundResource(R.mipmap.btn_mic2);
                        micText.setText("开麦");
                    }
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SET_MUTE_AUDIO, new StreamEvent.StreamParam(micMuted)));
                    break;
                case R.id.ll_mirror:
                    //根据镜像状态改变菜单文字
                    if (cameraFront){
                        if (mirrorOn) {
                            mirrorOn = false;
                            mirrorText.setText("开启镜像");
                            Utils.showMessage("镜像已关闭，现在观众与您看到的视频是相反的！");
                        } else {
                            mirrorOn = true;
                            mirrorText.setText("关闭镜像");
                            Utils.showMessage("镜像已开启,现在观众与您看到的视频是一致的！");
                        }
                        //发送推流事件
                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SET_CAMERA_MIRROR, new StreamEvent.StreamParam(!mirrorOn)));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                    break;
                case R.id.ll_camera:
                    //切换摄像头
                    long currentTimeMillis = System.currentTimeMillis();
                    // SWITCH_CAMERA is posted at most once per 1000 ms. A switch inside that
                    // window returns without flipping the camera or posting it.
                    if ((currentTimeMillis - lastSwitchTime) < 1000) {
                        return;
                    }
                    lastSwitchTime = currentTimeMillis;
                    if (cameraFront) {
                        cameraFront = false;
                        switchIcon.setBackgroundResource(R.mipmap.btn_camer_rear);
                    } else {
                        cameraFront = true;
                        switchIcon.setBackgroundResource(R.mipmap.btn_camer_front);
                        //恢复闪光灯
                        if (torchOn) {
                            torchOn = false;
                            torchIcon.setBackgroundResource(R.mipmap.btn_light_close);
                            torchText.setText(activity.getResources().getString(R.string.str_open_torch));
                            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.TOGGLE_TORCH, new StreamEvent.StreamParam(torchOn)));
                        }
                    }
                    //发送切换摄像头的事件
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SWITCH_CAMERA));
                    break;
                case R.id.ll_torch:
                    // With the front camera the tap is ignored, so torch state and events change
                    // only on the rear camera.
                    if (!cameraFront) {//打开闪光灯只能在后置摄像头模式下
                        if (torchOn) {
                            torchOn = false;
                            torchIcon.setBackgroundResource(R.mipmap.btn_light_close);
                            torchText.setText(activity.getResources().getString(R.string.str_open_torch));

                        } else {
                            torchOn = true;
                            torchIcon.setBackgroundResource(R.mipmap.btn_light_open);
                            torchText.setText(activity.getResources().getString(R.string.str_close_torch));

                        }
                        //发送点击闪光灯事件
                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.TOGGLE_TORCH, new StreamEvent.StreamParam(torchOn)));
                    }
                    break;
                case R.id.ll_subtitle:
                    // The action runs on the current flag, which is flipped only after the branch,
                    // so taps alternate between the two PushStreamActivity calls.
                    if (subtitleOn) {
                        subtitleText.setText("隐藏字幕");
                        subtitleIcon.setImageResource(R.drawable.iv_subtitle_visible);
                        if (activity instanceof PushStreamActivity){
                            ((PushStreamActivity)activity).stopLiveStream();
                        }
                    } else {
                        subtitleText.setText("显示字幕");
                        subtitleIcon.setImageResource(R.drawable.iv_subtitle_off);
                        if (activity instanceof PushStreamActivity){
                            ((PushStreamActivity)activity).refreshSubtitle();
                        }
                    }
                    subtitleOn = !subtitleOn;
                    break;
                case R.id.ll_beauty:
                    // Closed first so the beauty panel opened by the event does not sit under the
                    // menu.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    //发送点击美颜事件
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_BEAUTY_SETTING));
                    break;
                case R.id.ll_volume:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // The dialog starts from the current priority value.
                    showVolumeDialog(PlayRequest.defaultPriority);
                    break;
                case R.id.ll_room:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Groups already loaded are reused; otherwise loadRoomFiles reads the config
                    // and opens the picker itself if it finds any group.
                    if(roomGroups!=null&&roomGroups.size()>0) {
                        showRoomPicker();
                    }else {
                        loadRoomFiles();
                    }
                    break;
            }

        }
    }

    /**
     * Handles a tab tap in the room picker by resetting every tab's look, highlighting the tapped
     * one, and rebuilding the dots and pager for that tab's group.
     */
    class RoomTabClickListener implements View.OnClickListener {
        private Activity activity;

        public RoomTabClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            int childCount = tabContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Clears the highlight drawable from every tab so only the tapped one stays
                // highlighted.
                tabContainer.getChildAt(i).setBackgroundDrawable(null);
                ((Button) tabContainer.getChildAt(i)).setTextColor(Color.parseColor("#d4d4d4"));
            }
            String title = ((Map.Entry<String, ArrayList<MagicPropItem>>) v.getTag()).getKey();
            dotGroup.removeAllViews();
            v.setBackgroundResource(R.drawable.show_ic_circle_it);
            ((Button) v).setTextColor(Color.WHITE);
            ArrayList<MagicPropItem> bean = ((Map.Entry<String, ArrayList<MagicPropItem>>) v.getTag()).getValue();
            // Same rounding as in showRoomPicker: 9 items give 9 / 8 + 1 = 2 pages.
            if(bean.size() % 8 == 0){
                pageCount = bean.size() / 8;
            }else {
                pageCount = bean.size() / 8 + 1;
            }
            addPageDots(activity,pageCount);
            // A new adapter replaces the old one, so the pager restarts at this group's first
            // page.
            viewPager.setAdapter(new MagicPropAdapter(activity, bean,title));
            viewPager.setOffscreenPageLimit(pageCount);
        }
    }

    /**
     * Keeps the checked dot in step with the page currently shown.
     */
    class DotPageListener implements ViewPager.OnPageChangeListener{
        //滑动监听
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ((RadioButton)dotGroup.getChildAt(position % pageCount)).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
