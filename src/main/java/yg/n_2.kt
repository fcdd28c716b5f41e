package yg

interface n_2<P1, P2, P3, R> : Function<R> {

    /**
     * Takes three arguments. R is also the type argument given to Function.
     */
    fun invoke(p1: P1, p2: P2, p3: P3): R
}
