/*
 * Reports rewarded-video and splash ad events to analytics. Each method builds one event with
 * EventBuilder and sends it through TrackerFacade.logEventDirect, unlike the other tracking
 * classes here, which use logEvent. Reward events use category PangleReward on page Me, and splash
 * events use category PangleSplash on page Splash. The action tells page, load and button events
 * apart, and the event type gives the outcome. Parameter keys come from ParamKey constant names,
 * so each key string equals its constant's name.
 */
package app.track;

import analytics.TrackerFacade;
import analytics.EventBuilder;
import app.tracking3.EventAction;
import app.tracking3.ParamKey;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class PangleTrackEvents {

    /**
     * 激励视频点击激励页显示
     */
    public static void reportPangleRewardPageClick(String pangleAdId) {
        // Shares category, page and action with the other reward page events; only the event type
        // Click sets it apart, and the ad id goes under pangleAdId.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleReward)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.Page)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .build());
    }


    /**
     * 激励视频激励页完播
     */
    public static void reportPangleRewardPageComplete(String pangleAdId) {
        // Event type Complete marks the reward page as played to its end.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleReward)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.Page)
                .setEventType(EventAction.Complete)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .build());
    }

    /**
     * 个人中心点击激励视频广告按钮
     */
    public static void reportRewardAdButtonClick() {
        // Button events carry no ad id; this one and reportRewardAdButtonView differ only in Click
        // versus View.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleReward)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.RewardAdButton)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * 个人中心显示激励视频广告按钮
     */
    public static void reportRewardAdButtonView() {
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleReward)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.RewardAdButton)
                .setEventType(EventAction.View)
                .build());
    }




    /**
     * 激励视频请求失败
     */
    public static void reportPangleRewardLoadFailed(String pangleAdId,int errorCode,String error) {
        // Load failure uses action Load and sends the code under ParamKey.codeKey, while
        // reportPangleRewardPageFailed uses ParamKey.errorCode, so the two failure events store
        // the code under different keys.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleReward)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.Load)
                .setEventType(EventAction.Failed)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .putParam(ParamKey.codeKey.name(),errorCode)
                .putParam(ParamKey.message.name(),error)
                .build());
    }


    /**
     * 激励视频看到激励页失败
     */
    public static void reportPangleRewardPageFailed(String pangleAdId,int errorCode,String message) {
        // Page failure uses action Page with event type Failed, plus the code and message.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleReward)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.Page)
                .setEventType(EventAction.Failed)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .putParam(ParamKey.errorCode.name(),errorCode)
                .putParam(ParamKey.message.name(),message)
                .build());
    }

    /**
     * 激励视频播放激励页显示
     */
    public static void reportPangleRewardPageView(String pangleAdId) {
        // Event type View on action Page, with the ad id.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleReward)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.Page)
                .setEventType(EventAction.View)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .build());
    }


    /**
     * 激励视频跳过激励页
     */
    public static void reportPangleRewardPageSkip(String pangleAdId) {
        // Event type Skip with the ad id only.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleReward)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.Page)
                .setEventType(EventAction.Skip)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .build());
    }

    /**
     * 松果开屏广告点击成功
     */
    public static void reportPangleSplashClick(String pangleAdId) {
        // Splash events mirror the reward page events, but with category PangleSplash on page
        // Splash.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleSplash)
                .setPageType(ScreenName.Splash)
                .setActionType(UiElement.Page)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .build());
    }

    /**
     * 松果开屏广告加载失败
     */
    public static void reportPangleSplashLoadFailed(String pangleAdId,String message) {
        // Load failure sends only the ad id and message, with no code, unlike the reward load
        // failure.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleSplash)
                .setPageType(ScreenName.Splash)
                .setActionType(UiElement.Load)
                .setEventType(EventAction.Failed)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .putParam(ParamKey.message.name(),message)
                .build());
    }


    /**
     * 松果开屏广告加载成功
     */
    public static void reportPangleSplashLoadSuccess(String pangleAdId) {
        // Success counterpart of reportPangleSplashLoadFailed, with the same category, page and
        // action.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleSplash)
                .setPageType(ScreenName.Splash)
                .setActionType(UiElement.Load)
                .setEventType(EventAction.Success)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .build());
    }

    /**
     * 松果开屏广告显示成功
     */
    public static void reportPangleSplashView(String pangleAdId) {
        // Splash counterpart of reportPangleRewardPageView.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleSplash)
                .setPageType(ScreenName.Splash)
                .setActionType(UiElement.Page)
                .setEventType(EventAction.View)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .build());
    }

    /**
     * 松果开屏广告失败
     */
    public static void reportPangleSplashFailed(String pangleAdId,String msg) {
        // Failed on action Page rather than Load, which separates it from
        // reportPangleSplashLoadFailed.
        TrackerFacade.logEventDirect(EventBuilder.create()
                .setCategoryType(PageName.PangleSplash)
                .setPageType(ScreenName.Splash)
                .setActionType(UiElement.Page)
                .setEventType(EventAction.Failed)
                .putParam(ParamKey.pangleAdId.name(),pangleAdId)
                .putParam(ParamKey.message.name(),msg)
                .build());
    }
}
