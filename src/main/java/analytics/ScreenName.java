package analytics;

/**
 * Screens reported by the analytics code, identified by constant name. Like UiElement, nesting
 * shown by indentation has no effect in code.
 */
public enum ScreenName {
    Splash,
        Login,
            PangleSplash,  //穿山甲广告闪屏
            PangleReward,  //穿山甲广告激励视频
        Home, // 主页
            Ranking, // 排行榜
            Army, // 军团
            Discovery, // 发现

        Me, // 我
            Navigation, // 导航栏， 我页面的精选、个人中心、关于我们、菜单

        Pet,   // 进入宠物页

        //直播间
        Room,
        TreasureBox, // 宝箱
        GameBox, // 游戏盒子
        SmallTrack, // 小窗口
        Track, // 卡片页面
        SuperAlsaVan, // 超级飞屏

        RoomMember, // 直播间成员列表
        TopRoomMember, // 判断是哪个排行榜成员列表
            /**
             * Gift here is a screen. UiElement.Gift and ScreenName.Gift are unrelated values.
             */
            Gift, // 直播间 送礼列表
        UserDetail, // 用户属性编辑页面
        LeftSlide, // 左侧滑页
        SaleKeyAction, // SaleKey页面

            ChangeRoomPage, // 换房间页面
            RoomSearch, // 房间搜索框页面
        Search, // 搜索框页

        Banner, // 宣传页

        Poster, // 海报页

        Chat, // 聊天

        CustomerService,  // 我的客服
        Bank, //银行窗口
        Following, // 关注
        Mall, // 装扮中心
        Window, // 守护

        ViewRecord,

        News, // 动态，

        VIPList, // vip用户，

        Ward, // 守护页面

        UserTaskNotification, // 收到新任务后的通知栏页面

        TheGodOfFortuneGame,  //财神游戏

        //**************短视频******************//

        ShortVideo,   //短视频界面

        //**************互动通知中台******************//
        InterActionNews

    ;

    /**
     * This list is maintained by hand in declaration order and returns a new array on each call.
     * It must be extended alongside any constant added above, or iteration through it will skip
     * the new screen.
     */
    public static ScreenName[] getAll() {
        return new ScreenName[]{
                Splash,
                Login,
                PangleSplash,
                PangleReward,
                Home,
                Ranking,
                Army,
                Discovery,

                Me,
                Navigation,
                Pet,
                Room,
                TreasureBox,
                GameBox,
                SmallTrack, // 小窗口
                Track, // 卡片页面
                SuperAlsaVan, // 超级飞屏

                RoomMember, // 直播间成员列表

                TopRoomMember, // 判断是哪个排行榜成员列表
                Gift, // 直播间 送礼列表
                UserDetail, // 用户属性编辑页面
                LeftSlide, // 左侧滑页
                SaleKeyAction, // SaleKey页面

                ChangeRoomPage, // 换房间页面
                RoomSearch, // 房间搜索框页面

                Search, // 搜索框页
                Banner, // 宣传页
                Poster, // 海报页

                Chat, // 聊天
                CustomerService,  // 我的客服
                Bank, //银行窗口
                Following, // 关注
                Mall, // 装扮中心
                Window, // 守护

                ViewRecord,
                News, // 动态，

                VIPList, // vip用户，
                Ward, // 守护页面
                UserTaskNotification, // 收到新任务后的通知栏页面
                TheGodOfFortuneGame,  //财神游戏

                //**************短视频******************//
                ShortVideo,   //短视频界面

                //**************互动通知中台******************//
                InterActionNews
        };
    }
}
