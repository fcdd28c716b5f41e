/*
 * Wraps a single immutable Int, with an empty companion object for extensions.
 */
package app.cylara

class IndexHolder(val value: Int) {
    companion object
}
