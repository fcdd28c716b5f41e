/*
 * Shows an exit button on the left panel of a room screen; tapping it asks the host activity to
 * close its dialog. onCreate stores the application context, which setView uses to inflate the
 * layout, and keeps the host activity for the click handler.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alsania.fragment.BaseFragment;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;

public class RoomUILeftFragment extends BaseFragment {
    private Context context;
    private TelraFenActivity audioActivity;

    @Override
    public void initView() {
        ExitClickListener exitClickListener = new ExitClickListener();
        findViewById(R.id.iv_exit).setOnClickListener(exitClickListener);
    }

    @Override
    public View setView() {
        return View.inflate(context, R.layout.fragment_show_ui_left, null);
    }

    @Override
    public void updateMsgNum() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getBaseActivity().getApplicationContext();
        // This cast requires the host activity to be an TelraFenActivity.
        audioActivity = (TelraFenActivity) getBaseActivity();
    }

    /**
     * 处理控件点击事件
     */
    public class ExitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The listener is only attached to iv_exit, so other ids fall through unhandled.
            switch (view.getId()) {
                case R.id.iv_exit:
                    audioActivity.closeDialog(true);
                    break;
                default:
                    break;
            }
        }
    }
}
