/*
 * Base type for nextInt. Its serializable companion Default is itself an instance and passes each
 * call to an implementation obtained once from RandomSourceProvider.
 */
package random

import app.exception.RandomSourceProvider
import java.io.Serializable

abstract class RandomSource {

    abstract fun nextInt(): Int

    companion object Default : RandomSource(), Serializable {
        private val implementation = RandomSourceProvider.provide()

        override fun nextInt(): Int {
            return implementation.nextInt()
        }
    }
}
