/*
 * Builds the app's dialogs: an avatar chooser that shows up to three gift images, a ban notice
 * filled from a JSON string with a customer-service link, and two confirmation prompts that pass
 * fixed strings and colors to Utils.startTask. In the chooser, each click on an avatar, on cancel
 * or on confirm goes to one caller listener, which tells them apart by the clicked view. Before a
 * click is forwarded, selectAvatarItem leaves only the clicked image selected. Cancel and confirm
 * dismiss the PopupDialog before they call back.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.common.LoginStore;
import app.common.StateListener;

import customerservice.CustomerServiceManager;

import shapes.StateDrawables;

import app.binding.CardBindingBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.telrafen.SobotManager;

public class DialogUtils {

    /**
     * Sets selected on the image at index and clears it on every other entry, including hidden
     * ones, then forwards the click. avatarImages is a raw List, so each element is cast to
     * ImageView here.
     */
    private static void selectAvatarItem(List avatarImages, int index, View.OnClickListener listener, View view) {
        for(int i = 0; i < avatarImages.size(); i++) {
            ((ImageView)avatarImages.get(i)).setSelected(i == index);
        }
        listener.onClick(view);
    }

    /**
     * Returns the dialog after it is shown. It is set not cancelable, even by an outside touch, so
     * the cancel and confirm buttons are the way out.
     */
    public static PopupDialog showAvatarChooser(final Activity context, ArrayList<String> giftUrls, View.OnClickListener callback) {
        PopupDialog dialog = new PopupDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        CardBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.card_dialog_audio_user_avatar_choose, null, false);
        // The user's own avatar comes from the stored login info, read with the application
        // context rather than the activity.
        ImageLoaders.loadCircleImage(context, AppPreferences.loadLoginInfo(ShowSelfApp.getContext()).getAvatar(), binding.ivUserAvatar);
        final List<ImageView> avatarImages = Arrays.asList(binding.ivAvatarOne, binding.ivAvatarTwo, binding.ivAvatarThree);
        ImageLoader imageLoader = ImageLoader.getInstance(context);
        // Slots past the end of giftUrls are hidden and get no click listener. For example, two
        // URLs fill slots 0 and 1 and hide slot 2.
        for(int i=0;i<3;i++) {
            if(giftUrls.size() <= i) {
                avatarImages.get(i).setVisibility(View.GONE);
            } else {
                final ImageView imageView = avatarImages.get(i);
                imageView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(ResourceConfigHelper.getGiftUrl(giftUrls.get(i)), imageView);
                imageView.setBackground(StateDrawables.selectorFromResources(R.drawable.dialog_user_header_bg, R.drawable.dialog_user_header_bg_focus));
                // The loop variable isn't effectively final, so each lambda captures its own copy
                // of the slot number.
                final int index = i;
                imageView.setOnClickListener((view) -> selectAvatarItem(avatarImages, index, callback, view));
            }
        }
        // max is the count of filled slots, at most three, and index is drawn from 0 to max-1.
        // Five URLs give max 3 and an index of 0, 1 or 2. An empty list gives max 0 and index 0,
        // and slot 0 then has no listener.
        int max = giftUrls.size() <= 3 ? giftUrls.size() : 3;
        int index = (int)(Math.random() * max);
        // performClick runs the same path as a tap, so the caller's listener hears about the
        // random preselected avatar before the dialog appears.
        avatarImages.get(index).performClick();
        binding.btnCancel.setOnClickListener(view -> onAvatarCancel(dialog, callback, view));
        binding.btnConfirm.setOnClickListener(view -> onAvatarConfirm(dialog, callback, view));
        dialog.showInActivity(context, binding.getRoot(), 1.0F, Gravity.CENTER, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        return dialog;
    }

    /**
     * Same body as onAvatarConfirm; the caller can tell cancel from confirm only by the view it
     * receives.
     */
    private static void onAvatarCancel(PopupDialog dialog, View.OnClickListener callback, View view) {
        dialog.dismiss();
        callback.onClick(view);
    }

    private static void onAvatarConfirm(PopupDialog dialog, View.OnClickListener callback, View view) {
        dialog.dismiss();
        callback.onClick(view);
    }

    /**
     * Returns without showing anything when the context is not usable or result is not valid JSON.
     * optString turns a missing key into an empty string, and that empty value is then formatted
     * into its line.
     */
    public static void showBanDialog(final Context context, final String result) {
        if (!Utils.isContextUsable(context)) return;

        String showId;
        String reason;
        String duetime;
        try {
            JSONObject jsonObject = new JSONObject(result);
            showId = jsonObject.optString("showid");
            reason = jsonObject.optString("reason");
            duetime = jsonObject.optString("duetime");

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_banned, null);
        TextView tv_dialog_ban_kefu = view.findViewById(R.id.tv_dialog_ban_kefu);
        TextView tv_dialog_ban_roomid = view.findViewById(R.id.tv_dialog_ban_roomid);
        tv_dialog_ban_roomid.setText(String.format(ShowSelfApp.getString2(R.string.ban_dialog_room_id), showId));
        TextView tv_dialog_ban_reason = view.findViewById(R.id.tv_dialog_ban_reason);
        tv_dialog_ban_reason.setText(String.format(ShowSelfApp.getString2(R.string.ban_dialog_reason), reason));
        TextView tv_dialog_ban_time = view.findViewById(R.id.tv_dialog_ban_time);
        tv_dialog_ban_time.setText(String.format(ShowSelfApp.getString2(R.string.ban_dialog_end_time), duetime));
        TextView tv_dialog_baned_hint = view.findViewById(R.id.tv_dialog_baned_hint);
        tv_dialog_baned_hint.setText(ShowSelfApp.getString2(R.string.ban_dialog_hint));
        // The dialog width is the screen width minus twice the dp2px(30) value. For example, if
        // dp2px(30) returns 90 on a 1080-pixel screen, the width is 900.
        int dialogWidth = Utils.getScreenWidth() - DensityUtils.dp2px(30.0F) * 2;
        PopupDialog popupDialog = new PopupDialog();
        popupDialog.setCanceledOnTouchOutside(true);
        // The customer-service link first clears the saved credentials. Customer service opens
        // only when a show id is present, and the dialog is then dismissed.
        tv_dialog_ban_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginStore.getInstance().clearSavedCredentials();
                if (!TextUtils.isEmpty(showId)) {
                    SobotManager.getInstance().init((Activity) context, Integer.parseInt(showId));
                    CustomerServiceManager.getInstance().openCustomerUser((Activity) context, 0, Integer.parseInt(showId));
                }
                popupDialog.dismiss();
            }
        });
        popupDialog.show(context, view, 1.0f, Gravity.CENTER, dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT, R.style.dialog);
    }

    /**
     * Passes an empty first string, then the message, then each button's text followed by its
     * color, with the listener last.
     */
    public static void showConfirmDialog(Context context, StateListener stateListener) {
        Utils.startTask(context, "", context.getResources().getString(R.string.dialog_title_not_complete_tips)
                , context.getResources().getString(R.string.cancel), context.getResources().getColor(R.color.color_green_46)
                , context.getResources().getString(R.string.become_anchor), context.getResources().getColor(R.color.colorAccent)
                , stateListener, true);
    }

    /** Asks whether to reset the beauty settings; the listener hears the choice. */
    public static void showConfirm(Context context, StateListener stateListener) {
        Utils.startTask(context, "", context.getResources().getString(R.string.beauty_reset_confirm)
                , context.getResources().getString(R.string.cancel), context.getResources().getColor(R.color.color_green_46)
                , context.getResources().getString(R.string.confirm), context.getResources().getColor(R.color.colorAccent)
                , stateListener, true);
    }

    /**
     * Delegates with the message first and the activity second, the argument order that
     * Utils.showMessageDialog takes.
     */
    public static void showMessageDialog(Activity activity, String message) {
        com.alsania.utils.Utils.showMessageDialog(message, activity);
    }
}
