package analytics;

/**
 * Identifiers of on-screen elements used by the analytics code. Each constant is identified by its
 * name. Some descriptions mark an element with 上报, meaning it is reported when an event fires.
 */
public enum UiElement {
    Page,
        /**
         * The deeper indentation of some constants means nothing to the compiler. They are
         * ordinary constants like the rest, with no parent or child relation.
         */
        PageView, // 当打开四级页面时上报
        LoginButton, // 登录页面：登录按钮
        User, // 直播间成员列表、 直播视频流：连击时上报；贡献榜、魅力榜
    Share, // 直播间左上角分享按钮、主页

        // 直播间
    Room, // 房间卡片
    /**
     * ExitRoom and the later Exit are separate constants and do not compare equal.
     */
    ExitRoom, // 直播间退出按钮

    RoomList,
    PublicChat, // 公聊
    PrivateChat, // 私聊
    TreasureBox, // 宝箱按钮
    AtTA, // @TA
    Seal,
    Message, // 直播间消息列表的头像及昵称
        // 直播间聊点聊天区域
            // 发送文本 :消息 发送文本。
            // 发送快捷留言：
    SendChat, // 发送
    SendQuickChatGuideMsg, // 加载指引快聊消息 发送快捷留言。
    SendQuickChat, // 在快捷留言弹层中，点击了快捷留言文本
    QuickChatUnattractive, // 快聊颜值1分频率不建议
    HideQuickChat, // 收起快捷留言弹层

    ChatBubble, // 气泡
    GuardChatBubble, // 守护气泡
    ConfirmBuyWard, // 确认购买守护
    ConfirmBuyVehicle, // 确认购买座驾
    EnterRoomEffect, // 座驾动效
    GiftEffect, // 礼物动效
    Notification, // 直播间消息和系统通知消息点击
    Alsavan, // 超级飞屏 进入房间
    GameBox, // 游戏盒子
    ArmyList, // 军团榜单
    Me,

    // 充值
    Charge, // 充值按钮，点击跳转 四级页面：充值
    ChargePage, // 充值结果页
    ChargeChannel, // 充值渠道

    // 海报
    Poster, // 多媒体海报点击； 信息不完整的海报点击
    /**
     * Poster and Posters share a description but are distinct constants. Renaming or merging them
     * changes which name gets reported.
     */
    Posters, // 多媒体海报点击； 信息不完整的海报点击
    GiftPoster, // 礼物海报点击

    OnekeySupport, // 浮层一键点灯按钮，点击
    TriggerSaleKey, // 触发saleKey，点击
    TriggerSaleKeyAfterRecharge, // 充值后当天再弹 SaleKey 点击

    NewUserBox, // 新人宝箱
    More, // 全部 点击

    UserList,
    ComboboxItem,
    ExPoster,
    SearchButton,
    AnchorAvatar,

    Chat, // 聊天按钮，点击
    CustomerService, // 客服中心
    Whisper, // 私信
    Gift, // 送礼页，点击

    //房间送礼
    GiftList,
    GiftFeed,
    GiftTab, // 礼物分类卡片
    SendGift, // 点击
    CancelSendGift, // 取消送出礼物

    Block, // 拉黑
    Kick, // 踢出房间
    Report, // 举报 点击
    Mall, // 装扮中心

    //房间视频标签卡片
    RoomVideoPlaying, // 点击了房间视频标签卡片

    //直播间踢出弹层
    Exit, // 点击了离开直播间

    // 搜索框
    ClickSend, // 在搜索框中点击搜索

    // 搜索
    ProductList, // 点击商品列表项
    Ward, // 守护 点击
    Vehicle, // 座驾 点击
    BuyWard, // 购买守护
    BuyVehicle, // 购座驾

    CancelWard, // 取消守护
    CancelVehicle, // 取消座驾
    CancelBuyWard, // 取消购买守护
    CancelBuyVehicle, // 取消购买座驾

    // 添加管理
    SearchUser, // 搜索用户 点击
    Manager, // 房间管理 点击

    VerifyCodeButton, // 验证码登录界面
    Cancel,  // 取消登录

