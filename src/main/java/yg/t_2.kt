/*
 * Extends Function<R> with nine parameter types and declares no members.
 */
package yg

interface t_2<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> : Function<R> {

}
