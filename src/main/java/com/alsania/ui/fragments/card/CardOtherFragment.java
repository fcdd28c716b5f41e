/*
 * Shows another user's profile card. It loads the user's page data through a task request with id
 * 1004, fills the header, title and follow button from that data, and hosts three child tabs
 * (privilege, album and profile) in one container. Follow and unfollow go through a second request
 * with id 10052. Both responses come back through handleMessageResult, which updates pageInfo,
 * relationState and the tab fragments. The isInfoLoading and isRelationRequesting flags keep this
 * fragment from sending a second request of either kind while one is pending. A broadcast receiver
 * triggers a reload, and a remote config decides whether the album and clothes parts appear.
 */
package com.alsania.ui.fragments.card;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.alsania.domain.PhotoInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.im.ui.IMChatActivity;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.ui.R;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.ScrollListenerView;

import app.api.ApiConfig;
import app.config.ImageLoader2;
import app.config.ResourceConfig;
import app.requests.TaskRequest;
import emoji.EmojiParser;
import event.RoomUiEvent;
import network.BaseResponse;
import network.ResponseSubscriber;
import stat.report.MeTracker;
import http.HttpClient2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class CardOtherFragment extends CardBaseFragment implements View.OnClickListener {

    /**
     * Relation code kept equal to pageInfo's relation. A follow moves 0 to 2 and 1 to 3; an
     * unfollow moves 2 to 0 and 3 to 1.
     */
    public int relationState;
    /**
     * True from sendRelationRequest until a 10052 result arrives, including a null one; while it
     * is set, further follow taps are dropped.
     */
    public boolean isRelationRequesting;
    /**
     * Direction of the relation request: 1 follows, 2 unfollows. The response handler reads it to
     * pick the state change, and updateRelationViews resets it to the action the next tap would
     * send.
     */
    public int pendingRelationAction = 0;
    public View privilegeTab;
    public View albumTab;
    public View profileTab;
    public TextView privilegeTabText;
    public TextView albumTabText;
    public TextView profileTabText;
    public RelativeLayout headerLayout2;
    public RelativeLayout chatLayout;
    public RelativeLayout followLayout2;
    public ImageView followIcon;
    public TextView followText;
    /**
     * Set only when showTab creates the fragment; a fragment found again by its tag does not
     * overwrite these references.
     */
    public CardOtherPrivilegeFragment privilegeFragment;
    public CardAlbumFragment albumFragment;
    public CardOtherDataFragment dataFragment;
    public String privilegeTabTitle;
    public String albumTabTitle;
    public String profileTabTitle;
    public UpdateReceiver updateReceiver;
    /**
     * Fragment last chosen by showTab. It stays null until the first successful data load, and the
     * first-load check in handleMessageResult depends on that.
     */
    public BaseFragment currentFragment;
    /**
     * Guards requestUserInfo so that a broadcast arriving during a load does not start a second
     * 1004 request; any 1004 result clears it, including a null one.
     */
    public boolean isInfoLoading;
    /**
     * Both flags default to shown and change only when applyTabConfig finds the matching key in
     * the config.
     */
    public boolean showPhotoTab = true;
    public boolean showClothesTab = true;
    public FragmentManager childFragmentManager;

    /**
     * Reloads the user data when the named broadcast arrives; the isInfoLoading guard in
     * requestUserInfo drops it if a load is already running.
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.valsatia.updata".equals(action)) {
                requestUserInfo();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration needs at least one @Subscribe method in the class, which the empty
        // onEvent provides; onDestroy undoes it.
        EventBus.getDefault().register(this);
        childFragmentManager = getChildFragmentManager();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.updata");
        updateReceiver = new UpdateReceiver();
        // Registered on the host activity rather than the fragment, so onDestroy must unregister
        // it from the same activity.
        ContextCompat.registerReceiver(activity, updateReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        // The titles are read once here; initView sets them on the tabs, and loadWorkCount later
        // appends a count to the album title.
        privilegeTabTitle = getResources().getString(R.string.tab_title_privilege);
        albumTabTitle = getResources().getString(R.string.tab_title_album);
        profileTabTitle = getResources().getString(R.string.tab_title_profile);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null) {
            activity.unregisterReceiver(updateReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View setView() {
        return View.inflate(appContext,R.layout.layout_card_other_fragment,null);
    }

    @Override
    public void initView() {
        initViews();
        privilegeTab = findViewById(R.id.tab_left);
        albumTab = findViewById(R.id.tab_middle);
        profileTab = findViewById(R.id.tab_right);
        privilegeTabText = (TextView) privilegeTab.findViewById(R.id.tab_content);
        albumTabText = (TextView) albumTab.findViewById(R.id.tab_content);
        profileTabText = (TextView) profileTab.findViewById(R.id.tab_content);
        headerLayout2 = (RelativeLayout) findViewById(R.id.header_other_layout);
        chatLayout = (RelativeLayout) findViewById(R.id.chat_layout);
        followLayout2 = (RelativeLayout) findViewById(R.id.follow_self_layout);
        followIcon = (ImageView) findViewById(R.id.follow_self_icon);
        followText = (TextView) findViewById(R.id.follow_self_text);
        // Must run before the album tab's visibility is set and before the showClothesTab check
        // below, because it is what sets both flags.
        applyTabConfig();
        albumTab.setVisibility(showPhotoTab ? View.VISIBLE : View.GONE);
        privilegeTabText.setText(privilegeTabTitle);
        albumTabText.setText(albumTabTitle);
        profileTabText.setText(profileTabTitle);

        titleBackIcon.setVisibility(View.GONE);
        titleMoreIcon.setVisibility(View.GONE);
        refreshStatusBar();
        setViewAlpha(titleBar, 0);
        initListener();
        // Starts the 1004 load. No tab is created until its result arrives, because showTab
        // returns early while pageInfo is null.
        requestUserInfo();
        if (showClothesTab) {
            loadRoomCloth();
        }
        loadWorkCount();
    }

    /**
     * Every view here dispatches to onClick, which tells them apart by id.
     */
    public final void initListener() {
        privilegeTab.setOnClickListener(this);
        albumTab.setOnClickListener(this);
        profileTab.setOnClickListener(this);
        headerLayout2.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        followLayout2.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once the data has loaded, so state saved before the first response holds no
        // pageInfo key.
        if (pageInfo != null) {
            outState.putSerializable("pageInfo", pageInfo);
        }
    }

    @Override
    public void handleMessageResult(Object... params) {
        // The progress dialog is dismissed, and onRequestFinished runs at the end, for every
        // message, whether or not a result map came back.
        Utils.dismissProgress(null);
        int msgID = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        // A null map means no result, but the matching in-flight flag is still cleared so the next
        // tap or broadcast can send a new request.
        if (map == null) {
            if (msgID == 1004) {
                isInfoLoading = false;
            } else if (msgID == 10052) {
                isRelationRequesting = false;
            }
        }
        if (map != null) {
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String statusMsg = (String) map.get(ApiConfig.messageKey);
            switch (msgID) {
                case 1004:
                    isInfoLoading = false;
                    // Only the success code applies the data; any other code just shows the server
                    // message and leaves the old pageInfo in place.
                    if (statusCode == ApiConfig.errorCodeC) {
                        UserPageInfo userInfo = (UserPageInfo) map.get("user");
                        // A nonzero vip_status tints the title text. A zero value leaves the
                        // colour as it was, so a reload never resets it.
                        vipStatus = (int) map.get("vip_status");
                        if (vipStatus != 0) {
                            titleText.setTextColor(Color.parseColor("#ffbb44"));
                        }
                        if (userInfo != null) {
                            // The new object takes the gift, affinity, beauty and wealth values of
                            // the previous pageInfo, so those values survive the replacement on a
                            // reload.
                            if (pageInfo != null) {
                                userInfo.setGifts_list(pageInfo.getGifts_list());
                                userInfo.setAffinity_info(pageInfo.getAffinity_info());
                                userInfo.setBeauty_info(pageInfo.getBeauty_info());
                                userInfo.setWealth_info(pageInfo.getWealth_info());
                            }
                            pageInfo = userInfo;
                            // Child tabs that already exist get the new data in place; tabs not
                            // yet created read pageInfo when showTab builds them.
                            if (privilegeFragment != null) {
                                privilegeFragment.updatePageInfo(userInfo);
                            }
                            if (dataFragment != null) {
                                dataFragment.updatePageInfo(userId, pageInfo);
                            }
                            // On the first load the privilege tab is shown first so that
                            // privilegeFragment exists. The checks below may then switch to another
                            // tab. A reload keeps whichever tab is current.
                            if (currentFragment == null) {
                                showTab("user_privilege");
                            }
                            // Open the tab requested by tabIndex; otherwise prefer the album for gender 2
                            if (tabIndex >= 1 && tabIndex <= 3) {
                                // Worked cases: tabIndex 2 with the photo tab shown opens the
                                // album if it is not yet created, and tabIndex 3 opens the
                                // profile. tabIndex 1 passes the test because privilegeFragment
                                // already exists from the first load, so the view stays on the
                                // privilege tab.
                                if (showPhotoTab && tabIndex != 1 || privilegeFragment != null) {
                                    if (tabIndex == 2 && albumFragment == null && showPhotoTab) {
                                        showTab("user_tackphoto");
                                    } else if (tabIndex == 3 && dataFragment == null) {
                                        showTab("user_profile");
                                    }
                                } else {
                                    showTab("user_privilege");
                                }
                            } else {
                                // With no requested tab, gender 2 opens the album only while
                                // albumFragment is still null, so a reload does not pull the user
                                // back to it.
                                if (pageInfo.getGender() == 2 && albumFragment == null && showPhotoTab) {
                                    showTab("user_tackphoto");
                                } else if (privilegeFragment == null) {
                                    showTab("user_privilege");
                                }
                            }
                            updateProfileViews();
                            titleText.setText(pageInfo.getUsername());
                            // relationState is copied from the server after the tab setup, so
                            // updateRelationViews can pass it to an album fragment created just
                            // above and derive the next follow action.
                            relationState = pageInfo.getRelation();
                            updateRelationViews();
                        }
                    } else {
                        Utils.showToast(statusMsg);
                    }
                    break;
                case 10052:
                    // The code -770 is handled like success. The posted event carries the action
                    // just sent and the target uid.
                    if (statusCode == ApiConfig.errorCodeC || statusCode == -770) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.RELATION_CHANGE_STATE, new RoomUiEvent.UserInfo2(pendingRelationAction, pageInfo.getUid())));
                        // Example: relationState 0 with action 1 gives 2, and relationState 3 with
                        // action 2 gives 1. pageInfo is updated as well, because onClick and
                        // updateFollowButton read the relation from pageInfo.
                        if (pendingRelationAction == 1) {
                            pendingRelationAction = 2;
                            if (relationState == 1) {
                                relationState = 3;
                            } else if (relationState == 0) {
                                relationState = 2;
                            }
                            pageInfo.setRelation(relationState);
                            updateRelationViews();
                        } else if (pendingRelationAction == 2) {
                            pendingRelationAction = 1;
                            if (relationState == 2) {
                                relationState = 0;
                            } else if (relationState == 3) {
                                relationState = 1;
                            }
                            pageInfo.setRelation(relationState);
                            // An unfollow also sets dancer_trend to 0, which the mutual-unfollow
                            // wording in onClick checks.
                            pageInfo.setDancer_trend(0);
                            updateRelationViews();
                        }
                    }
                    // The server message is shown for every 10052 result, whether it succeeded or
                    // not.
                    Utils.showToast(statusMsg);
                    isRelationRequesting = false;
                    break;
            }
        }
        Utils.onRequestFinished(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBg: // the background image (CardBaseFragment's bgImage) is the view given this listener
                // Clicks before the first load return early, since every branch that needs data
                // reads pageInfo.
                if (pageInfo == null) {
                    return;
                }
                showAvatar();
                break;
            case R.id.tab_left:
                if (!privilegeTab.isSelected()) {
                    showTab("user_privilege");
                }
                break;
            case R.id.tab_middle:
                if (!albumTab.isSelected()) {
                    showTab("user_tackphoto");
                }
                break;
            case R.id.tab_right:
                if (!profileTab.isSelected()) {
                    showTab("user_profile");
                }
                break;
            case R.id.follow_self_layout:
                if (pageInfo == null) {
                    return;
                }
                // Relation 0 or 1 follows at once. Relation 2 or 3 asks for confirmation first,
                // using the mutual wording when relationState is 3 and dancer_trend is 2.
                if (pageInfo.getRelation() == 0 || pageInfo.getRelation() == 1) {
                    sendRelationRequest(1);
                } else {
                    boolean isMutual = relationState == 3 && pageInfo.getDancer_trend() == 2;
                    String confirmMsg = isMutual ? getString(R.string.unmutual_confirm_msg) : getString(R.string.unfollow_confirm_msg);
                    showConfirmDialog(confirmMsg);
                }
                break;
            case R.id.chat_layout:
                if (pageInfo == null) {
                    return;
                }
                Intent intent = new Intent(appContext, IMChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fuid", pageInfo.getUid());
                bundle.putString("favatar", pageInfo.getAvatar());
                bundle.putInt("relation", pageInfo.getRelation());
                bundle.putString("fnickname", pageInfo.getUsername());
                bundle.putInt("f_gender", pageInfo.getGender());
                // The room id is added only for anchors, so otherwise the chat screen gets no
                // roomId key.
                if (pageInfo.getIs_anchor() == 1) {
                    bundle.putInt("roomId", pageInfo.getRoomid());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.bottom_layout:
                if (pageInfo == null) {
                    return;
                }
                // The click is reported before the room is opened by its id.
                MeTracker.reportLiveStatusRoomClick(pageInfo.getRoomid());
                RoomEntry.openPullStreamWithContext(getActivity(), pageInfo.getRoomid(), null, RoomEntry.EntrySource.CARD_PAGE_ENTER_ROOM.getCode());
                break;
        }
    }

    @Override
    public void updateMsgNum() {
    }

    /**
     * Only the positive button sends the unfollow request (action 2); the negative button just
     * closes the dialog.
     */
    public final void showConfirmDialog(String message) {
        AlertDialog confirmDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.my_tips)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRelationRequest(2);
                    }
                })
                .setNegativeButton(R.string.dialog_negative, null)
                .create();
        confirmDialog.show();
    }

    /**
     * Needs a loaded pageInfo, which the ivBg click checks before calling. The dialog is shown on
     * the child fragment manager under the tag dialog.
     */
    public final void showAvatar() {
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setUrl(pageInfo.getAvatar());
        photoInfo.setBigUrl(pageInfo.getBigAvatar());
        BigAvatarFragment newFragment = BigAvatarFragment.newInstance(photoInfo);
        newFragment.show(getChildFragmentManager(), "dialog");
    }

    /**
     * Marks the tab as selected, then reuses the fragment found under the tag or builds a new one
     * from the current pageInfo and stores it in the matching field. An unknown tag selects no tab
     * and runs no transaction.
     */
    public final void showTab(String tag) {
        if (pageInfo == null) {
            return;
        }
        BaseFragment fragment = null;
        if ("user_privilege".equals(tag)) {
            selectTab(privilegeTab);
            fragment = (BaseFragment) childFragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = CardOtherPrivilegeFragment.newInstance(userId, pageInfo);
                privilegeFragment = (CardOtherPrivilegeFragment) fragment;
            }
        } else if ("user_tackphoto".equals(tag)) {
            selectTab(albumTab);
            fragment = (BaseFragment) childFragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                // The album fragment receives the relation code when it is created and later gets
                // updates through updateRelationViews.
                fragment = CardAlbumFragment.newInstance(userId, pageInfo.getRelation(), pageInfo.getUsername(), 1, pageInfo.getAvatar());
                albumFragment = (CardAlbumFragment) fragment;
            }
        } else if ("user_profile".equals(tag)) {
            selectTab(profileTab);
            fragment = (BaseFragment) childFragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = CardOtherDataFragment.newInstance(userId, pageInfo);
                dataFragment = (CardOtherDataFragment) fragment;
            }
        }
        if (childFragmentManager != null && fragment != null) {
            currentFragment = fragment;
            // A fragment that is already added is only recorded as current, and no transaction is
            // run.
            if (fragment.isAdded()) {
                return;
            }
            // commitAllowingStateLoss lets this run from a response that arrives after the state
            // is saved, and addToBackStack puts each shown tab on the child back stack.
            childFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        }
    }

    /**
     * Resets all three tabs to unselected, 15 sp and normal weight, then marks only the chosen tab
     * as selected at 18 sp bold, so exactly one tab looks active.
     */
    public final void selectTab(View selectedTab) {
        privilegeTab.setSelected(false);
        albumTab.setSelected(false);
        profileTab.setSelected(false);
        privilegeTabText.setTextSize(15);
        albumTabText.setTextSize(15);
        profileTabText.setTextSize(15);
        privilegeTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        albumTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        profileTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        selectedTab.setSelected(true);
        TextView selectedTabText = (TextView) selectedTab.findViewById(R.id.tab_content);
        selectedTabText.setTextSize(18);
        selectedTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Reads pageInfo without a null check, so it is called only after a successful load. The
     * fields receive values that differ from their names: idText shows the username, levelText the
     * ID line, relationCountText the praise count, vipIcon the gender icon and extraCountText the
     * parsed intro.
     */
    public final void updateProfileViews() {
        updateLiveStatus();
        idText.setText(pageInfo.getUsername());
        levelText.setText("ID:  " + pageInfo.getReferee_showid());
        ImageLoader2.load(pageInfo.getAvatar(), bgImage);
        followCountText.setText(formatCount(pageInfo.getFollowings()));
        fansCountText.setText(formatCount(pageInfo.getFollowers()));
        relationCountText.setText(formatCount(pageInfo.getPraiseNum()));
        // Gender 1 gets the male icon; any other value gets the female icon.
        if (pageInfo.getGender() == 1) {
            vipIcon.setImageResource(R.drawable.icon_profile_male);
        } else {
            vipIcon.setImageResource(R.drawable.icon_profile_female);
        }
        extraCountText.setText(EmojiParser.getInstance().parse(pageInfo.getIntro()));
    }

    /**
     * The bottom bar is shown only for anchors (is_anchor 1), and its icon, label, colour and
     * background switch on the online flag. The null checks let it run before the views or the
     * data exist.
     */
    public final void updateLiveStatus() {
        if (pageInfo != null && bottomLayout != null) {
            if (pageInfo.getIs_anchor() == 1) {
                bottomLayout.setVisibility(View.VISIBLE);
                if (pageInfo.getOnline() == 1) {
                    levelIcon.setImageResource(R.drawable.bg_play_gif);
                    descriptionText.setText("休息中");
                    descriptionText.setTextColor(activity.getResources().getColor(R.color.white_text));
                    bottomLayout.setBackgroundResource(R.drawable.btn_profile_live_background_resting);
                } else {
                    levelIcon.setImageResource(R.drawable.icon_view_live_player);
                    descriptionText.setText("直播中");
                    descriptionText.setTextColor(activity.getResources().getColor(R.color.selected_blue));
                    bottomLayout.setBackgroundResource(R.drawable.btn_profile_live_background);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only trend types 0 and 1 change the button, and only for relation codes 0 to 3; any other
     * value keeps the previous label and colours.
     */
    public final void updateFollowButton(int relation, int type, int level) {
        if (type == 0 || type == 1) {
            // Codes 0 and 1 show the follow icon with its label; 2 and 3 hide the icon and show
            // the followed or mutual label in white.
            if (relation == 0 || relation == 1) {
                followIcon.setVisibility(View.VISIBLE);
                followText.setText("关注");
                followText.setTextColor(getResources().getColor(R.color.btn_follow_text_color));
            } else if (relation == 2) {
                followIcon.setVisibility(View.GONE);
                followText.setText("已关注");
                followText.setTextColor(getResources().getColor(R.color.white_text));
            } else if (relation == 3) {
                followIcon.setVisibility(View.GONE);
                followText.setText("互相关注");
                followText.setTextColor(getResources().getColor(R.color.white_text));
            }
        }
    }

    /**
     * Passes relationState to the album fragment and sets pendingRelationAction to the action a
     * tap would send: 2 (unfollow) for states 2 and 3, and 1 (follow) otherwise.
     */
    public final void updateRelationViews() {
        if (albumFragment != null) {
            albumFragment.setRelation(relationState);
        }
        if (relationState == 2 || relationState == 3) {
            pendingRelationAction = 2;
        } else {
            pendingRelationAction = 1;
        }
        if (pageInfo != null) {
            // The button uses pageInfo's relation rather than relationState; the response handler
            // keeps the two equal.
            updateFollowButton(pageInfo.getRelation(), pageInfo.getDancer_trend(), pageInfo.getDancer_level());
        }
    }

    /**
     * A second call while one is pending is dropped without changing pendingRelationAction.
     * pageInfo must already be loaded; both callers reach here only after the follow click's null
     * check.
     */
    public final void sendRelationRequest(int action) {
        if (isRelationRequesting) {
            return;
        }
        pendingRelationAction = action;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", pageInfo.getUid());
        params.put("type", action);
        TaskRequest taskRequest = new TaskRequest(10052, params);
        activity.addTask(taskRequest, appContext, messageHandler);
        isRelationRequesting = true;
    }

    /**
     * Sends the 1004 request for userId; the result arrives in handleMessageResult through
     * messageHandler.
     */
    public final void requestUserInfo() {
        if (isInfoLoading) {
            return;
        }
        isInfoLoading = true;
        HashMap<Object, Object> otherParams = new HashMap<Object, Object>();
        otherParams.put("fuid", userId);
        TaskRequest taskRequest = new TaskRequest(1004, otherParams);
        activity.addTask(taskRequest, appContext, messageHandler);
    }

    /**
     * Asks for one work starting at 0 only to read the total count. A total of 5 turns the album
     * tab label into the album title followed by (5); a zero total or a failed call leaves the
     * plain title.
     */
    public final void loadWorkCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("start", 0);
        params.put("count", 1);
        // The %d pattern needs userId to be an integer type; any other type makes String.format
        // throw.
        HttpClient2.get(String.format("v2/users/video/users/%d/works", userId), params).enqueue(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                if (statusCode == 0) {
                    WorkData workData = response.parseData(WorkData.class);
                    if (workData != null && workData.getTotalCount() > 0){
                        albumTabText.setText(albumTabTitle + "(" + workData.getTotalCount() + ")");
                    }
                }
            }
        });
    }

    /**
     * Reads two parallel comma-separated lists in which the key at index i goes with the value at
     * index i. A value of 1 shows the part, and anything else hides it. The value list needs at
     * least as many entries as the key list. Example: keys photoes,clothes with values 0,1 hide
     * the album tab and keep the clothes frame visible. An empty config keeps both defaults.
     */
    public final void applyTabConfig() {
        String keys = ResourceConfig.getPersonalItemsKeys();
        String values = ResourceConfig.getPersonalItemsValues();
        if (TextUtils.isEmpty(keys) || TextUtils.isEmpty(values)) {
            return;
        }
        String[] keyArray = keys.split(",");
        String[] valueArray = values.split(",");
        for (int i = 0; i < keyArray.length; i++) {
            switch (keyArray[i]) {
                case "photoes":
                    showPhotoTab = "1".equals(valueArray[i]);
                    break;
                case "clothes":
                    showClothesTab = "1".equals(valueArray[i]);
                    // The clothes flag shows or hides the avatar frame right away, while the photo
                    // flag is applied to the tab later in initView.
                    avatarFrameLayout.setVisibility(showClothesTab ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onScrollChanged(ScrollListenerView view, int l) {
        if (!(currentFragment instanceof CardAlbumFragment)) {
            return;
        }
        if (l == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) {
            ((CardAlbumFragment) currentFragment).finishLoadMore();
        }
    }

    /**
     * Kept empty; its only role here is the EventBus registration done in onCreate.
     */
    @Subscribe
    public void onEvent(RoomUiEvent event) {
    }
}
