package app.tracking3;

/**
 * 说明 ：页面名称
 */
public enum PageName {
    /**
     * A page is identified only by its name() and ordinal(), as in the other tracking enums. Keep
     * the spellings and append new pages after InterActionNews.
     */
    Splash,//启动
    Login,////登录
    PangleSplash,//第三方SDK--启动页
    PangleReward,//第三方SDK--奖励页
    Home,////首页
    Ranking, //排行榜
    Army, //AA
    Discovery, //发现
    Me,//我的
    Navigation,//导航
    Pet,////宠物
    Room,//包房
    TreasureBox, //包房宝箱
    GameBox,
    SmallTrack,
    Track,
    SuperAlsaVan,////超级飞屏
    RoomMember,////包房成员界面
    TopRoomMember,//包房顶部成员页
    Gift,//房间礼物
    UserDetail,//用户名片
    LeftSlide,//左侧滑出页面
    SaleKeyAction,
    ChangeRoomPage,//快速换房
    RoomSearch,//包房搜索
    Search,//搜索
    Banner,
    Poster,
    Chat,
    CustomerService,//客服中心
    Bank,//银行
    Following,
    Mall,//商城
    Window,//橱窗
    ViewRecord,//浏览记录
    News,//动态
    VIPList,//VIP列表
    Ward,//守护
    UserTaskNotification,//用户任务通知
    TheGodOfFortuneGame,//财神小游戏
    ShortVideo,//小视频
    InterActionNews,
}
