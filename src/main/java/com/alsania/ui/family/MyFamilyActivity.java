/*
 * Shows one family's profile screen: a list whose header holds the family banner, logo, manager,
 * up to six member avatars with role badges, level, introduction, property and creation date.
 * Loading begins when the activity resumes: the pull-to-refresh view calls onRefresh, which queues
 * a family-info request. Replies are handled in refresh, which dispatches on the request id passed
 * in params[0]. The requesting flag lets only one of the three request methods have a request
 * queued at a time. The loaded family's role and status decide which controls are shown and made
 * clickable, and the final package-private methods let other classes start the introduction, quit
 * and discussion actions.
 */
package com.alsania.ui.family;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.data.AppState;
import com.alsania.domain.FamilyInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.IntentActions;
import com.alsania.utils.NumberFormatter;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.OnRefreshListener;
import com.alsania.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MyFamilyActivity extends BaseActivity implements
        OnRefreshListener {
    private TextView nameText;
    private Button applyButton;
    private PullToRefreshView refreshView;
    private View headerView;
    private ListView listView;

    private ImageView headerBackground, headerLogo;
    private RelativeLayout managerLayout;
    private TextView managerText;
    private RelativeLayout memberLayout;
    private TextView memberText;
    private ImageView memberAvatar1, memberAvatar2, memberAvatar3,
            memberAvatar4, memberAvatar5, memberAvatar6;
    private ImageView memberBadge1, memberBadge2, memberBadge3, memberBadge4,
            memberBadge5, memberBadge6;
    private TextView memberCountText;
    private RelativeLayout levelLayout;
    private TextView levelText;
    private ImageView levelArrow;
    private RelativeLayout introLayout;
    private TextView familyIntroText;
    private TextView coinText;
    private TextView createTimeText;
    private Button actionButton;
    private LinearLayout discussLayout;
    private TextView statusText;

    /**
     * One listener instance is shared by every clickable view bound in bindFamilyInfo. It is
     * created in onCreate before init runs, so it exists before any binding happens.
     */
    private FamilyClickListener clickListener;

    ImageLoader imageLoader;
    /**
     * Stays null until a successful family-info reply arrives. openFamilyDiscuss reads it without
     * a null check, so it must only be reached after binding.
     */
    FamilyInfo familyInfo;
    /**
     * Stays 0 when the launching intent carries no family_id extra. It is sent with every request
     * this activity makes.
     */
    private int familyId;
    /**
     * Single-flight guard shared by requestFamilyInfo, requestIntroduction and quitFamily. While
     * it is true, all three return without queuing anything. refresh clears it on any reply,
     * including a null result.
     */
    private boolean requesting;

    /**
     * Looks up every header view once so that bindFamilyInfo can fill them. It must run after
     * setContentView, because its last two lookups search the activity content rather than the
     * inflated header.
     */
    private void initHeaderView() {
        headerView = View.inflate(this, R.layout.family_member_header, null);
        // The top part of the header is sized to half the display width, so a 1080-pixel-wide
        // screen gives a 540-pixel-tall banner area.
        headerView.findViewById(R.id.family_member_up).getLayoutParams().height = getWindowManager()
                .getDefaultDisplay().getWidth() / 2;
        headerBackground = (ImageView) headerView
                .findViewById(R.id.family_member_background);
        headerLogo = (ImageView) headerView.findViewById(R.id.family_logo);
        managerLayout = (RelativeLayout) headerView
                .findViewById(R.id.family_manager_layout);
        managerText = (TextView) headerView
                .findViewById(R.id.family_manager_name);
        memberLayout = (RelativeLayout) headerView
                .findViewById(R.id.family_member_layout);
        memberText = (TextView) headerView.findViewById(R.id.family_members);
        memberAvatar1 = (ImageView) headerView
                .findViewById(R.id.family_member_avatar1);
        memberAvatar2 = (ImageView) headerView
                .findViewById(R.id.family_member_avatar2);
        memberAvatar3 = (ImageView) headerView
                .findViewById(R.id.family_member_avatar3);
        memberAvatar4 = (ImageView) headerView
                .findViewById(R.id.family_member_avatar4);
        memberAvatar5 = (ImageView) headerView
                .findViewById(R.id.family_member_avatar5);
        memberAvatar6 = (ImageView) headerView
                .findViewById(R.id.family_member_avatar6);
        memberBadge1 = (ImageView) headerView
                .findViewById(R.id.family_member_badge1);
        memberBadge2 = (ImageView) headerView
                .findViewById(R.id.family_member_badge2);
        memberBadge3 = (ImageView) headerView
                .findViewById(R.id.family_member_badge3);
        memberBadge4 = (ImageView) headerView
                .findViewById(R.id.family_member_badge4);
        memberBadge5 = (ImageView) headerView
                .findViewById(R.id.family_member_badge5);
        memberBadge6 = (ImageView) headerView
                .findViewById(R.id.family_member_badge6);
        memberCountText = (TextView) headerView
                .findViewById(R.id.family_members_count);
        levelLayout = (RelativeLayout) headerView
                .findViewById(R.id.family_grade_layout);
        levelText = (TextView) headerView.findViewById(R.id.family_level);
        levelArrow = (ImageView) headerView
                .findViewById(R.id.family_grade_enter);
        introLayout = (RelativeLayout) headerView
                .findViewById(R.id.family_introduction_layout);
        familyIntroText = (TextView) headerView
                .findViewById(R.id.family_introduction);
        coinText = (TextView) headerView.findViewById(R.id.family_property);
        createTimeText = (TextView) headerView.findViewById(R.id.family_date);
        actionButton = (Button) headerView.findViewById(R.id.action_button);
        // These two views are found in the activity layout, not in headerView, unlike everything
        // above.
        discussLayout = (LinearLayout) findViewById(R.id.family_discuss_layout);
        statusText = (TextView) findViewById(R.id.reject_message);
    }

    @Override
    public void init() {
        // This is a second listener instance, used only for the back button. The shared
        // clickListener is bound to the other views.
        FamilyClickListener backListener = new FamilyClickListener(this);
        nameText = (TextView) findViewById(R.id.title);
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(backListener);
        applyButton = (Button) findViewById(R.id.family_apply);
        // Removes the apply button's background drawable. The button stays in the layout until
        // bindFamilyInfo decides whether to show it.
        applyButton.setBackgroundDrawable(null);
        refreshView = (PullToRefreshView) findViewById(R.id.family_member_refresh);
        refreshView.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.family_member_list);

        initHeaderView();
        // The header is added before any adapter is set, which ListView requires on older platform
        // versions. The list itself has no adapter, so the header is its only content.
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 522 is acted on. It zeroes the shared notice count and
        // broadcasts NOTICE_COUNT_CHANGED so other receivers can update.
        if (requestCode == 522) {
            AppState.getInstance().setNoticeCount(0);
            Intent i = new Intent();
            i.setAction(IntentActions.NOTICE_COUNT_CHANGED);
            sendBroadcast(i);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_member);
        imageLoader = ImageLoader.getInstance(getApplicationContext());

        Bundle bundle = getIntent().getExtras();
        // The extra is read through toString, so either an Integer or a String extra works. A
        // non-numeric string throws NumberFormatException here.
        if (bundle != null && bundle.containsKey("family_id"))
            familyId = Integer.parseInt(bundle.get("family_id").toString());
        clickListener = new FamilyClickListener(this);
        // init needs both clickListener and the content view, so it runs last.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so family data is reloaded
        // each time the screen returns to the foreground.
        refreshView.startRefresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        // The flag, queued tasks, refresh header and progress dialog are all reset before the null
        // check. A failed call with no data therefore still unlocks the next request.
        requesting = false;
        TaskManager.removeTasks(this);
        refreshView.onHeaderRefreshComplete();
        Utils.dismissProgressDialog(this);
        int id = (Integer) params[0];
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data == null)
            return;
        // The result map must hold an Integer under ERROR_CODE; a missing value fails when it is
        // unboxed. Zero means success in every case below.
        int error_code = (Integer) data.get(NetKeys.ERROR_CODE);
        String error_reason = (String) data.get(NetKeys.ERROR_REASON);
        switch (id) {
            // Reply to requestIntroduction. On success it opens FamilyIntroductionActivity with
            // type 2 and an edit hint for the same familyId.
            case 10099:
                if (error_code == 0) {
                    Intent intent = new Intent(getApplicationContext(), FamilyIntroductionActivity.class);
                    intent.putExtra("family_id", familyId);
                    intent.putExtra("type", 2);
                    intent.putExtra("hint", getString(R.string.edit_introduction));
                    startActivity(intent);
                } else {
                    Utils.showToast(getApplicationContext(), error_reason);
                }
                break;
            // Reply to requestFamilyInfo. The view is rebound only when the map holds a non-null
            // familyinfo, so a successful reply without one leaves the previous data on screen.
            case 10101:
                if (error_code == 0) {
                    familyInfo = (FamilyInfo) data.get("familyinfo");
                    if (familyInfo != null)
                        bindFamilyInfo();
                } else {
                    Utils.showToast(getApplicationContext(), error_reason);
                }
                break;
            // Reply to quitFamily. The server's reason is shown whether the call succeeded or
            // failed, and the activity only closes on success.
            case 10103:
                Utils.showToast(getApplicationContext(), error_reason);
                if (error_code == 0) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        requestFamilyInfo();
    }

    /**
     * Fills every header view from familyInfo and attaches the shared click listener. Role 1
     * combined with a non-zero status unlocks the apply button and the level arrow. Role 1 alone
     * shows the manager row.
     */
    private void bindFamilyInfo() {
        nameText.setText(NumberFormatter.getInstance().format(familyInfo.getFamilyName()));
        nameText.setSelected(true);
        if (familyInfo.getRole() == 1
                && familyInfo.getStatus() != 0) {
            applyButton.setOnClickListener(clickListener);
            applyButton.setVisibility(View.VISIBLE);
        } else {
            applyButton.setVisibility(View.GONE);
        }
        imageLoader.displayImage(familyInfo.getBackgroundUrl(), headerBackground);
        imageLoader.displayImage(familyInfo.getLogoUrl(), headerLogo);
        if (familyInfo.getRole() == 1) {
            managerLayout.setOnClickListener(clickListener);
            managerLayout.setVisibility(View.VISIBLE);
        } else {
            managerLayout.setVisibility(View.GONE);
        }
        managerText.setText(familyInfo.getManagerName());
        memberLayout.setOnClickListener(clickListener);
        memberText.setText(getString(R.string.member_count) + "("
                + familyInfo.getMemberCount() + "/" + familyInfo.getMemberLimit() + ")");
        // A null member list counts as empty, which hides all six slots. The slots below are
        // filled in order from index 0. For example, three members show slots 1 to 3 and hide
        // slots 4 to 6.
        int count = familyInfo.getMembers() == null ? 0 : familyInfo.getMembers().size();
        if (count > 0) {
            // The badge is made visible first so that a badge hidden by an earlier bind reappears
            // when the member's role has changed. Role 2 gets the leader drawable, role 1 the
            // honor drawable, and any other role hides the badge again.
            memberAvatar1.setVisibility(View.VISIBLE);
            memberBadge1.setVisibility(View.VISIBLE);
            imageLoader.displayImage(familyInfo.getMembers().get(0).getAvatar(), memberAvatar1);
            if (familyInfo.getMembers().get(0).getRole() == 2)
                memberBadge1.setBackgroundResource(R.drawable.family_honor_leader);
            else if (familyInfo.getMembers().get(0).getRole() == 1)
                memberBadge1.setBackgroundResource(R.drawable.family_honor_honor);
            else
                memberBadge1.setVisibility(View.GONE);
        } else {
            memberAvatar1.setVisibility(View.GONE);
            memberBadge1.setVisibility(View.GONE);
        }
        if (count > 1) {
            memberAvatar2.setVisibility(View.VISIBLE);
            memberBadge2.setVisibility(View.VISIBLE);
            imageLoader.displayImage(familyInfo.getMembers().get(1).getAvatar(), memberAvatar2);
            if (familyInfo.getMembers().get(1).getRole() == 2)
                memberBadge2.setBackgroundResource(R.drawable.family_honor_leader);
            else if (familyInfo.getMembers().get(1).getRole() == 1)
                memberBadge2.setBackgroundResource(R.drawable.family_honor_honor);
            else
                memberBadge2.setVisibility(View.GONE);
        } else {
            memberAvatar2.setVisibility(View.GONE);
            memberBadge2.setVisibility(View.GONE);
        }
        if (count > 2) {
            memberAvatar3.setVisibility(View.VISIBLE);
            memberBadge3.setVisibility(View.VISIBLE);
            imageLoader.displayImage(familyInfo.getMembers().get(2).getAvatar(), memberAvatar3);
            if (familyInfo.getMembers().get(2).getRole() == 2)
                memberBadge3.setBackgroundResource(R.drawable.family_honor_leader);
            else if (familyInfo.getMembers().get(2).getRole() == 1)
                memberBadge3.setBackgroundResource(R.drawable.family_honor_honor);
            else
                memberBadge3.setVisibility(View.GONE);
        } else {
            memberAvatar3.setVisibility(View.GONE);
            memberBadge3.setVisibility(View.GONE);
        }
        if (count > 3) {
            memberAvatar4.setVisibility(View.VISIBLE);
            memberBadge4.setVisibility(View.VISIBLE);
            imageLoader.displayImage(familyInfo.getMembers().get(3).getAvatar(), memberAvatar4);
            if (familyInfo.getMembers().get(3).getRole() == 2)
                memberBadge4.setBackgroundResource(R.drawable.family_honor_leader);
            else if (familyInfo.getMembers().get(3).getRole() == 1)
                memberBadge4.setBackgroundResource(R.drawable.family_honor_honor);
            else
                memberBadge4.setVisibility(View.GONE);
        } else {
            memberAvatar4.setVisibility(View.GONE);
            memberBadge4.setVisibility(View.GONE);
        }
        if (count > 4) {
            memberAvatar5.setVisibility(View.VISIBLE);
            memberBadge5.setVisibility(View.VISIBLE);
            imageLoader.displayImage(familyInfo.getMembers().get(4).getAvatar(), memberAvatar5);
            if (familyInfo.getMembers().get(4).getRole() == 2)
                memberBadge5.setBackgroundResource(R.drawable.family_honor_leader);
            else if (familyInfo.getMembers().get(4).getRole() == 1)
                memberBadge5.setBackgroundResource(R.drawable.family_honor_honor);
            else
                memberBadge5.setVisibility(View.GONE);
        } else {
            memberAvatar5.setVisibility(View.GONE);
            memberBadge5.setVisibility(View.GONE);
        }
        if (count > 5) {
            memberAvatar6.setVisibility(View.VISIBLE);
            memberBadge6.setVisibility(View.VISIBLE);
            imageLoader.displayImage(familyInfo.getMembers().get(5).getAvatar(), memberAvatar6);
            if (familyInfo.getMembers().get(5).getRole() == 2)
                memberBadge6.setBackgroundResource(R.drawable.family_honor_leader);
            else if (familyInfo.getMembers().get(5).getRole() == 1)
                memberBadge6.setBackgroundResource(R.drawable.family_honor_honor);
            else
                memberBadge6.setVisibility(View.GONE);
        } else {
            memberAvatar6.setVisibility(View.GONE);
            memberBadge6.setVisibility(View.GONE);
        }
        // The total in memberCountText comes from getMemberTotal, which is separate from the
        // getMemberCount value shown in memberText.
        memberCountText.setText("" + familyInfo.getMemberTotal());
        // A level of 3 is shown as "LV3".
        levelText.setText("LV" + familyInfo.getLevel());
        if (familyInfo.getRole() == 1
                && familyInfo.getStatus() != 0) {
            levelArrow.setVisibility(View.VISIBLE);
            levelLayout.setOnClickListener(clickListener);
        } else {
            levelArrow.setVisibility(View.INVISIBLE);
        }
        introLayout.setOnClickListener(clickListener);
        familyIntroText.setText(familyInfo.getIntroduction());
        coinText.setText(NumberFormatter.getInstance().format(familyInfo.getProperty()));
        // create time is given in seconds
        Date date = new Date(familyInfo.getCreateTime() * 1000l);
        // The date is formatted as year-month-day in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String aDate = sdf.format(date);
        createTimeText.setText(aDate);
        // The button is shown first. Only role 0 hides it again; any role other than 0 or 1 keeps
        // whatever text the button already had.
        actionButton.setVisibility(View.VISIBLE);
        if (familyInfo.getRole() == 1
                && familyInfo.getStatus() == 2)
            actionButton.setText(R.string.edit);
        else if (familyInfo.getRole() == 1
                && familyInfo.getStatus() != 2)
            actionButton.setText(R.string.discard_message);
        else if (familyInfo.getRole() == 0) {
            statusText.setText(R.string.reject_message);
            actionButton.setVisibility(View.GONE);
        }
        discussLayout.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
    }

    /**
     * Queues a family-info request tagged 10101; refresh binds the result. A call made while
     * another request is pending is dropped silently.
     */
    private void requestFamilyInfo() {
        if (!requesting) {
            requesting = true;
            HashMap<String, Object> p = new HashMap<String, Object>();
            p.put("family_id", familyId);
            addTask(new RequestTask(10101,
                    p), this);
        }
    }

    /**
     * Queues a request tagged 10099 with type 1. On success, refresh opens the introduction
     * editor.
     */
    final void requestIntroduction() {
        if (!requesting) {
            requesting = true;
            HashMap<String, Object> p = new HashMap<String, Object>();
            p.put("type", 1);
            p.put("family_id", familyId);
            addTask(new RequestTask(10099, p), this);
        }
    }

    /**
     * The positive button runs ConfirmDialogListener. The negative button has no listener, so it
     * only dismisses the dialog.
     */
    final void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.confirm,
                        new ConfirmDialogListener(this))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Uses the id and name from the loaded familyInfo rather than familyId, so it needs a
     * successful family-info reply first.
     */
    final void openFamilyDiscuss() {
        Intent intent = new Intent(getApplicationContext(), FamilyDiscussActivity.class);
        intent.putExtra("family_id", familyInfo.getFamilyId());
        intent.putExtra("family_name", familyInfo.getFamilyName());
        startActivity(intent);
    }

    /**
     * Queues a request tagged 10103 with type 5 and the current user's id as fuid. The progress
     * dialog shown here is dismissed in refresh.
     */
    final void quitFamily() {
        if (!requesting) {
            requesting = true;
            HashMap<String, Object> p = new HashMap<String, Object>();
            p.put("type", 5);
            p.put("family_id", familyId);
            p.put("fuid", UserInfoManager.getInstance(getApplicationContext()).getUserId());
            addTask(new RequestTask(10103, p), this);
            Utils.showProgressDialog(this);
        }
    }
}
