/*
 * Wraps one V2TIMConversation and copies display fields from the friend profile cached in
 * IMManager.friendInfoMap under the conversation's userID. The fields reflect that profile only
 * after parse() is called. If no profile is cached, every field keeps its default.
 */
package com.alsania.im.bean

import com.alsania.im.IMManager
import com.tencent.imsdk.v2.V2TIMConversation

class ConversationParser(var conversation: V2TIMConversation) {

  /**
   * 直播状态
   */
  var liveStatus = "0"

  var cpIcon = 0
  var iconLevel = ""
  var iconOffice = ""
  var lehaiOfficial = ""
  var roomId = ""
  var auUid = ""
  var auRoomId = ""
  var msgType = ""
  var nickName = ""
  var isOfficial = ""
  var kefuUrl = ""
  var timeFlag = 0
  var kefuTime: Long = 0L
  var notRead: Int = 0
  var kefuId = 0

  /**
   * 解析用户自定义信息
   */
  fun parse() {
    // 获取自定义信息
    val fullInfo = IMManager.friendInfoMap[conversation.userID]
    if (null != fullInfo) {
      // An exception stops the remaining assignments, but fields assigned before it keep their new
      // values. cpIcon, kefuUrl and the other fields not named here are never touched by parse().
      try {
        // 等级图标
        val customInfoLevel = fullInfo.customInfo["LevelUrl"]
        iconLevel = bytesToString(customInfoLevel)

        val newVipUrlBytes = fullInfo.customInfo["IconUrl"]
        iconOffice = bytesToString(newVipUrlBytes)

        lehaiOfficial = bytesToString(fullInfo.customInfo["Official"])

        // 直播状态
        liveStatus = bytesToString(fullInfo.customInfo["OnShow"])

        // 直播房间号
        roomId = bytesToString(fullInfo.customInfo["RoomId"])

        auUid = bytesToString(fullInfo.customInfo["AuUid"])

        auRoomId = bytesToString(fullInfo.customInfo["AuRoomId"])

        msgType = bytesToString(fullInfo.customInfo["msgType"])
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * Decodes with the platform default charset. A missing key gives null, which becomes an empty
   * string, so the parsed fields never hold null.
   */
  private fun bytesToString(bs: ByteArray?): String {
    if (null == bs) {
      return ""
    }
    return String(bs)
  }

}
