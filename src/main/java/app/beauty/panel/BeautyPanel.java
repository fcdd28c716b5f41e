/*
 * Builds and drives a bottom dialog with three tabs: face adjustments (0), filters (1) and makeup
 * (2). Each tab has a horizontal list and one or two sliders. show inflates the view once, wires
 * adapters and listeners, restores the last tab and keeps the dialog for later calls; release
 * drops the dialog and unregisters from EventBus, pairing with the registration in the
 * constructor. Item selections and slider moves write the new value into a static BeautyParams
 * field and the matching BeautyDefaults setter, then post a MakeupEvent describing the change.
 * intensityValue, filterEnabled and makeupEnabled are shared by the filter and makeup tabs, and
 * picking a real item in one of those tabs moves the other tab's selection back to position 0.
 */
package app.beauty.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sjbeautylib.adapter.BeautyFaceAdapter;
import com.sjbeautylib.adapter.BeautyFilterAdapter;
import com.sjbeautylib.view.BeautyProgressBar;
import com.sjbeautylib.view.SJBeautyProgressBarLayout;
import com.torvefen.sjbeautylib.R;

import data.BeautyData;
import dialog.NoticeDialog;
import dialog.NoticeListener;
import app.model.EffectInfo;
import effect.EffectItem;
import model.FaceItem;
import event.MakeupEvent;
import app.notice.AppHelper;
import app.notice.BeautyDefaults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds no views until show runs, so switchTab, the selection helpers and onMediaEvent all assume
 * show has been called at least once.
 */
public class BeautyPanel {

    private RecyclerView faceRecycler;
    private RecyclerView filterRecycler;
    private RecyclerView makeupRecycler;

    private View facePanel;
    private View filterPanel;
    private TextView faceTab;
    private TextView filterTab;
    private TextView makeupTab;
    private View makeupPanel;

    private BeautyProgressBar progressBar;
    private SJBeautyProgressBarLayout makeupBar;

    private NoticeDialog popupDialog;
    /**
     * Index of the visible tab: 0 face, 1 filter, 2 makeup. It survives release, so the next show
     * reopens the same tab.
     */
    private int currentTab = 0;

    /**
     * Set by the first selectFaceItem call; show uses it so face item 0 is auto-selected only
     * once.
     */
    private boolean faceInitialized = false;
    /**
     * Slider value of the selected face item: the adapter's integer value divided by 100, e.g. 60
     * becomes 0.6.
     */
    private float faceValue;
    private BeautyFaceAdapter faceAdapter;
    private BeautyFilterAdapter filterAdapter;
    private BeautyFilterAdapter makeupAdapter;
    /**
     * Makeup item currently applied. Its name decides whether a REMOVE event must be posted before
     * another item is added.
     */
    private EffectInfo currentMakeup;

    private LinearLayout faceResetContainer;
    private BeautyData beautyData = new BeautyData();
    /**
     * Alpha of the current makeup item, shown in slot 1 of makeupBar.
     */
    private float secondaryIntensityValue;
    /**
     * Shared by two tabs: on tab 1 it is the filter slider value and on tab 2 the makeup item's
     * scale. Whichever selection ran last wins until show reloads it for the saved tab.
     */
    private float intensityValue;

    /**
     * True while a filter other than position 0 is selected; decides whether tab 1 shows the
     * slider.
     */
    private boolean filterEnabled = false;
    /**
     * True while a makeup item other than position 0 is applied; decides whether tab 2 shows
     * makeupBar.
     */
    private boolean makeupEnabled = false;

