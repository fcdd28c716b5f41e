package app.nordara

/**
 *
 * 推流对象
 *
 */
class StreamInfo(var enabled: Boolean, var streamID: String)
