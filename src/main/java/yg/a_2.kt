/*
 * Extends Function<R> with ten parameter types and declares no members.
 */
package yg

interface a_2<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> : Function<R> {

}
