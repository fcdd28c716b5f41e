/*
 * Carries one IM notification to its listeners. msgType selects one of the TYPE_ constants below,
 * and the constructor overload, picked by the type of the second argument, fills one payload
 * field: msgID, unreadCount, msgParser or conversationParser. The other payload fields keep their
 * defaults of empty string, 0 or null. All fields are mutable vars, so a payload can also be set
 * after construction.
 */
package com.alsania.im

import com.alsania.im.bean.ConversationParser
import com.alsania.im.bean.MsgParser

class IMMsgEvent {
  var msgType = 0
  var msgID = ""
  var unreadCount = 0
  var conversationParser: ConversationParser? = null
  var msgParser: MsgParser? = null

  constructor(msgType: Int) {
    this.msgType = msgType
  }

  constructor(msgType: Int, msgID: String) {
    this.msgType = msgType
    this.msgID = msgID
  }

  constructor(msgType: Int, msgParser: MsgParser) {
    this.msgType = msgType
    this.msgParser = msgParser
  }

  // msgType is not stored by this constructor
  constructor(msgType: Int, conversationParser: ConversationParser) {
    this.msgType = msgType
    this.conversationParser = conversationParser
  }

  /**
   * This overload is chosen over the String one when the second argument is an Int: IMMsgEvent(2,
   * 3) sets unreadCount to 3 and leaves msgID empty.
   */
  constructor(msgType: Int, unreadCount: Int) {
    this.msgType = msgType
    this.unreadCount = unreadCount
  }

  companion object {
    /**
     * 收到新消息，用在主会话页
     */
    const val TYPE_RECV_NEW_MSG = 1

    /**
     * 会话更新，比如未读数，置顶，免打扰等
     */
    const val TYPE_CONVERSATION_CHANGE = 2

    /**
     * 签名过期
     */
    const val TYPE_USER_SIGN_EXPIRED = 3

    /**
     * IM SDK初始化完成
     */
    const val TYPE_ESTABLISHED = 4

    /**
     * 有新消息，或者有消息被修改
     */
    const val TYPE_MSG_MODIFY = 5

    const val TYPE_MSG_SAY_HELL0 = 6

    /**
     * 消息页顶部状态提示
     */
    const val TYPE_MSG_HOME_TIPS = 7

    /**
     * 刷新消息列表
     */
    const val TYPE_MSG_REFRESH = 8

    /**
     * 消息被撤回
     */
    const val TYPE_MSG_REVOKED = 9
  }

}
