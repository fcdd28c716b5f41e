/*
 * Shows the forgotten-password help screen for juvenile mode. Its text embeds the user's show id
 * and turns the "联系客服" phrase into a tappable link. onCreate sets the layout and calls init, which
 * binds the title and back button. init then puts the span from buildServiceSpan into a TextView
 * with link movement, so tapping the phrase starts the customer service chat for the logged-in
 * user.
 */
package com.alsania.ui.juvenile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.sobot.chat.R;

import org.jetbrains.annotations.NotNull;

import app.show.overlay.SobotChatHelper;
import app.service.CustomerServiceHelper;
import app.util2.AppPrefs;

public class JuvenileForgetPasswordActivity extends BaseActivity {
    public TextView backButton;
    public TextView titleView;
    public TextView serviceView;

    @Override
    public void refresh(Object... objects) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_activity_forget_password);
        setLightMode();
        init();
    }

    // Turns the "联系客服" part of the text into a link that opens customer service
    public final SpannableStringBuilder buildServiceSpan() {
        String service = getResources().getString(R.string.juvenile_question_contact_customer_service_text);
        // Replaces the {showid} placeholder in the string resource with the stored login's show
        // id, so the user can quote it to support.
        service = service.replace("{showid}", "" + AppPrefs.loadLoginInfo(this).getShowid());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(service);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Turns off the underline the clickable span would draw by default; the
                // UnderlineSpan set below draws it instead, together with the link color.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NotNull View widget) {
                // Drops taps that come too soon after a previous one, so repeated taps don't open
                // the chat more than once.
                if (Utils.isFastClick()) {
                    return;
                }
                // The chat helper is initialised with the current show id before the customer
                // service screen is opened with the same id.
                SobotChatHelper.getInstance().init(JuvenileForgetPasswordActivity.this, AppPrefs.getLoginInfo().getShowid());
                CustomerServiceHelper.getInstance().openCustomerUser(JuvenileForgetPasswordActivity.this, 1, AppPrefs.getLoginInfo().getShowid());

            }
        };
        int startIndex = service.indexOf("联系客服");
        // The span covers exactly the four characters of the phrase; for example, a phrase found
        // at index 10 gives the range 10 to 14.
        int endIndex = startIndex + 4;
        builder.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1476ff")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void init() {
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.juvenile_question_forget_password_text);
        backButton = findViewById(R.id.back);
        backButton.setBackgroundResource(R.drawable.back_btn_black_selector);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        serviceView = findViewById(R.id.tv_contact_customer_service);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        serviceView.setMovementMethod(LinkMovementMethod.getInstance());
        serviceView.setText(buildServiceSpan());
        // A transparent highlight hides the colored background the view otherwise shows while the
        // link is pressed.
        serviceView.setHighlightColor(Color.TRANSPARENT);
    }
}
