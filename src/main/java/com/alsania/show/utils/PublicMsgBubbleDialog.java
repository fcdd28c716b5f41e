/*
 * Shows a two-column grid of message bubbles and forwards a pick to the listener through
 * onItemSelected. A settings button opens the bubble settings screen with a type extra that
 * depends on the host. The dismiss button closes the dialog, and the listener is told either in
 * the click handler or in onDismiss, depending on the host. setListener must be called before any
 * pick or dismissal reaches the listener, and refreshBubbles works only after the view exists.
 */
package com.alsania.show.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.adapter.PublicBubbleAdapter;
import com.alsania.show.bean.PublicBubbleBean;
import com.alsania.ui.PublicBubbleActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.ShowPublicBubbleSettingActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Objects;

import app.util2.DensityUtils;
import app.util2.StatusBarUtils;

/**
 * Bubble picker whose style, size, animation and dismiss behaviour depend on the host.
 * TelraFenActivity gets a bottom sheet that notifies the listener; PublicBubbleActivity gets a
 * full-height window and is finished on dismiss. Any other host falls into neither branch.
 */
public class PublicMsgBubbleDialog extends DialogFragment {
    public Activity activity;
    public PublicBubbleAdapter adapter;
    /**
     * Handed to the adapter as it is; the no-arg constructor leaves it null.
     */
    public ArrayList<PublicBubbleBean> bubbles;
    /**
     * One listener is shared by both buttons and tells them apart by view id.
     */
    public ButtonClickListener clickListener;
    public Button dismissButton;
    public BubbleListener listener;
    public View rootView = null;
    public Button settingButton;

    public interface BubbleListener {
        void onDismiss();

        void onItemSelected(int p0, int p1, int p2);
    }

    /**
     * The bubbles list is passed to the adapter, and refreshBubbles redraws it after the caller
     * changes it.
     */
    public PublicMsgBubbleDialog(Activity activity, ArrayList<PublicBubbleBean> bubbles) {
        this.activity = activity;
        this.bubbles = bubbles;
    }

