/*
 * Clickable text span that, when its action flag is "1", resolves the target string to an Intent
 * through IntentRouter and starts it; any other flag makes the click do nothing.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

    public Context context;
    public String target;     // 点击之掉转的页面 url
    public String actionFlag;  // action标识（是否可点击）

    public LinkSpan(Context context, String target, String actionFlag) {
        this.context = context;
        this.target = target;
        this.actionFlag = actionFlag;
    }

    @Override
    public void onClick(View widget) {
        /*
         * action标识
         * 1、表示可点击
         */
        if (!TextUtils.isEmpty(actionFlag) && actionFlag.equals("1")) {
            // Resolution or launch failures are caught and printed so the click does not propagate
            // an exception; a null Intent is skipped silently.
            try {
                Intent i = IntentRouter.resolveIntent(target, context);
                if (i != null) {
                    IntentRouter.startActivity(context, i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
