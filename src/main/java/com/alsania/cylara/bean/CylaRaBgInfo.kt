/*
 * Data holder for a background's url, name and Int selected state.
 */
package com.alsania.cylara.bean

data class CylaRaBgInfo(
    var url: String = "",
    var name: String = "",
    var selected: Int = 0,
)
