/*
 * Each read of random returns storage.get() from a RandomThreadLocal owned by this instance.
 */
package random

import java.util.Random

internal class ThreadLocalRandomSource : RandomProvider() {
    private val storage = RandomThreadLocal()
    override val random: Random
        get() = storage.get()
}
