package app.login;

import android.content.Context;
import android.content.Intent;

import share.ShareContent;

/**
 * Shared surface of each login platform; setType and showPage take int types whose meaning each
 * implementation defines.
 */
public interface LoginPlatform {
	void login();

	void setUiListener(ResultCallback onResultListener);

	void setStateListener(PlatformListener onStateListener);

	void setType(int type);

	boolean checkEnv(Context context);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void showPage(ShareContent content, int shareType);
}
