/*
 * Extends Function<R> with six parameter types and declares no members.
 */
package yg

interface q_2<P1, P2, P3, P4, P5, P6, R> : Function<R> {

}
