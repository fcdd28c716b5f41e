/*
 * Declares the events a rewarded video reports to its caller: click, reward verification, show,
 * close, skip, completion, video error, and a failure with a code and message.
 */
package ads;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.reward.RewardItem;

/**
 * 广告的回调
 */
public interface RewardAdCallback {

    void onRewardClick();

    void onRewardVerify(@NonNull RewardItem rewardItem);

    void onRewardedAdClosed();

    void onRewardedAdShow();

    /**
     * 广告错误的回调
     */
    void onRewardFailed(int code, String msg);

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();
}
