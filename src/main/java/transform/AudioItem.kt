package transform

/**
 * One audio clip of an animation: its title and, where given, its start and end times, interval
 * and repeat count.
 */
class AudioItem(
    val title: String?,
    val startTime: Int?,
    val endTime: Int?,
    val interval: Int?,
    val repeatCount: Int?
)
