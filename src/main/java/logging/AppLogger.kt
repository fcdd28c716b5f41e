/*
 * Static logging front end. Each call is dropped unless LogConfig.isEnabled is true; otherwise it
 * goes to LogConfig.logger, and nothing happens when that logger is null.
 */
package logging

object AppLogger {
    fun debug(tag: String, msg: String) {
        if (LogConfig.isEnabled) {
            LogConfig.logger?.debug(tag, msg)
        }
    }

    fun error(tag: String, msg: String) {
        if (LogConfig.isEnabled) {
            LogConfig.logger?.error(tag, msg)
        }
    }

    fun error(tag: String, msg: String, error: Throwable) {
        if (LogConfig.isEnabled) {
            LogConfig.logger?.error(tag, msg, error)
        }
    }

    fun info(tag: String, msg: String) {
        if (LogConfig.isEnabled) {
            LogConfig.logger?.info(tag, msg)
        }
    }

    fun warn(tag: String, msg: String) {
        if (LogConfig.isEnabled) {
            LogConfig.logger?.warn(tag, msg)
        }
    }
}
