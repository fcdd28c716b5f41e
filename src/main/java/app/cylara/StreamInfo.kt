/*
 * Mutable pair of an enabled flag and a stream ID string.
 */
package app.cylara

internal class StreamInfo(
    var enabled: Boolean,
    var streamID: String
)
