/*
 * Describes one seat by its number, status, value and occupant, and maps the status to drawable
 * resources for display. Equality and hashing cover all eight constructor properties.
 * getSeatDefault builds a seat with only its number set.
 */
package com.alsania.cylara.bean

import com.valsatia.ui.R

data class NorraLiaInfo(
    var seatNum: Int = 0,//麦位id
    var status: Int = 1,//1普通，2禁位，0按钮加入，3禁言(也包括正在说话双目类型)
    var value: Int = 0,//麦位对应的财富值
    var userId: Int = -1,
    var userAvatar: String? = "",
    var userName: String? = "",
    var hatIcon: String? = "",
    var avatarFrameUrl: String? = "",
) {
    /**
     * Status 0 and status 1 pick the two empty-seat drawables; any other status returns 0.
     */
    val micEmptyDrawable: Int get() {
        return if (status == 0) {
            R.drawable.audio_room_ic_mic_empty
        } else if (status == 1) {
            R.drawable.audio_room_ic_mic_empty_black
        } else {
            0
        }
    }

    /**
     * Only status 3 yields the sound drawable; every other status gives 0.
     */
    val micSoundStatusDrawable: Int get() {
        return if (status == 3) R.drawable.audio_room_mic_msg_sound else 0
    }

    // Equality requires the exact same runtime class, not just an instance of this type
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NorraLiaInfo

        if (seatNum != other.seatNum) return false
        if (status != other.status) return false
        if (value != other.value) return false
        if (userId != other.userId) return false
        if (userAvatar != other.userAvatar) return false
        if (userName != other.userName) return false
        if (hatIcon != other.hatIcon) return false
        if (avatarFrameUrl != other.avatarFrameUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields that equals compares with a multiplier of 31; null strings add 0, so
        // equal objects hash equally.
        var result = seatNum
        result = 31 * result + status
        result = 31 * result + value
        result = 31 * result + userId
        result = 31 * result + (userAvatar?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (hatIcon?.hashCode() ?: 0)
        result = 31 * result + (avatarFrameUrl?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * The rest come from constructor defaults: status 1, value 0, userId -1 and empty strings.
         */
        fun getSeatDefault(seatNum: Int): NorraLiaInfo {
            return NorraLiaInfo(seatNum = seatNum)
        }
    }
}
