/*
 * Shows another user's profile page: a header filled from a fetched UserPageInfo, a bar with
 * follow, chat and live-room actions, and three tabs whose child fragments are swapped into one
 * container. initViews reads the tab config, wires the click listeners and starts two requests:
 * the 1004 user-info task and an HTTP call for the works count. The 1004 result comes back through
 * handleMessage2, which merges it into userPageInfo, opens the first tab and refreshes the header
 * and follow state. Follow and unfollow go out as 10052 tasks from requestRelation, and on success
 * the relation is changed in place. Each request kind is guarded by its own in-flight flag, and
 * the update broadcast can trigger a refetch at any time.
 */
package app.profile;

import event.RoomUiEvent;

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

import app.common.TextFormatter;
import app.config.ImageLoaders;
import app.config.ResourceConfigHelper;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.alsania.ui.fragments.card.CardOtherPrivilegeFragment;
import app.request.dispatch.MessageTask;
import event.ViewEvent;
import androidx.fragment.app.Fragment;
import http.BaseResponse;
import http.ResponseCallback;
import http.HttpClient2;
import app.response.ApiEndpoints;
import tracking.EventTracker;
import org.greenrobot.eventbus.Subscribe;

import com.alsania.domain.PhotoInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.ui.R;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.ScrollListenerView;

import java.util.HashMap;
import java.util.Map;

public class UserProfileFragment extends ProfileHeaderFragment implements View.OnClickListener {
    private View privilegeTab, photoTab, profileTab;
    private TextView privilegeTabLabel, photoTabLabel, profileTabLabel;
    private RelativeLayout sideLayout, chatLayout, followLayout;
    private ImageView followIcon;
    private TextView followText;

    private FragmentManager childFragmentManager;
    private CardOtherPrivilegeFragment privilegeFragment;
    private WorksFragment photoFragment;
    private UserInfoFragment profileFragment;
    private Fragment currentFragment;
    private View liveStatusLayout;
    private ImageView avatarImage, liveStatusIcon;
    private TextView introText, liveStatusText;
    /**
     * Holds the last vip_status from a 1004 result. Any nonzero value turns the title a fixed
     * highlight color, and this class does not set the color back when a later result is zero.
     */
    private int vipStatus;

    /**
     * Changed in place after each successful 10052 call. The values it uses are 0 and 1, which
     * show the follow button, 2, which shows followed, and 3, which shows mutual.
     */
    public int relation; // 用户关系

    // 请求发送状态对象，用于防止重复请求相同数据
    private boolean isRequestingUserInfo, isRelationRequesting;
    private ProfileUpdateReceiver updateReceiver;

    /**
     * Action sent with the next follow request: 1 follows and 2 unfollows. refreshRelationUi
     * derives it from relation, and a successful 10052 result flips it. It is also posted as the
     * type in the RELATION_CHANGE_STATE event.
     */
    private int relationRequestType = 0;
    private String privilegeTabTitle;
    private String worksTabTitle;
    private String profileTabTitle;
    /**
     * Both flags start true, so the works tab and the wardrobe banner stay visible when the remote
     * config is empty. loadTabConfig may turn them off.
     */
    private boolean hasPhotos = true;
    private boolean hasClothes = true;

    @Override
    protected View createRootView() {
        return View.inflate(context, R.layout.fragment_profile_data, null);
    }

    @Override
    public void initViews() {
        super.initViews();

        // 初始化Fragment容器Tab
        privilegeTab = findViewById(R.id.profile_tv_master);
        photoTab = findViewById(R.id.profile_tv_tackphoto);
        profileTab = findViewById(R.id.profile_tv_info);
        privilegeTabLabel = privilegeTab.findViewById(R.id.profile_tv_tab_name);
        photoTabLabel = photoTab.findViewById(R.id.profile_tv_tab_name);
        profileTabLabel = profileTab.findViewById(R.id.profile_tv_tab_name);

        sideLayout = (RelativeLayout) findViewById(R.id.rl_side);
        chatLayout = (RelativeLayout) findViewById(R.id.rl_chat);
        followLayout = (RelativeLayout) findViewById(R.id.rl_follow);
        followIcon = (ImageView) findViewById(R.id.iv_follow);
        followText = (TextView) findViewById(R.id.tv_follow);

        // loadTabConfig has to run before the lines below. It sets hasPhotos, which decides the
        // works tab visibility here, and hasClothes, which is checked before loading the wardrobe.
        loadTabConfig();
        photoTab.setVisibility(hasPhotos ? View.VISIBLE : View.GONE);
        privilegeTabLabel.setText(privilegeTabTitle);
        photoTabLabel.setText(worksTabTitle);
        profileTabLabel.setText(profileTabTitle);
        shareImage.setVisibility(View.GONE);
        messageImage.setVisibility(View.GONE);

        setupHeader();
        setViewAlpha(headerLayout, 0x00);
        // initListener attaches listeners to avatarImage and liveStatusLayout, which setupHeader
        // looks up. Calling it before setupHeader would call setOnClickListener on null.
        initListener();

        // No tab fragment can be created until this result arrives, because showTabFragment
        // returns early while userPageInfo is null.
        requestUserInfo();

        if (hasClothes) {
            loadClothes(); // 加载衣橱信息
        }

        loadWorkCount();
    }

