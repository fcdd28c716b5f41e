/*
 * Shows a popup menu of streaming controls above an anchor view and tracks toggle state for the
 * mic, torch, camera facing, mirror and subtitles. Each tap becomes an EventBus post (StreamEvent,
 * RoomUiEvent, PkVoiceEvent) or a call on PushStreamActivity. The instance registers on the
 * default EventBus when constructed and must later call unregisterBus. Its MAIN-thread subscribers
 * update the violation, busy and PK flags that the menu reads. A second path parses prop items
 * from resource config into named groups and shows them in a bottom sheet with category tabs, a
 * pager of eight items per page and dot indicators. A volume dialog maps a 0–100 slider onto a
 * volume of 20–100.
 */
package app.show.overlay;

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

import app.config.ResourceConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;

import com.media.beauty.adapter.MagicPropAdapter;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import event.MuteStatusEvent;
import event.PkStatusEvent;
import event.RoomUiEvent;
import event.StreamEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.MagicPropItem;

import voice.PkVoiceEvent;

public class StreamToolsPanel {

    private Activity activity;
    private PopupWindow popupWindow;
    private LinearLayout micButton;
    private LinearLayout mirrorButton;
    private LinearLayout beautyButton;
    private LinearLayout cameraSwitchButton;
    private LinearLayout torchButton;
    private LinearLayout subtitleButton;
    private LinearLayout propButton;
    private LinearLayout volumeButton;

    private ImageView micIcon;
    private ImageView torchIcon;
    private ImageView switchCameraIcon;

    private TextView beautyText;
    private TextView torchText;
    private TextView mirrorText;
    private TextView micText;
    private TextView subtitleText;
    private ImageView subtitleIcon;

    private ToolClickListener toolClickListener;

    private boolean torchOn = false;
    /**
     * Starts false and is passed unchanged as the SET_MUTE_AUDIO parameter, while RESET_MIC_STATUS
     * receives its negation.
     */
    private boolean micOn;
    private boolean frontCamera = true;
    private boolean mirrorOn = true;
    /**
     * Time of the last accepted camera switch, used for the one-second throttle. It starts at 0,
     * so the first switch is always accepted.
     */
    private long lastSwitchTime;
    private boolean subtitleOn = true;
    /**
     * Set only by micStatusRefresh from event arguments; while true, mic taps are refused with a
     * toast.
     */
    private boolean violationMute = false;
    /**
     * Set only by micStatusRefresh and checked before violationMute, so its toast wins when both
     * flags are set.
     */
    private boolean micBusy = false;
    /**
     * Set only by the PkStatusEvent subscriber and read on each showToolsMenu to enable or disable
     * the volume button.
     */
    private boolean pkActive;

    //最大背景音量
    private final int maxLevel = 100;
    /**
     * Shared by showPropSheet, the category listener and PageChangeListener, which uses it as the
     * modulus for the dot index.
     */
    public int pageCount = 0;
    private PopupDialog bottomSheet;
    private LinearLayout categoryContainer;
    private ViewPager propPager;
    private RadioGroup indicatorGroup;
    private ArrayList<MagicPropItem> currentProps;
    /**
     * Insertion-ordered, so the first key put becomes the first, preselected tab. loadProps uses
     * put, so rerunning it replaces that group rather than adding a second one.
     */
    private LinkedHashMap<String, ArrayList<MagicPropItem>> propGroups = new LinkedHashMap<>();
    /**
     * Created once and reused for every indicator dot across rebuilds.
     */
    private RadioGroup.LayoutParams dotParams;

