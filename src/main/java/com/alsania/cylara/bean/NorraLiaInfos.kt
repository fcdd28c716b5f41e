/*
 * Holds a room's seat list and total value, either parsed from JSON by from or built as a fixed
 * nine-seat default.
 */
package com.alsania.cylara.bean

import com.blankj.utilcode.util.GsonUtils

data class NorraLiaInfos(
    var roomId: Int = 0,
    val totalValue: Int = 0,
    var seatList: List<NorraLiaInfo> = ArrayList()
) {
    companion object {
        fun from(json: String?): NorraLiaInfos? {
            return try {
                GsonUtils.fromJson(json, NorraLiaInfos::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * This is a getter, so each access builds new seat objects and a new list.
         */
        val default: NorraLiaInfos
            get() {
                // Seat 0 gets status 0, while seats 1 to 8 keep status 1 from getSeatDefault.
                val elements = arrayOf(
                    NorraLiaInfo(seatNum = 0, status = 0),
                    NorraLiaInfo.getSeatDefault(1),
                    NorraLiaInfo.getSeatDefault(2),
                    NorraLiaInfo.getSeatDefault(3),
                    NorraLiaInfo.getSeatDefault(4),
                    NorraLiaInfo.getSeatDefault(5),
                    NorraLiaInfo.getSeatDefault(6),
                    NorraLiaInfo.getSeatDefault(7),
                    NorraLiaInfo.getSeatDefault(8)
                )
                // Both roomId and totalValue start at 0.
                return NorraLiaInfos(0, 0, elements.asList())
            }
    }
}
