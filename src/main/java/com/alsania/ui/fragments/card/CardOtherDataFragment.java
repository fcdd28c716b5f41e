/*
 * Shows the detail fields of a user profile from a UserPageInfo. newInstance stores the user id
 * and page info in the arguments, onCreate reads them back, and initView binds the text views
 * before initData fills them. updatePageInfo swaps in new data and refills the views, so it may
 * only be called once initView has run. With no page info, both initData and the copy button do
 * nothing.
 */
package com.alsania.ui.fragments.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.io.Serializable;

import emoji.EmojiParser;

/**
 * 详情资料
 */
public class CardOtherDataFragment extends BaseFragment {

    public Context appContext;
    public BaseActivity activity;
    public int userId;
    public UserPageInfo pageInfo;

    public TextView usernameText;
    public TextView copyShowIdView;
    public TextView showIdText;
    public TextView locationText;
    public TextView introText;
    public TextView statusText;
    public TextView heightText;
    public TextView weightText;
    public TextView measurementsText;
    public TextView bloodTypeText;
    public TextView interestText;
    public TextView occupationText;

    public static CardOtherDataFragment newInstance(int userId, UserPageInfo pageInfo) {
        CardOtherDataFragment fragment = new CardOtherDataFragment();
        final Bundle args = new Bundle();
        args.putInt("id", userId);
        args.putSerializable("pageInfo", pageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void updatePageInfo(int userId, UserPageInfo pageInfo) {
        this.userId = userId;
        this.pageInfo = pageInfo;
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (BaseActivity) getActivity();
        appContext = activity.getApplicationContext();
        userId = getArguments().getInt("id");
        Serializable serial = getArguments().getSerializable("pageInfo");
        // A missing or differently typed argument leaves pageInfo null, which initData treats as
        // nothing to show.
        if (serial instanceof UserPageInfo) {
            pageInfo = (UserPageInfo) serial;
        }
    }

    @Override
    public View setView() {
        return View.inflate(appContext, R.layout.fragment_card_other_data, null);
    }

    @Override
    public void initView() {

        usernameText = (TextView) findViewById(R.id.tv_username);
        copyShowIdView = (TextView) findViewById(R.id.copy_pretty_showId);
        showIdText = (TextView) findViewById(R.id.tv_pretty_showId);
        locationText = (TextView) findViewById(R.id.tv_area);
        introText = (TextView) findViewById(R.id.tv_intro);
        statusText = (TextView) findViewById(R.id.tv_affectivestatus);
        heightText = (TextView) findViewById(R.id.tv_height);
        weightText = (TextView) findViewById(R.id.tv_weight);
        measurementsText = (TextView) findViewById(R.id.tv_age);
        bloodTypeText = (TextView) findViewById(R.id.tv_bloodtype);
        interestText = (TextView) findViewById(R.id.tv_interest);
        occupationText = (TextView) findViewById(R.id.tv_occupation);

        initListener();
        // initData runs last because it writes straight into the fields bound above.
        initData();
    }

    public final void initListener() {
        // pageInfo is read at tap time, so a later updatePageInfo changes what gets copied; the id
        // becomes text through string concatenation.
        copyShowIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageInfo == null)
                    return;

                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", pageInfo.getReferee_showid() + ""));
                Utils.showToast(R.string.copy_successful);
            }
        });
    }

    public final void initData() {
        if (pageInfo == null)
            return;

        usernameText.setText(pageInfo.getUsername());
        showIdText.setText(pageInfo.getReferee_showid());
        // When Utils.getLocationName returns null, the full location string from the page info is
        // shown instead.
        String location = Utils.getLocationName(pageInfo.getLocation());
        if (location == null) {
            locationText.setText(pageInfo.getLocation_full_str());
        } else {
            locationText.setText(location);
        }

        // The intro passes through EmojiParser before display, so the view gets the parsed result
        // rather than the raw text.
        introText.setText(EmojiParser.getInstance().parse(pageInfo.getIntro()));
        statusText.setText(pageInfo.getAffectivestatus());
        // A height or weight of 0 clears the field; any other value gets its unit appended, so 170
        // becomes "170cm" and 55 becomes "55kg".
        if (pageInfo.getHeight() == 0) {
            heightText.setText("");
        } else {
            heightText.setText(pageInfo.getHeight() + "cm");
        }

        if (pageInfo.getWeight() == 0) {
            weightText.setText("");
        } else {
            weightText.setText(pageInfo.getWeight() + "kg");
        }
        measurementsText.setText(pageInfo.getMeasurements());
        bloodTypeText.setText(pageInfo.getBloodtype());
        interestText.setText(pageInfo.getInterest());
        occupationText.setText(pageInfo.getOccupation());
        statusText.setText(pageInfo.getAffectivestatus());
    }

    @Override
    public void updateMsgNum() {

    }
}