    private void setupHeader() {
        avatarImage = (ImageView) findViewById(R.id.profile_iv_avatar);
        introText = (TextView) findViewById(R.id.profile_tv_intro);
        liveStatusLayout = findViewById(R.id.tv_live_state);
        liveStatusIcon = (ImageView) findViewById(R.id.iv_live_state_icon);
        liveStatusText = (TextView) findViewById(R.id.tv_live_state_text);
    }

    /**
     * 加载作品数量
     */
    private void loadWorkCount() {
        // Requests one item starting at 0, because only the response's total count is used and the
        // works themselves are not.
        Map<String,Object> map = new HashMap<>();
        map.put("start", 0);
        map.put("count", 1);
        // The %d pattern needs userId to be an integral number, or String.format throws.
        HttpClient2.get(String.format("v2/users/video/users/%d/works", userId), map).execute(new ResponseCallback() {
            @Override
            public void onResponse(int status, String message, BaseResponse r) {
                // Only status 0 with a positive total changes the label. For example, a total of
                // 12 gives the works title followed by (12). A zero total or a failure keeps the
                // plain title set in initViews.
                if (status == 0) {
                    WorkData data = r.parseData(WorkData.class);
                    if (data != null && data.getTotalCount() > 0) {
                        photoTabLabel.setText(worksTabTitle + "(" + data.getTotalCount() + ")");
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription lasts as long as the
        // fragment.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // Cached here once; showTabFragment relies on it being set before any tab switch.
        childFragmentManager = getChildFragmentManager();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.updata");
        updateReceiver = new ProfileUpdateReceiver();
        // The receiver is registered on the host activity rather than the fragment, so onDestroy
        // must unregister it from that same activity.
        ContextCompat.registerReceiver(hostActivity, updateReceiver, filter,
                ContextCompat.RECEIVER_EXPORTED);

        // initViews uses these titles to label the tabs and loadWorkCount adds the count to one of
        // them, so they must be set before either of those runs.
        privilegeTabTitle = getResources().getString(R.string.personal_privilege);
        worksTabTitle = getResources().getString(R.string.personal_works);
        profileTabTitle = getResources().getString(R.string.personal_info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (updateReceiver != null) {
            hostActivity.unregisterReceiver(updateReceiver);
        }

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (userPageInfo != null) {
            outState.putSerializable("pageInfo", userPageInfo);
        }
    }

    private void requestUserInfo() {
        // Only one 1004 request runs at a time. The flag is cleared in handleMessage2 when
        // a 1004 result arrives.
        if (isRequestingUserInfo) return;
        isRequestingUserInfo = true;

        // fuid is the viewed user's id. The result arrives in handleMessage2 as message 1004, with
        // user and vip_status entries in its map.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("fuid", userId);
        MessageTask task = new MessageTask(1004, map);
        hostActivity.addTask(task, context, handler);
    }

    private void loadTabConfig() {
        // Keys and flags are parallel comma lists, so flag i belongs to key i. For example, keys
        // photoes,clothes with flags 0,1 hide the works tab and keep the wardrobe banner. Unknown
        // keys are ignored, and if either list is empty both defaults stay true.
        String keys = ResourceConfigHelper.getPersonalItemsKeys();
        String enabled = ResourceConfigHelper.getPersonalItemsEnabled();
        if (TextUtils.isEmpty(keys) || TextUtils.isEmpty(enabled)) return;
        String[] keyArray = keys.split(",");
        String[] enabledArray = enabled.split(",");
        for (int i = 0; i < keyArray.length; i++) {
            String key = keyArray[i];
            switch (key) {
                case "photoes": // 摄影作品
                    // Only the exact string 1 enables the entry. Any other value, such as 0 or a 1
                    // with spaces around it, disables it.
                    hasPhotos = "1".equals(enabledArray[i]);
                    break;
                case "clothes": // 衣橱
                    hasClothes = "1".equals(enabledArray[i]);
                    // The banner's visibility is set right here, while the works tab's visibility
                    // is applied later in initViews.
                    bannerLayout.setVisibility(hasClothes ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    @Override
    public void handleMessage2(Object... args) {
        // The loading indicator is dismissed for every message id, including ids this method
        // otherwise ignores.
        Utils.dismissLoading(null);
        // args[0] is the message id and args[1] the result map, which may be null.
        int msgId = (int) args[0];
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];

        // A null map skips both message handlers apart from clearing the in-flight flag, but the
        // version check below still runs.
        if (map == null) {
            if (msgId == 1004) {
                isRequestingUserInfo = false;
            } else if (msgId == 10052) {
                isRelationRequesting = false;
            }
        }
        if (map != null) {
            // The map has to carry the status key, because unboxing a missing value into int
            // throws.
            int resultStatus = (int) map.get(ApiEndpoints.statusKey);
            String message = (String) map.get(ApiEndpoints.messageKey);

            switch (msgId) {
                case 1004:
                    isRequestingUserInfo = false;
                    // Success means the status equals ApiEndpoints.pendingFlag. Any other status
                    // only shows the server message.
                    if (resultStatus == ApiEndpoints.pendingFlag) {
                        UserPageInfo userPageInfo = (UserPageInfo) map.get("user");
                        // On success vip_status has to be present, because unboxing null throws.
                        vipStatus = (Integer) map.get("vip_status");
                        if (vipStatus != 0) {
                            titleText.setTextColor(Color.parseColor("#ffbb44"));
                        }
                        if (userPageInfo != null) {
                            if (this.userPageInfo != null) {
                                // 保留已有的礼物列表及亲密、魅力、财富信息
                                userPageInfo.setGifts_list(this.userPageInfo.getGifts_list());
                                userPageInfo.setAffinity_info(this.userPageInfo.getAffinity_info());
                                userPageInfo.setBeauty_info(this.userPageInfo.getBeauty_info());
                                userPageInfo.setWealth_info(this.userPageInfo.getWealth_info());
                            }
                            // The fresh object replaces the cached one. On a refresh, the four
                            // carried-over fields keep their earlier values whatever the new
                            // result holds.
                            this.userPageInfo = userPageInfo;

                            // Child fragments that already exist are given the new object instead
                            // of being recreated. Fragments created later get it through
                            // newInstance in showTabFragment.
                            if (privilegeFragment != null) {
                                privilegeFragment.updatePageInfo(userPageInfo);
                            }

                            if (profileFragment != null) {
                                profileFragment.setPageInfo(userId, this.userPageInfo);
                            }

                            // On the first load this runs before the tab checks below. When it creates the
                            // privilege fragment it sets privilegeFragment, so the later
                            // "privilegeFragment == null" tests then fail. Any branch that does
                            // match replaces the container a second time.
                            if (currentFragment == null) {
                                showTabFragment("user_privilege");
                            }

                            // tab values 1, 2 and 3 pick the privilege, works and profile tabs.
                            // For example, with tab 3 on the first load, privilegeFragment was
                            // just set above, so only the third test matches and the profile
                            // fragment replaces it. With works disabled, tab 2 can only reach the
                            // privilege branch.
                            if (tab >= 1 && tab <= 3) {
                                if ((tab == 1 || !hasPhotos) && privilegeFragment == null) {
                                    showTabFragment("user_privilege");
                                } else if (tab == 2 && photoFragment == null && hasPhotos) {
                                    showTabFragment("user_tackphoto");
                                } else if (tab == 3 && profileFragment == null) {
                                    showTabFragment("user_profile");
                                }
                            } else {
                                // 优先显示Tab
                                if (this.userPageInfo.getGender() == 2 && photoFragment == null && hasPhotos) {
                                    showTabFragment("user_tackphoto");
                                } else if (privilegeFragment == null) {
                                    showTabFragment("user_privilege");
                                }
                            }

                            // 绑定数据
                            bindUserInfo();
                            titleText.setText(this.userPageInfo.getUsername());

                            // 更新关系
                            relation = this.userPageInfo.getRelation();
                            refreshRelationUi();
                        }

                    } else {
                        Utils.showToast(message);
                    }
                    break;

                case 10052:
                    // A status of -770 is treated exactly like success: the event is posted and
                    // the local relation is toggled.
                    if (resultStatus == ApiEndpoints.pendingFlag || resultStatus == -770) {
                        // The event carries the action that was just sent and the viewed uid. It
                        // is posted before the type is flipped below, so subscribers see the
                        // completed action.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.RELATION_CHANGE_STATE,
                                new RoomUiEvent.UserInfo2(relationRequestType, userPageInfo.getUid())));
                        // Worked example: following (type 1) moves relation 0 to 2 and 1 to 3, and
                        // unfollowing (type 2) moves 2 to 0 and 3 to 1. Other relation values are
                        // left unchanged. Flipping the type makes the next tap do the opposite
                        // action.
                        switch (relationRequestType) {
                            case 1: // 关注
                                relationRequestType = 2;
                                if (relation == 1) {
                                    relation = 3;
                                } else if (relation == 0) {
                                    relation = 2;
                                }
                                userPageInfo.setRelation(relation);
                                refreshRelationUi();
                                break;
                            case 2: // 取消关注
                                relationRequestType = 1;
                                if (relation == 2) {
                                    relation = 0;
                                } else if (relation == 3) {
                                    relation = 1;
                                }
                                userPageInfo.setRelation(relation);
                                // Zeroing dancer_trend lets updateFollowState redraw the button,
                                // since it only acts when the trend is 0 or 1.
                                userPageInfo.setDancer_trend(0);
                                refreshRelationUi();
                                break;
                        }
                    }

                    // The server message is toasted for success and failure alike, and the
                    // in-flight flag is cleared for every status.
                    Utils.showToast(message);
                    isRelationRequesting = false;
                    break;
                default:
                    break;
            }
        }

        Utils.checkAppVersion(getActivity());

    }

    @Override
    public void onScrolled(ScrollListenerView scrollView, int y) {
        // Paging only applies while the works fragment is the shown child.
        if (!(this.currentFragment instanceof WorksFragment)) return;

        // Distance from the bottom is y minus the scroll range, where the range is content height
        // minus viewport height. For example, content 2400, viewport 1600 and y 800 give 0, which
        // loads the next page. Only exact equality triggers it.
        int scrollDifference = y - (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight());
        // 滚动到最底部，加载下一页
        if (scrollDifference == 0) {
            ((WorksFragment) this.currentFragment).loadMore();
        }

    }

    /**
     * 绑定常规数据
     */
    private void bindUserInfo() {
        // Called only after handleMessage2 has set userPageInfo; the fields are read without a
        // null check.
        updateLiveStatus();
        nameText.setText(userPageInfo.getUsername());
        idText.setText("ID:  " + userPageInfo.getReferee_showid());
        ImageLoaders.loadCircleImage(userPageInfo.getAvatar(), avatarImage);

        friendsCountText.setText(formatCount(userPageInfo.getFollowings()));
        fansCountText.setText(formatCount(userPageInfo.getFollowers()));
        praiseCountText.setText(formatCount(userPageInfo.getPraiseNum()));

        // Gender 1 picks the female icon, and every other value, including unknown ones, shows the
        // male icon.
        if (userPageInfo.getGender() == 1) {
            genderImage.setImageResource(R.drawable.icon_female_bg);
        } else {
            genderImage.setImageResource(R.drawable.icon_male_bg);
        }

        introText.setText(TextFormatter.getInstance().format(userPageInfo.getIntro()));
    }


    /**
     * 切换容器Fragment
     * <p>
     * 所有的子Fragment都将在UserProfileFragment中维护
     * 使用getChildFragmentManager手动实例化并添加
     * 至容器
     */
    private void showTabFragment(String tag) {
        // Tabs cannot open before the first 1004 result, because each new fragment is built from
        // userPageInfo.
        if (userPageInfo == null) return;

        Fragment tagFragment = null;

        if ("user_privilege".equals(tag)) {
            selectTab(privilegeTab);
            // The child manager is searched by tag first. When it already holds the fragment, that
            // fragment is reused and the cached field is left as it was.
            tagFragment = childFragmentManager.findFragmentByTag(tag);
            if (tagFragment == null) {
                CardOtherPrivilegeFragment fragment = CardOtherPrivilegeFragment.newInstance(userId, userPageInfo);
                privilegeFragment = fragment;
                tagFragment = fragment;
            }
        } else if ("user_tackphoto".equals(tag)) {
            selectTab(photoTab);
            tagFragment = childFragmentManager.findFragmentByTag(tag);
            if (tagFragment == null) {
                WorksFragment fragment = WorksFragment.newInstance(userId, userPageInfo.getRelation(), userPageInfo.getUsername(),
                        1, userPageInfo.getAvatar());
                photoFragment = fragment;
                tagFragment = fragment;
            }
        } else if ("user_profile".equals(tag)) {
            selectTab(profileTab);
            tagFragment = childFragmentManager.findFragmentByTag(tag);
            if (tagFragment == null) {
                UserInfoFragment fragment = UserInfoFragment.newInstance(userId, userPageInfo);
                profileFragment = fragment;
                tagFragment = fragment;
            }
        }

        // currentFragment is updated even when the fragment is already added, which keeps the
        // check in onScrolled in step with the selected tab.
        if (childFragmentManager != null && tagFragment != null) {
            currentFragment = tagFragment;
            // A fragment that is already added is not replaced again. Otherwise the container is
            // replaced and the step is pushed on the child back stack under the tag.
            // commitAllowingStateLoss lets this run from a network callback after state was saved,
            // though the transaction can then be lost.
            if (!tagFragment.isAdded()) {
                childFragmentManager.beginTransaction()
                        .replace(R.id.fl_container, tagFragment, tag)
                        .addToBackStack(tag)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * 更新直播状态样式
     */
    private void updateLiveStatus() {
        // The views come from setupHeader, so this returns early if they do not exist yet or no
        // data has arrived.
        if (userPageInfo == null || liveStatusLayout == null) return;

        // Only users with is_anchor 1 show the badge. online 1 selects the resting style with the
        // horn icon and brown background, and any other value selects the red live style.
        if (userPageInfo.getIs_anchor() == 1) {
            liveStatusLayout.setVisibility(View.VISIBLE);
            if (userPageInfo.getOnline() == 1) {
                liveStatusIcon.setImageResource(R.drawable.icon_room_horn);
                liveStatusText.setText("休息中");
                liveStatusText.setTextColor(hostActivity.getResources().getColor(R.color.qf_color_text_desc));
                liveStatusLayout.setBackgroundResource(R.drawable.bg_live_state_brown);
            } else {
                liveStatusIcon.setImageResource(R.drawable.icon_zhibozhong);
                liveStatusText.setText("直播中");
                liveStatusText.setTextColor(hostActivity.getResources().getColor(R.color.qf_bg_red));
                liveStatusLayout.setBackgroundResource(R.drawable.bg_live_state_red);
            }
        } else {
            liveStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The button changes only when dancerTrend is 0 or 1. For any other trend, or a relation
     * outside 0 to 3, it keeps whatever it showed before.
     */
    private void updateFollowState(int relation, int dancerTrend, int dancerLevel) {
        if(dancerTrend == 0 || dancerTrend == 1) {
            if (relation == 0 || relation == 1) {
                followIcon.setVisibility(View.VISIBLE);
                followText.setText("关注");
                followText.setTextColor(getResources().getColor(R.color.qf_bg_white));
            } else if (relation == 2) {
                followIcon.setVisibility(View.GONE);
                followText.setText("已关注");
                followText.setTextColor(getResources().getColor(R.color.qf_color_text_desc));
            } else if (relation == 3) {
                followIcon.setVisibility(View.GONE);
                followText.setText("互相关注");
                followText.setTextColor(getResources().getColor(R.color.qf_color_text_desc));
            }
        }
    }

    private void refreshRelationUi() {
        // The works fragment is given the relation at creation, so it is updated here to stay in
        // step.
        if(photoFragment != null) {
            photoFragment.setRelation(relation);
        }

        // A relation of 2 or 3 means the user is already followed, so the next action is an
        // unfollow; any other value makes it a follow.
        if (relation == 2 || relation == 3) {
            relationRequestType = 2;
        } else {
            relationRequestType = 1;
        }

        if(userPageInfo != null) {
            // The button is redrawn from userPageInfo's relation. Both callers set that equal to
            // the relation field first.
            updateFollowState(userPageInfo.getRelation(), userPageInfo.getDancer_trend(), userPageInfo.getDancer_level());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_tv_master:
                // A tap on the tab that is already selected does nothing.
                if (!privilegeTab.isSelected()) {
                    showTabFragment("user_privilege");
                }
                break;

            case R.id.profile_tv_tackphoto:
                if (!photoTab.isSelected()) {
                    showTabFragment("user_tackphoto");
                }
                break;

            case R.id.profile_tv_info:
                if (!profileTab.isSelected()) {
                    showTabFragment("user_profile");
                }
                break;

            case R.id.rl_follow:
                if (userPageInfo == null) return;

                // A relation of 0 or 1 follows at once. Unfollowing always goes through a
                // confirmation dialog, with its own text when the relation is mutual (3) and
                // dancer_trend is 2.
                if (userPageInfo.getRelation() == 0 || userPageInfo.getRelation() == 1) {
                    requestRelation(1);
                } else if (relation == 3 && userPageInfo.getDancer_trend() == 2 ){
                    showFollowConfirm(getString(R.string.followStateTipsForCp));
                } else {
                    showFollowConfirm(getString(R.string.followStateTips));
                }

                break;

            case R.id.rl_chat:
                if (userPageInfo == null) return;

                Intent intent = new Intent(context, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fuid", userPageInfo.getUid());
                bundle.putString("favatar", userPageInfo.getAvatar());
                bundle.putInt("relation", userPageInfo.getRelation());
                bundle.putString("fnickname", userPageInfo.getUsername());
                bundle.putInt("f_gender", userPageInfo.getGender());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.profile_iv_avatar:
                if (userPageInfo == null) return;

                showAvatar();
                break;

            case R.id.tv_live_state:         // 进入用户直播间
                if (userPageInfo == null) return;

                // The entry is tracked before navigation, and the card page is passed as the entry
                // source code.
                EventTracker.trackRoomEntry(userPageInfo.getRoomid());
                RoomEnterHelper.enterRoomWithContext(getActivity(),
                        userPageInfo.getRoomid(), null, RoomEnterHelper.RoomEntrySource.CARD_PAGE_ENTER_ROOM.getCode());
                break;

            default:
                break;
        }
    }

    /**
     * 显示大图头像
     */
    private void showAvatar() {
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setUrl(userPageInfo.getAvatar());
        photoInfo.setBigUrl(userPageInfo.getBigAvatar());
        // Shown with the child fragment manager under the tag dialog, so it belongs to this
        // fragment.
        BigAvatarFragment.newInstance(photoInfo).show(getChildFragmentManager(), "dialog");
    }

    /**
     * 请求添加、取消关注接口
     */
    private void requestRelation(int action) {
        // A tap is dropped while a 10052 request is running. The flag is set after queuing and
        // cleared in handleMessage2. The stored action tells the success branch which way to
        // toggle relation.
        if (isRelationRequesting) return;

        this.relationRequestType = action;
        HashMap<Object, Object> map = new HashMap<>();
        // The caller must make sure userPageInfo is loaded; onClick returns early when it is null.
        map.put("fuid", userPageInfo.getUid());
        map.put("type", action);

        MessageTask task = new MessageTask(10052, map);
        hostActivity.addTask(task, context, handler);
        isRelationRequesting = true;
    }


    private void selectTab(View tab) {
        // All three tabs are reset to unselected with 15-size normal text, then the given tab is
        // marked selected in 18-size bold. tab must be one of the three, because its label is
        // found by the shared profile_tv_tab_name id.
        privilegeTab.setSelected(false);
        photoTab.setSelected(false);
        profileTab.setSelected(false);

        privilegeTabLabel.setTextSize(15);
        photoTabLabel.setTextSize(15);
        profileTabLabel.setTextSize(15);

        privilegeTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        photoTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        profileTabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        tab.setSelected(true);
        TextView tabLabel = tab.findViewById(R.id.profile_tv_tab_name);
        tabLabel.setTextSize(18);
        tabLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private class ProfileUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast triggers a refetch, which goes through the merge in handleMessage2.
            // It is dropped if a 1004 request is already running.
            if ("com.valsatia.updata".equals(intent.getAction())) {
                requestUserInfo();
            }
        }
    }

    private void initListener() {
        privilegeTab.setOnClickListener(this);
        photoTab.setOnClickListener(this);
        profileTab.setOnClickListener(this);

        sideLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);

        liveStatusLayout.setOnClickListener(this);
    }

    @Subscribe
    public void onEvent(ViewEvent event) {
    }

    /**
     * 显示取消关注确认框
     *
     * @param messageText 提示内容
     */
    private void showFollowConfirm(String messageText) {
        // 显示确认提示框
        new AlertDialog.Builder(hostActivity)
                .setTitle(R.string.chat_notice)
                .setMessage(messageText)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming always sends the unfollow action (type 2).
                        requestRelation(2);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Nothing happens on first visibility; loading starts from initViews instead.
     */
    @Override
    public void onFirstVisible() {
    }
}
