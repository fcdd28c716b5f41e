/*
 * Shared LongBinaryOperator in field a that sums two longs, wrapping on overflow: Long.MAX_VALUE
 * plus 1 gives Long.MIN_VALUE.
 */
package com.google.common.util.concurrent;

import java.util.function.LongBinaryOperator;

public final class v_2 implements LongBinaryOperator {
    public static final v_2 a = new v_2();

    @Override // java.util.function.LongBinaryOperator
    public final long applyAsLong(long left, long right) {
        return left + right;
    }
}
