package app.exception

import random.RandomSource

/**
 * Gives RandomSource.Default the random source it hands on to.
 */
object RandomSourceProvider {
    fun provide(): RandomSource = SuppressionHelper().createCollector()
}
