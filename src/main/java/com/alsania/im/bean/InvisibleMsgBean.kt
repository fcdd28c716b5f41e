package com.alsania.im.bean

/**
 * 隐身消息体
 */
data class InvisibleMsgBean(
    var subType: Int = 0,
    var content: String? = ""
)
