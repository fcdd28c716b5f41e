/*
 * Describes a custom IM message. type holds one of the TYPE_ codes below, and data holds that
 * type's payload as raw JSON text. Through DataParser, Gson keeps the data subtree as a string, so
 * callers parse data separately once type is known.
 */
package com.alsania.im.bean

import com.google.gson.annotations.JsonAdapter

import java.io.Serializable

/**
 * 用户定义消息体
 */
class CustomerMsgBean : Serializable {

  /**
   * 消息类型
   */
  var type = 0

  /**
   * 动态结构
   */
  @JsonAdapter(DataParser::class)
  var data: String = ""

  /**
   * The codes fall into ranges: single digits, the 400s, the 500s, 900, and 90000 and 90001. The
   * order of declaration here does not follow the numeric order.
   */
  companion object {
    /**
     * 礼物
     */
    const val TYPE_GIFT = 3

    /**
     * 主播
     */
    const val TYPE_ANCHOR = 6

    /**
     * 粉丝团
     */
    const val TYPE_ARMY = 5

    /**
     * 名片消息
     */
    const val TYPE_INFO_CARD = 400

    /**
     * 图片消息
     */
    const val TYPE_IMAGE = 401

    /**
     * 系统消息
     */
    const val TYPE_SYSTEM_MSG = 500

    /**
     * 系统聊天
     */
    const val TYPE_SYSTEM_CHAT = 501

    /**
     * 语音聊天
     */
    const val TYPE_VOICE_CHAT = 502

    /**
     * 视频聊天
     */
    const val TYPE_VIDEO_CHAT = 503

    /**
     * 消息是官方
     */
    const val TYPE_OFFICIAL_MSG = 504

    /**
     * 消息是语音
     */
    const val TYPE_AUDIO_MSG = 505

    /**
     * 历史语音消息
     */
    const val TYPE_AUDIO_HISTORY_MSG = 506

    /**
     * 女性CP
     */
    const val TYPE_CP_FEMALE = 507

    /**
     * CP等级变化
     */
    const val TYPE_CP_LEVEL_UP = 508

    /**
     * 粉丝消息
     */
    const val TYPE_FANS = 90001

    /**
     * 客服
     */
    const val TYPE_KEFU = 90000

    /**
     * 普通文本消息
     */
    const val TYPE_STRING = 900
  }

}
