/*
 * Holds one wish's gift data as a serializable record whose equality and hash depend on the id
 * only. Its viewUrl is looked up from the gifts resource table by that id on first read, then
 * kept.
 */
package com.alsania.wishlist.bean

import app.config.ResourceConfig
import com.google.gson.annotations.Expose
import java.io.Serializable

data class WishListWish(
    var id: Int = 0,
    var name: String = "",
    var icon: String = "",
    var num: Int = -1,
    var realNum: Int = 0,
    var type: Int = 0,
    var category: Int = -1,
    var newData: Boolean = false,
    var subGiftId: Int = 0
) : Serializable {

    @Expose
    var viewUrl: String?=null
        get() {
            // The lookup runs again on each read for as long as it returns null, because only a
            // non-null result stays in the field.
            if (field==null){
                field = ResourceConfig.getResourceString(
                    "gifts",
                    "giftid",
                    id,
                    "viewUrl"
                )
            }
            return field
        }

    // Wishes are identified by their id alone
    override fun equals(other: Any?): Boolean {
        return this === other || other is WishListWish && id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
