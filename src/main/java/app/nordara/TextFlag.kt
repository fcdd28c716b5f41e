/*
 * Pairs a nullable text, empty by default, with a flag that is off by default.
 */
package app.nordara

class TextFlag(var text: String? = "", var enabled: Boolean = false)
