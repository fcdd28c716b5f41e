/*
 * Extends Function<R> with five parameter types and declares no members.
 */
package yg

interface p_2<P1, P2, P3, P4, P5, R> : Function<R> {

}
