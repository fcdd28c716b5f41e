/*
 * Holds the display data for one room audience member. equals(), hashCode() and toString() all use
 * only uid, so two instances with the same uid are equal and hash alike even when their other
 * fields differ. Because uid is a var, changing it also changes the hash.
 */
package com.alsania.show.bean

import java.util.Objects

data class RoomAudienceBean(
    var uid: Int = 0,
    var creditLevel: Int = 0,
    var avatar: String = "",
    var avatarFrame: String = "",
    var verifiedUrl: String = "",
    var showValue: String = "",
    var dayContribute: Int = 0,
    var levelUrl: String = ""
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes rejects null and subclasses.
        if (other?.javaClass != RoomAudienceBean::class.java) return false
        other as RoomAudienceBean

        if (uid != other.uid) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(uid)
    }

    override fun toString(): String {
        return this.uid.toString()
    }
}
