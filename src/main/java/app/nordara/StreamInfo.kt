package app.nordara

/**
 *
 * 推流对象
 *
 */
class StreamInfo(var isEnabled: Boolean, var streamId: String)
