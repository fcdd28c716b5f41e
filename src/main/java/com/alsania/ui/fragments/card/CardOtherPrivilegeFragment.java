/*
 * Shows a profile card's privilege section for the user whose id arrives in the fragment
 * arguments. onCreate reads the id, the optional page info and the login info, and initView then
 * builds a UserCardHolder over the layout with them, so onCreate must run first. initView sets
 * item flags from ResourceConfig and starts separate requests for pretty numbers, room managers,
 * medals and, when page info exists, achievements; each success callback hands its parsed data to
 * the holder. Medal data is only cached in fields and forwarded to CardMedalMoreActivity when the
 * medal row is clicked.
 */
package com.alsania.ui.fragments.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.domain.GetPropShallNewParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PrettyNumberInfo;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.UserManager;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.R;
import com.alsania.ui.activity.card.CardMedalMoreActivity;
import com.alsania.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import app.config.ResourceConfig;
import app.config.UserCardHolder;

import app.api.ApiConfig;

import org.json.JSONObject;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.util2.AppPrefs;

public class CardOtherPrivilegeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in initView; it stays null until then, and every load callback dereferences it.
     */
    public UserCardHolder privilegeHelper;
    public int userId;
    public UserPageInfo pageInfo;
    public LoginResultInfo loginInfo;
    public BaseActivity activity;
    public Context mContext;
    /**
     * This field and those down to anchorMedalNum are filled only by the loadMedals callback;
     * before a successful response they stay null or 0, and onClick forwards them as they are.
     */
    public ArrayList<MedalListBean> anchorMedals;
    public ArrayList<MedalListBean> userMedals;
    public String userLevelUrl;
    public String anchorLevelUrl ;
    public int userMedalNum;
    public int userMedalStatus;
    public int anchorMedalNum;
    public LinearLayout layout;

    /**
     * Pairs with onCreate, which reads back the "id" and "pageInfo" keys; a null userPageInfo
     * defers achievements until updatePageInfo is called.
     */
    public static CardOtherPrivilegeFragment newInstance(int id, UserPageInfo userPageInfo) {
        CardOtherPrivilegeFragment fragment = new CardOtherPrivilegeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putSerializable("pageInfo", userPageInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        layout = (LinearLayout) findViewById(R.id.card_other_privilege);
        // Built from activity, loginInfo and userId, which onCreate has already set.
        privilegeHelper = new UserCardHolder(activity, layout, false, loginInfo, userId);
        // The item flags are set on the holder before applyLayoutMode receives this fragment and
        // before any response data is bound.
        applyPrivilegeSettings();
        privilegeHelper.applyLayoutMode(this);
        // 加载靓号数据
        loadPrettyNumber();
        // The requests start back to back without waiting on each other, so responses may bind in
        // any order.
        loadUserManagers();
        loadMedals();
        // 仅在 pageInfo 已存在时加载成就
        if (pageInfo != null) {
            loadAchievement();
        }
    }

    /**
     * Keys and values are parallel comma lists matched by index; keys "guards,medals" with values
     * "1,0" call setGuardVisible("1") then setDailyEnabled("0"). Values pass through as raw
     * strings, unknown keys fall to the empty default and are ignored, and an empty list leaves
     * every holder flag untouched.
     */
    public final void applyPrivilegeSettings() {
        String entries = ResourceConfig.getPersonalItemsKeys();
        String values = ResourceConfig.getPersonalItemsValues();
        if (TextUtils.isEmpty(entries) || TextUtils.isEmpty(values)) {
            return;
        }
        String[] entriesValues = entries.split(",");
        String[] valuesValues = values.split(",");
        for (int i = 0; i < entriesValues.length; i++) {
            switch (entriesValues[i]) {
                case "vehicles":
                    privilegeHelper.setFamousEnabled(valuesValues[i]);
                    break;
                case "guards":
                    privilegeHelper.setGuardVisible(valuesValues[i]);
                    break;
                case "roommanager":
                    privilegeHelper.setManageVisible(valuesValues[i]);
                    break;
                case "medals":
                    privilegeHelper.setDailyEnabled(valuesValues[i]);
                    break;
                case "armies":
                    privilegeHelper.setArmyVisible(valuesValues[i]);
                    break;
                case "userlevels":
                    privilegeHelper.setWealthEnabled(valuesValues[i]);
                    break;
                case "anchorlevels":
                    privilegeHelper.setAnchorEnabled(valuesValues[i]);
                    break;
                case "flowers":
                    privilegeHelper.setFlowerEnabled(valuesValues[i]);
                    break;
                case "clothes":
                    privilegeHelper.setRankEnabled(valuesValues[i]);
                    break;
                case "idcards":
                    privilegeHelper.setCheckInEnabled(valuesValues[i]);
                    break;
                case "vips":
                    privilegeHelper.setPrivilegeVisible(valuesValues[i]);
                    break;
                default:
            }
        }
    }

    /**
     * The user id goes into the request path; any nonzero tag leaves the holder without
     * pretty-number data.
     */
    public void loadPrettyNumber() {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient2.request(String.format("v2/users/prettynumber/%d", userId), params)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int tag, String message, BaseResponse response) {
                        if (tag != 0) {
                            return;
                        }
                        ArrayList<PrettyNumberInfo> entities = response.parseList(PrettyNumberInfo.class, "entities");
                        privilegeHelper.bindPrettyNumbers(entities);
                    }
                });
    }

    /**
     * Unlike the other requests, the user id is sent as the "uid" parameter rather than in the
     * path.
     */
    public void loadUserManagers() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        HttpClient2.request("v2/yrooms/usermanagers", params)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int tag, String message, BaseResponse response) {
                        if (tag != 0) {
                            return;
                        }
                        ArrayList<UserManager> entities = response.parseList(UserManager.class, "entities");
                        privilegeHelper.bindAnchors(entities);
                    }
                });
    }



    /**
     * Nothing here is bound to the holder; the response is only stored for the medal-row click,
     * which can happen before these fields are set.
     */
    public void loadMedals() {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient2.request( String.format("v2/users/%d/medals", userId), params)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int tag, String message, BaseResponse response) {
                        if (tag != 0) {
                            return;
                        }
                        ArrayList<MedalListBean> entities = response.parseList(MedalListBean.class, "anchor_medal");
                        anchorMedals = entities;
                        ArrayList<MedalListBean> userMedal = response.parseList(MedalListBean.class, "user_medal");
                        userMedals = userMedal;
                        userMedalNum = response.getInt("user_medal_num");
                        userMedalStatus = response.getInt("usermedal_totalstatus");
                        anchorMedalNum = response.getInt("anchor_medal_num");
                        userLevelUrl = response.getString("user_level_url");
                        anchorLevelUrl = response.getString("anchor_level_url");
                    }
                });
    }

    /**
     * Uses BaseHttpRequest with GetPropShallNewParser, whose result is a map; binding proceeds
     * only when the map is non-null, its status equals ApiConfig.errorCodeC and it contains
     * "UserCardAchievementInfo".
     */
    public final void loadAchievement() {
        RequestParams params = new RequestParams();
        String url = String.format("v2/users/%d/achievement", userId);
        BaseHttpRequest request = new BaseHttpRequest(BaseHttpRequest.getSetting(url, 1), params, new GetPropShallNewParser(), getBaseActivity());
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                HashMap<String, Object> map = (HashMap<String, Object>) result;
                if (map == null) {
                    return;
                }
                int status = (int) map.get(ApiConfig.statusCodeKey);
                if (status != ApiConfig.errorCodeC) {
                    return;
                }
                if (!map.containsKey("UserCardAchievementInfo")) {
                    return;
                }
                UserCardAchievementInfo info = (UserCardAchievementInfo) map.get("UserCardAchievementInfo");
                privilegeHelper.bindAchievements(info);
                // Passes the pageInfo held when the response arrives, so a value set by
                // updatePageInfo is the one bound.
                privilegeHelper.bindPage(pageInfo, (JSONObject) map.get("dataJson"), userId);
                int avatarFrame = (int) map.get("avatarFrame");
                // The avatar frame is forwarded only when this fragment is nested inside a
                // CardBaseFragment; otherwise it is dropped.
                Fragment parent = getParentFragment();
                if (parent instanceof CardBaseFragment) {
                    CardBaseFragment card = (CardBaseFragment) parent;
                    card.loadAvatarFrame(avatarFrame);
                }
            }
        });

    }

    /**
     * Each call starts a new achievement request; a request already in flight still completes and
     * binds its own result.
     */
    public void updatePageInfo(UserPageInfo pageInfo) {
        this.pageInfo = pageInfo;
        loadAchievement();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_user_mine_daily: // the medal row: UserCardHolder hands this fragment its clicks
                // Needs pageInfo because isAnchor comes from its room id: a room id of 0 gives
                // false, any positive id gives true.
                if (pageInfo != null) {
                    intent = new Intent(activity, CardMedalMoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_list", userMedals);
                    bundle.putSerializable("anchor_list", anchorMedals);
                    bundle.putInt("id", userId);
                    bundle.putBoolean("isAnchor", pageInfo.getRoomid() > 0);
                    bundle.putInt("mType", 2);
                    bundle.putString("user_level_url", userLevelUrl);
                    bundle.putInt("user_medal_num", userMedalNum);
                    bundle.putInt("usermedal_totalstatus", userMedalStatus);
                    bundle.putString("anchor_level_url", anchorLevelUrl);
                    bundle.putInt("anchor_medal_num", anchorMedalNum);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                break;
            case R.id.rl_user_mine_famous: // the vehicle row (the "vehicles" item): UserCardHolder hands this fragment its clicks
                // A click does nothing unless the configuration flag is on and a vehicle URL is
                // configured.
                if (ResourceConfig.isProfileVehicleH5Enabled()) {
                    intent = new Intent(activity, HtmlDisplayActivity.class);
                    intent.putExtra("title", "座驾");
                    String famousUrl = ResourceConfig.getVehicleUrl(false);
                    if (!TextUtils.isEmpty(famousUrl)) {
                        // The uid joins an existing query with "&" or starts one with "?":
                        // "page?a=1" with userId 42 becomes "page?a=1&uid=42", and "page" becomes
                        // "page?uid=42".
                        famousUrl = famousUrl.contains("?") ? famousUrl + "&uid=" + userId : famousUrl + "?uid=" + userId;
                        intent.putExtra("url", Utils.getH5Url(famousUrl));
                        intent.putExtra("type", 2);
                        intent.putExtra("displayTitle", false);
                        activity.startActivity(intent);
                    }
                }
                break;
            case R.id.rl_user_mine_rank: // the clothes row (the "clothes" item)
                // Unlike the vehicle row, there is no flag check here; only a non-empty clothes
                // URL opens the page, and it goes through getH5UrlByType instead of getH5Url.
                intent = new Intent(activity, HtmlDisplayActivity.class);
                intent.putExtra("title", "时装");
                intent.putExtra("displayTitle", false);
                String rankUrl = ResourceConfig.getPersonalClothesUrl();
                if (!TextUtils.isEmpty(rankUrl)) {
                    rankUrl = rankUrl.contains("?") ? rankUrl + "&uid=" + userId : rankUrl + "?uid=" + userId;
                    intent.putExtra("url", Utils.getH5UrlByType(1, rankUrl));
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the activity, context and login info that initView later needs to build the holder.
        activity = (BaseActivity) getActivity();
        mContext = activity.getApplicationContext();
        loginInfo = AppPrefs.loadLoginInfo(mContext);
        // Expects arguments set through newInstance; getArguments() is read without a null check.
        userId = getArguments().getInt("id");
        Serializable serializable = getArguments().getSerializable("pageInfo");
        // The type check leaves pageInfo null when the argument is absent or of another type.
        if (serializable instanceof UserPageInfo) {
            pageInfo = (UserPageInfo) serializable;
        }
    }

    @Override
    public void onDestroy() {
        // Clears pending messages and nulls the handler so that the null check in handleMessage
        // drops anything still dispatched after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Created during field initialisation without an explicit Looper, so it binds to the
     * constructing thread's looper; it forwards what, obj and arg1 to handleMessageResult.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) return;
            handleMessageResult(msg.what, msg.obj, msg.arg1);
        }
    };

    public void handleMessageResult(Object... result) {

    }

    @Override
    public View setView() {
        // Inflated with no parent, so the layout's root attributes are applied without a
        // container.
        return View.inflate(getContext(), R.layout.fragment_card_other_privilege, null);
    }

    @Override
    public void updateMsgNum() {

    }
}
