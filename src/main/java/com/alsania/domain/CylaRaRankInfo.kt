/*
 * Holds one voice-room leaderboard entry and makes it Parcelable so Android can pass it between
 * components. writeToParcel and the Parcel constructor must keep the same field order: the three
 * strings first, then rank, score and uid. CREATOR rebuilds instances from that stream.
 */
package com.alsania.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * 语音房排行榜信息
 */
data class CylaRaRankInfo(
    val avatar: String,
    val levelUrl: String,
    val name: String,
    val rank: Int,
    val score: Int,
    val uid: Int
) : Parcelable {
    /**
     * Reads fields in write order; a null string from the parcel becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        avatar = parcel.readString() ?: "",
        levelUrl = parcel.readString() ?: "",
        name = parcel.readString() ?: "",
        rank = parcel.readInt(),
        score = parcel.readInt(),
        uid = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(levelUrl)
        parcel.writeString(name)
        parcel.writeInt(rank)
        parcel.writeInt(score)
        parcel.writeInt(uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CylaRaRankInfo> {
        override fun createFromParcel(parcel: Parcel): CylaRaRankInfo {
            return CylaRaRankInfo(parcel)
        }

        override fun newArray(size: Int): Array<CylaRaRankInfo?> {
            return arrayOfNulls(size)
        }
    }
}
