/*
 * Shows a popup whose agreement text has two bracketed titles turned into colored, clickable
 * links, and whose agree view marks a caller-supplied view as selected. showUserAgreement builds
 * the dialog and wires its two views to the private handlers. Each link opens its page through
 * openAgreementPage, which starts the web display activity.
 */
package app.agreement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsania.ui.HtmlOriginWebviewDisplayActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.util2.DensityUtils;

public class UserAgreementDialog {
    /**
     * Starts the web display activity with three extras: a fixed title, type value 2 and the given
     * url.
     */
    public static void openAgreementPage(Activity activity, String str) {
        Intent intent = new Intent(activity, HtmlOriginWebviewDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", str);
        activity.startActivity(intent);
    }

    private static void dismissOnClick(PopupDialog popupDialog, View view) {
        popupDialog.dismiss();
    }

    /**
     * Closes the dialog, then sets the selected state on the view passed to showUserAgreement, not
     * on the clicked agree view.
     */
    private static void agreeAndDismiss(PopupDialog popupDialog, View view, View view2) {
        popupDialog.dismiss();
        view.setSelected(true);
    }

    public static void showUserAgreement(final Activity activity, final View view) {
        final PopupDialog popupDialog = new PopupDialog();
        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_popup_registerlogin_user_agreement, null);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_user_agreement);
        View findViewById = inflate.findViewById(R.id.iv_dismiss);
        View findViewById2 = inflate.findViewById(R.id.ll_agree);
        String stringById = Utils.getStringById(R.string.agreement);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(stringById);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                UserAgreementDialog.openAgreementPage(activity, "https://pics.media.example/mobile/clause_live/userAgreement.html");
            }

            public void updateDrawState(@NonNull TextPaint textPaint) {
                textPaint.setUnderlineText(false);
            }
        };
        // Span ends are exclusive, so adding 1 after the closing bracket keeps the bracket inside
        // the link; for "Read 《A》 and 《B》" the first link covers indices 5 to 8. The string must
        // hold two 《…》 pairs, since a missing bracket gives -1 and setSpan rejects that range.
        int indexOf = stringById.indexOf("《");
        int indexOf2 = stringById.indexOf("》") + 1;
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
        // join the link.
        builder.setSpan(clickableSpan, indexOf, indexOf2, 33);
        textView.setText(builder);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e75567")), indexOf, indexOf2, 33);
        clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                UserAgreementDialog.openAgreementPage(activity, "https://pics.media.example/mobile/clause_live/privacyPolicy.html");
            }

            public void updateDrawState(@NonNull TextPaint textPaint) {
                textPaint.setUnderlineText(false);
            }
        };
        // Both searches start past the first closing bracket, so they find the second pair; in the
        // example above the second link covers 13 to 16.
        indexOf = stringById.indexOf("《", indexOf2 + 1);
        indexOf2 = stringById.indexOf("》", indexOf2) + 1;
        builder.setSpan(clickableSpan, indexOf, indexOf2, 33);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e75567")), indexOf, indexOf2, 33);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans; the
        // zero highlight color keeps a pressed link from showing a background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
        textView.setHighlightColor(0);
        findViewById.setOnClickListener(clickedView -> dismissOnClick(popupDialog, clickedView));
        findViewById2.setOnClickListener(clickedView -> agreeAndDismiss(popupDialog, view, clickedView));
        // Cancelling is turned off before showing; both click listeners above dismiss the dialog.
        popupDialog.setCancelable(false);
        popupDialog.show(activity, inflate, 1.0f, 17, DensityUtils.dpToPx(275.0f), DensityUtils.dpToPx(152.0f), 0, R.style.popup_dialog_downup_anim);
    }
}
