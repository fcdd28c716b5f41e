/*
 * Gift id, image URL and name parsed from a message body's JSON. from() prints the stack trace and
 * returns null when Gson parsing throws.
 */
package com.alsania.im.bean

import com.blankj.utilcode.util.GsonUtils

data class GiftMsgBean(
    var giftId: String? = null,
    var giftUrl: String? = null,
    var giftName: String? = null
) {

    companion object {
        @JvmStatic
        fun from(bodyStr: String?): GiftMsgBean? {
            return try {
                GsonUtils.fromJson(bodyStr, GiftMsgBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