    public StreamToolsPanel(Activity activity) {
        this.activity = activity;
        // From here until unregisterBus the bus holds this instance and delivers MuteStatusEvent
        // and PkStatusEvent to it.
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Expects a semicolon-separated list of icon,file pairs, each prefixed with a root path. For
     * example, "a.png,a.zip;b.png,b.zip" with path "/p/" yields items with iconPath "/p/a.png" and
     * filePath "/p/a.zip", and so on. Parts with fewer than two comma fields are skipped, and any
     * fields after the second are ignored.
     */
    public void loadProps() {
        try {
            String res = ResourceConfig.getResourceString("constants", "key",
                    "room.lianmeng.files", "value");
            String[] mergeParams = null;
            if (!TextUtils.isEmpty(res)) {
                mergeParams = res.split(";");
            }
            if (mergeParams != null && mergeParams.length > 0) {
                MagicPropItem magicPropItem;
                ArrayList<MagicPropItem> magicProps = new ArrayList<>();
                String path = ResourceConfig.getResourceString("constants", "key",
                        "room.lianmeng.root.path", "value");
                for (int i = 0; i < mergeParams.length; i++) {
                    String param = mergeParams[i];
                    if (!TextUtils.isEmpty(param)) {
                        String[] result = param.split(",");
                        if (result != null && result.length > 1) {
                            magicPropItem = new MagicPropItem();
                            magicPropItem.iconPath = path + result[0];
                            magicPropItem.filePath = path + result[1];
                            magicPropItem.type = 2;
                            magicProps.add(magicPropItem);
                        }
                    }
                }
                // A blank item of type 2 is placed at index 0, but only when at least one pair was
                // parsed. An empty parse therefore adds no group.
                if (magicProps.size() > 0) {
                    magicPropItem = new MagicPropItem();
                    magicPropItem.type = 2;
                    magicProps.add(0, magicPropItem);
                    propGroups.put("脸萌", magicProps);
                }
            }
        } catch (Exception e) {
            // Parse failures are only logged. The sheet still opens if propGroups already held a
            // group.
            e.printStackTrace();
        }
        // With no groups, nothing is shown and the tap has no visible effect.
        if (propGroups != null && propGroups.size() > 0) {
            showPropSheet();
        }
    }

    public void showToolsMenu(View anchor) {
        if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        // Views are inflated and listeners bound only on the first call; later calls reuse the
        // same popup. Labels set in this block reflect state at inflation time only. Later changes
        // come from the click handlers and micStatusRefresh.
        if (popupWindow == null) {
            View popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.stream_tools, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            micButton = popupView.findViewById(R.id.live_bottom_layout_listen);
            mirrorButton = popupView.findViewById(R.id.live_bottom_layout_mirror);
            beautyButton = popupView.findViewById(R.id.live_bottom_layout_beauty);
            cameraSwitchButton = popupView.findViewById(R.id.live_bottom_layout_camera);
            torchButton = popupView.findViewById(R.id.live_bottom_layout_torch);
            micIcon = popupView.findViewById(R.id.live_bottom_layout_img_listen);
            torchIcon = popupView.findViewById(R.id.live_bottom_layout_img_torch);
            switchCameraIcon = popupView.findViewById(R.id.live_bottom_layout_img_camera);
            beautyText = popupView.findViewById(R.id.live_bottom_layout_txt_beauty);
            torchText = popupView.findViewById(R.id.live_bottom_layout_txt_torch);
            mirrorText = popupView.findViewById(R.id.live_bottom_layout_txt_mirror);
            micText = popupView.findViewById(R.id.live_bottom_layout_txt_listen);
            // A violation event that arrived before the menu existed found micIcon null, so its
            // state is applied here instead.
            if (violationMute && micIcon != null) {
                micIcon.setBackgroundResource(R.drawable.v8_chat_listen);
                micText.setText("开麦");
            }
            subtitleButton = popupView.findViewById(R.id.live_bottom_layout_subtitle);
            subtitleIcon = popupView.findViewById(R.id.live_bottom_layout_img_subtitle);
            subtitleText = popupView.findViewById(R.id.live_bottom_layout_txt_subtitle);
            propButton = popupView.findViewById(R.id.live_bottom_layout_prop);
            volumeButton = popupView.findViewById(R.id.live_bottom_layout_sound);
            TextView soundText = volumeButton.findViewById(R.id.live_bottom_layout_txt_sound);
            soundText.setText(R.string.pk_changevoice);

            // Subtitle visibility is decided only for PushStreamActivity; other activities keep
            // the layout's default.
            if (activity instanceof PushStreamActivity) {
                if (((PushStreamActivity) activity).subtitleInfo == null)
                    subtitleButton.setVisibility(View.GONE);
                else
                    subtitleButton.setVisibility(View.VISIBLE);
            }
            mirrorText.setText(mirrorOn ? "关闭镜像" : "开启镜像");
            toolClickListener = new ToolClickListener();
            volumeButton.setOnClickListener(toolClickListener);
            subtitleButton.setOnClickListener(toolClickListener);
            propButton.setOnClickListener(toolClickListener);
            torchButton.setOnClickListener(toolClickListener);
            mirrorButton.setOnClickListener(toolClickListener);
            cameraSwitchButton.setOnClickListener(toolClickListener);
            beautyButton.setOnClickListener(toolClickListener);
            micButton.setOnClickListener(toolClickListener);

        }
        // Runs on every show so a PK status change since the last show is reflected.
        // setClickable(false) overrides the clickability that setOnClickListener turned on.
        ImageView volumeImg = volumeButton.findViewById(R.id.live_bottom_layout_img_sound);
        if (pkActive) {
            volumeImg.setImageResource(R.drawable.pk_voice);
            volumeButton.setClickable(true);
        } else {
            volumeImg.setImageResource(R.drawable.no_voice);
            volumeButton.setClickable(false);

        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] pos = new int[2];
        anchor.getLocationInWindow(pos);
        if (Utils.isActivityValid(activity)) {
            View contentView = popupWindow.getContentView();
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Centres the popup horizontally over the anchor. For example, anchor x 300, width 100
            // and content width 400 give 300 + 50 − 200 = 150.
            int xoff = pos[0] + anchor.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
            // Places the popup's bottom above the anchor's top, then moves it down by two fifths
            // of live_bottom_btn_height. For example, top 1800, content height 300 and a dimen of
            // 100 give 1800 − 300 + 40 = 1540.
            int yoff = (int) (pos[1] - contentView.getMeasuredHeight() + activity.getResources().getDimension(R.dimen.live_bottom_btn_height) * 2 / 5);
            // Shown only while the activity is still valid; otherwise the popup is configured but
            // not displayed.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, xoff, yoff);
        }
    }

    /**
     * A new dialog and layout are built on every call, so tabs and pages always come from the
     * current propGroups. Each tab's tag holds its map entry, which CategoryClickListener reads
     * back.
     */
    private void showPropSheet() {
        bottomSheet = new PopupDialog();
        View propSheet = View.inflate(activity, R.layout.magicproplayout, null);
        categoryContainer = propSheet.findViewById(R.id.top_tab_container);
        propPager = propSheet.findViewById(R.id.props_viewpager);
        indicatorGroup = propSheet.findViewById(R.id.radio_group_points);
        indicatorGroup.removeAllViews();
        CategoryClickListener listener = new CategoryClickListener(activity);
        if (propGroups != null) {
            Iterator<Map.Entry<String, ArrayList<MagicPropItem>>> iterator = propGroups.entrySet().iterator();
            while (iterator.hasNext()) {
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(50), DensityUtils.dp2px(24));
                tabParams.gravity = Gravity.CENTER_VERTICAL;
                tabParams.leftMargin = DensityUtils.dp2px(7);
                tabParams.rightMargin = DensityUtils.dp2px(7);
                Map.Entry<String, ArrayList<MagicPropItem>> entry = iterator.next();
                String key = entry.getKey();
                Button tabBtn = new Button(activity);
                tabBtn.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                tabBtn.setText(key);
                tabBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(12));
                tabBtn.setTextColor(Color.parseColor("#d4d4d4"));
                tabBtn.setSingleLine();
                tabBtn.setTag(entry);
                tabBtn.setPadding(0, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tabBtn.setStateListAnimator(null);
                }
                tabBtn.setOnClickListener(listener);
                categoryContainer.addView(tabBtn, tabParams);
            }
            // Both callers open the sheet only when propGroups is non-empty, so child 0 exists.
            // That first tab is styled as selected and its group is loaded.
            Button tabBtn = (Button) categoryContainer.getChildAt(0);
            tabBtn.setBackgroundResource(R.drawable.magicprop_tabface);
            tabBtn.setTextColor(Color.WHITE);
            String key = tabBtn.getText().toString();
            // The initial page works on a copy of the group list, while category clicks pass the
            // group list itself.
            currentProps = new ArrayList<MagicPropItem>();
            currentProps.addAll(propGroups.get(key));
            // Page count is the item count divided by eight, rounded up: 16 items give 2 pages, 9
            // items give 1 + 1 = 2.
            if (currentProps.size() % 8 == 0) {
                pageCount = currentProps.size() / 8;
            } else {
                pageCount = (currentProps.size() / 8) + 1;
            }
            buildIndicators(activity, pageCount);
            // The page listener is attached only here and keeps working after category switches
            // because it reads pageCount and indicatorGroup from the fields.
            propPager.setOnPageChangeListener(new PageChangeListener());
            propPager.setAdapter(new MagicPropAdapter(activity, currentProps, key));
            // The offscreen limit equals the page count, so every page of the group stays
            // instantiated.
            propPager.setOffscreenPageLimit(pageCount);
        }
        bottomSheet.showDialog(activity, propSheet, 1, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.PopDialogStyle);

    }

    /**
     * Adds one dot per page only when there is more than one page, then checks the first dot.
     * Callers clear indicatorGroup first, since dots are appended.
     */
    private void buildIndicators(Activity context, int length) {
        if (length > 1) {
            for (int i = 0; i < length; i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setBackgroundResource(R.drawable.point_bg);
                if (dotParams == null) {
                    // Dots are 6 dp square with a 10 dp left margin, converted with the density of
                    // the context passed in.
                    dotParams = new RadioGroup.LayoutParams(DensityUtils.dip2px(context, 6), DensityUtils.dip2px(context, 6));
                    dotParams.leftMargin = DensityUtils.dip2px(context, 10);
                }
                radioButton.setLayoutParams(dotParams);
                indicatorGroup.addView(radioButton);
            }
            ((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
        }
    }


    /**
     * Takes a slider position from 0 to 100. The listener is attached before setProgress, so
     * moving to the initial position also goes through onProgressChanged.
     */
    public void showVolumeDialog(int sliderVolume) {
        View view = LayoutInflater.from(ShowSelfApp.getInstance()).inflate(R.layout.backsound_volume_dialog, null);
        new PopupDialog().showDialog(activity, view, 1, Gravity.CENTER,
                DensityUtils.dip2px(ShowSelfApp.getInstance(), 250), DensityUtils.dip2px(ShowSelfApp.getInstance(), 116), 0, R.style.PopDialogStyle);
        SeekBar volume = (SeekBar) view.findViewById(R.id.backsound_volume);
        volume.setMax(100);
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // maps the slider range onto a volume between 20 and 100
                PkVoiceEvent.currentVolume = (int) (20 + (100 - 20) * progress / (float) maxLevel);
                // For example, progress 50 gives 20 + 80 × 50 / 100 = 60. The static
                // PkVoiceEvent.currentVolume keeps that value for the next dialog, while prefs
                // store the slider position, not the mapped volume.
                EventBus.getDefault().post(new PkVoiceEvent(PkVoiceEvent.currentVolume,
                        "IS_VOLUNE_TYPE"));
                AppPrefs.saveVoiceValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        volume.setProgress(sliderVolume);
    }

    /**
     * Handles only ANCHOR_VIOLATIONS_MUTE_STATUS, with args[0] as the violation flag and args[1]
     * as the busy flag. During a violation the icon is forced to the listen state whatever micOn
     * holds. When the violation clears, the icon is restored from micOn and RESET_MIC_STATUS is
     * posted. Before the menu is first shown micIcon is null, so only the flags are stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void micStatusRefresh(MuteStatusEvent popEvent) {
        if (popEvent == null)
            return;
        if (popEvent.getType() == MuteStatusEvent.MuteOperation.ANCHOR_VIOLATIONS_MUTE_STATUS) {
            violationMute = (boolean) popEvent.getArgs()[0];
            micBusy = (boolean) popEvent.getArgs()[1];

            if (violationMute) {
                if (micIcon != null) {
                    micIcon.setBackgroundResource(R.drawable.v8_chat_listen);
                    micText.setText("开麦");
                }
            } else {
                if (micIcon != null) {
                    if (micOn) {
                        micIcon.setBackgroundResource(R.drawable.v8_chat_listen);
                        micText.setText("开麦");
                    } else {
                        micIcon.setBackgroundResource(R.drawable.v8_chat_not_listen);
                        micText.setText("关麦");
                    }
                }
                EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.RESET_MIC_STATUS,
                        !micOn));
            }


        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinShanPushEvent(PkStatusEvent popEvent) {
        switch (popEvent.getType()) {
            case UPDATE_PK_STATUS:
                // Only the flag is stored. An already visible menu keeps its old volume button
                // state until it is shown again.
                pkActive= (boolean) popEvent.getArgs()[0];
                break;
            default:
                break;
        }
    }

    public class ToolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Taps counted as fast double clicks are dropped before any branch runs.
            if (Utils.isFastDoubleClick())
                return;
            switch (view.getId()) {
                // Dismisses the menu first. Cached groups are reused, and only an empty cache
                // triggers a fresh parse in loadProps.
                case R.id.live_bottom_layout_prop:
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    if (propGroups != null && propGroups.size() > 0) {
                        showPropSheet();
                    } else {
                        loadProps();
                    }
                    break;
                case R.id.live_bottom_layout_listen:
                    if (micBusy) {
                        Utils.showToast("吞噬中不可开启麦克风");
                        return;
                    }
                    if (violationMute) {
                        Utils.showToast("主播违规中,暂时无法开启麦克风");
                        return;
                    }
                    // Flips micOn, updates the icon and label to match, then posts the new value.
                    if (micOn) {
                        micOn = false;
                        micIcon.setBackgroundResource(R.drawable.v8_chat_not_listen);
                        micText.setText("关麦");
                    } else {
                        micOn = true;
                        micIcon.setBackgroundResource(R.drawable.v8_chat_listen);
                        micText.setText("开麦");
                    }
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SET_MUTE_AUDIO,
                            new StreamEvent.StreamParam(micOn)));
                    break;
                case R.id.live_bottom_layout_beauty:
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_BEAUTY_SETTING));
                    break;
                case R.id.live_bottom_layout_torch:
                    // frontCamera starts true, so the torch does nothing until the camera has been
                    // switched to the back.
                    if (frontCamera)
                        return;
                    if (torchOn) {
                        torchOn = false;
                        torchIcon.setBackgroundResource(R.drawable.v8_chat_torch);
                        torchText.setText(activity.getResources().getString(R.string.stream_torch_open));
                    } else {
                        torchOn = true;
                        torchIcon.setBackgroundResource(R.drawable.v8_chat_torch_on);
                        torchText.setText(activity.getResources().getString(R.string.stream_torch_close));
                    }
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.TOGGLE_TORCH,
                            new StreamEvent.StreamParam(torchOn)));
                    break;
                case R.id.live_bottom_layout_camera:
                    long currentTime = System.currentTimeMillis();
                    // Switches within 1000 ms of the last accepted one are ignored. With the last
                    // switch at 10000, a tap at 10800 is dropped and one at 11000 is accepted.
                    if (currentTime - lastSwitchTime < 1 * 1000) {
                        return;
                    }
                    lastSwitchTime = currentTime;
                    if (frontCamera) {
                        frontCamera = false;
                        switchCameraIcon.setBackgroundResource(R.drawable.v8_chat_camera_back);
                    } else {
                        frontCamera = true;
                        switchCameraIcon.setBackgroundResource(R.drawable.v8_chat_camera);
                        // 前置摄像头不应该有闪光灯
                        if (torchOn) {
                            torchOn = false;
                            torchIcon.setBackgroundResource(R.drawable.v8_chat_torch);
                            torchText.setText(activity.getResources().getString(R.string.stream_torch_open));
                            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.TOGGLE_TORCH,
                                    new StreamEvent.StreamParam(torchOn)));
                        }
                    }
                    // Posted in both directions, after any torch-off event from the front-camera
                    // branch.
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SWITCH_CAMERA));
                    break;
                case R.id.live_bottom_layout_mirror:
                    // Mirroring responds only on the front camera; on the back camera the tap does
                    // nothing and the menu stays open. The event carries the negation of mirrorOn.
                    if (frontCamera) {
                        if (mirrorOn) {
                            mirrorOn = false;
                            mirrorText.setText("开启镜像");
                            Utils.showTip("镜像已关闭，现在观众与您看到的视频是相反的！");
                        } else {
                            mirrorOn = true;
                            mirrorText.setText("关闭镜像");
                            Utils.showTip("镜像已开启,现在观众与您看到的视频是一致的！");
                        }
                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SET_CAMERA_MIRROR,
                                new StreamEvent.StreamParam(!mirrorOn)));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }

                    break;
                case R.id.live_bottom_layout_subtitle:
                    // When subtitleOn is true the tap calls pauseJinshanPush, otherwise
                    // refreshSubtitle. The flag is flipped only after the branch, so the branch
                    // reads the state before the tap.
                    if (subtitleOn) {
                        subtitleText.setText("隐藏字幕");
                        subtitleIcon.setImageResource(R.drawable.v8_chat_hidden_subtitle);
                        if (activity instanceof PushStreamActivity)
                            ((PushStreamActivity) activity).pauseJinshanPush();
                    } else {
                        subtitleText.setText("显示字幕");
                        subtitleIcon.setImageResource(R.drawable.v8_chat_show_subtitle);
                        if (activity instanceof PushStreamActivity)
                            ((PushStreamActivity) activity).refreshSubtitle();
                    }
                    subtitleOn = !subtitleOn;
                    break;
                case R.id.live_bottom_layout_sound:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // The stored PK volume is mapped back to a slider position.
                    showVolumeDialog(Math.round((PkVoiceEvent.currentVolume - 20) * maxLevel / (float) (100 - 20)));
                    break;
            }
        }
    }

    /**
     * Resets the style of every tab, highlights the tapped one, then rebuilds the dots, pageCount
     * and pager adapter from the group stored in the tab's tag.
     */
    public class CategoryClickListener implements View.OnClickListener {
        Activity activity;

        CategoryClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (Utils.isFastDoubleClick())
                return;
            for (int i = 0; i < categoryContainer.getChildCount(); i++) {
                categoryContainer.getChildAt(i).setBackgroundDrawable(null);
                ((Button) categoryContainer.getChildAt(i)).setTextColor(Color.parseColor("#d4d4d4"));
            }
            Map.Entry<String, ArrayList<MagicPropItem>> entry = (Map.Entry<String, ArrayList<MagicPropItem>>) view.getTag();
            String key = entry.getKey();
            indicatorGroup.removeAllViews(); //移除当前显示的viewPager对应的点
            view.setBackgroundResource(R.drawable.magicprop_tabface);
            ((Button) view).setTextColor(Color.WHITE);
            entry = (Map.Entry<String, ArrayList<MagicPropItem>>) view.getTag();
            ArrayList<MagicPropItem> selectProps = entry.getValue();
            // Same rounded-up division by eight used when the sheet opens.
            if (selectProps.size() % 8 == 0) {
                pageCount = selectProps.size() / 8;
            } else {
                pageCount = (selectProps.size() / 8) + 1;
            }
            buildIndicators(activity, pageCount);
            propPager.setAdapter(new MagicPropAdapter(activity, selectProps, key));
            propPager.setOffscreenPageLimit(pageCount);
        }

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * Checks the dot for the selected page. The modulo keeps the index below pageCount, which
         * the category listener updates on every switch.
         */
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) indicatorGroup.getChildAt(position % pageCount)).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
