/*
 * Reports home, splash and customer-service interactions to analytics. Each method builds one
 * event with EventBuilder, setting category (PageName), page (ScreenName), action (UiElement) and
 * event type (EventAction). It adds any parameters and hands the event to TrackerFacade.logEvent;
 * nothing is returned or stored.
 */
package app.track;

import com.alsania.show.bean.ShowRoomBean;

import analytics.TrackerFacade;
import analytics.EventBuilder;
import app.tracking3.EventAction;
import app.tracking3.ParamKey;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

/**
 * 主页
 * */
public class HomeTrackEvents {
    /**
     * 直播间播放
     */
    public static void reportRoomClick(ShowRoomBean bean, int tabName) {
        // A null bean sends nothing; cal_rank is the bean's position as it is, while
        // RoomTrackEvents sends the position plus one.
        if (bean != null) {
            TrackerFacade.logEvent(EventBuilder.create()
                    .setCategoryType(PageName.Navigation)
                    .setPageType(ScreenName.Home)
                    .setActionType(UiElement.RoomVideoPlaying)
                    .setEventType(EventAction.View)
                    .putParam("category", bean.getThemeId())
                    .putParam("tabName", tabName)
                    .putParam("cal_rank",bean.getPosition())
                    .putParam("roomId",bean.getRoomid())
                    .build());
        }
    }

    /**
     * 点击广告轮播图
     */
    public static void reportBannerClick(String url) {
        // The key is ParamKey.url.name(), the enum constant's own name, so renaming the constant
        // changes the key sent.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Banner)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement.Poster)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.url.name(), url)
                .build());
    }

    /**
     * 点击【直播】/【电台】
     */
    public static void reportRoomListClick(int radioStatus) {
        // radioStatus is sent unchanged under the key status.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement.RoomList)
                .setEventType(EventAction.Click)
                .putParam("status", radioStatus)
                .build());
    }

    /**
     * 点击开屏页面
     */
    public static void reportSplashClick() {
        // Matches reportSplashView in every field except the event type, which is Click instead of
        // View.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Splash)
                .setPageType(ScreenName.Splash)
                .setActionType(UiElement.Page)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * 点击页面
     */
    public static void reportPageClick(PageName name) {
        // Only the category varies; the caller's PageName is used directly.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(name)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement.PageView)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * 点击【军团】
     */
    public static void reportArmyClick() {
        // Here Home is the category and Army the page, the reverse of the home-screen events
        // above.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Home)
                .setPageType(ScreenName.Army)
                .setActionType(UiElement.ArmyList)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * 点击【我的】
     */
    public static void reportMeClick() {
        // Same shape as reportArmyClick, with Me as both the page and the action.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Home)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.Me)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * 进入app开屏
     */
    public static void reportSplashView() {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Splash)
                .setPageType(ScreenName.Splash)
                .setActionType(UiElement.Page)
                .setEventType(EventAction.View)
                .build());
    }

    /**
     * entrance 0 gives page Home with action PageView; any other value, for example 1, gives page
     * Me with action CustomerService.
     */
    public static void reportCustomerServiceClick(int entrance) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.CustomerService)
                .setPageType(entrance == 0 ? ScreenName.Home : ScreenName.Me)
                .setActionType(entrance == 0 ? UiElement.PageView : UiElement.CustomerService)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * Chooses the page the same way reportCustomerServiceClick does, but the action is always
     * Exit.
     */
    public static void reportCustomerServiceExit(int entrance) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.CustomerService)
                .setPageType(entrance == 0 ? ScreenName.Home : ScreenName.Me)
                .setActionType(UiElement.Exit)
                .setEventType(EventAction.Click)
                .build());
    }
}
