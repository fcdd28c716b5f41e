package app.garvorio;

import android.content.Context;

import media.ArticleInfo;

/**
 * The Weibo channel of ShareManager: the sign-in platform of app.login under the channel contract,
 * its results turned as QqPlatform turns them.
 */
public class WeiboPlatform extends app.login.WeiboPlatform implements OneKeyLoginView {

    public WeiboPlatform(Context context) {
        super(context);
    }

    @Override
    public void setCallback(ShareListener shareListener) {
        setStateListener(QqPlatform.toStateListener(shareListener));
    }

    @Override
    public boolean checkEnvironment(Context context) {
        return checkEnv(context);
    }

    @Override
    public void showLoginPage(LoginListener loginListener) {
        setUiListener(QqPlatform.toUiListener(loginListener));
    }

    @Override
    public void showStatus(ArticleInfo articleInfo, int type) {
        showPage(QqPlatform.toShareContent(articleInfo), type);
    }
}
