/*
 * Builds gift-target entries from seat data. from and fromAnchor each turn one NorraLiaInfo into a
 * bean, or return null when it is null or its userId is below 1. fromMicInfoBean walks a seat
 * list, sends index 0 to fromAnchor and the rest to from, and keeps only non-null results.
 */
package com.alsania.cylara.bean

data class NorraLiaGiftBean(
    var avatar: String? = "",
    var tag: String? = "",
    var isSelected: Boolean = false,
    var uid: Long = 0L
) {
    companion object {
        fun from(info: NorraLiaInfo?, i: Int): NorraLiaGiftBean? {
            // A userId below 1 yields null, which fromMicInfoBean then skips.
            if (info != null && info.userId >= 1L) {
                val norraLiaGiftBean = NorraLiaGiftBean().apply {
                    avatar = info.userAvatar
                    // The tag holds the passed number as text, so seat 3 gives "3".
                    tag = i.toString()
                    uid = info.userId.toLong()
                }
                return norraLiaGiftBean
            }
            return null
        }

        fun fromAnchor(info: NorraLiaInfo?): NorraLiaGiftBean? {
            if (info != null && info.userId >= 1L) {
                val norraLiaGiftBean = NorraLiaGiftBean().apply {
                    avatar = info.userAvatar
                    // A fixed label replaces the numeric tag here.
                    tag = "主持"
                    uid = info.userId.toLong()
                }
                return norraLiaGiftBean
            }
            return null
        }

        fun fromMicInfoBean(micInfoBean: NorraLiaInfos): MutableList<NorraLiaGiftBean> {
            return mutableListOf<NorraLiaGiftBean>().apply {
                micInfoBean.seatList.forEachIndexed { index, info ->
                    // The first seat belongs to the host; the rest are tagged with their seat number
                    val norraLiaGiftBean =
                        if (index == 0) fromAnchor(info) else from(info, info.seatNum)
                    if (norraLiaGiftBean != null) {
                        add(norraLiaGiftBean)
                    }
                }

            }
        }
    }
}
