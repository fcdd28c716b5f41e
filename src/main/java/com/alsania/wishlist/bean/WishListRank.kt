/*
 * One helper entry; the dialog's avatar row uses only its avatar.
 */
package com.alsania.wishlist.bean

data class WishListRank(
    val avatar: String = "",
    val id: Int = 0,
    val uid: Int = 0
)
