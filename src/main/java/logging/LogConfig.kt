/*
 * Holds the logger and the on/off switch that AppLogger reads. Logging starts disabled, and
 * setEnabled returns this object so calls can be chained.
 */
package logging

object LogConfig {
    var logger: Logger? = LogcatLogger()
        private set
    var isEnabled: Boolean = false
        private set

    fun setEnabled(enabled: Boolean): LogConfig {
        isEnabled = enabled
        return this
    }
}
