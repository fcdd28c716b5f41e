/*
 * Lists bubbles in a two-column grid inside a dialog anchored to the bottom of the screen. A tap
 * on a bubble goes from the adapter callback to the BubbleActionListener, the cancel button closes
 * the dialog, and the settings button opens ShowPublicBubbleSettingActivity. onStart sets the
 * window background, size and dimming. setActionListener has to be called before bubbles are
 * tapped, before the cancel button is used, and before the dialog closes over a TelraFenActivity
 * host, because these paths use the listener without a null check.
 */
package app.telrafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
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
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.ShowPublicBubbleSettingActivity;
import com.alsania.utils.Utils;

import app.util2.DensityUtils;
import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Bubble picker shown as a two-column grid. Style, window size, dismissal and the settings "type"
 * extra all depend on whether the host is an TelraFenActivity or a PublicBubbleActivity.
 */
public class PublicBubbleDialog extends DialogFragment {

    /**
     * Host given to the constructor, or getActivity() if none was given. Its type chooses each
     * host-specific branch below.
     */
    private Activity activity;
    private PublicBubbleAdapter bubbleAdapter;
    private BubbleActionListener actionListener;
    /**
     * Passed to the adapter as is; callers change it and then call refreshAdapter.
     */
    private ArrayList<PublicBubbleBean> bubbles;
    private View contentView;
    private Button cancelButton;
    private Button settingButton;
    private ButtonClickListener buttonListener;

    /**
     * Public no-argument constructor that the framework uses to recreate the fragment; fields set
     * by the other constructor are not restored.
     */
    public PublicBubbleDialog() {

    }

    public PublicBubbleDialog(Activity activity, ArrayList<PublicBubbleBean> bubbles) {
        this.activity = activity;
        this.bubbles = bubbles;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }

        // A host of any other type keeps the default style.
        if (activity instanceof TelraFenActivity) {
            setStyle(STYLE_NO_TITLE, 2131887232);
        } else if (activity instanceof PublicBubbleActivity) {
            setStyle(STYLE_NO_TITLE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(2131494267, container, false);
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        buttonListener = new ButtonClickListener();

        cancelButton = (Button) contentView.findViewById(2131296597);
        settingButton = (Button) contentView.findViewById(2131296601);
        TextView textView = (TextView)contentView.findViewById(2131300508);
        // Drawing the text with fill plus a 0.7 stroke makes the glyphs slightly heavier than the
        // plain typeface.
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(0.7f);

        RecyclerView rvBubbles = (RecyclerView) contentView.findViewById(2131298622);
        rvBubbles.setLayoutManager(new GridLayoutManager(activity, 2));
        bubbleAdapter = new PublicBubbleAdapter(activity, 2131494069, bubbles);
        bubbleAdapter.setListener(new PublicBubbleAdapter.BubbleActionListener() {
            @Override
            public void onBubbleAction(int position, int index, int status) {
                // Passes the adapter's position, index and status on unchanged, as the listener's
                // type, index and status.
                actionListener.onBubbleSelected(position, index, status);
            }
        });
        // left padding that centres the two 160dp columns
        int remain = Utils.getScreenWidth() - DensityUtils.dp2px(160.0F) * 2 - DensityUtils.dp2px(15.0F);
        rvBubbles.setAdapter(bubbleAdapter);
        // Half of the leftover width goes on the left only. Example: on a 1080-pixel screen at
        // density 3, 1080 - 480 * 2 - 45 = 75, so the left padding is 37.
        rvBubbles.setPadding(remain / 2, 0, 0, 0);

        cancelButton.setOnClickListener(buttonListener);
        settingButton.setOnClickListener(buttonListener);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * An TelraFenActivity host is told the dialog closed. A PublicBubbleActivity host is finished
     * along with the dialog.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (activity instanceof TelraFenActivity) {
            actionListener.onDismiss();
        } else if (activity instanceof PublicBubbleActivity) {
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity instanceof TelraFenActivity) {
            setStyle(STYLE_NO_TITLE, 2131887232);
        } else if (activity instanceof PublicBubbleActivity) {
            setStyle(STYLE_NO_TITLE, 0);
        }
        Window window = getDialog().getWindow();
        if (window == null) return;
        // The slide animation is set only for a TelraFenActivity host.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(2131100639)));
        if (activity instanceof TelraFenActivity) {
            window.setWindowAnimations(2131887212);
        } else if (activity instanceof PublicBubbleActivity) {

        }
        DisplayMetrics dm = new DisplayMetrics();
        // A detached fragment keeps the default window size and gravity.
        if (getActivity() == null) {
            return;
        }

        WindowManager m = getActivity().getWindowManager();
        if (m == null) {
            return;
        }
        Display d = m.getDefaultDisplay();
        d.getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();
        // Full width and anchored to the bottom; the height depends on the host type.
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (activity instanceof TelraFenActivity) {
            // Example: screen height 2340, display width 1080, status bar 80 and 72dp equal to 216
            // pixels give 2340 - 810 - 80 - 216 = 1234 pixels.
            p.height = (Utils.getScreenHeight() - StatusBarUtils.getDisplayWidth() * 3 / 4 - StatusBarUtils.getStatusBarHeight() - DensityUtils.dp2px(72.0F));
        } else if (activity instanceof PublicBubbleActivity) {
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The status bar is white if light status bar mode was set, and black otherwise.
            StatusBarUtils.setStatusBarColor(window, activity, StatusBarUtils.setLightStatusBarMode(activity, window) ? Color.WHITE : Color.BLACK, 0);
        }
        // The activity behind the dialog is not darkened.
        p.dimAmount = 0;
        window.setAttributes(p);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setActionListener(BubbleActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Handles the two buttons by view id. For a TelraFenActivity host, onDismiss already notifies
     * the listener, so cancel calls it directly only for other hosts, which keeps it to one call
     * per close.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case 2131296597:
                    dismiss();
                    if (!(activity instanceof TelraFenActivity)) {
                        actionListener.onDismiss();
                    }
                    break;
                case 2131296601:
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowPublicBubbleSettingActivity.class);
                    // The "type" extra is 0 for a TelraFenActivity host and 1 for a
                    // PublicBubbleActivity host; other hosts get no extra.
                    if (activity instanceof TelraFenActivity) {
                        intent.putExtra("type", 0);
                    } else if (activity instanceof PublicBubbleActivity) {
                        intent.putExtra("type", 1);
                    }
                    activity.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Implemented by the host to receive bubble taps and dialog close.
     */
    public interface BubbleActionListener {
        void onBubbleSelected(int type, int index, int status);

        void onDismiss();
    }

    /**
     * Works only after onCreateView has created the adapter.
     */
    public void refreshAdapter() {
        bubbleAdapter.notifyDataSetChanged();
    }
}
