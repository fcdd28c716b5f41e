/*
 * Logging sink contract with four levels, where error comes both with and without a throwable.
 */
package logging

interface Logger {
    fun debug(tag: String, msg: String)
    fun warn(tag: String, msg: String)
    fun error(tag: String, msg: String, error: Throwable)
    fun info(tag: String, msg: String)
    fun error(tag: String, msg: String)
}
