/*
 * Holds one home bottom tab's black and white icon JSON, name and keys.
 */
package com.alsania.domain

data class HomeBottomTabInfo(
    val iconJsonBlack: String,
    val iconJsonWhite: String,
    val iconKey: String,
    val iconName: String,
    val tagExtendKey: String
)
