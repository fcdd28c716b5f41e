/*
 * Holds a room background URL, notice text and background entries, parsed from JSON by from.
 */
package com.alsania.cylara.bean

import com.blankj.utilcode.util.GsonUtils

data class CylaRaSimpleMsgBean(
    var roomBgUrl: String? = "",
    var notice: String? = "",
    var systemRoomBgs: List<CylaRaBgInfo> = ArrayList()
) {
    companion object {
        fun from(json: String?): CylaRaSimpleMsgBean? {
            return try {
                GsonUtils.fromJson(json, CylaRaSimpleMsgBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
