/*
 * Describes one pretty-number item, with its price, duration, expiry and banner styling, and makes
 * it Parcelable for passing between Android components. writeToParcel writes fifteen fields, and
 * the positional Parcel constructor reads them back in the same order and types. Changing the
 * order in one but not the other shifts every later value. CREATOR rebuilds instances from that
 * stream.
 */
package com.alsania.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * 靓号信息
 */
data class PrettyNumberInfo(
    val adminPropId: Int,
    val deadline: Int,  // 到期日
    val defStatus: Int,
    val duration: Int,  // 时长
    val icon: String,  // 标识
    val name: String,  // 名称
    val price: Int,  // 价格
    val status: Int,
    val uid: Int,
    val useLevel: Int,
    val bannerUrl: String,  // 横幅Url
    val bannerUrlIOS: String,  // 横幅Url IOS
    val fontColor: String,  // 字体颜色
    val prettyNumBgDuration: Int,
    val bannerNote: String?  // 横幅备注
) : Parcelable {
    // bannerNote is read back as "" when it was written as null
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(adminPropId)
        parcel.writeInt(deadline)
        parcel.writeInt(defStatus)
        parcel.writeInt(duration)
        // icon and name sit between the first four ints and price, matching constructor argument
        // positions five and six.
        parcel.writeString(icon)
        parcel.writeString(name)
        parcel.writeInt(price)
        parcel.writeInt(status)
        parcel.writeInt(uid)
        parcel.writeInt(useLevel)
        parcel.writeString(bannerUrl)
        parcel.writeString(bannerUrlIOS)
        parcel.writeString(fontColor)
        parcel.writeInt(prettyNumBgDuration)
        // writeString accepts null, so a missing bannerNote still takes its slot in the parcel.
        parcel.writeString(bannerNote)
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrettyNumberInfo> {
        override fun createFromParcel(parcel: Parcel): PrettyNumberInfo {
            return PrettyNumberInfo(parcel)
        }

        override fun newArray(size: Int): Array<PrettyNumberInfo?> {
            return arrayOfNulls(size)
        }
    }
}
