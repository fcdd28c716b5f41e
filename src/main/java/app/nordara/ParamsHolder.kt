/*
 * Pairs an integer code with a list of parameters, empty by default.
 */
package app.nordara

class ParamsHolder(val code: Int, val params: List<Any> = listOf()){
    companion object {

    }
}
