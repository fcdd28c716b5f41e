/*
 * Orders nullable values with nulls first: identical references or two nulls give 0, a null a
 * gives -1, a null b gives 1, and otherwise compareTo decides.
 */
package app.util

object NullSafeComparisons {
    fun <T : Comparable<*>?> compareNullsFirst(a: T?, b: T?): Int {
        val cmp: Int
        if (a === b) {
            // 若 a、b 引用相同，或均为 null，则相等
            cmp = 0
        } else if (a == null) {
            cmp = -1
        } else if (b == null) {
            cmp = 1
        } else {
            cmp = (a as Comparable<Any?>).compareTo(b)
        }
        return cmp
    }
}
