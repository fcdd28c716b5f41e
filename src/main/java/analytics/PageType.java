/*
 * Declares page and dialog constants, grouped by the existing comments into login, home tabs, live
 * room, dialogs and short-video screens, and hands them all out through getAll.
 */
package analytics;

public enum PageType {
    /**
     * Splash is declared first, so its ordinal is 0; every later constant's ordinal is its
     * position in this list, and inserting one in the middle shifts the ordinal of each constant
     * after it.
     */
    Splash,
    LoginPage,
    FastLoginPage,
    MobileLoginPage,
    PasswordLoginPage,

    /**
     * Home sits sixth both here and in getAll, so Home.ordinal() is 5 and getAll()[5] is Home;
     * keeping the two lists in the same order keeps that index match.
     */
    Home,   // 首页精选
    DiscoveryHome,   // 首页发现
    RankingList,   // 排行
    Army,    // 军团
    ArmyRankList,    // 军团排名列表
    Search,     // 搜索
    Me,       // 我页面
    Following,   // 我的关注列表
    News,          // 动态列表

    RoomHome,      //直播间 房间视频状态的页面
    RoomMoreQuickChat,
    TreasureBoxPage,
    PK,     //直播间连麦PK界面
    GamePage,
    ChangeRoomPage,
    ChatBubble,
    GiftEvenSendPage,
    LiveStatus,     //直播间 房间直播状态的页面
    SaleKeyDialog,     // 房間内触发SaleKey 弹层
    FirstCharge,     //  房间内SaleKey窗口的首充界面
    ChargeHome,     //充值

    HtmlPage,  //h5页面是否显示
    RoomHalfHtmlView, // htmlpage ===> halfwindow
    RoomHalfHtmlDialog, // htmlpage ===> halfdialog
    RoomFullHtmlDialog, // htmlview整个页面
    OneYuanKissAnchorDialog,     //新人亲主播一元礼包
    CrushValueDialog, //房间维度展示心动值
    SharePage, //分享
    NewUserBox,       //新人宝箱玩法入口
    VehiclePage,     //座驾
    WardPage,         //守护
    ActionToUserPage,     //对主播的动作
    UserHome,         //  用户主页
    PersonalCard,     //  个人名片
    MoreRoom,      // 更多房间
    GiftPage,     // 礼物页面
    MallHomePage,     // 装扮中心
    FollowingPage,   //关注
    Setting,
    Tabs,

    PopupDialog,
    RoomPopupDialog,       //直播间浮层
    FollowRoomList,         //房间 关注列表
    RecordRoomList,         //房间 最近浏览列表
    RoomGift,                     //直播间 房间送礼页面
    ChatPage,                     //聊天
    PrivateChat,               // 私聊
    Bag,
    RoomTreasureBox,                 // 宝箱
    ConfirmDialog,

    //**************短视频******************//
    ShortVideoPage,//短视频主页
    /**
     * name() returns the identifier exactly as written, so ShortWXVideoPage yields
     * "ShortWXVideoPage"; renaming a constant changes that string and what valueOf accepts for it.
     */
    ShortVideoPageTopic,
    ShortWXVideoPage,
    ShortVideoPageFollowed,//短视频关注列表我页面

    CommentPage, //评论页
    RoomNews,//聊点卡片
    NewsPage,//聊点单页
    
    PublickMsgPage,

    ShortVideoPageWorks,
    //**************听TA说接入******************//
    ShortVideoPageTellYou,//短视频主页tellyou 列表 在新闻里面
    ChatTellYouCard,//消息列表卡片item
    TellYouCard,//与tellyou相关的卡片


    /**
     * The trailing comma after the last constant is legal Java; this semicolon is required because
     * the enum body goes on to declare a method.
     */
    ;

    /**
     * Returns a fresh array on each call, so a caller may reorder or overwrite its copy without
     * affecting other callers or the enum itself.
     */
    public static PageType[] getAll() {
        // Lists the constants in their declaration order; a constant added above must be added
        // here at the same position, or values() will include it while getAll leaves it out.
        return new PageType[]{
                Splash,
                LoginPage,
                FastLoginPage,
                MobileLoginPage,
                PasswordLoginPage,

                Home,
                DiscoveryHome,
                RankingList,
                Army, // 军团
                ArmyRankList,
                Search,
                Me,
                Following,
                News, // 动态

                RoomHome, // 直播间
                RoomMoreQuickChat, // 快聊
                TreasureBoxPage, // 宝箱
                PK,
                GamePage,
                ChangeRoomPage,
                ChatBubble,
                GiftEvenSendPage,
                LiveStatus,
                SaleKeyDialog,
                FirstCharge,
                ChargeHome,
                HtmlPage,               // htmlpage
                RoomHalfHtmlView,       // htmlpage ===> halfwindow
                RoomHalfHtmlDialog,     // htmlpage ===> halfdialog
                RoomFullHtmlDialog,     // htmlview整个页面
                OneYuanKissAnchorDialog,
                CrushValueDialog,
                SharePage,
                NewUserBox,
                VehiclePage,
                WardPage,
                ActionToUserPage,
                UserHome,
                PersonalCard,
                MoreRoom,
                GiftPage,
                MallHomePage,
                FollowingPage,
                Setting,
                Tabs,
                PopupDialog,
                RoomPopupDialog,
                FollowRoomList,  // 房间关注栏
                RecordRoomList,
                RoomGift,
                ChatPage,
                PrivateChat,
                Bag,
                RoomTreasureBox,
                ConfirmDialog,

                ShortVideoPage,
                ShortVideoPageTopic,
                ShortWXVideoPage,
                ShortVideoPageFollowed,
                CommentPage,

                RoomNews,
                NewsPage,
                PublickMsgPage,

                ShortVideoPageWorks,
                //**************听TA说接入******************//
                ShortVideoPageTellYou,//短视频主页tellyou 列表 在新闻里面
                ChatTellYouCard,
                TellYouCard
        };
    }
}
