/*
 * Shows the detail screen for one army group, whose id comes from the "jid" intent extra. onCreate
 * loads the login info and init looks up the views. Whenever the id is nonzero, each onResume then
 * posts a request, and bindTeamPerson renders the parsed map: the mass list, member avatars, top
 * contributors, header text and the user's status. Taps go through one onClick switch, either to
 * other screens or to join, sign-in and badge-visibility requests; each of these reports through
 * handleOperationResult and then reloads the group. mTeamPerson, contributionList and memberList
 * are shared state set by a successful load and read by several click paths; with an id of 0 only
 * a not-found message is shown and nothing is requested.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamPersonParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.ArmyOptionsView;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter2.TeamMassAdapter;

import app.api.ApiConfig;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;

/**
 * The activity is its own click listener for every clickable view and the options view's change
 * callback, so onClick's switch on view id is the single dispatch point for taps.
 */
public class TeamPersonActivity extends BaseActivity implements View.OnClickListener, ArmyOptionsView.ArmyChangeCallback {

    /**
     * The adapter is created in init with null data and is given rows only through setMassList in
     * bindTeamPerson.
     */
    public TeamMassAdapter massListAdapter;
    public ListView massListView;

    public Button menuButton;
    /**
     * Group id read from the "jid" extra; it is 0 when the extra is absent, which init treats as
     * no group and onResume uses to skip loading.
     */
    public int armyGroupId;

    /**
     * Both lists are replaced wholesale by bindTeamPerson with whatever the map holds, which may
     * be null; the contributor click cases index contributionList by slot position.
     */
    public ArrayList<TeamMemberListBean> memberList = new ArrayList<>();
    public ArrayList<TeamContributionBean> contributionList = new ArrayList<>();
    /**
     * Every request sends this object's user id as "uid", so it must be loaded before any request
     * runs.
     */
    public LoginResultInfo loginInfo;

    /**
     * Both badge views receive the same level, name and badge values in bindTeamPerson.
     */
    public ArmyBadgeView secondArmyBadgeView;
    public TextView secondContributorName;
    public TextView secondContributionText;

    public ArmyBadgeView armyBadgeView;
    public TextView firstContributorName;
    public TextView firstContributionText;

    public TextView thirdContributorName;
    public TextView thirdContributionText;

    public TextView fourthContributorName;
    public TextView fourthContributionText;

    public TextView fifthContributorName;
    public TextView fifthContributionText;