    /**
     * Registers for MakeupEvent delivery as soon as the panel exists; release must be called to
     * unregister, or the bus keeps a reference to this panel.
     */
    public BeautyPanel() {
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the list and slider for the given tab and highlights its label; any value other than
     * 0, 1 or 2 changes nothing. Each case hides the other tabs' lists and sliders itself, since
     * nothing else here hides them.
     */
    public void switchTab(int tab) {
        switch (tab) {
            case 0:
                currentTab = 0;

                faceRecycler.setVisibility(View.VISIBLE);
                faceResetContainer.setVisibility(View.VISIBLE);
                filterRecycler.setVisibility(View.GONE);
                makeupRecycler.setVisibility(View.GONE);
                makeupBar.setVisibility(View.GONE);

                // progressBar is not set in this case because selectFaceItem makes it visible and
                // loads the item's value. The adapter's selected position must be a valid index
                // here.
                selectFaceItem(faceAdapter.getSelectedPosition());

                resetTabColors();
                faceTab.setTextColor(AppSdk.getInstance().getApplication().getResources().getColor(R.color.a));
                break;
            case 1:
                faceRecycler.setVisibility(View.GONE);
                faceResetContainer.setVisibility(View.GONE);
                makeupRecycler.setVisibility(View.GONE);
                makeupBar.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);

                // The filter slider appears only when a real filter is active. It is loaded from
                // intensityValue, which makeup selection also writes.
                if (filterEnabled) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(intensityValue);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                currentTab = 1;

                resetTabColors();
                filterTab.setTextColor(AppSdk.getInstance().getApplication().getResources().getColor(R.color.a));
                break;
            case 2:
                faceRecycler.setVisibility(View.GONE);
                // The makeup tab uses makeupBar instead, so the shared bar is hidden.
                progressBar.setVisibility(View.GONE);
                faceResetContainer.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                makeupRecycler.setVisibility(View.VISIBLE);

                if (makeupEnabled) {
                    makeupBar.setVisibility(View.VISIBLE);
                    // Slot 1 carries the item's alpha and slot 2 its scale, the same mapping
                    // selectMakeupItem uses.
                    makeupBar.setProgress(1, secondaryIntensityValue);
                    makeupBar.setProgress(2, intensityValue);
                } else {
                    makeupBar.setVisibility(View.GONE);
                }

                currentTab = 2;
                resetTabColors();
                makeupTab.setTextColor(AppSdk.getInstance().getApplication().getResources().getColor(R.color.a));
                break;
        }
    }

    /**
     * Paints all three labels with the unselected color, so each switchTab case only has to
     * recolor the active label.
     */
    private void resetTabColors() {
        faceTab.setTextColor(AppSdk.getInstance().getApplication().getResources().getColor(R.color.b));
        filterTab.setTextColor(AppSdk.getInstance().getApplication().getResources().getColor(R.color.b));
        makeupTab.setTextColor(AppSdk.getInstance().getApplication().getResources().getColor(R.color.b));
    }

