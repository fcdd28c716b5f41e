/*
 * Extends Function<R> with eight parameter types and declares no members.
 */
package yg

interface s_2<P1, P2, P3, P4, P5, P6, P7, P8, R> : Function<R> {

}
