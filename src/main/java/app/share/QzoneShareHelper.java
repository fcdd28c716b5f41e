/*
 * Builds the parameter bundle for a Qzone share through the Tencent SDK and submits it from a new
 * background thread, so share returns at once and the outcome reaches the supplied listener.
 */
package app.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import app.common.Constants;

import java.util.ArrayList;

public class QzoneShareHelper {
	public static void share(final Activity activity, final Tencent tencent,
			String imgUrl, String summary, final IUiListener listener) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "悠然分享");
		params.putString("summary", summary);
		params.putString("targetUrl", Constants.downloadUrl);
		params.putString("site", "来自悠然");
		// The SDK takes image URLs as a list; this share always sends exactly one entry.
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(imgUrl);
		params.putStringArrayList("imageUrl", imgs);
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity, params, listener);
			}
		}).start();
	}
}