    public TextView sixthContributorName;
    public TextView sixthContributionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_person);
        setLightMode();
        // Loaded before init and before the first onResume, because every request built from then
        // on reads the user id from it.
        loginInfo = AppPrefs.loadLoginInfo(this);
        init();
    }

    @Override
    public void init() {
        // A missing extra gives 0 and takes the not-found branch below.
        armyGroupId = getIntent().getIntExtra("jid", 0);

        findViewById(R.id.backLayout).setOnClickListener(this);
        // These and most other view fields are declared near the end of the class.
        mTitleText = ((TextView) findViewById(R.id.text_title));
        mEmptyArmyText = ((TextView) findViewById(R.id.text_empty));
        mContentScrollView = ((ScrollView) findViewById(R.id.scroll_content));

        // Returns before any other view is looked up or listener set, so on this path the
        // remaining view fields stay unset; onResume's armyGroupId check keeps the request and
        // bindTeamPerson, which use them, from running.
        if (armyGroupId == 0) {
            mTitleText.setText(R.string.army_title);
            mEmptyArmyText.setVisibility(View.VISIBLE);
            mContentScrollView.setVisibility(View.GONE);
            mEmptyArmyText.setText(R.string.team_not_found);
            return;
        }

        // The toolbar view with id send is restyled and shown here as the menu button;
        // bindTeamPerson later hides it unless the user's status is 2.
        menuButton = ((Button) findViewById(R.id.send));
        mContributionEntryLayout = (RelativeLayout) findViewById(R.id.layout_contribution_entry);
        mContributionEntryLayout.setOnClickListener(this);
        menuButton.setBackgroundResource(R.drawable.btn_grid_selector);
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.VISIBLE);
        secondArmyBadgeView = (ArmyBadgeView) findViewById(R.id.view_second_team_badge);
        armyBadgeView = (ArmyBadgeView) findViewById(R.id.view_first_team_badge);
        mSignInLayout = (RelativeLayout) findViewById(R.id.layout_sign_in);
        mFourthLayout = (RelativeLayout) findViewById(R.id.layout_fourth_contributor);
        mFifthLayout = (RelativeLayout) findViewById(R.id.layout_fifth_contributor);
        mSixthLayout = (RelativeLayout) findViewById(R.id.layout_sixth_contributor);
        secondContributorLayout = (RelativeLayout) findViewById(R.id.layout_second_contributor);
        firstContributorLayout = (RelativeLayout) findViewById(R.id.layout_first_contributor);
        thirdContributorLayout = (RelativeLayout) findViewById(R.id.layout_third_contributor);
        mArmyIconView = ((ImageView) findViewById(R.id.img_show_level));
        firstContributorAvatar = (ImageView) findViewById(R.id.img_first_header);
        secondContributorAvatar = (ImageView) findViewById(R.id.img_second_header);
        thirdContributorAvatar = (ImageView) findViewById(R.id.img_third_header);
        fourthContributorAvatar = (ImageView) findViewById(R.id.img_fourth_header);
        mFourthNormalImage = (ImageView) findViewById(R.id.img_fourth_normal);
        mFifthAvatar = (ImageView) findViewById(R.id.img_fifth_header);
        mFifthNormalImage = (ImageView) findViewById(R.id.img_fifth_normal);
        mSixthAvatar = (ImageView) findViewById(R.id.img_sixth_header);
        mSixthNormalImage = (ImageView) findViewById(R.id.img_sixth_normal);
        mManageLayout = (LinearLayout) findViewById(R.id.layout_manage);
        memberAvatar1 = (ImageView) findViewById(R.id.img_header01);
        memberAvatar2 = (ImageView) findViewById(R.id.img_header02);
        memberAvatar3 = (ImageView) findViewById(R.id.img_header03);
        memberAvatar4 = (ImageView) findViewById(R.id.img_header04);
        memberAvatar5 = (ImageView) findViewById(R.id.img_header05);
        mAnnouncementIcon = (ImageView) findViewById(R.id.img_annouce_ico);
        mEmptyHintText = (TextView) findViewById(R.id.text_empty_hint);
        mStatusText = (TextView) findViewById(R.id.text_status);
        mTotalPersonText = (TextView) findViewById(R.id.text_total_person);
        mArmyNameText = (TextView) findViewById(R.id.text_army_name);
        showArmyGroupIdText = (TextView) findViewById(R.id.text_army_id);
        mPersonCountText = (TextView) findViewById(R.id.text_person_count);
        mCreatorText = (TextView) findViewById(R.id.text_creator);
        mAnnouncementText = (TextView) findViewById(R.id.text_announcement);
        secondContributorName = (TextView) findViewById(R.id.text_second_contributor_name);
        secondContributionText = (TextView) findViewById(R.id.text_second_contrib_value);
        firstContributorName = (TextView) findViewById(R.id.text_first_contributor_name);
        firstContributionText = (TextView) findViewById(R.id.text_first_contrib_value);
        thirdContributorName = (TextView) findViewById(R.id.text_third_contributor_name);
        thirdContributionText = (TextView) findViewById(R.id.text_third_contrib_value);
        fourthContributorName = (TextView) findViewById(R.id.text_fourth_contributor_name);
        fourthContributionText = (TextView) findViewById(R.id.text_fourth_contrib_value);
        fifthContributorName = (TextView) findViewById(R.id.text_fifth_contributor_name);
        fifthContributionText = (TextView) findViewById(R.id.text_fifth_contrib_value);
        sixthContributorName = (TextView) findViewById(R.id.text_sixth_contributor_name);
        sixthContributionText = (TextView) findViewById(R.id.text_sixth_contrib_value);
        // The toggle's click listener is set in bindTeamPerson, not here, so it reacts only after
        // a successful load.
        showBadgeToggle = (TextView) findViewById(R.id.text_show_badge_toggle);
        massListView = (ListView) findViewById(R.id.lv_army_mass);
        massListAdapter = new TeamMassAdapter(TeamPersonActivity.this, null);
        massListView.setAdapter(massListAdapter);
    }


    @Override
    public void onClick(View v) {
        // Only back, send and the contribution entry get listeners in init; all other cases are
        // wired in bindTeamPerson or bindContributions, so they fire only after a successful load.
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.send:
                // Ignores taps before the first successful load, since the menu needs the role and
                // name held by mTeamPerson.
                if (mTeamPerson == null) {
                    return;
                }
                showMenuPopup();
                break;
            case R.id.layout_contribution_entry:
                if (mTeamPerson == null) {
                    return;
                }
                Intent intent = new Intent(this, ArmyContributionActivity.class);
                // Forwards the group id under the same "jid" key this screen reads, plus the group
                // name as "jname".
                intent.putExtra("jid", armyGroupId);
                intent.putExtra("jname", mTeamPerson.getArmyName());
                startActivity(intent);
                break;
            case R.id.layout_first_contributor:
                // Slot 0 checks for a null or empty list and a null first entry before opening
                // that contributor's card by uid.
                if (contributionList != null && !contributionList.isEmpty() && contributionList.get(0) != null) {
                    intent = new Intent(this, CardActivity.class);
                    intent.putExtra("id", contributionList.get(0).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.layout_second_contributor:
                // Slots 1 and 2 get listeners only when bindContributions reached those indices,
                // so a tap means the index existed at the last bind.
                if (contributionList.get(1) != null) {
                    intent = new Intent(this, CardActivity.class);
                    intent.putExtra("id", contributionList.get(1).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.layout_third_contributor:
                if (contributionList.get(2) != null) {
                    intent = new Intent(this, CardActivity.class);
                    intent.putExtra("id", contributionList.get(2).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.text_show_badge_toggle:
                // Only 0 and 1 are handled: the tap requests the opposite flag, and any other
                // value does nothing.
                if (mTeamPerson.getShowBadge() == 0) {
                    updateShowBadge(true);
                } else if (mTeamPerson.getShowBadge() == 1) {
                    updateShowBadge(false);
                }
                break;
            // Slots at indices 3 to 5 are gone unless bindContributions filled them, and gone
            // views get no taps.
            case R.id.layout_fourth_contributor:
                intent = new Intent(this, CardActivity.class);
                intent.putExtra("id", contributionList.get(3).getUid());
                startActivity(intent);
                break;
            case R.id.layout_fifth_contributor:
                intent = new Intent(this, CardActivity.class);
                intent.putExtra("id", contributionList.get(4).getUid());
                startActivity(intent);
                break;
            case R.id.layout_sixth_contributor:
                intent = new Intent(this, CardActivity.class);
                intent.putExtra("id", contributionList.get(5).getUid());
                startActivity(intent);
                break;
            case R.id.img_annouce_ico:
                // Roles 1 and 2 are the same roles for which bindTeamPerson shows this icon.
                if (mTeamPerson.getArmyRole() == 2 || mTeamPerson.getArmyRole() == 1) {
                    int armyGroupId = mTeamPerson.getArmyGroupId();
                    intent = new Intent(TeamPersonActivity.this, ArmyAnnouncementActivity.class);
                    intent.putExtra("armyGroupId", mTeamPerson.getArmyGroupId());
                    startActivity(intent);
                }

                break;
            case R.id.layout_manage:
                intent = new Intent(TeamPersonActivity.this, TeamManagerActivity.class);
                // Uses currentArmyGroupId, the id the server returned in the last load, rather
                // than the intent's id.
                intent.putExtra("jid", currentArmyGroupId);
                intent.putExtra("name", mTeamPerson.getArmyName());
                startActivity(intent);
                break;
            case R.id.text_status:
                // Status 0 is shown with the join_now label, so a tap sends a join application;
                // any other status tries a sign-in, and if getIsSign is already nonzero only a
                // toast appears.
                if (mTeamPerson.getUserStatus() == 0) {
                    requestJoinApply();
                } else {
                    if (mTeamPerson.getIsSign() == 0) {
                        requestSignIn();
                    } else {
                        Utils.showToast(this, getResources().getString(R.string.already_sign_in));
                    }
                }
                break;
        }
    }

    // Called by the army options view; closes this screen.
    @Override
    public void onGroupChanged() {
        // finish is overridden to set RESULT_OK, so closing from the options view also returns an
        // OK result.
        finish();
    }

    /**
     * Builds the options view from the current role, user id, group id and name, and passes this
     * activity as the callback so onGroupChanged can close the screen; mTeamPerson must be set
     * first, which the send case ensures.
     */
    public final void showMenuPopup() {
        BottomDialog dialog = new BottomDialog();
        ArmyOptionsView optionsView = new ArmyOptionsView(this, dialog,
                mTeamPerson.getArmyRole(),
                loginInfo.getUserId(),
                armyGroupId,
                mTeamPerson.getArmyName(),
                this);
        // Shown at the bottom with full width and wrap-content height in the DialogBottomStyle
        // theme.
        dialog.show(this,
                optionsView.createView(),
                1.0f,
                Gravity.BOTTOM,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                0,
                R.style.DialogBottomStyle
        );
    }

    /**
     * Sends the wanted badge flag as 1 or 0 with only the user id, no group id. The result goes to
     * handleOperationResult as action 3, which on success reloads the group so the toggle image
     * reflects the stored value.
     */
    public final void updateShowBadge(boolean isShow) {
        RequestParams params = new RequestParams();
        params.put("uid", loginInfo.getUserId());
        if (isShow) {
            params.put("isShowBadge", 1);
        } else {
            params.put("isShowBadge", 0);
        }
        String url = BaseHttpRequest.getSetting("armyservice/armygroupinfo/updateisShowBadge.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // The parser's output is cast to a map; handleOperationResult returns early when
                // it is null.
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) response;
                handleOperationResult(map, 3);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the screen after returning from the contribution,
        // management or announcement screens; the 0 check skips it on the not-found path.
        if (armyGroupId != 0) {
            requestTeamPerson();
        }
    }

    /**
     * Shows the loading indicator, which bindTeamPerson hides before anything else, even for a
     * null map. handleOperationResult also calls this after each successful action.
     */
    public final void requestTeamPerson() {
        Utils.showLoading(this);
        RequestParams params = new RequestParams();
        params.put("armyGroupId", armyGroupId);
        params.put("uid", loginInfo.getUserId());
        String url = BaseHttpRequest.getSetting("armyservice/armygroupinfo/getarmygroupjoin.do", 1);
        GetTeamPersonParser parser = new GetTeamPersonParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) response;
                bindTeamPerson(map);
            }
        });
    }

    /**
     * Renders one load result. On the success code it redraws in this order: mass list, member
     * avatars, contributors, then mTeamPerson with the header, status, badge and listener setup.
     * Any other code only shows the server message and leaves the earlier content in place.
     */
    public final void bindTeamPerson(HashMap<Object, Object> map) {
        Utils.hideLoading(this);
        if (map == null) {
            return;
        }
        // The status value is unboxed from the map, so the parser must supply it as an Integer in
        // every response.
        int errorCode = (int) map.get(ApiConfig.statusCodeKey);
        String message = (String) map.get(ApiConfig.messageKey);
        if (errorCode == ApiConfig.errorCodeC) {
            // A null mass list swaps the list for the empty image and hint; a non-null list, even
            // an empty one, is shown and sized.
            ArrayList list = (ArrayList) map.get("masslist");
            if (list == null) {
                findViewById(R.id.img_army_mass).setVisibility(View.VISIBLE);
                mEmptyHintText.setVisibility(View.VISIBLE);
                mEmptyHintText.setText(getResources().getString(R.string.team_mass_empty));
                massListView.setVisibility(View.GONE);
            } else {
                massListAdapter.setMassList(list);
                massListView.setVisibility(View.VISIBLE);
                findViewById(R.id.img_army_mass).setVisibility(View.GONE);
                mEmptyHintText.setVisibility(View.GONE);
                // Sizes the list to the summed height of its rows so all rows show at once.
                setListViewHeightToContent(massListView);
            }
            /* 提取贡献列表 contributionlist */
            contributionList = (ArrayList<TeamContributionBean>) map.get("contributionlist");
            // Map keys are case-sensitive, so "memberList" and "contributionlist" must match
            // exactly how the parser stores them.
            memberList = (ArrayList<TeamMemberListBean>) map.get("memberList");
            /*提取成员头像列表 头像列表 memberlist*/
            bindMemberAvatars(memberList);
            // Contributors are bound before mTeamPerson is set; bindContributions does not read
            // it.
            bindContributions(contributionList);
            // From here on a success response is expected to carry a non-null "teamperson" entry.
            mTeamPerson = (TeamPersonBean) map.get("teamperson");
            mTitleText.setText(mTeamPerson.getArmyName() + getResources().getString(R.string.army_title));
            // Kept for the manage screen's "jid" extra.
            currentArmyGroupId = mTeamPerson.getArmyGroupId();
            mArmyNameText.setText(mTeamPerson.getArmyName());
            showArmyGroupIdText.setText("ID:" + mTeamPerson.getShowArmyGroupId());
            mCreatorText.setText(getResources().getString(R.string.army_creator) +
                    mTeamPerson.getCreateArmyUserName());
            // Example: a total of 12 and a capacity of 50 show the army_state_prefix string
            // followed by 12/50.
            mPersonCountText.setText(getResources().getString(R.string.army_state_prefix) +
                    mTeamPerson.getTotalPerson() + "/" + mTeamPerson.getContainPerson());
            // Same pair with the total in bold black, e.g. a bold 12 then /50; Html.fromHtml turns
            // the tags into styled spans.
            String htmlStr = "<b><font color=\"#000000\">" + mTeamPerson.getTotalPerson() + "</b>" + "/" + mTeamPerson.getContainPerson();
            mTotalPersonText.setText(Html.fromHtml(htmlStr));
            mAnnouncementText.setText(mTeamPerson.getAnnouncement());
            ImageLoader.getInstance(this).displayImage(mTeamPerson.getArmyIcon(), mArmyIconView, new AvatarListener(mArmyIconView));

            // Made visible first so the status 1 branch can hide it again. Status 0 offers joining
            // and hides the menu, 1 hides both, and 2 shows the menu and offers sign-in or the
            // member label depending on getIsSign. Other statuses keep the text's earlier content.
            mStatusText.setVisibility(View.VISIBLE);
            if (mTeamPerson.getUserStatus() == 0) {
                mStatusText.setBackgroundResource(R.drawable.jion_now_backgroup);
                mStatusText.setText(getResources().getString(R.string.join_now));
                menuButton.setVisibility(View.GONE);
            } else if (mTeamPerson.getUserStatus() == 1) {
                mStatusText.setVisibility(View.INVISIBLE);
                menuButton.setVisibility(View.GONE);
            } else if (mTeamPerson.getUserStatus() == 2) {
                menuButton.setVisibility(View.VISIBLE);
                if (mTeamPerson.getIsSign() == 0) {
                    mStatusText.setBackgroundResource(R.drawable.jion_now);
                    mStatusText.setText(getResources().getString(R.string.sign_now));
                } else {
                    mStatusText.setText(getResources().getString(R.string.team_member));
                    mStatusText.setBackgroundResource(R.drawable.text_update_bg);
                }
            }
            // Only 0 and 1 change the toggle image; other values keep the last one.
            if (mTeamPerson.getShowBadge() == 0) {
                showBadgeToggle.setBackgroundResource(R.drawable.show_closed);
            } else if (mTeamPerson.getShowBadge() == 1) {
                showBadgeToggle.setBackgroundResource(R.drawable.show_open);
            }
            // These listeners are set again on each successful load; setOnClickListener replaces
            // the previous listener, so calls do not pile up.
            showBadgeToggle.setOnClickListener(this);
            armyBadgeView.setBadgeNumber(mTeamPerson.getLevel(), mTeamPerson.getArmyName(), mTeamPerson.getBadge());
            secondArmyBadgeView.setBadgeNumber(mTeamPerson.getLevel(), mTeamPerson.getArmyName(), mTeamPerson.getBadge());
            mStatusText.setOnClickListener(this);
            mManageLayout.setOnClickListener(this);
            mAnnouncementIcon.setOnClickListener(this);
            // The fourth to sixth slots get listeners however many contributors came back;
            // bindContributions leaves unfilled ones gone.
            mFourthLayout.setOnClickListener(this);
            mFifthLayout.setOnClickListener(this);
            mSixthLayout.setOnClickListener(this);
            // The announcement icon is visible only for roles 1 and 2, matching the check in
            // onClick.
            if (mTeamPerson.getArmyRole() == 2 || mTeamPerson.getArmyRole() == 1) {
                mAnnouncementIcon.setVisibility(View.VISIBLE);
            } else {
                mAnnouncementIcon.setVisibility(View.GONE);
            }
            // The sign-in layout appears only for status 2, the same status that shows the menu
            // button.
            if (mTeamPerson.getUserStatus() == 2) {
                mSignInLayout.setVisibility(View.VISIBLE);
            } else {
                mSignInLayout.setVisibility(View.GONE);
            }
        } else {
            // On failure mTeamPerson keeps its last value; on a first load it stays null, which
            // the send and contribution-entry taps check.
            Utils.showToast(this, message);
        }
    }

    /**
     * Posts a join application for the user and the intent's group id; the result is handled as
     * action 1.
     */
    public final void requestJoinApply() {
        RequestParams params = new RequestParams();
        params.put("uid", loginInfo.getUserId());
        params.put("armyGroupId", armyGroupId);
        String url = BaseHttpRequest.getSetting("armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) response;
                handleOperationResult(map, 1);
            }
        });
    }

    /**
     * Posts a sign-in for the user in this group; the result is handled as action 2.
     */
    public final void requestSignIn() {
        RequestParams params = new RequestParams();
        params.put("uid", loginInfo.getUserId());
        params.put("armyGroupId", armyGroupId);
        String url = BaseHttpRequest.getSetting("armyservice/armygroupinfo/saveCustArmyGroupSignIn.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) response;
                handleOperationResult(map, 2);
            }
        });
    }

    /**
     * Shared result handler for action 1 (join), 2 (sign-in) and 3 (badge visibility). Success is
     * tested here as status 0, while bindTeamPerson compares against ApiConfig.errorCodeC. On
     * success it shows the action's toast and reloads the whole screen; otherwise it shows the
     * server message. A null map is ignored without feedback.
     */
    public final void handleOperationResult(HashMap<Object, Object> map, int action) {
        if (map == null) {
            return;
        }
        int errorCode = (int) map.get(ApiConfig.statusCodeKey);
        String message = (String) map.get(ApiConfig.messageKey);
        // An action number outside 1 to 3 shows no toast but still reloads.
        if (errorCode == 0) {
            if (action == 1) {
                Utils.showToast(this, getResources().getString(R.string.join_now_success));
            } else if (action == 2) {
                Utils.showToast(this, getResources().getString(R.string.sign_in_army_success));
            } else if (action == 3) {
                Utils.showToast(this, getResources().getString(R.string.change_badage));
            }
            requestTeamPerson();
        } else {
            Utils.showToast(this, message);
        }
    }

    /**
     * Sums each row's measured height plus the dividers between rows and sets that as the list's
     * fixed height. Example: three 60px rows with 1px dividers give 180 + 1 * 2 = 182px. Each row
     * is built fresh through getView with no recycled view.
     */
    public void setListViewHeightToContent(ListView list) {
        // 获取ListView对应的Adapter
        if (list == null) {
            return;
        }
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height without
        // regard to the list's width.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, list);
            //计算子项View 的宽高
            listItem.measure(0, 0);
            //记录子项高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Math.max keeps an empty adapter at height 0 rather than subtracting one divider.
        params.height = totalHeight + (list.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        list.setLayoutParams(params);
    }

    /**
     * Binds the first five members to the five avatar slots in order and ignores any further
     * members. A null entry gets the placeholder background instead of an image. Slots past the
     * end of the list are not changed here.
     */
    public final void bindMemberAvatars(ArrayList<TeamMemberListBean> members) {
        if (members == null) {
            return;
        }
        for (int i = 0; i < members.size(); i++) {
            TeamMemberListBean member = members.get(i);
            switch (i) {
                case 0:
                    if (member != null) {
                        ImageLoader.getInstance(this).displayImage(member.getAvatar(), memberAvatar1, new AvatarListener(memberAvatar1));
                        memberAvatar1.setVisibility(View.VISIBLE);
                    } else {
                        memberAvatar1.setBackgroundResource(R.drawable.headplaceholder);
                    }
                    break;
                case 1:
                    if (member != null) {
                        ImageLoader.getInstance(this).displayImage(member.getAvatar(), memberAvatar2, new AvatarListener(memberAvatar2));
                        memberAvatar2.setVisibility(View.VISIBLE);
                    } else {
                        memberAvatar2.setBackgroundResource(R.drawable.headplaceholder);
                    }
                    break;
                case 2:
                    if (member != null) {
                        ImageLoader.getInstance(this).displayImage(member.getAvatar(), memberAvatar3, new AvatarListener(memberAvatar3));
                        memberAvatar3.setVisibility(View.VISIBLE);
                    } else {
                        memberAvatar3.setBackgroundResource(R.drawable.headplaceholder);
                    }
                    break;
                case 3:
                    if (member != null) {
                        ImageLoader.getInstance(this).displayImage(member.getAvatar(), memberAvatar4, new AvatarListener(memberAvatar4));
                        memberAvatar4.setVisibility(View.VISIBLE);
                    } else {
                        memberAvatar4.setBackgroundResource(R.drawable.headplaceholder);
                    }
                    break;
                case 4:
                    if (member != null) {
                        ImageLoader.getInstance(this).displayImage(member.getAvatar(), memberAvatar5, new AvatarListener(memberAvatar5));
                        memberAvatar5.setVisibility(View.VISIBLE);
                    } else {
                        memberAvatar5.setBackgroundResource(R.drawable.headplaceholder);
                    }
                    break;
            }
        }
    }

    /**
     * Fills at most six ranked slots in list order. Slots 0 to 2 get their click listeners here.
     * Slots 3 to 5 are hidden first and shown here only when filled, and their listeners are set in
     * bindTeamPerson. Slots 3 to 5 also load a small image through BadgeListener, which resizes it.
     */
    public final void bindContributions(ArrayList<TeamContributionBean> contributors) {
        mFourthLayout.setVisibility(View.GONE);
        mFifthLayout.setVisibility(View.GONE);
        mSixthLayout.setVisibility(View.GONE);
        // The gap views before the fifth and sixth slots are hidden along with those slots and
        // shown again in the same cases.
        findViewById(R.id.view_fifth_gap).setVisibility(View.GONE);
        findViewById(R.id.view_sixth_gap).setVisibility(View.GONE);
        // With a null list this returns after the hiding, so only the first three slots keep any
        // earlier content.
        if (contributors == null) {
            return;
        }
        ImageLoader il = ImageLoader.getInstance(this);
        for (int i = 0; i < contributors.size(); i++) {
            TeamContributionBean contributor = contributors.get(i);
            // Each entry is read without a null check, so the list must not hold null entries.
            int contribution = contributor.getToltalContribution();
            switch (i) {
                case 0:
                    firstContributorName.setText(contributor.getNickName());
                    // Appending an empty string renders the int as decimal text; 1520 becomes
                    // "1520".
                    firstContributionText.setText(contribution + "");
                    il.displayImage(contributor.getAvatar(), firstContributorAvatar, new AvatarListener(firstContributorAvatar));
                    firstContributorLayout.setOnClickListener(this);
                    break;
                case 1:
                    secondContributorName.setText(contributor.getNickName());
                    secondContributionText.setText(contribution + "");
                    il.displayImage(contributor.getAvatar(), secondContributorAvatar, new AvatarListener(secondContributorAvatar));
                    secondContributorLayout.setOnClickListener(this);
                    break;
                case 2:
                    thirdContributorName.setText(contributor.getNickName());
                    thirdContributionText.setText(contributor.getToltalContribution() + "");
                    il.displayImage(contributor.getAvatar(), thirdContributorAvatar, new AvatarListener(thirdContributorAvatar));
                    thirdContributorLayout.setOnClickListener(this);
                    break;
                case 3:
                    mFourthLayout.setVisibility(View.VISIBLE);
                    fourthContributorName.setText(contributor.getNickName());
                    fourthContributionText.setText(contribution + "");
                    il.displayImage(contributor.getAvatar(), fourthContributorAvatar, new AvatarListener(fourthContributorAvatar));
                    il.displayImage(contributor.getNormalImage(), mFourthNormalImage, new BadgeListener(mFourthNormalImage));
                    break;
                case 4:
                    mFifthLayout.setVisibility(View.VISIBLE);
                    fifthContributorName.setText(contributor.getNickName());
                    fifthContributionText.setText(contribution + "");
                    il.displayImage(contributor.getAvatar(), mFifthAvatar, new AvatarListener(mFifthAvatar));
                    il.displayImage(contributor.getNormalImage(), mFifthNormalImage, new BadgeListener(mFifthNormalImage));
                    // The gap before the fifth slot appears only when that slot is filled; the
                    // sixth works the same way.
                    findViewById(R.id.view_fifth_gap).setVisibility(View.VISIBLE);
                    break;
                case 5:
                    mSixthLayout.setVisibility(View.VISIBLE);
                    sixthContributorName.setText(contributor.getNickName());
                    sixthContributionText.setText(contribution + "");
                    il.displayImage(contributor.getAvatar(), mSixthAvatar, new AvatarListener(mSixthAvatar));
                    il.displayImage(contributor.getNormalImage(), mSixthNormalImage, new BadgeListener(mSixthNormalImage));
                    findViewById(R.id.view_sixth_gap).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Does nothing; this screen reloads in onResume and after each successful action instead.
     */
    @Override
    public void refresh(Object... param) {

    }

    @Override
    public void finish() {
        // Every exit, including back and onGroupChanged, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Null until the first successful load; it holds the latest parsed group details read by the
     * click handling and the menu.
     */
    public TeamPersonBean mTeamPerson;
    /**
     * Stays at -1 until a successful load copies the server's group id into it.
     */
    public int currentArmyGroupId = -1;
    public LinearLayout mManageLayout;
    public TextView mTitleText;
    public TextView mEmptyArmyText;
    public ScrollView mContentScrollView;
    public TextView mTotalPersonText;
    public TextView mPersonCountText;
    public TextView mStatusText;
    public ImageView mAnnouncementIcon;
    public TextView mCreatorText;
    public TextView mArmyNameText;
    public TextView showArmyGroupIdText;
    public RelativeLayout mSignInLayout;
    public RelativeLayout mFourthLayout;
    public RelativeLayout mFifthLayout;
    public RelativeLayout mSixthLayout;
    public RelativeLayout secondContributorLayout;
    public RelativeLayout firstContributorLayout;
    public RelativeLayout thirdContributorLayout;
    public TextView showBadgeToggle;
    public TextView mEmptyHintText;
    public ImageView mArmyIconView;
    public ImageView firstContributorAvatar;
    public ImageView secondContributorAvatar;
    public ImageView thirdContributorAvatar;
    public ImageView fourthContributorAvatar;
    public ImageView mFourthNormalImage;
    public ImageView mFifthAvatar;
    public ImageView mSixthAvatar;
    public ImageView mFifthNormalImage;
    public ImageView mSixthNormalImage;
    public ImageView memberAvatar1;
    public ImageView memberAvatar2;
    public ImageView memberAvatar3;
    public ImageView memberAvatar4;
    public ImageView memberAvatar5;
    public TextView mAnnouncementText;
    public RelativeLayout mContributionEntryLayout;

    /**
     * Sets a loaded image to a fixed 15dp height, with the width keeping the bitmap's aspect ratio
     * and a 4dp right margin. Each instance owns one LayoutParams object that is reused on every
     * response.
     */
    public class BadgeListener implements com.android.volley.toolbox.ImageLoader.ImageListener {
        public ImageView imageView;
        public LinearLayout.LayoutParams mLayoutParams;

        public BadgeListener(ImageView imageView) {
            this.imageView = imageView;
            // Starts as wrap-content and is overwritten in onResponse once a bitmap arrives.
            mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Load errors are ignored; the view keeps whatever it showed before.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
            // Volley can call onResponse with no bitmap before the real one arrives, so both
            // checks return until an image is present.
            if (container == null) {
                return;
            }
            if (container.getBitmap() == null) {
                return;
            }
            mLayoutParams.height = DensityUtils.dip2px(TeamPersonActivity.this, 15);
            // Width is found in whole dp by integer division before conversion: a 60x20 bitmap
            // gives 15 * 60 / 20 = 45dp, and a 50x40 bitmap gives 750 / 40 = 18dp after
            // truncation.
            mLayoutParams.width = DensityUtils.dip2px(TeamPersonActivity.this, (15 * container.getBitmap().getWidth()) / container.getBitmap().getHeight());
            mLayoutParams.rightMargin = DensityUtils.dip2px(TeamPersonActivity.this, 4);
            imageView.setLayoutParams(mLayoutParams);
            ImageViewUtils.setBitmapSafe(imageView, container.getBitmap());
        }
    }

    /**
     * Passes each loaded bitmap through Utils.roundBitmap with a 0.0F argument before placing it
     * in the bound view; errors are ignored.
     */
    public class AvatarListener implements com.android.volley.toolbox.ImageLoader.ImageListener {
        public ImageView imageView;

        public AvatarListener(ImageView view) {
            this.imageView = view;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
            Bitmap bitmap = Utils.roundBitmap(container.getBitmap(), 0.0F);
            ImageViewUtils.setBitmapSafe(imageView, bitmap);
        }
    }
}
