/*
 * Copies an AudioItem's timing fields, treating any missing value as 0, and adds mutable
 * optionalStart and optionalEnd, which start out null.
 */
package app.vector

import transform.AudioItem

class AnimationTrack(audioItem: AudioItem) {
    private val title = audioItem.title
    val startTime: Int = audioItem.startTime ?: 0
    val endTime: Int = audioItem.endTime ?: 0
    private val interval = audioItem.interval ?: 0
    private val repeatCount = audioItem.repeatCount ?: 0

    var optionalStart: Int? = null
    var optionalEnd: Int? = null
}
