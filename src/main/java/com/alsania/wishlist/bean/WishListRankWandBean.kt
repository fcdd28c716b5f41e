/*
 * An id, name and icon entry used by both WishGiftList lists.
 */
package com.alsania.wishlist.bean

data class WishListRankWandBean(
        val id: Int,
        val name: String,
        val icon: String
)
