/*
 * Pairs a hobby's integer id with its tag string.
 */
package com.alsania.domain

data class HobbyInfo(
    val id: Int,
    val tag: String
)
