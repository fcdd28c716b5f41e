/*
 * Clickable text span that, when tapped, opens its target link through DeepLinkRouter, but only
 * when the enable flag is exactly "1".
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class IntentClickableSpan extends ClickableSpan {

	private Context context;
	private String target;
	private String isEnable;

	public IntentClickableSpan(Context context, String target, String isEnable) {
		this.context = context;
		this.target = target;
		this.isEnable = isEnable;
	}

	@Override
	public void onClick(View widget) {
		if(!TextUtils.isEmpty(isEnable) && isEnable.equals("1")) {
			try {
				// A null intent is skipped, and any exception while building or starting it is
				// printed and swallowed.
				Intent intent = DeepLinkRouter.createIntent(target, context);
				if (intent != null){
					DeepLinkRouter.startActivity(context, intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
