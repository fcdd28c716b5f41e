package com.alsania.domain.avatarframe

/**
 * Status is the only var, so a frame's use state can change in place without copy().
 */
data class AvatarFrameBean(
    val adminPropId: Int,//后台道具id
    val category: Int,//一级目录
    val deadline: Int,//过期时间
    val duration: Int,//过期天数
    val expire: Int,//持续有效性 0 表示永久，1表示非永久，时效性则根据duration来计算
    val icon: String, // 圆形图标
    val conner: String,    //角标
    val name: String,    //道具名字
    val playWeight: Int,  //播放权重
    val price: Int,    //价格
    val renewPrice: Int,   //续费价格
    val screenUrl: String,   //动画地址
    val note: String,   //说明
    var status: Int,    //状态，1使用中，0未使用，-1未购买，-2未拥有，隐藏字段
    val subCategory: Int,    //二级目录
    val uid: Int   //道具id
)
