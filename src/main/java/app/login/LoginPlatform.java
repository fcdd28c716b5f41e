package app.login;

import android.content.Context;
import android.content.Intent;

import app.garvorio.LoginListener;
import app.garvorio.OneKeyLoginView;
import app.garvorio.ShareListener;
import db.AuthToken;
import media.ArticleInfo;
import media.MediaInfo2;
import share.ShareContent;

/**
 * Shared surface of each login platform; setType and showPage take int types whose meaning each
 * implementation defines. Each platform also serves app.garvorio's ShareManager as its channel.
 */
public interface LoginPlatform extends OneKeyLoginView {
	void login();

	void setUiListener(ResultCallback onResultListener);

	void setStateListener(PlatformListener onStateListener);

	void setType(int type);

	boolean checkEnv(Context context);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void showPage(ShareContent content, int shareType);

	@Override
	default boolean checkEnvironment(Context context) {
		return checkEnv(context);
	}

	@Override
	default void showLoginPage(LoginListener loginListener) {
		setUiListener(loginListener);
	}

	/**
	 * The token reaches the listener's onShareError as the MediaInfo2 that LoginListFragment's
	 * dispatchLogin reads (token in photoUrl, user in title and thumbUrl, code in content); an error
	 * goes to onStart and an abort to onCancel, as WXEntryActivity reports them.
	 */
	@Override
	default void setCallback(ShareListener shareListener) {
		setStateListener(new PlatformListener() {
			@Override
			public void onResult(AuthToken token) {
				MediaInfo2 info = new MediaInfo2();
				info.setType(token.getType());
				info.setPhotoUrl(token.getAccessToken());
				info.setTitle(token.getOpenId());
				info.setThumbUrl(token.getOpenId());
				info.setContent(token.getCode());
				shareListener.onShareError(info);
			}

			@Override
			public void onError(String error) {
				shareListener.onStart("PLATFORM_DEFAULT_ERROR", error);
			}

			@Override
			public void onAbort() {
				shareListener.onCancel();
			}
		});
	}

	/**
	 * Reads the slots that app.util2.ShareHelper fills: title in nickname, text in avatarUrl,
	 * link in location, image URL in coverUrl and local image in description.
	 */
	@Override
	default void showStatus(ArticleInfo articleInfo, int type) {
		ShareContent content = new ShareContent();
		content.setTitle(articleInfo.getNickname());
		content.setContent(articleInfo.getAvatarUrl());
		content.setHyperLink(articleInfo.getLocation());
		content.setImageUrl(articleInfo.getCoverUrl());
		content.setImagePath(articleInfo.getDescription());
		showPage(content, type);
	}
}
