/*
 * Holds an anchor's avatar, name, room, uid, level icon and live status.
 */
package com.alsania.domain

data class UserManager(
    val anchorAvatar: String,
    val anchorName: String,
    val roomId: Int,
    val uid: Int,
    val level_url: String,  // 用户等级的url
    val live_status: Int,
)
