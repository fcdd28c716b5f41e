/*
 * Holds the IM user signature taken from a post-login JSON body. from() prints the stack trace and
 * returns null when Gson parsing throws.
 */
package com.alsania.im.bean

import com.blankj.utilcode.util.GsonUtils

data class AfterLoginBean(
    var imUserSig: String = ""
) {

    companion object {
        @JvmStatic
        fun from(bodyStr: String?): AfterLoginBean? {
            return try {
                GsonUtils.fromJson(bodyStr, AfterLoginBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
