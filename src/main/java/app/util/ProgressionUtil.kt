/*
 * Computes the last value a stepped Int or Long progression reaches without passing end. It uses a
 * mod that returns a non-negative remainder for positive divisors.
 */
package app.util

fun differenceModulo(a: Int, b: Int, c: Int): Int = mod(mod(a, c) - mod(b, c), c)

fun differenceModuloLong(a: Long, b: Long, c: Long): Long = modLong(modLong(a, c) - modLong(b, c), c)

fun progressionLastElement(start: Int, end: Int, step: Int): Int = when {
    // Example: start 1, end 10, step 4 gives differenceModulo 1, so the last element is 9 (1, 5,
    // 9). A zero step throws.
    step > 0 -> if (start < end) end - differenceModulo(end, start, step) else end
    step < 0 -> if (start > end) end + differenceModulo(start, end, -step) else end
    else -> throw IllegalArgumentException("Step is zero.")
}

fun progressionLastElementLong(start: Long, end: Long, step: Long): Long = when {
    step > 0 -> if (start < end) end - differenceModuloLong(end, start, step) else end
    step < 0 -> if (start > end) end + differenceModuloLong(start, end, -step) else end
    else -> throw IllegalArgumentException("Step is zero.")
}

/**
 * A negative remainder is shifted up by b, e.g. mod(-7, 3) turns -1 into 2.
 */
fun mod(a: Int, b: Int): Int = (a % b).let { if (it < 0) it + b else it }

fun modLong(a: Long, b: Long): Long = (a % b).let { if (it < 0) it + b else it }
