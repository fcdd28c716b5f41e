/*
 * Shared DoubleBinaryOperator in field a that sums its arguments: 1.5 and 2.0 give 3.5.
 */
package com.google.common.util.concurrent;

import java.util.function.DoubleBinaryOperator;

public final class m_2 implements DoubleBinaryOperator {
    public static final m_2 a = new m_2();

    @Override // java.util.function.DoubleBinaryOperator
    public final double applyAsDouble(double left, double right) {
        return left + right;
    }
}
