package app.nordara

/**
 *
 * 公告对象
 *
 */
class NoticeHolder(var notice: String)
