/*
 * Holds a gift id and a count. Equality and hashing depend only on giftid, so two packs of the
 * same gift with different counts compare equal.
 */
package com.alsania.show.bean

data class GiftPackBean(
    val giftid: Int = 0,
    val gift_num: Int = 0,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != GiftPackBean::class.java) return false

        other as GiftPackBean

        if (giftid != other.giftid) return false

        return true
    }

    override fun hashCode(): Int {
        return giftid
    }
}
