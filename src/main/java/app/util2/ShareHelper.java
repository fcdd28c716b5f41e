/*
 * Copies a ShareData's fields into an ArticleInfo and hands it to a ShareManager along with the
 * share type, style and login listener.
 */
package app.util2;

import android.text.TextUtils;

import com.alsania.domain.ShareData;

import java.io.File;

import media.ArticleInfo;
import app.garvorio.LoginListener;
import app.garvorio.ShareManager;

public class ShareHelper {
    public static void share(ShareData shareData, ShareManager shareManager, int shareType, int style,
                             LoginListener loginListener) {
        if (shareData == null || shareManager == null)
            return;
        // Type and login listener are set on the manager before share is called.
        shareManager.setType(shareType);
        ArticleInfo articleInfo = new ArticleInfo();
        // 图片类型
        if (!TextUtils.isEmpty(shareData.imagePath) && new File(shareData.imagePath).exists()) {
            articleInfo.setDescription(shareData.imagePath);
        }
        // Fields are mapped to setters with different names: title to nickname, content to
        // avatarUrl, hyperLink to location, imageUrl to coverUrl.
        articleInfo.setNickname(shareData.title);
        articleInfo.setAvatarUrl(shareData.content);
        articleInfo.setLocation(shareData.hyperLink);
        articleInfo.setCoverUrl(shareData.imageUrl);
        shareManager.setLoginListener(loginListener);
        shareManager.share(articleInfo, style);
    }
}
