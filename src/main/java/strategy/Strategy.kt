package strategy

import random.RandomSource
import random.ThreadLocalRandomSource

/**
 * The names ThrowableHelper (the other copy of app.exception.SuppressionHelper) gives the random
 * source it makes.
 */
typealias Strategy = RandomSource

internal typealias DefaultStrategy = ThreadLocalRandomSource
