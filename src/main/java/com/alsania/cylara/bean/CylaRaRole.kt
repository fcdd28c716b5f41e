/*
 * Mutable holder of a sequence number, a name and an integer icon.
 */
package com.alsania.cylara.bean

data class CylaRaRole(
    var seq: Int = 0,
    var name: String = "",
    var icon: Int = 0
)
