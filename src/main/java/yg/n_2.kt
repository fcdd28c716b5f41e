package yg

interface n_2<P1, P2, P3, R> : ng.b_2<R> {

    /**
     * Takes three arguments. R is also the type argument given to ng.b_2.
     */
    fun invoke(p1: P1, p2: P2, p3: P3): R
}
