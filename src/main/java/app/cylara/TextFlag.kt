/*
 * Mutable text and boolean pair, defaulting to empty text and false.
 */
package app.cylara

class TextFlag(
    var text: String = "",
    var flag: Boolean = false
)
