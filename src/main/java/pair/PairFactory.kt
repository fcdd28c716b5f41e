package pair

/**
 * Builds the key-value pairs of a request's parameters.
 */
object PairFactory {
    @JvmStatic
    fun <A, B> create(first: A, second: B): Pair<A, B> = Pair(first, second)
}