    // 进入用户详情
    UserProfile, // 听TA说页发布者头像

    Army, // 军团
    Gather, // 集合
    Game, // 游戏

    VIPList, // vip
    VIPUser, // vip排行
    VIPButton,
    WardButton,
    Get, // 领取
    Rule, // 规则说明
    PropertyList, // 道具列表点击
    BuyProperty, //购买道具
    Property, //赠送道具
    FanList, //粉丝团列表
    FanListButton,
    Follow, //关注列表
    ForceUpgrade, //强制升级
    Upgrade, //升级
    RegalsDialog, //赠送好礼

    FollowRoom,
    UnFollowRoom,

    /**
     * View, Cancel and Exit also exist in ActionType, and Army, Me, Pet and others in ScreenName.
     * Those are different enum types, so values never compare equal across them.
     */
    View, //听TA说列表点击item
    NewChat, //听TA说新建消息点击
    EnterRoom, // 进入直播间

    UserAvatar,
    AtOthers,   // 其他人被@

    Fold, // 房间收起

    ShowLeftSlidePage, // 展开用户信息栏
    ShowGuidance, // 展开引导指南

    //  新人宝箱
    TaskModule, // 任务弹窗打开
    ActivityModule, // 活动弹窗打开
    OtherModule, // 选项卡弹窗打开
    GameModule, // 游戏弹窗打开
    RecommendModule, // 任务推荐弹窗打开
    UserTaskNotification, // 收到新任务后的通知栏

    //视频广告

    Load, // 视频广告开始加载
    RewardAdButton, // 激励广告点击

    //新人宝箱道具
    PropButton, // 打开自己背包点击道具
    GiftButton, // 打开系统礼物列表点击礼物
    Pet, // 宠物
    Prop, // 新人宝箱道具

    BuyCouponButton, // 置灰状态--点击跳转到充值页
    ReceiveCouponButton, // 领取成功状态
    ConfirmButton, //弹窗上--我知道了

    ShortVideoView,

    Comment,

    WxEnter,
    InterActionNewsEnter, //互动消息中台入口
    ClearAllNoRead, //一键已读
    WxLogo,
    Praise,
    /**
     * Inserting a constant anywhere but the end shifts the ordinal of every constant after it.
     * Anything relying on ordinal() or on ordering would see different values.
     */
    ;

