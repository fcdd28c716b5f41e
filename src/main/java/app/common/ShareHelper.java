/*
 * Copies the fields of a ShareData into a ShareContent and hands it to the session for the given
 * platform, after setting the share type and result listener; a null shareData or session does
 * nothing.
 */
package app.common;

import android.text.TextUtils;

import com.alsania.domain.ShareData;

import app.login.ResultCallback;
import app.login.ShareSession;
import share.ShareContent;

import java.io.File;

public class ShareHelper {
    public static void share(ShareData shareData, ShareSession shareSession, int shareType, int platform, ResultCallback handler) {
        if (shareData == null || shareSession == null) {
            return;
        }
        shareSession.setType(shareType);
        ShareContent shareContent = new ShareContent();
        // The local image path is passed on only when it is non-empty and the file exists; the
        // other fields are copied as they are.
        if (!TextUtils.isEmpty(shareData.imagePath) && new File(shareData.imagePath).exists()) {
            shareContent.setImagePath(shareData.imagePath);
        }
        shareContent.setTitle(shareData.title);
        shareContent.setContent(shareData.content);
        shareContent.setHyperLink(shareData.hyperLink);
        shareContent.setImageUrl(shareData.imageUrl);
        shareSession.setUiListener(handler);
        shareSession.share(shareContent, platform);
    }
}
