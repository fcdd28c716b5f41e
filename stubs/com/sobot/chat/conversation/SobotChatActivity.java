// Stand-in for the Sobot customer-service SDK (see ZCSobotApi): the chat screen, showing its title
// and the user it was opened for; the close button reports ZC_CloseChat to the app's listener.
package com.sobot.chat.conversation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sobot.chat.ZCSobotApi;

public class SobotChatActivity extends Activity {
    public static final String EXTRA_TITLE = "sobot_title";
    public static final String EXTRA_USER_NICK = "sobot_user_nick";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        layout.addView(title);
        TextView user = new TextView(this);
        user.setText(getIntent().getStringExtra(EXTRA_USER_NICK));
        layout.addView(user);
        TextView close = new TextView(this);
        close.setText("×");
        close.setOnClickListener(v -> {
            ZCSobotApi.onFunctionClick(this, com.sobot.chat.listener.SobotFunctionType.ZC_CloseChat);
            finish();
        });
        layout.addView(close);
        setContentView(layout);
    }
}
