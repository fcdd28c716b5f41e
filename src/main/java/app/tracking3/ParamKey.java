package app.tracking3;

/**
 * Spellings are mixed (uid, Pkid, cal_rank, Channel). Any key text taken from name() keeps that
 * exact casing, so renaming a constant changes the key.
 */
public enum ParamKey {
    uid,//用户ID
    roomId,//当前用户所在房间号
    toRoomId,//跳转房间
    targetRoomId,//目标房间号

    rankTypeId,//榜单类型
    type,
    subtype,
    army,//AA名称
    propertyId,
    users,//用户
    rooms,//房间
    tabName,//标签名称

    url,//网页链接
    keyword,//搜索关键字
    cal_rank,
    category,
    state,//开关状态
    postType,
    video_playing,//播放视频或直播
    crushValue,//当前心动值
    flyType,//发送类型

    Pkid,//pk弹窗ID
    Pktype,//pk弹窗类型
    gameCode,//游戏id
    gameName,//游戏名称
    posterId,//推广位id
    vehicle,//座驾
    triggerPage,
    saleKey,
    text,//内容
    coinAmount,//金币数量
    userId,
    jumpToRoomId,
    Channel,//渠道id
    Price,//价格
    Boxid,//宝箱id
    DisplayOrder,//展示序号
    Giftid,//礼物id
    productId,//售卖商品id
    status,
    armies,//aa列表
    ward,//守护
    message,//消息
    fromMoreList,
    event,
    propId,//道具id
    propName,//道具名
    desc,//描述
    pangleAdId,
    errorCode,//错误码
    codeKey,//验证码
}