    /**
     * Applies the makeup item at position, where position 0 means no makeup. Re-selecting the
     * applied item returns before any event is posted. Otherwise the previous item is removed by
     * name, the new one is added, and the choice and its slider values are saved.
     */
    private void selectMakeupItem(int position) {
        EffectInfo item = makeupAdapter.getData().get(position);

        // Compares by name, so two entries with equal names count as the same item. currentMakeup
        // is first set in initMakeupPanel from the adapter's initial selection.
        if (currentMakeup.getName().equals(item.getName())) return;
        makeupBar.setIndex(position);
        if (position != 0) {
            // An empty name means nothing is applied, so no REMOVE is posted; e.g. going from none
            // to item 3 posts only ADD.
            if (!TextUtils.isEmpty(currentMakeup.getName())) {
                EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.REMOVE_BEAUTY_MAKEUP, currentMakeup.getName()));
            }
            EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.ADD_BEAUTY_MAKEUP, item.getName()));
            makeupBar.setVisibility(View.VISIBLE);
            makeupEnabled = true;

            // Makeup and filter are kept exclusive in the lists: an active filter's selection is
            // moved back to position 0.
            if (filterEnabled) {
                filterAdapter.setSelectedPosition(0);
            }
        } else {
            if (!TextUtils.isEmpty(currentMakeup.getName())) {
                EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.REMOVE_BEAUTY_MAKEUP, currentMakeup.getName()));
            }
            makeupBar.setVisibility(View.GONE);
            makeupEnabled = false;
        }

        // Saved for position 0 too, so the none entry's name becomes the stored makeup name.
        BeautyParams.currentMakeupName = item.getName();
        BeautyDefaults.setMakeupName(item.getName());
        currentMakeup = item;

        // Read from the item, which the makeupBar listener updates, so each item reopens with its
        // last slider values.
        secondaryIntensityValue = item.getAlpha();
        intensityValue = item.getScale();

        makeupBar.setFileName(item.getName());

        makeupBar.setProgress(1, secondaryIntensityValue);
        makeupBar.setProgress(2, intensityValue);

        // Two BEAUTY_MAKEUP events push the item's scale under Filter_ALL and its alpha under
        // Makeup_ALL. Both are posted for position 0 as well.
        EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.BEAUTY_MAKEUP, item.getName(), "Filter_ALL", item.getScale()));
        EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.BEAUTY_MAKEUP, item.getName(), "Makeup_ALL", item.getAlpha()));
    }

    /**
     * Applies the filter at position, where position 0 disables filtering and hides the slider.
     * Negative values are switched off first, since face items may have turned them on for the
     * shared bar.
     */
    private void selectFilterItem(int position) {
        EffectInfo item = filterAdapter.getData().get(position);

        progressBar.setNegativeable(false);

        if (position == 0) {
            filterEnabled = false;
            progressBar.setVisibility(View.GONE);
        } else {
            filterEnabled = true;
            progressBar.setVisibility(View.VISIBLE);
            // intensityValue follows real filters only; choosing position 0 leaves the last
            // filter's value there.
            intensityValue = item.getScale();
            if (makeupEnabled) {
                makeupAdapter.setSelectedPosition(0);
            }
        }

        // Loaded with the item's scale in both branches, even when the bar is hidden.
        progressBar.setProgress(item.getScale());

        // The name and value go into BeautyParams and into BeautyDefaults, from which BeautyParams
        // takes its starting values.
        BeautyParams.currentFilterName = item.getName();
        BeautyParams.currentFilterValue = item.getScale();

        BeautyDefaults.setFilterName(item.getName());
        BeautyDefaults.setFilterValue(item.getScale());

        EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.BEAUTY_FILTER_NAME, item.getName(), item.getScale()));
    }

    /**
     * Loads the face item at position into the shared progressBar. Negative values are allowed
     * only for items that declare it, and the integer value is scaled by 1/100, e.g. 35 becomes
     * 0.35. position must be a valid index; -1 is not handled here.
     */
    private void selectFaceItem(int position) {
        FaceItem item = faceAdapter.getData().get(position);
        progressBar.setNegativeable(item.isNegativeable());
        faceInitialized = true;
        progressBar.setVisibility(View.VISIBLE);
        faceValue = item.getValue() * 1.0f / 100;
        progressBar.setProgress(faceValue);
    }

    /**
     * Runs on the main thread because it touches views. Only RESET_BEAUTY is handled: defaults are
     * restored, the face list is reloaded and the item re-selected so the slider shows the reset
     * value. resetBeautyDefaults posts BEAUTY_RESET, a different type, so this handler does not
     * re-enter itself. It relies on show having created faceAdapter and progressBar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(MakeupEvent event) {
        switch (event.getType()) {
            case RESET_BEAUTY:
                BeautyParams.resetBeautyDefaults();
                faceAdapter.resetData(beautyData.getFaceList());
                selectFaceItem(faceAdapter.getSelectedPosition());
                break;
        }
    }

    /**
     * Clearing the dialog makes the next show rebuild every view. The adapters are kept, so that
     * rebuild reuses them.
     */
    public void release() {
        popupDialog = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds the makeup tab's views and wires the makeup list and makeupBar. makeupBar must already
     * be found, since its listener is attached at the end. The adapter and currentMakeup are
     * created only on the first call; later calls reuse the adapter and reload its data.
     */
    private void initMakeupPanel(Context context, View panelView) {
        LinearLayout nodeArea = panelView.findViewById(R.id.h);
        // The node area is shown only when AppSdk.debug is set; otherwise INVISIBLE keeps its
        // space in the layout.
        nodeArea.setVisibility(AppSdk.debug ? View.VISIBLE : View.INVISIBLE);
        makeupPanel = panelView.findViewById(R.id.t);
        makeupTab = panelView.findViewById(R.id.s);
        makeupTab.setOnClickListener(new BeautyClickListener());
        makeupRecycler = panelView.findViewById(R.id.l);
        LinearLayoutManager m = new LinearLayoutManager(context);
        m.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Marks a freshly created adapter so setType(2) is applied only once.
        boolean init = false;
        if (makeupAdapter == null) {
            makeupAdapter = new BeautyFilterAdapter(context, beautyData.getEffectList(2));
            currentMakeup = makeupAdapter.getSelectedItem();
            init = true;
        }
        makeupAdapter.setData(beautyData.getEffectList(2));
        makeupRecycler.setAdapter(makeupAdapter);
        makeupRecycler.setLayoutManager(m);

        makeupAdapter.setOnItemSelectedListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectMakeupItem(position);
            }
        });

        if (init) makeupAdapter.setType(2);

        // style picks the target. Style 1 updates makeup values and posts under Makeup_ALL; style
        // 2 updates filter values and posts under Filter_ALL. type 1 or 2 selects the primary or
        // secondary value. Any other style does nothing, and any other type still posts, with an
        // empty path. Both styles post under the selected makeup item's name.
        makeupBar.setChangedListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(int style, int type, float value) {
                String path = "";
                switch (style) {
                    case 1:
                        switch (type) {
                            case 1:
                                BeautyParams.makeupIntensity = value;
                                BeautyDefaults.setMakeupIntensity(value);
                                path = "Makeup_ALL";
                                break;
                            case 2:
                                BeautyParams.makeupSecondaryIntensity = value;
                                BeautyDefaults.setMakeupSecondaryIntensity(value);
                                path = "Makeup_ALL";
                                break;
                        }
                        EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.BEAUTY_MAKEUP, makeupAdapter.getSelectedItem().getName(), path, value));
                        // Writing the value back as alpha is what lets selectMakeupItem restore it
                        // later.
                        makeupAdapter.getSelectedItem().setAlpha(value);
                        break;
                    case 2:
                        switch (type) {
                            case 1:
                                BeautyParams.filterIntensity = value;
                                BeautyDefaults.setFilterIntensity(value);
                                path = "Filter_ALL";
                                break;
                            case 2:
                                BeautyParams.filterSecondaryIntensity = value;
                                BeautyDefaults.setFilterSecondaryIntensity(value);
                                path = "Filter_ALL";
                                break;
                        }
                        EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.BEAUTY_MAKEUP, makeupAdapter.getSelectedItem().getName(), path, value));
                        // Style 2 is stored as the item's scale instead, which feeds slot 2 on
                        // reselection.
                        makeupAdapter.getSelectedItem().setScale(value);
                        break;
                }
            }
        });
    }

    /**
     * Stores the highlight color in the shared BeautyParams. Null or empty input keeps the
     * previous value, which starts as #ff0000.
     */
    public void setHighlightColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            BeautyParams.selectedColor = color;
        }
    }

    /**
     * Hands the map from BeautyData to the caller each time the dialog is dismissed; the
     * DialogInterface argument is not read.
     */
    private void onPopupDismissed(MapCallback callback, DialogInterface dlg) {
        callback.onResult(beautyData.getBeautyMap());
    }

    /**
     * Turns moves of the shared progressBar into parameter updates for the face or filter tab. The
     * makeup tab uses makeupBar, so currentTab 2 falls through with no effect.
     */
    class BeautyProgressListener implements BeautyProgressBar.OnProgressChangedListener {

        @Override
        public void onProgressChanged(BeautyProgressBar seekBar, float progress, boolean rightTouch) {
            // Changes with rightTouch false are ignored entirely, including the faceValue update
            // below.
            if (!rightTouch) return;
            switch (currentTab) {
                case 0:
                    faceValue = progress;
                    // faceValue is set before this check, so it follows the slider even when no
                    // face item is selected.
                    if (faceAdapter.getSelectedPosition() == -1) return;
                    int currentFace = faceAdapter.getSelectedPosition();

                    double currentProgress = progress;

                    String path = "";
                    EffectItem effectItem = null;
                    // Each selected position maps to one parameter. The case stores it in
                    // BeautyParams and BeautyDefaults and builds an EffectItem from a group
                    // (beauty_Android_lite, reshape_lite or beauty_4Items) and a key. Positions 0
                    // to 22 are covered, so the adapter's list order must match this table.
                    switch (currentFace) {
                        case 0:
                            BeautyParams.smoothLevel = currentProgress;
                            BeautyDefaults.setSmoothLevel(currentProgress);
                            path = "beauty_Android_lite";
                            effectItem = new EffectItem(path, "smooth", currentProgress);
                            break;
                        case 1:
                            BeautyParams.whitenLevel = currentProgress;
                            BeautyDefaults.setWhitenLevel(currentProgress);
                            path = "beauty_Android_lite";
                            effectItem = new EffectItem(path, "whiten", currentProgress);
                            break;
                        case 2:
                            BeautyParams.sharpLevel = currentProgress;
                            BeautyDefaults.setSharpLevel(currentProgress);
                            path = "beauty_Android_lite";
                            effectItem = new EffectItem(path, "sharp", currentProgress);
                            break;
                        case 3:
                            // 整体
                            BeautyParams.overallDeformLevel = currentProgress;
                            BeautyDefaults.setOverallDeformLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_Overall", currentProgress);
                            break;
                        case 4:
                            // 瘦脸
                            BeautyParams.faceDeformLevel = currentProgress;
                            BeautyDefaults.setFaceDeformLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_Face", currentProgress);
                            break;
                        case 5:
                            BeautyParams.cutFaceLevel = currentProgress;
                            BeautyDefaults.setCutFaceLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_CutFace", currentProgress);
                            break;
                        case 6:
                            // 瘦颧骨
                            BeautyParams.cheekboneZoomLevel = currentProgress;
                            BeautyDefaults.setCheekboneZoomLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_Zoom_Cheekbone", currentProgress);
                            break;
                        case 7:
                            // 瘦下颚
                            BeautyParams.jawboneZoomLevel = currentProgress;
                            BeautyDefaults.setJawboneZoomLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_Zoom_Jawbone", currentProgress);
                            break;
                        case 8:
                            // 下巴
                            BeautyParams.chinLevel = currentProgress;
                            BeautyDefaults.setChinLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_Chin", currentProgress);
                            break;
                        case 9:
                            // 额头
                            BeautyParams.foreheadLevel = currentProgress;
                            BeautyDefaults.setForeheadLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_Forehead", currentProgress);
                            break;
                        case 10:
                            // 大眼
                            BeautyParams.eyeDeformLevel = currentProgress;
                            BeautyDefaults.setEyeDeformLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_Eye", currentProgress);
                            break;
                        case 11:
                            //眼距
                            BeautyParams.eyeSpacingLevel = currentProgress;
                            BeautyDefaults.setEyeSpacingLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Eye_Spacing", currentProgress);
                            break;
                        case 12:
                            //眼睛位置
                            BeautyParams.eyeMoveLevel = currentProgress;
                            BeautyDefaults.setEyeMoveLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_Eye_Move", currentProgress);
                            break;
                        case 13:
                            //眼睛角度
                            BeautyParams.rotateEyeLevel = currentProgress;
                            BeautyDefaults.setRotateEyeLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_RotateEye", currentProgress);
                            break;
                        case 14:
                            // 亮眼
                            BeautyParams.brightenEyeLevel = currentProgress;
                            BeautyDefaults.setBrightenEyeLevel(currentProgress);
                            path = "beauty_4Items";
                            effectItem = new EffectItem(path, "BEF_BEAUTY_BRIGHTEN_EYE", currentProgress);
                            break;
                        case 15:
                            //去黑眼圈
                            BeautyParams.removePouchLevel = currentProgress;
                            BeautyDefaults.setRemovePouchLevel(currentProgress);
                            path = "beauty_4Items";
                            effectItem = new EffectItem(path, "BEF_BEAUTY_REMOVE_POUCH", currentProgress);
                            break;
                        case 16:
                            //鼻梁
                            BeautyParams.noseLevel = currentProgress;
                            BeautyDefaults.setNoseLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_Nose", currentProgress);
                            break;
                        case 17:
                            //鼻翼
                            BeautyParams.movNoseLevel = currentProgress;
                            BeautyDefaults.setMovNoseLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_MovNose", currentProgress);
                            break;
                        case 18:
                            //嘴型
                            BeautyParams.zoomMouthLevel = currentProgress;
                            BeautyDefaults.setZoomMouthLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_ZoomMouth", currentProgress);
                            break;
                        case 19:
                            //嘴角上翘
                            BeautyParams.mouthCornerLevel = currentProgress;
                            BeautyDefaults.setMouthCornerLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_MouthCorner", currentProgress);
                            break;
                        case 20:
                            // 牙齿
                            BeautyParams.whitenTeethLevel = currentProgress;
                            BeautyDefaults.setWhitenTeethLevel(currentProgress);
                            path = "beauty_4Items";
                            effectItem = new EffectItem(path, "BEF_BEAUTY_WHITEN_TEETH", currentProgress);
                            break;
                        case 21:
                            //法令纹
                            BeautyParams.smileFoldsLevel = currentProgress;
                            BeautyDefaults.setSmileFoldsLevel(currentProgress);
                            path = "beauty_4Items";
                            effectItem = new EffectItem(path, "BEF_BEAUTY_SMILES_FOLDS", currentProgress);
                            break;
                        case 22:
                            //嘴巴位置
                            BeautyParams.movMouthLevel = currentProgress;
                            BeautyDefaults.setMovMouthLevel(currentProgress);
                            path = "reshape_lite";
                            effectItem = new EffectItem(path, "Internal_Deform_MovMouth", currentProgress);
                            break;
                        // Positions beyond 22 store no parameter but still post a BEAUTY_CHANGE
                        // below.
                        default:
                            // Unknown item: empty group and key
                            effectItem = new EffectItem(path, "", currentProgress);
                            break;
                    }

                    EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.BEAUTY_CHANGE, effectItem));

                    // The item keeps the value as a truncated integer percent. For example, 0.257
                    // is stored as 25, and selectFaceItem later reads it back as 0.25.
                    FaceItem faceItem = faceAdapter.getData().get(faceAdapter.getSelectedPosition());
                    faceItem.setValue((int) (progress * 100));
                    break;
                case 1:
                    // With no filter selected the move is ignored. Otherwise the value becomes
                    // intensityValue, so switchTab restores it on return to this tab.
                    if (filterAdapter.getSelectedPosition() == -1) return;
                    intensityValue = progress;
                    currentProgress = progress;

                    // Positions 1 to 7 also update their own filterLevel field; position 0 and
                    // positions above 7 change only the shared filter value below.
                    switch (filterAdapter.getSelectedPosition()) {
                        case 1:
                            BeautyParams.filterLevel1 = currentProgress;
                            BeautyDefaults.setFilterLevel1(currentProgress);
                            break;
                        case 2:
                            BeautyParams.filterLevel2 = currentProgress;
                            BeautyDefaults.setFilterLevel2(currentProgress);
                            break;
                        case 3:
                            BeautyParams.filterLevel3 = currentProgress;
                            BeautyDefaults.setFilterLevel3(currentProgress);
                            break;
                        case 4:
                            BeautyParams.filterLevel4 = currentProgress;
                            BeautyDefaults.setFilterLevel4(currentProgress);
                            break;
                        case 5:
                            BeautyParams.filterLevel5 = currentProgress;
                            BeautyDefaults.setFilterLevel5(currentProgress);
                            break;
                        case 6:
                            BeautyParams.filterLevel6 = currentProgress;
                            BeautyDefaults.setFilterLevel6(currentProgress);
                            break;
                        case 7:
                            BeautyParams.filterLevel7 = currentProgress;
                            BeautyDefaults.setFilterLevel7(currentProgress);
                            break;
                    }

                    // Written back into the selected filter, so selecting it again in
                    // selectFilterItem reloads this value.
                    filterAdapter.getSelectedItem().setScale((float) currentProgress);
                    BeautyParams.currentFilterValue = currentProgress;
                    BeautyDefaults.setFilterValue(currentProgress);

                    // The event carries the scale read back from the item, i.e. the slider value
                    // narrowed to float.
                    EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.BEAUTY_FILTER_VALUE, filterAdapter.getSelectedItem().getScale()));
                    break;
            }
        }

        @Override
        public void onProgressChangeFinished(BeautyProgressBar seekBar, float progress, boolean rightTouch) {

        }
    }

    /**
     * Opens the panel. The first call inflates the layout, binds views, builds or reuses the
     * adapters, restores the saved tab and creates the dialog. Later calls only re-show that
     * dialog and ignore callback until release clears it.
     */
    public void show(final Context context, MapCallback callback) {
        // A cached dialog already holds wired views, so nothing is rebuilt.
        if (popupDialog != null) {
            popupDialog.show();
            return;
        }

        View panelView = View.inflate(context, R.layout.e, null);
        // makeupBar must be found before initMakeupPanel, which attaches its listener.
        makeupBar = panelView.findViewById(R.id.b);
        progressBar = panelView.findViewById(R.id.a);
        progressBar.setOnProgressChangedListener(new BeautyProgressListener());

        faceRecycler = panelView.findViewById(R.id.j);
        faceResetContainer = panelView.findViewById(R.id.i);
        faceTab = panelView.findViewById(R.id.o);
        facePanel = panelView.findViewById(R.id.p);

        filterRecycler = panelView.findViewById(R.id.k);
        filterTab = panelView.findViewById(R.id.q);
        filterPanel = panelView.findViewById(R.id.r);

        initMakeupPanel(context, panelView);

        faceTab.setOnClickListener(new BeautyClickListener());
        filterTab.setOnClickListener(new BeautyClickListener());
        panelView.findViewById(R.id.y).setOnClickListener(new BeautyClickListener());

        LinearLayoutManager m = new LinearLayoutManager(context);
        m.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Created once and refilled from BeautyData on every rebuild.
        if (faceAdapter == null) faceAdapter = new BeautyFaceAdapter(context, beautyData.getFaceList());
        faceAdapter.setData(beautyData.getFaceList());
        faceRecycler.setAdapter(faceAdapter);
        faceRecycler.setLayoutManager(m);

        faceAdapter.setOnItemSelectedListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectFaceItem(position);
            }
        });

        // After the notice calls back, runs the same reset steps as RESET_BEAUTY in onMediaEvent.
        faceResetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.showNotice(context, new NoticeListener() {
                    @Override
                    public void onNotice(boolean isReset) {
                        BeautyParams.resetBeautyDefaults();
                        faceAdapter.resetData(beautyData.getFaceList());
                        selectFaceItem(faceAdapter.getSelectedPosition());
                    }
                });
            }
        });

        LinearLayoutManager m1 = new LinearLayoutManager(context);
        m1.setOrientation(LinearLayoutManager.HORIZONTAL);
        boolean init = false;
        if (filterAdapter == null) {
            filterAdapter = new BeautyFilterAdapter(context, beautyData.getFilterList());
            init = true;
        }
        filterAdapter.setData(beautyData.getFilterList());
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.setLayoutManager(m1);

        filterAdapter.setOnItemSelectedListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selectFilterItem(position);
            }
        });

        // setType(1) is applied only to a newly created filter adapter, like setType(2) for
        // makeup.
        if (init) filterAdapter.setType(1);

        // Before switchTab runs, the saved tab's slider value is reloaded from its selected item,
        // since the shared fields may hold another tab's value. Any tab other than 0 or 1 takes
        // the makeup branch.
        if (currentTab == 1) {
            facePanel.setVisibility(View.GONE);
            filterPanel.setVisibility(View.VISIBLE);
            makeupPanel.setVisibility(View.GONE);

            int filterPosition = filterAdapter.getSelectedPosition();
            if (filterPosition != -1) {
                intensityValue = filterAdapter.getData().get(filterPosition).getScale();
            }
        } else if (currentTab == 0) {
            filterPanel.setVisibility(View.GONE);
            makeupPanel.setVisibility(View.GONE);
            facePanel.setVisibility(View.VISIBLE);

            int facePosition = faceAdapter.getSelectedPosition();
            if (facePosition != -1) {
                // E.g. a stored value of 50 gives faceValue 0.5.
                faceValue = 1.0f * faceAdapter.getData().get(facePosition).getValue() / 100;
            }
        } else {
            filterPanel.setVisibility(View.GONE);
            makeupPanel.setVisibility(View.VISIBLE);
            facePanel.setVisibility(View.GONE);

            int makeupPosition = makeupAdapter.getSelectedPosition();

            if (makeupPosition != -1) {
                // Alpha feeds slot 1 and scale slot 2 of makeupBar in switchTab.
                secondaryIntensityValue = makeupAdapter.getData().get(makeupPosition).getAlpha() * 1.0f;
                intensityValue = makeupAdapter.getData().get(makeupPosition).getScale() * 1.0f;
            }
        }

        // On the first face-tab opening no face item has been loaded, so item 0 is. switchTab then
        // calls selectFaceItem again with the adapter's selected position.
        if (currentTab == 0 && !faceInitialized) selectFaceItem(0);

        switchTab(currentTab);

        // Created last, after every view is wired: full width, bottom gravity, wrapped height.
        popupDialog = new NoticeDialog();
        popupDialog.setup(context, panelView, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.c);

        // Without a callback, dismissing reports nothing.
        if (callback != null) {
            popupDialog.setOnDismissListener(di -> onPopupDismissed(callback, di));
        }
    }

    /**
     * Handles clicks on the three tab labels and on the control that closes the dialog; quick
     * repeated clicks are dropped through AppHelper.isFastRepeat.
     */
    class BeautyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (AppHelper.isFastRepeat()) return;

            int id = view.getId();
            // This control only dismisses the dialog; the current tab stays as it is.
            if (id == R.id.y) {
                if (popupDialog != null) popupDialog.dismiss();
                return;
            }

            // Tab clicks swap the outer panels here, while switchTab swaps lists, sliders and
            // label colors; a tab change needs both.
            if (id == R.id.o) {
                filterPanel.setVisibility(View.GONE);
                facePanel.setVisibility(View.VISIBLE);
                makeupPanel.setVisibility(View.GONE);

                faceAdapter.getSelectedPosition();
                currentTab = 0;
            } else if (id == R.id.q) {
                facePanel.setVisibility(View.GONE);
                makeupPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.VISIBLE);

                currentTab = 1;
            } else if (id == R.id.s) {
                filterPanel.setVisibility(View.GONE);
                facePanel.setVisibility(View.GONE);
                makeupPanel.setVisibility(View.VISIBLE);

                currentTab = 2;
            }
            // Reached for any other id too, which just re-applies the current tab.
            switchTab(currentTab);
        }
    }

    /**
     * Callback used by makeupBar. initMakeupPanel treats the first argument as a style (1 makeup,
     * 2 filter) and the second as primary (1) or secondary (2).
     */
    public interface ValueChangeListener {
        void onValueChanged(int tab, int index, float value);
    }

    /**
     * Reports the adapter position that was picked; each list routes it to its own select helper.
     */
    public interface ItemSelectListener {
        void onItemSelected(int position);
    }
}
