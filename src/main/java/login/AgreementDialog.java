/*
 * Builds and shows a popup, with setCancelable(false), whose message text has two tappable,
 * colored ranges; each range opens a terms page in HtmlOriginWebviewDisplayActivity through
 * openWebPage. The ranges are found by locating the first and second 《…》 pairs in a string
 * resource. The agree button marks the caller's agreementBox view as selected before dismissing.
 */
package login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsania.ui.HtmlOriginWebviewDisplayActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.util2.DensityUtils;

/**
 * 描述：用户协议和隐私政策弹窗
 */
public class AgreementDialog {

    /**
     * Starts the web page screen with a fixed title, currentType 2 and the given url as extras.
     * Both clickable spans call this with the dialog's activity as the launching context.
     */
    public static void openWebPage(Activity activity, String url) {
        Intent intent = new Intent(activity, HtmlOriginWebviewDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * 展示用户协议和隐私政策弹窗
     */
    public static void showAgreementDialog(Activity activity, View agreementBox) {
        PopupDialog popupDialog = new PopupDialog();
        View view = LayoutInflater.from(activity).inflate(2131493061, null);

        TextView messageTv = view.findViewById(2131300789);
        View dontAgreeBtn = view.findViewById(2131300790);
        View agreeBtn = view.findViewById(2131300788);

        String agreementText = Utils.getString(2131822003);
        //设置可点击文字
        SpannableStringBuilder spannedString = new SpannableStringBuilder();
        spannedString.append(agreementText);
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = "https://pics.app.example/mobile/clause_live/userAgreement.html";
                openWebPage(activity, url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding this without calling super drops the default link color and
                // underline, so the color comes only from the ForegroundColorSpan set on the same
                // range.
                ds.setUnderlineText(false);
            }
        };
        // The span runs from the first 《 through its matching 》, and the +1 makes the exclusive
        // end include the closing bracket. For 请阅读《用户协议》和《隐私政策》 this gives 3 to 9. The text must
        // contain the brackets: a missing 《 gives -1, and setSpan then throws.
        int spanStart = agreementText.indexOf("《");
        int spanEnd = agreementText.indexOf("》") + 1;
        spannedString.setSpan(userAgreementSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageTv.setText(spannedString);

        spannedString.setSpan(new ForegroundColorSpan(Color.parseColor("#e75567")), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = "https://pics.app.example/mobile/clause_live/privacyPolicy.html";
                openWebPage(activity, url);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The second pair is searched past the first span, with 《 searched from one past the first
        // end and 》 from the first end. In the example the searches start at 10 and 9, which gives
        // 10 to 16.
        spanStart = agreementText.indexOf("《", spanEnd + 1);
        spanEnd = agreementText.indexOf("》", spanEnd) + 1;
        spannedString.setSpan(privacyPolicySpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.parseColor("#e75567")), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so
        // neither onClick would run.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());

        // This second setText is the one the TextView keeps, and by then both spans and both
        // colors are attached.
        messageTv.setText(spannedString);
        // A transparent highlight keeps a tapped range from showing the default selection
        // background.
        messageTv.setHighlightColor(Color.TRANSPARENT);

        // 不同意的处理
        dontAgreeBtn.setOnClickListener(v -> {
            popupDialog.dismiss();
        });

        // 同意的处理
        agreeBtn.setOnClickListener(v -> {
            popupDialog.dismiss();
            // Only agreeing changes agreementBox. The dont-agree button just dismisses and leaves
            // its selected state as it was.
            agreementBox.setSelected(true);
        });

        popupDialog.setCancelable(false);
        popupDialog.show(activity, view, 1.0f,
                Gravity.CENTER,
                DensityUtils.dp2px(275F), DensityUtils.dp2px(152F), 0, 2131887249);
    }
}
