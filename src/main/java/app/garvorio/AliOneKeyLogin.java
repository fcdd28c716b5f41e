package app.garvorio;

import android.content.Context;
import android.os.Bundle;

import app.login.OneKeyLoginPlatform;
import media.ArticleInfo;

/**
 * The one-key phone sign-in channel of ShareManager (type 5): the app.login one-key platform under
 * the channel contract, its results turned as QqPlatform turns them.
 */
public class AliOneKeyLogin extends OneKeyLoginPlatform implements OneKeyLoginView {

    public AliOneKeyLogin(Context context) {
        super(context);
    }

    public void setSavedState(Bundle state) {
        setExtras(state);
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