    public PublicMsgBubbleDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (this.activity == null) {
            // When the framework recreates the fragment through the no-arg constructor, the host
            // comes from getActivity.
            this.activity = getActivity();
        }
        Activity activity = this.activity;
        if (activity instanceof TelraFenActivity) {
            // 1 is STYLE_NO_TITLE; only the TelraFenActivity host gets the custom theme.
            setStyle(1, R.style.CustomDialog);
        } else if (activity instanceof PublicBubbleActivity) {
            setStyle(1, 0);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.public_bubble_layout, viewGroup, false);
        Objects.requireNonNull(getDialog()).requestWindowFeature(1);
        this.clickListener = new ButtonClickListener();
        this.dismissButton = (Button) this.rootView.findViewById(R.id.dismiss_button);
        this.settingButton = (Button) this.rootView.findViewById(R.id.setting_button);
        TextView textView = (TextView) this.rootView.findViewById(R.id.tv_title);
        // Stroking the filled text makes the title look heavier.
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(0.7f);
        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.bubble_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 2));
        this.adapter = new PublicBubbleAdapter(this.activity, R.layout.public_bubble_item, this.bubbles);
        this.adapter.setListener(new PublicBubbleAdapter.BubbleActionListener() {
            @Override
            public void onBubbleAction(int first, int second, int third) {
                // Forwards the three values unchanged; the listener must already be set.
                PublicMsgBubbleDialog.this.listener.onItemSelected(first, second, third);
            }
        });
        // Subtracts two 160 dp columns and 15 dp from the screen width and gives half of the rest
        // as left padding. Example: 1080 px at 3 px per dp gives 1080 - 960 - 45 = 75, so the
        // padding is 37.
        int freeWidth = (Utils.getScreenWidth() - (DensityUtils.dp2px(160.0f) * 2)) - DensityUtils.dp2px(15.0f);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setPadding(freeWidth / 2, 0, 0, 0);
        this.dismissButton.setOnClickListener(this.clickListener);
        this.settingButton.setOnClickListener(this.clickListener);
        return this.rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        Activity activity = this.activity;
        if (activity instanceof TelraFenActivity) {
            // With an TelraFenActivity host, the dismiss button reaches listener.onDismiss only
            // here.
            this.listener.onDismiss();
        } else if (activity instanceof PublicBubbleActivity) {
            // Closing the picker also ends the PublicBubbleActivity host.
            activity.finish();
        }
    }

    /**
     * Applies the style again here along with the window settings; only the TelraFenActivity host
     * gets the slide-up animation.
     */
    @Override
    public void onStart() {
        super.onStart();
        Activity activity = this.activity;
        if (activity instanceof TelraFenActivity) {
            setStyle(1, R.style.CustomDialog);
        } else if (activity instanceof PublicBubbleActivity) {
            setStyle(1, 0);
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorBlackTransparent)));
        Activity activity2 = this.activity;
        if (activity2 instanceof TelraFenActivity) {
            window.setWindowAnimations(R.style.DialogAnimBottom);
        } else if (activity2 instanceof PublicBubbleActivity) {
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (getActivity() != null) {
            WindowManager windowManager = getActivity().getWindowManager();
            if (windowManager == null) {
                return;
            }
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 80 is Gravity.BOTTOM, and -1 is MATCH_PARENT for the width.
            attributes.gravity = 80;
            attributes.width = -1;
            Activity activity3 = this.activity;
            if (activity3 instanceof TelraFenActivity) {
                // The height leaves room for three quarters of the status bar, the navigation bar
                // and 72 dp. Example: a 2340 px screen with a 96 px status bar, no navigation bar
                // and 3 px per dp gives 2340 - 72 - 0 - 216 = 2052.
                attributes.height = (Utils.getScreenHeight() - ((StatusBarUtils.getStatusBarHeight() * 3) / 4)) - StatusBarUtils.getNavigationBarHeight();
                attributes.height -= DensityUtils.dp2px(72.0f);
            } else if (activity3 instanceof PublicBubbleActivity) {
                // Full height; black (-16777216) is passed as the status bar colour unless the
                // current bar is light, and then white (-1).
                attributes.height = -1;
                Activity activity4 = this.activity;
                StatusBarUtils.setStatusBarColor(window, activity4, !StatusBarUtils.isLightStatusBar(activity4, window) ? -16777216 : -1, 0);
            }
            attributes.dimAmount = 0.0f;
            window.setAttributes(attributes);
        }
    }

    public void setListener(BubbleListener bubbleListener) {
        this.listener = bubbleListener;
    }

    /**
     * Needs the adapter, so call it only after onCreateView.
     */
    public void refreshBubbles() {
        this.adapter.notifyDataSetChanged();
    }

    public class ButtonClickListener implements View.OnClickListener {
        public ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id != R.id.dismiss_button) {
                if (id != R.id.setting_button) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(PublicMsgBubbleDialog.this.activity, ShowPublicBubbleSettingActivity.class);
                // Type 0 goes to TelraFenActivity and 1 to PublicBubbleActivity; any other host
                // gets no extra.
                if (PublicMsgBubbleDialog.this.activity instanceof TelraFenActivity) {
                    intent.putExtra("type", 0);
                } else if (PublicMsgBubbleDialog.this.activity instanceof PublicBubbleActivity) {
                    intent.putExtra("type", 1);
                }
                PublicMsgBubbleDialog.this.activity.startActivity(intent);
                return;
            }
            // Hosts other than TelraFenActivity hear listener.onDismiss here; a
            // PublicBubbleActivity host is then also finished in onDismiss.
            PublicMsgBubbleDialog.this.dismiss();
            if (!(PublicMsgBubbleDialog.this.activity instanceof TelraFenActivity)) {
                PublicMsgBubbleDialog.this.listener.onDismiss();
            }
        }
    }
}
