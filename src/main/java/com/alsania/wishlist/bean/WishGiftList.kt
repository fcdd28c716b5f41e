/*
 * Holds optional game ids and two lists of id, name and icon entries.
 */
package com.alsania.wishlist.bean

data class WishGiftList(
    val gameList: List<Int>? = null,
    val wandList: List<WishListRankWandBean>? = null,
    val rankList: List<WishListRankWandBean>? = null,
)
