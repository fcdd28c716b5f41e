/*
 * Runs the first-start path under Robolectric. The test signs in and clears the stored rule
 * preferences, then launches the loading screen and idles the looper until the privacy dialog
 * shows. It clicks the first clickable span in the dialog's policy text. Finally it builds the
 * activity that click started and reads the URL its web view loaded.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first start's privacy dialog links its two terms: the user agreement link opens it in the
 * terms page (HtmlOriginWebviewDisplayActivity), in the page's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ClausePageTest {

    @Test
    public void privacyDialogsAgreementLinkOpensTheTermsPage() throws Exception {
        AppStart.signIn("13800000806");
        // commit() writes at once, so the loading screen launched next finds no stored rule flag
        // and shows the dialog again.
        RuntimeEnvironment.getApplication().getSharedPreferences("msg_is_show_rule", 0).edit().clear().commit();
        Activity loading = new AppStart().launch(LoadingActivity.class.getName());
        // The dialog is shown from posted work, so getLatestDialog would not find it until the
        // main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView policy = dialog.findViewById(R.id.tv_policy_text);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Index 0 must be the user agreement link, because the URL assertion below depends on that
        // order.
        assertEquals(2, links.length);

        links[0].onClick(policy);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(HtmlOriginWebviewDisplayActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start the activity by itself, so it is built here from the captured
        // Intent.
        Activity page = Robolectric.buildActivity(HtmlOriginWebviewDisplayActivity.class, next).setup().get();
        android.webkit.WebView web = WebPagesTest.find(page.getWindow().getDecorView());
        // The loaded URL doubles as the failure message, so a mismatch prints what the web view
        // actually opened.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/clause_live/userAgreement.html"));
        AppStart.settle();
    }
}
