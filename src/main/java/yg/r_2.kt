/*
 * Extends Function<R> with seven parameter types and declares no members.
 */
package yg

interface r_2<P1, P2, P3, P4, P5, P6, P7, R> : Function<R> {

}
