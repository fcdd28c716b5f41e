/*
 * Wish-list data: helper count, helper ranks, and a wish list that setWishList replaces.
 */
package com.alsania.wishlist.bean

data class WishListBean(
    val joinNum: Int = 0,
    val rankList: List<WishListRank>? = null,
    var wishList: List<WishListWish>? = null
)
