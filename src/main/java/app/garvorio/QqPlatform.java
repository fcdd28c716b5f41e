package app.garvorio;

import android.content.Context;

import app.login.PlatformListener;
import app.login.ResultCallback;
import db.AuthToken;
import media.ArticleInfo;
import media.MediaInfo2;
import share.ShareContent;

/**
 * The QQ channel of ShareManager: the sign-in platform of app.login under the channel contract.
 * A sign-in token reaches the ShareListener's onShareError as the MediaInfo2 that
 * LoginListFragment.dispatchLogin reads (type, token in photoUrl, user in title and thumbUrl).
 */
public class QqPlatform extends app.login.QqPlatform implements OneKeyLoginView {

    public QqPlatform(Context context) {
        super(context);
    }

    static PlatformListener toStateListener(final ShareListener listener) {
        return new PlatformListener() {
            @Override
            public void onResult(AuthToken token) {
                MediaInfo2 info = new MediaInfo2();
                info.setType(token.getType());
                info.setPhotoUrl(token.getAccessToken());
                info.setTitle(token.getOpenId());
                info.setThumbUrl(token.getOpenId());
                listener.onShareError(info);
            }

            @Override
            public void onError(String error) {
                listener.onShareError(null);
            }

            @Override
            public void onAbort() {
                listener.onCancel();
            }
        };
    }

    static ResultCallback toUiListener(final LoginListener listener) {
        return new ResultCallback() {
            @Override
            public void onSuccess(int state) {
                listener.onSuccess(state);
            }

            @Override
            public void onCancel(int state) {
                listener.onCancel(state);
            }

            @Override
            public void onError(int state) {
                listener.onError(state);
            }
        };
    }

    /** Reads the fields as WeChatShare does: nickname title, avatarUrl text, location link. */
    static ShareContent toShareContent(ArticleInfo info) {
        ShareContent content = new ShareContent();
        content.setTitle(info.getNickname());
        content.setContent(info.getAvatarUrl());
        content.setHyperLink(info.getLocation());
        content.setImageUrl(info.getCoverUrl());
        content.setImagePath(info.getDescription());
        return content;
    }

    @Override
    public void setCallback(ShareListener shareListener) {
        setStateListener(toStateListener(shareListener));
    }

    @Override
    public boolean checkEnvironment(Context context) {
        return checkEnv(context);
    }

    @Override
    public void showLoginPage(LoginListener loginListener) {
        setUiListener(toUiListener(loginListener));
    }

    @Override
    public void showStatus(ArticleInfo articleInfo, int type) {
        showPage(toShareContent(articleInfo), type);
    }
}
