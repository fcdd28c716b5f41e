package com.alsania.cylara.bean

import com.blankj.utilcode.util.GsonUtils

data class NorraLiaApplyInfos(
    var applyBtnStatus: Int = 0,
    var applyList: List<NorraLiaApplyInfo> = ArrayList(),
) {
    companion object {
        /**
         * Returns null for null input or when fromJson throws; the exception is only printed.
         */
        fun from(s: String?): NorraLiaApplyInfos? {
            if (s == null) return null
            try {
                return GsonUtils.fromJson(s, NorraLiaApplyInfos::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