    /**
     * This array is maintained by hand, separately from values(), and returns a fresh array on
     * every call. A constant added above must also be added here, in the same position, or callers
     * iterating this list will miss it.
     */
    public static UiElement[] getAll(){
        return new UiElement[]{
            Page,
            PageView, // 当打开四级页面时上报
            LoginButton, // 登录页面：登录按钮
            User, // 直播间成员列表、 直播视频流：连击时上报；贡献榜、魅力榜
            Share, // 直播间左上角分享按钮、主页

            // 直播间
            Room, // 房间卡片
            ExitRoom, // 直播间退出按钮

            RoomList,
            PublicChat, // 公聊
            PrivateChat, // 私聊
            TreasureBox, // 宝箱按钮
            AtTA, // @TA
            Seal,
            Message, // 直播间消息列表的头像及昵称
            // 直播间聊点聊天区域
            // 发送文本 :消息 发送文本。
            // 发送快捷留言：
            SendChat, // 发送
            SendQuickChatGuideMsg, // 加载指引快聊消息 发送快捷留言。
            SendQuickChat, // 在快捷留言弹层中，点击了快捷留言文本
            QuickChatUnattractive, // 快聊颜值1分频率不建议
            HideQuickChat, // 收起快捷留言弹层

            ChatBubble, // 气泡
            GuardChatBubble, // 守护气泡
            ConfirmBuyWard, // 确认购买守护
            ConfirmBuyVehicle, // 确认购买座驾
            EnterRoomEffect, // 座驾动效
            GiftEffect, // 礼物动效
            Notification, // 直播间消息和系统通知消息点击
            Alsavan, // 超级飞屏 进入房间
            GameBox, // 游戏盒子
            ArmyList, // 军团榜单
            Me,

            // 充值
            Charge, // 充值按钮，点击跳转 四级页面：充值
            ChargePage, // 充值结果页
            ChargeChannel, // 充值渠道

            // 海报
            Poster, // 多媒体海报点击； 信息不完整的海报点击
            Posters, // 多媒体海报点击； 信息不完整的海报点击
            GiftPoster, // 礼物海报点击

            OnekeySupport, // 浮层一键点灯按钮，点击
            TriggerSaleKey, // 触发saleKey，点击
            TriggerSaleKeyAfterRecharge, // 充值后当天再弹 SaleKey 点击

            NewUserBox, // 新人宝箱
            More, // 全部 点击

            UserList,
            ComboboxItem,
            ExPoster,
            SearchButton,
            AnchorAvatar,

            Chat, // 聊天按钮，点击
            CustomerService, // 客服中心
            Whisper, // 私信
            Gift, // 送礼页，点击

            //房间送礼
            GiftList,
            GiftFeed,
            GiftTab, // 礼物分类卡片
            SendGift, // 点击
            CancelSendGift, // 取消送出礼物

            Block, // 拉黑
            Kick, // 踢出房间
            Report, // 举报 点击
            Mall, // 装扮中心

            //房间视频标签卡片
            RoomVideoPlaying, // 点击了房间视频标签卡片

            //直播间踢出弹层
            Exit, // 点击了离开直播间

            // 搜索框
            ClickSend, // 在搜索框中点击搜索

            // 搜索
            ProductList, // 点击商品列表项
            Ward, // 守护 点击
            Vehicle, // 座驾 点击
            BuyWard, // 购买守护
            BuyVehicle, // 购座驾

            CancelWard, // 取消守护
            CancelVehicle, // 取消座驾
            CancelBuyWard, // 取消购买守护
            CancelBuyVehicle, // 取消购买座驾

            // 添加管理
            SearchUser, // 搜索用户 点击
            Manager, // 房间管理 点击

            VerifyCodeButton, // 验证码登录界面
            Cancel,  // 取消登录

            // 进入用户详情
            UserProfile, // 听TA说页发布者头像

            Army, // 军团
            Gather, // 集合
            Game, // 游戏

            VIPList, // vip
            VIPUser, // vip排行
            VIPButton,
            WardButton,
            Get, // 领取
            Rule, // 规则说明
            PropertyList, // 道具列表点击
            BuyProperty, //购买道具
            Property, //赠送道具
            FanList, //粉丝团列表
            FanListButton,
            Follow, //关注列表
            ForceUpgrade, //强制升级
            Upgrade, //升级
            RegalsDialog, //赠送好礼

            FollowRoom,
            UnFollowRoom,

            View, //听TA说列表点击item
            NewChat, //听TA说新建消息点击
            EnterRoom, // 进入直播间

            UserAvatar,
            AtOthers,   // 其他人被@

            Fold, // 房间收起

            ShowLeftSlidePage, // 展开用户信息栏
            ShowGuidance, // 展开引导指南

            //  新人宝箱
            TaskModule, // 任务弹窗打开
            ActivityModule, // 活动弹窗打开
            OtherModule, // 选项卡弹窗打开
            GameModule, // 游戏弹窗打开
            RecommendModule, // 任务推荐弹窗打开
            UserTaskNotification, // 收到新任务后的通知栏

            //视频广告

            Load, // 视频广告开始加载
            RewardAdButton, // 激励广告点击

            //新人宝箱道具
            PropButton, // 打开自己背包点击道具
            GiftButton, // 打开系统礼物列表点击礼物
            Pet, // 宠物
            Prop, // 新人宝箱道具

            BuyCouponButton, // 置灰状态--点击跳转到充值页
            ReceiveCouponButton, // 领取成功状态
            ConfirmButton, //弹窗上--我知道了
            ShortVideoView,
            Comment,

            WxEnter,
            InterActionNewsEnter, //互动消息中台入口
            ClearAllNoRead, //一键已读
            WxLogo,

            Praise
        };
    }
}
