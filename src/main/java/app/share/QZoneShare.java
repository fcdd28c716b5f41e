/*
 * Builds the parameter bundle for a QQ Zone share through the Tencent SDK and starts the share on
 * a new background thread.
 */
package app.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import app.util2.ProfileConstants;

public class QZoneShare {

    /**
     * 分享到QQ空间
     */
    public static void shareToQzone(final Activity activity, final Tencent tencent, String imageurl,String title,final IUiListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "星光分享");
        // The caller's title goes in as the summary. The bundle's title and site are fixed
        // strings, and targetUrl is always ProfileConstants.DOWNLOAD_URL.
        params.putString("summary",title);
        params.putString("targetUrl", ProfileConstants.DOWNLOAD_URL);
        params.putString("site","来自星光");
        ArrayList<String> imageUrl = new ArrayList<>();
        // The image list holds exactly the one URL passed in.
        imageUrl.add(imageurl);
        params.putStringArrayList("imageUrl", imageUrl);
        // The SDK call runs on a new thread, so this method returns before sharing starts; results
        // come back through listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(activity, params, listener);
            }
        }).start();
    }

}
