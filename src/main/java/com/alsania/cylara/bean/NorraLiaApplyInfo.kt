/*
 * Data holder for one seat application: ids, seat number and nullable user display fields.
 */
package com.alsania.cylara.bean

data class NorraLiaApplyInfo(
    var applyId: String = "",
    var roomId: Int = 0,
    var uid: Int = 0,
    var userName: String? = "",
    var userAvatar: String? = "",
    var credit: String? = "",
    var seatNum: Int = 0,
)
