/*
 * Registration screen that shows one of two registration fragments in the content container. When
 * the "reg_switch" preference is on, a segment control chooses between phone/SMS registration and
 * account registration; when it is off, only phone registration is shown under a fixed title.
 * onCreate reads the room id and push protocol from the intent before init runs, because
 * switchFragment hands both values to the fragment factories. The activity listens on EventBus
 * while it exists and closes when a "login_success" message arrives.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.view.EnCustonmSegmentRegist;

import app.common.AppPreferences;
import app.login2.AccountRegisterFragment;
import app.login2.RegisterFragment;
import message.MessageEvent;
import fragment.BaseDataBindingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseBindingActivity {
    private static final String PHONE_REG = "phone_reg";
    private static final String LEHAI_REG = "lehai_reg";
    private Button backButton;
    private ImageView phoneIcon;
    private ImageView lehaiIcon;
    private EnCustonmSegmentRegist segmentView;
    private TextView titleView;
    private FragmentManager fragmentManager;
    public BaseDataBindingFragment currentFragment;
    private int roomId;
    private String pushProtocol;
    private RelativeLayout switchLayout;
    /**
     * Calls onFirstVisible on the fragment being left before switching away from it. Position 0
     * maps to phone registration and 1 to account registration; any other position is ignored.
     * currentFragment is already non-null at this point because init calls switchFragment before
     * it attaches this listener.
     */
    private EnCustonmSegmentRegist.OnSegmentSelectedListener segmentListener = new EnCustonmSegmentRegist.OnSegmentSelectedListener() {

        @Override
        public void onSegmentSelected(int position) {
            currentFragment.onFirstVisible();
            switch (position) {
                case 0:
                    switchFragment(PHONE_REG);
                    break;
                case 1:
                    switchFragment(LEHAI_REG);
                    break;
            }
        }
    };

    /**
     * Reuses a fragment found under the tag, or creates one if there is none, and shows only the
     * matching icon. An unknown tag leaves toFragment null, so nothing changes.
     */
    protected void switchFragment(String tag) {
        BaseDataBindingFragment toFragment = null;
        if (PHONE_REG.equals(tag)) {
            toFragment = (BaseDataBindingFragment) fragmentManager.findFragmentByTag(tag);
            phoneIcon.setVisibility(View.VISIBLE);
            lehaiIcon.setVisibility(View.INVISIBLE);
            if (toFragment == null) {
                toFragment = RegisterFragment.newInstance(roomId, pushProtocol);
            }
        } else if (LEHAI_REG.equals(tag)) {
            toFragment = (BaseDataBindingFragment) fragmentManager.findFragmentByTag(tag);
            phoneIcon.setVisibility(View.INVISIBLE);
            lehaiIcon.setVisibility(View.VISIBLE);
            if (toFragment == null) {
                toFragment = AccountRegisterFragment.newInstance(roomId, pushProtocol);
            }
        }

        if (null != fragmentManager && null != toFragment) {
            currentFragment = toFragment;
            // A reused fragment that is still attached only becomes currentFragment, with no new
            // transaction.
            if (toFragment.isAdded()) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Adding the fragment under its tag lets a later findFragmentByTag call reuse it.
            // commitAllowingStateLoss does not throw when it runs after the activity state has
            // been saved.
            transaction.replace(R.id.content, toFragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }


    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btnBack);
        phoneIcon = (ImageView) findViewById(R.id.phone_icon_view);
        lehaiIcon = (ImageView) findViewById(R.id.lehai_icon_view);
        switchLayout = findViewById(R.id.switch_layout);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.title);
        segmentView = (EnCustonmSegmentRegist) findViewById(R.id.segment);
        // Runs before the segments are set up so that currentFragment exists before the listener
        // can fire. The segment's initial index of 0 matches this phone fragment.
        switchFragment(PHONE_REG);
        if (AppPreferences.isOtherSwitchOn(this, "reg_switch")) {
            String[] segments = new String[]{getString(R.string.register_short_message_title), getString(R.string.lehai_register_btn_title)};
            segmentView.setSegments(segments, segmentListener, 0);
            switchLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.GONE);
            titleView.setText(R.string.register_short_message_title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the subscriber is sticky, a "login_success" event posted earlier is delivered as
        // soon as the activity registers and closes it at once.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_phone_register);
        setLightMode();
        fragmentManager = getSupportFragmentManager();
        // Defaults to 0 when the intent has no "roomid" extra.
        roomId = getIntent().getIntExtra("roomid", 0);
        pushProtocol = getIntent().getStringExtra("PUSH_PROTOCOL");
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so calling finish here is allowed even if the event was posted from
     * a background thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void loginSuccess(MessageEvent event) {
        if (event != null && "login_success".equals(event.data)) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press closes the whole activity instead of popping the fragment back
        // stack; auto-repeated key events (repeat count above 0) are skipped. The event is still
        // passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty; this screen does nothing on refresh.
     */
    @Override
    public void refresh(Object... params) {

    }

}
