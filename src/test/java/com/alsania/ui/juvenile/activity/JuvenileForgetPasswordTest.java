/*
 * Walks from the juvenile state page through the password change screen to the forgotten-password
 * screen. Each next activity is built from the intent its predecessor started. The contact text
 * must contain the user's uid. Its first clickable span is then invoked, and the started activity
 * must be the customer-service chat, carrying the nickname set on the server user.
 */
package com.alsania.ui.juvenile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.sobot.chat.conversation.SobotChatActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A forgotten juvenile-mode password: the password page's "forgot" link opens a page that asks the
 * user to contact customer service with their id; its link opens the service chat for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class JuvenileForgetPasswordTest {

    @Test
    public void forgotLinkLeadsToTheServiceChatForTheUser() throws Exception {
        AppStart.signIn("13800000821");
        Store.User user = AppStart.server.store.findPhone(86, "13800000821", false);
        // A distinct nickname, so the final extra check shows the chat received this user's data.
        user.nickname = "forgetful821";
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Activity state = Robolectric.buildActivity(JuvenileStateActivity.class, new Intent(home, JuvenileStateActivity.class)).setup().get();
        state.findViewById(R.id.tv_change_password).performClick();
        // Robolectric only records started intents, so each screen is built from the recorded
        // intent and keeps its extras.
        Activity change = Robolectric.buildActivity(JuvenileChangePasswordActivity.class, shadowOf(state).getNextStartedActivity()).setup().get();
        change.findViewById(R.id.e_forget_password).performClick();
        Activity forget = Robolectric.buildActivity(JuvenileForgetPasswordActivity.class, shadowOf(change).getNextStartedActivity()).setup().get();

        TextView contact = forget.findViewById(R.id.tv_contact_customer_service);
        assertTrue(contact.getText().toString().contains(String.valueOf(user.uid)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450)); // the app drops a second tap within 400 ms
        Spanned text = (Spanned) contact.getText();
        // The link is a ClickableSpan inside the text rather than a view, so the first span's
        // onClick is called with the TextView; with no span the array index throws.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(contact);
        Intent[] chat = new Intent[1];
        // The one-element array lets the lambda keep the intent once found, and the short-circuit
        // stops it from polling again after that.
        AppStart.waitFor(() -> chat[0] != null || (chat[0] = shadowOf(forget).getNextStartedActivity()) != null);
        assertEquals(SobotChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("forgetful821", chat[0].getStringExtra(SobotChatActivity.EXTRA_USER_NICK));
        // Reached only when both chat assertions pass.
        AppStart.settle();
    }
}
