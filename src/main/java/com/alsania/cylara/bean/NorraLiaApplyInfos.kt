package com.alsania.cylara.bean

import com.blankj.utilcode.util.l_2

data class NorraLiaApplyInfos(
    var applyBtnStatus: Int = 0,
    var applyList: List<NorraLiaApplyInfo> = ArrayList(),
) {
    companion object {
        /**
         * Returns null for null input or when l_2.d throws; the exception is only printed.
         */
        fun from(s: String?): NorraLiaApplyInfos? {
            if (s == null) return null
            try {
                return l_2.d(s, NorraLiaApplyInfos::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
