/*
 * Shows one user's profile values in up to three tabs: score, rank, and a money tab that appears
 * only when the signed-in user views their own profile. Each tab has its own inflated layout.
 * onCreate reads the target user, gender and starting tab from the intent extras, then init
 * inflates the three layouts, builds the segment titles and selects the starting tab. Selecting a
 * tab swaps its layout into the content container. If that tab's data is not cached yet,
 * loadProfileValue sends request 10014 with the tab's category. The reply reaches refresh, which
 * caches the result for that tab and posts it to messageHandler to fill the tab's text views.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ProfileValueInfo;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;

import app.common.AppPreferences;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import java.util.Calendar;
import java.util.HashMap;

public class ProfileValueActivity extends BaseActivity {
    private Button backButton;
    private LinearLayout contentContainer;

    private RelativeLayout scoreView;
    private TextView scoreTitleText;
    private TextView scoreLabelText;
    private TextView scoreTotalText;
    private TextView scoreRankText;
    private TextView scoreDateText;
    private TextView scoreLastText;
    private TextView scoreChangeText;
    private TextView scoreHintText;

    private RelativeLayout rankView;
    private TextView rankTotalText;
    private TextView rankDescText;
    private TextView rankDateText;
    private TextView rankLastText;
    private TextView rankChangeText;

    private RelativeLayout moneyView;
    private TextView moneyText;
    private TextView spendText;
    private TextView moneyTotalText;
    private TextView moneyRankText;
    private TextView moneyDateText;
    private TextView moneyLastText;
    private TextView moneyChangeText;

    private LoginResultInfo loginInfo;
    /**
     * Per-tab caches filled by refresh. While one is non-null, selecting its tab reattaches a
     * layout whose text is already set instead of requesting again.
     */
    private ProfileValueInfo scoreInfo;
    private ProfileValueInfo rankInfo;
    private ProfileValueInfo moneyInfo;
    /**
     * The last result handed to messageHandler. Both refresh and the handler assign it.
     */
    private ProfileValueInfo currentInfo;
    private Bundle extras;
    /**
     * Tab codes: 1 is money, 2 is score and 3 is rank. Segment positions run score 0, rank 1,
     * money 2, and the server categories sent for them are 2, 3 and 5.
     */
    private int tabFlag = 0;
    /**
     * A value of 1 picks one set of tab and score texts in init. Every other value picks the
     * second set.
     */
    private int gender;
    /**
     * Whose values are requested. Comparing it with the signed-in user id decides whether the
     * money tab is offered.
     */
    private int targetUserId;
    /**
     * Set only when the optional "userId" extra is present; otherwise it stays 0.
     */
    private int extraUserId;


    /**
     * Renders the info that refresh sends (made currentInfo) into the views of the tab that asked
     * for it. refresh only sends what == 1 after assigning currentInfo, so getDateline() is never
     * reached with currentInfo unset through that path.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The date below comes from the info carried by the message, not from whatever
            // currentInfo held before.
            currentInfo = (ProfileValueInfo) msg.obj;
            String dateshowText;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentInfo.getDateline());
            int y = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so the text below shows m + 1.
            int m = calendar.get(Calendar.MONTH);
            int d = calendar.get(Calendar.DATE);
            int h = calendar.get(Calendar.HOUR);
            int M = calendar.get(Calendar.MINUTE);
            String Ms = M + "";
            String dates;
            int dateh;
            // Calendar.HOUR runs 0–11, so 12 is added after noon. For example, 3:05 PM gives h = 3
            // and dateh = 15, and 12:30 PM gives h = 0 and dateh = 12.
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                dateh = h;
            } else {
                dateh = h + 12;
            }
            // Pads minutes to two digits, so 5 becomes "05" and the time reads 15:05.
            if (M < 10) {
                Ms = "0" + M;
            }
            // Localized pieces are placed around the year, month, day and the 24-hour time.
            dates = getString(2131821002) + y + getString(2131822948) + (m + 1)
                    + getString(2131821803) + d + getString(2131821004) + "  " + dateh + ":"
                    + Ms;
            dateshowText = dates;
            // Only what 1 renders; any other code leaves every view untouched.
            switch (msg.what) {
                case 1:
                    // arg1, the tab that asked for the data, picks the target views: 1 is the
                    // money layout, 2 the score layout, 3 the rank layout. This matches the values
                    // tabListener2 assigns.
                    switch (msg.arg1) {
                        // Money and spend exist only in the money layout. All three layouts share
                        // the total, rank description, date, last total and change fields, and a
                        // unit string is appended to the score values.
                        case 1:
                            moneyText.setText(currentInfo.getMoney() + "");
                            spendText.setText(currentInfo.getSpendmoney() + "");
                            moneyTotalText.setText(currentInfo.getTotalscore() + getString(2131822284));
                            moneyRankText.setText(currentInfo.getTotalrankdesc() + "");
                            moneyDateText.setText(dateshowText);
                            moneyLastText.setText(currentInfo.getLasttotalscore() + getString(2131822284));
                            moneyChangeText.setText(currentInfo.getChangescore() + getString(2131822284));
                            break;
                        case 2:
                            scoreTotalText.setText(currentInfo.getTotalscore() + getString(2131822284));
                            scoreRankText.setText(currentInfo.getTotalrankdesc() + "");
                            scoreDateText.setText(dateshowText);
                            scoreLastText.setText(currentInfo.getLasttotalscore() + getString(2131822284));
                            scoreChangeText.setText(currentInfo.getChangescore() + getString(2131822284));
                            break;
                        case 3:
                            rankTotalText.setText(currentInfo.getTotalscore() + getString(2131822284));
                            rankDescText.setText(currentInfo.getTotalrankdesc() + "");
                            rankDateText.setText(dateshowText);
                            rankLastText.setText(currentInfo.getLasttotalscore() + getString(2131822284));
                            rankChangeText.setText(currentInfo.getChangescore() + getString(2131822284));
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Finishes the activity when the back button is clicked; any other view id is ignored.
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    ProfileValueActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Queues request 10014 with the target user as fuid and the tab's category. The reply handler
     * passes what, the raw result and the requesting tab on to refresh.
     */
    private void loadProfileValue(int fuid, int category) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", fuid);
        params.put("category", category);
        // The reply comes back with the tab that asked for it (params[2] of refresh).
        final int flag = tabFlag;
        addTask(new MessageTask(10014, params), this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refresh(msg.what, msg.obj, flag);
            }
        });

    }

    /**
     * Must run after setContentView and after onCreate has read the extras. It looks up views in
     * the content layout and reads targetUserId, gender and tabFlag.
     */
    @Override
    public void init() {
        // Needed for the own-profile check that decides the number of tabs.
        loginInfo = AppPreferences.loadLoginInfo(this);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new BackClickListener());
        contentContainer = (LinearLayout) findViewById(R.id.layout_content);

        // The three layouts are inflated once without a parent and kept in fields. Switching tabs
        // only detaches and reattaches them, so text already filled in survives.
        scoreView = (RelativeLayout) LayoutInflater.from(this).inflate(2131494237, null);
        scoreTitleText = (TextView) scoreView.findViewById(R.id.tv_text_title);
        scoreLabelText = (TextView) scoreView.findViewById(R.id.tv_text_score_label);
        scoreTotalText = (TextView) scoreView.findViewById(R.id.tv_total_score);
        scoreRankText = (TextView) scoreView.findViewById(R.id.tv_rank_desc);
        scoreDateText = (TextView) scoreView.findViewById(R.id.tv_date);
        scoreLastText = (TextView) scoreView.findViewById(R.id.tv_last_total);
        scoreChangeText = (TextView) scoreView.findViewById(R.id.tv_change_total);
        scoreHintText = (TextView) scoreView.findViewById(R.id.tv_hint);

        // 2131494239 is the PK regals dialog header's layout in this version (PkRegalsDialogHeader)
        rankView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.profile_value_rank_view, null);
        rankTotalText = (TextView) rankView.findViewById(2131300947);
        rankDescText = (TextView) rankView.findViewById(2131300946);
        rankDateText = (TextView) rankView.findViewById(2131300943);
        rankLastText = (TextView) rankView.findViewById(2131300945);
        rankChangeText = (TextView) rankView.findViewById(2131300942);

        moneyView = (RelativeLayout) LayoutInflater.from(this).inflate(2131494236, null);
        moneyText = (TextView) moneyView.findViewById(R.id.tv_money);
        spendText = (TextView) moneyView.findViewById(R.id.tv_spend_money);
        moneyTotalText = (TextView) moneyView.findViewById(2131300932);
        moneyRankText = (TextView) moneyView.findViewById(2131300931);
        moneyDateText = (TextView) moneyView.findViewById(2131300928);
        moneyLastText = (TextView) moneyView.findViewById(2131300930);
        moneyChangeText = (TextView) moneyView.findViewById(2131300925);


        // Viewing one's own profile (signed-in id equals targetUserId) gives three segments
        // including money; any other profile gets two. The gender check chooses the first title
        // and the score title, label and hint.
        String[] tabTitle;
        if (loginInfo.getUserId() == targetUserId) {
            if (gender == 1) {
                tabTitle = new String[]{getString(2131820876), getString(2131820601), getString(2131821802)};
                scoreTitleText.setText(getString(2131821521));
                scoreLabelText.setText(getString(2131821523));
                scoreHintText.setText(this.getString(2131821522));
            } else {
                tabTitle = new String[]{getString(2131820875), getString(2131820601), getString(2131821802)};
                scoreTitleText.setText(getString(2131820818));
                scoreLabelText.setText(getString(2131820824));
                scoreHintText.setText(this.getString(2131820821));
            }
        } else {
            if (gender == 1) {
                tabTitle = new String[]{getString(2131820876), getString(2131820601)};
                scoreTitleText.setText(getString(2131821521));
                scoreLabelText.setText(getString(2131821523));
                scoreHintText.setText(this.getString(2131821522));
            } else {
                tabTitle = new String[]{getString(2131820875), getString(2131820601)};
                scoreTitleText.setText(getString(2131820818));
                scoreLabelText.setText(getString(2131820824));
                scoreHintText.setText(this.getString(2131820821));
            }
        }
        // Maps tabFlag to a segment position: 1 (money) goes to 2, 2 (score) to 0 and 3 (rank) to
        // 1. Any other value, including the default 0, opens the first segment.
        int selectedIndex = 0;
        switch (tabFlag) {
            case 1:
                selectedIndex = 2;
                break;
            case 2:
                selectedIndex = 0;
                break;
            case 3:
                selectedIndex = 1;
                break;
            default:
                break;
        }
        EnCustomSegmentView tab = (EnCustomSegmentView) findViewById(R.id.tab);
        tab.setSegments(tabTitle, tabListener2, selectedIndex);
        // Called directly so the starting tab's layout is attached and its data requested when the
        // screen opens.
        tabListener2.onSegmentChanged(selectedIndex);
    }


    /**
     * Each case first sets tabFlag, which loadProfileValue reads, then replaces the container's
     * content with the tab's layout. It requests data only while that tab's cache is null. For
     * example, position 2 sets tabFlag 1, shows moneyView and requests category 5.
     */
    private EnCustomSegmentView.OnSegmentChangeListener tabListener2 = new EnCustomSegmentView.OnSegmentChangeListener() {
        @Override
        public void onSegmentChanged(int position) {
            switch (position) {
                case 0:
                    tabFlag = 2;
                    contentContainer.removeAllViews();
                    contentContainer.addView(scoreView);
                    if (scoreInfo == null) {
                        loadProfileValue(targetUserId, 2);
                    }
                    break;
                case 1:
                    tabFlag = 3;
                    contentContainer.removeAllViews();
                    contentContainer.addView(rankView);
                    if (rankInfo == null) {
                        loadProfileValue(targetUserId, 3);
                    }
                    break;
                case 2:
                    tabFlag = 1;
                    contentContainer.removeAllViews();
                    contentContainer.addView(moneyView);
                    if (moneyInfo == null) {
                        loadProfileValue(targetUserId, 5);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2131494238 is the PK regals dialog's empty view layout in this version (SendGiftView)
        setContentView(R.layout.activity_profile_value);
        // Bundle.getInt returns 0 for a missing key. An absent "flag" therefore opens the first
        // segment, and an absent "gender" takes the non-1 texts.
        extras = getIntent().getExtras();
        tabFlag = extras.getInt("flag");
        gender = extras.getInt("gender");
        targetUserId = extras.getInt("id");
        if (extras.containsKey("userId")) {
            extraUserId = extras.getInt("userId");
        }
        // Runs last because init depends on every value read above.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        int stytle = (Integer) params[0];
        HashMap ret = (HashMap) params[1];
        // A null result skips all handling but still reaches the unregister call below.
        if (ret != null) {
            int status = (Integer) ret.get(ApiEndpoints.statusKey);
            String message = (String) ret.get(ApiEndpoints.messageKey);

            switch (stytle) {

                case 10014:
                    // Only a status equal to ApiEndpoints.pendingFlag stores and shows data. Any
                    // other status toasts the server message and leaves that tab's cache null, so
                    // selecting the tab again sends a new request.
                    if (status == ApiEndpoints.pendingFlag) {
                        // The result is filed under the tab that asked for it, whichever tab is
                        // selected when the response arrives. It is also made currentInfo so the
                        // handler renders it into that tab's views.
                        switch ((Integer) params[2]) {
                            case 1:
                                currentInfo = moneyInfo = (ProfileValueInfo) ret.get("profilevalue");
                                break;
                            case 2:
                                currentInfo = scoreInfo = (ProfileValueInfo) ret.get("profilevalue");
                                break;
                            case 3:
                                currentInfo = rankInfo = (ProfileValueInfo) ret.get("profilevalue");
                                break;
                            default:
                                break;
                        }
                        // Text is not set here. The message carries the tab in arg1 so
                        // messageHandler picks the matching views.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = (Integer) params[2];
                        msg.obj = currentInfo;
                        messageHandler.sendMessage(msg);
                    } else {
                        Utils.showToastSafe(this, message);
                    }
                    break;

            }
        }

        // Reached after every reply, whether or not it held data.
        MessageCenter.unregisterActivity(ProfileValueActivity.this);

    }

}
